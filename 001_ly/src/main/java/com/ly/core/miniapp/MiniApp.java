package com.ly.core.miniapp;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The built-in mini program: its page opens in a full-screen web view over the game; back closes
 * it.
 */
public class MiniApp {
    private static MiniApp mInstance = null;

    public static MiniApp getInstance() {
        if (mInstance == null) {
            mInstance = new MiniApp();
        }
        return mInstance;
    }

    public void openMiniApp(Activity activity, String miniAppPath) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation inside this web view instead of handing links to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(miniAppPath);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        // Back dismisses the dialog, and dismissing destroys the web view with it. Each open
        // builds a new web view.
        dialog.setOnDismissListener(d -> webView.destroy());
        dialog.show();
    }
}
