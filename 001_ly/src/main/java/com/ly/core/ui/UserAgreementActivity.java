/*
 * Shows either the user service agreement or the privacy policy in a WebView, chosen by an integer
 * "type" extra that the two static openers set to 1 or 2. onCreate wires up the close button and
 * the page-load progress bar. It then loads a URL read from SysConfig and falls back to a fixed
 * address when that property is empty.
 */
package com.ly.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ly.core.utils.SysConfig;
import com.lyres.R;

public class UserAgreementActivity extends Activity{
	
	private View mClose;
	private WebView mWebView;
	private TextView mTitle;
	private ProgressBar mProgressBar;

	/**
	 * Any exception from startActivity is printed and turned into a false result.
	 */
	public static boolean openUserAgreement(Context context){
		try {
			Intent intent = new Intent(context, UserAgreementActivity.class);
			intent.putExtra("type", 1);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean openPrivacyPolicy(Context context){
		try {
			Intent intent = new Intent(context, UserAgreementActivity.class);
			intent.putExtra("type", 2);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ly_useragreement);
		mTitle = findViewById(R.id.ly_useragreement_title);
		mProgressBar = findViewById(R.id.ly_useragreement_progressbar);
		mClose = findViewById(R.id.ly_useragreement_close);
		mClose.setOnClickListener(view -> {
            finish();
        });
		mWebView = findViewById(R.id.ly_useragreement_webview);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Web links stay inside the WebView by returning false; any other scheme is handed
				// to the system as an ACTION_VIEW intent.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				// Reached when parsing the URL or starting the intent throws, so the WebView then
				// tries to load the URL itself.
				return false;
			}
		});
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// A missing extra defaults to 1, the agreement; any value other than 1 or 2 leaves the
		// title unset and loads nothing.
		int type = getIntent().getIntExtra("type", 1);
		if(type == 1){
			mTitle.setText("用户服务协议");
			String url = SysConfig.getProperty("APP_YHXY");
	    	if(TextUtils.isEmpty(url)){
	    		url = "http://www.vendor.example/agree/agreement.html";
	    	}
			mWebView.loadUrl(url);
		}
		else if(type == 2){
			mTitle.setText("隐私保护政策");
			String url = SysConfig.getProperty("APP_YSZC");
	    	if(TextUtils.isEmpty(url)){
	    		url = "https://oss.vendor.example/privacy.html";
	    	}
			mWebView.loadUrl(url);
		}
	}
}
