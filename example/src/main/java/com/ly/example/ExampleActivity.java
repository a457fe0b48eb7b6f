package com.ly.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ly.core.SdkManager;
import com.ly.plugins.aa.MobrainAdsAgent;
import com.ly.plugins.analytics.TrackingIOAgent;

import stub.Host;
import stub.service.StubAccountAgent;
import stub.service.StubCrashAgent;
import stub.service.StubMarketAgent;
import stub.service.StubPayAgent;
import stub.service.StubShareAgent;

/**
 * The game's activity (stand-in for a game): hands the SDK the plugins it ships, then starts it.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // before super.onCreate, which tells the SDK that the first activity is created
        Host.addPlugins(MobrainAdsAgent.class, TrackingIOAgent.class, StubPayAgent.class, StubShareAgent.class,
                StubAccountAgent.class, StubCrashAgent.class, StubMarketAgent.class);
        super.onCreate(savedInstanceState);
        // The SDK is initialised only after the plugins are added and super.onCreate has run.
        SdkManager.getInstance().init(this);
        TextView textView = new TextView(this);
        textView.setText("Example game");
        setContentView(textView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The managers get the results after the platform's own handling, so their agents can
        // check their permissions again.
        Host.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
