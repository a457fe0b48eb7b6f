/*
 * Exercises SdkManager's device-facing helpers on an activity started with the share stub agent.
 * These are opening mini apps in a built-in web dialog or through the share agent, launching the
 * system browser, downloading an app with a progress dialog and then installing it, and small
 * helpers: toasts, vibration, clipboard, the more-game and focus hooks, and virtual-box jumps.
 * Results are read through Robolectric shadows of dialogs, started intents, system services and
 * the log, and posted work is drained with TestSdk.run.
 */
package com.ly.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ly.core.ads.AdManager;
import com.ly.testing.TestSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.service.StubShareAgent;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private Activity activity;
    private SdkManager sdk;

    @Before
    public void start() {
        // Each test starts the SDK afresh with the share stub, which the second mini-app type
        // relies on.
        activity = TestSdk.start(StubShareAgent.class);
        sdk = SdkManager.getInstance();
    }

    /**
     * Depth-first search of the view tree that returns the first WebView, or null when there is
     * none. The instanceof check in the loop condition stops at once on views that are not
     * ViewGroups.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView webView = findWebView(((ViewGroup) view).getChildAt(i));
            if (webView != null) {
                return webView;
            }
        }
        return null;
    }

    @Test
    public void miniAppsOpenBuiltInOrThroughTheShareAgent() {
        // Type 0 is handled inside the SDK: a dialog that hosts a WebView loads the given URL.
        // Type 1 goes to the share agent and answers asynchronously, so the queue is run before
        // the log is checked for the native callback. Type 2 has no handler.
        assertTrue(sdk.isOpenMiniApp(0));
        assertTrue(sdk.openMiniApp(activity, 0, "https://mini.test/app"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("https://mini.test/app", shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl());

        assertTrue(sdk.isOpenMiniApp(1));
        assertTrue(sdk.openMiniApp(activity, 1, "gh_mini"));
        TestSdk.run(100);
        assertTrue(TestSdk.logged("nativeOnOpenMiniAppReturn true"));
        assertFalse(sdk.isOpenMiniApp(2));
    }

    @Test
    public void webPagesOpenInTheSystemBrowser() {
        // An empty URL is refused without starting anything; a real one starts an ACTION_VIEW
        // intent that carries the URL as its data.
        assertFalse(sdk.openSysWebBrowser(activity, ""));
        assertTrue(sdk.openSysWebBrowser(activity, "https://game.test/news"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://game.test/news", intent.getDataString());
    }

    @Test
    public void downloadShowsItsProgressUntilDone() {
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric numbers downloads from 0, which SdkManager reads as none; a device from 1
        downloadManager.enqueue(new DownloadManager.Request(Uri.parse("https://game.test/other.apk")));
        // The first call enqueues the download, which gets id 1 after the decoy at 0, and shows a
        // progress dialog. A second request for the same package while the first is running
        // returns false.
        assertTrue(sdk.downApp(activity, "Game", "a game", "com.some.game", "https://game.test/game.apk", true, true));
        assertFalse(sdk.downApp(activity, "Game", "a game", "com.some.game", "https://game.test/game.apk", true, false));
        DownloadManager.Request request = shadowOf(downloadManager).getRequest(1);
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/com.some.game.apk"));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Progress is polled from the download manager: 80 of 200 bytes gives 80 * 100 / 200 = 40
        // percent once 600 ms of posted work has run.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(request).setTotalSize(200);
        shadowOf(request).setBytesSoFar(80);
        TestSdk.run(600);
        assertEquals(40, dialog.getProgress());

        // On success the dialog closes and an install activity is started with the downloaded
        // file's content URI.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        TestSdk.run(600);
        assertFalse(dialog.isShowing());
        // installed from the download's content uri
        assertEquals(downloadManager.getUriForDownloadedFile(1), shadowOf(activity).getNextStartedActivity().getData());
        // Once the earlier download has finished, a new request for the same package is accepted
        // again and announces itself with a toast naming the app.
        assertTrue(sdk.downApp(activity, "Game", "a game", "com.some.game", "https://game.test/game.apk", false, false));
        assertEquals("正在下载Game", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceHelpers() {
        // showToast posts to the UI queue, so the toast is visible only after the queue runs.
        sdk.showToast("hello");
        TestSdk.run(100);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(sdk.hasVibrator(activity));
        // The vibration lasts 200 ms; the second argument, 128, is not checked by this test.
        sdk.vibrate(activity, 200, 128);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        sdk.cancelVibrate(activity);
        assertFalse(shadowOf(vibrator).isVibrating());

        assertTrue(sdk.copyToClipboard(activity, "invite code 42"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A one-element array lets the lambdas count calls. The total of 2 needs both the
        // more-game hook and the focus-reset hook to fire once. isMoreGame turns true only after a
        // hook is set.
        int[] ran = {0};
        assertFalse(sdk.isMoreGame());
        sdk.setOpenMoreGame(() -> ran[0]++);
        assertTrue(sdk.isMoreGame());
        sdk.openMoreGame();
        AdManager.getInstance().setOnResetGameFocus(() -> ran[0]++);
        AdManager.getInstance().resetGameFocus();
        assertEquals(2, ran[0]);
        // The back press is not consumed here, so onBackPressed returns false.
        assertFalse(AdManager.getInstance().onBackPressed(activity));

        // A virtual-box jump opens the given web URL and marks the SDK as jumping to the market.
        // The name GameCenter instead opens the fixed scheme URI checked below, whatever the other
        // arguments are.
        assertTrue(sdk.checkJumpVirtualBox());
        assertTrue(sdk.jumpVirtualBox(activity, "com.some.game", "Game", "https://box.test/icon.png", "https://box.test/game", null));
        assertTrue(sdk.isJumpingMarket());
        assertEquals("https://box.test/game", shadowOf(activity).getNextStartedActivity().getDataString());
        sdk.jumpVirtualBox(activity, "GameCenter", "", "", "", null);
        assertEquals("vcore://gamecenter", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
