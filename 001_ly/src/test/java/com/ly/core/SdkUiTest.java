/*
 * Covers the SDK's user-facing flows on a started test activity: the pending-order check with no
 * pay agent, the three ways an exit request is handled, the app-info dialog, the agreement pages
 * in UserAgreementActivity, and the listeners told about agreement. Properties are switched at run
 * time through the native-core stub, and Robolectric shadows expose dialogs, started intents and
 * web views.
 */
package com.ly.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ly.core.pay.PayManager;
import com.ly.core.ui.AppInfoDialog;
import com.ly.core.ui.UserAgreementActivity;
import com.ly.testing.TestSdk;
import com.lyres.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import stub.lygame.NativeCore;

@RunWith(RobolectricTestRunner.class)
public class SdkUiTest {

    @Test
    public void pendingOrderCheckWithNoPayAgentAnswersAnEmptyList() {
        Activity activity = TestSdk.start();
        // With no pay agent registered, the check still reports, with an empty list, once the
        // posted work runs.
        PayManager.getInstance().checkWaitHandleOrder(activity);
        TestSdk.run(200);
        assertTrue(TestSdk.logged("nativeOnCheckWaitHandleOrderFinish []"));
    }

    @Test
    public void exitGameTakesTheGamesRunnableElseTheDefaultDialogElseConfirmsAtOnce() {
        Activity activity = TestSdk.start();
        SdkManager sdk = SdkManager.getInstance();
        List<Boolean> results = new ArrayList<>();

        // With the default-exit property on, openExitGame shows a confirmation dialog. Its
        // negative button reports false to the callback after the queue runs.
        NativeCore.setProperty("useDefaultExitGame", "1");
        assertTrue(sdk.isExitGame());
        sdk.openExitGame(activity, results::add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSdk.run(100);
        assertEquals(List.of(false), results);

        boolean[] ran = {false};
        // A runnable supplied by the game takes precedence over the dialog: it runs at once and
        // the callback is not called, so the results list keeps one entry.
        sdk.setOpenExitGame(() -> ran[0] = true);
        sdk.openExitGame(activity, results::add);
        assertTrue(ran[0]);
        assertEquals(1, results.size());

        // With neither a runnable nor the default dialog, the exit is confirmed at once with true.
        // 500 ms later the activity is finishing and the process is killed.
        sdk.setOpenExitGame(null);
        NativeCore.setProperty("useDefaultExitGame", "0");
        assertFalse(sdk.isExitGame());
        sdk.openExitGame(activity, results::add);
        assertEquals(List.of(false, true), results);
        TestSdk.run(500);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void appInfoDialogShowsTheConfigAndDevice() {
        Activity activity = TestSdk.start();
        SdkManager.getInstance().showAppInfo(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message lists configuration values as "Key : value" entries, which the checks below
        // search for.
        assertTrue(dialog instanceof AppInfoDialog);
        assertTrue(dialog.isShowing());
        String info = shadowOf(dialog).getMessage().toString();
        assertTrue(info, info.contains("AppId : 20001"));
        assertTrue(info, info.contains("PackageName : " + activity.getPackageName()));
    }

    /**
     * openUI does not build the page itself but starts UserAgreementActivity. The helper therefore
     * takes the started intent, checks its target, and builds that activity from it so the views
     * can be inspected.
     */
    private UserAgreementActivity openUI(Activity activity, int type) {
        SdkManager.getInstance().openUI(activity, type);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
    }

    @Test
    public void agreementPagesLoadTheConfiguredOrBuiltInUrlAndCloseWithTheButton() {
        Activity activity = TestSdk.start();
        // Type 1 opens the user agreement and type 2 the privacy policy. Each has its own title
        // and loads its configured or built-in URL.
        UserAgreementActivity agreement = openUI(activity, 1);
        WebView webView = agreement.findViewById(R.id.ly_useragreement_webview);
        assertEquals("用户服务协议", ((TextView) agreement.findViewById(R.id.ly_useragreement_title)).getText().toString());
        assertEquals("https://agreement.test/yhxy.html", shadowOf(webView).getLastLoadedUrl());

        UserAgreementActivity privacy = openUI(activity, 2);
        assertEquals("隐私保护政策", ((TextView) privacy.findViewById(R.id.ly_useragreement_title)).getText().toString());
        assertEquals("https://oss.vendor.example/privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.ly_useragreement_webview)).getLastLoadedUrl());

        // web links stay in the page, other schemes go to the system
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // http(s) links return false and stay in the WebView. Other schemes return true after an
        // activity is started for them.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://agreement.test/more.html"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals("tel:10086", shadowOf(agreement).getNextStartedActivity().getDataString());
        View progressBar = agreement.findViewById(R.id.ly_useragreement_progressbar);
        // A finished page load hides the progress bar.
        client.onPageFinished(webView, "https://agreement.test/yhxy.html");
        assertEquals(View.GONE, progressBar.getVisibility());

        // The close button finishes the activity.
        agreement.findViewById(R.id.ly_useragreement_close).performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void agreementListenersAreToldOnceWhenTheUserAgrees() {
        TestSdk.start();
        SdkManager sdk = SdkManager.getInstance();
        List<Boolean> told = new ArrayList<>();
        sdk.addUserAgreementListener((context, bAgree) -> told.add(bAgree));
        // The SDK requires agreement, and none has been given at start.
        assertTrue(sdk.isSdkMustAgreeUserAgreement());
        assertFalse(sdk.isAgreeUserAgreement());

        // Refusing tells no listener. Agreeing twice tells them only once, so the change of state
        // triggers the notification rather than each call. The native core is told of the
        // agreement as well.
        sdk.setUserAgreement(false);
        TestSdk.run(100);
        assertTrue(told.isEmpty());

        sdk.setUserAgreement(true);
        sdk.setUserAgreement(true);
        TestSdk.run(100);
        assertTrue(sdk.isAgreeUserAgreement());
        assertEquals(List.of(true), told);
        assertTrue(TestSdk.logged("nativeSetUserAgreement true"));
    }
}
