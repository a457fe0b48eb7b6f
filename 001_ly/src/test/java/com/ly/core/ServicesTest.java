/*
 * Starts the SDK with the market, pay, share, account and crash stub agents, then drives each
 * manager's public calls. What reaches the native core is checked through the lines logged for it.
 * Pay and login results are posted, so they are read after TestSdk.run advances time; share
 * results appear in the log at once. StubPayAgent's paid flag is static, so the test that sets it
 * clears it again before it ends.
 */
package com.ly.core;

import static com.ly.testing.TestSdk.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.ly.child.account.LoginInfo;
import com.ly.child.pay.PayRequest;
import com.ly.child.share.media.TextMedia;
import com.ly.core.account.AccountManager;
import com.ly.core.account.LoginFinishListener;
import com.ly.core.crash.CrashManager;
import com.ly.core.pay.PayManager;
import com.ly.core.share.ShareManager;
import com.ly.testing.TestSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.service.StubAccountAgent;
import stub.service.StubCrashAgent;
import stub.service.StubMarketAgent;
import stub.service.StubPayAgent;
import stub.service.StubShareAgent;

/**
 * The services behind the plugin managers, with a channel store: pay, share, account, crash,
 * market jump and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private Activity activity;

    @Before
    public void start() {
        // Every test gets all five stubs. The market agent's pay plugin and its exit interface
        // affect pay routing and exit handling.
        activity = TestSdk.start(StubMarketAgent.class, StubPayAgent.class, StubShareAgent.class, StubAccountAgent.class,
                StubCrashAgent.class);
    }

    /**
     * Takes exactly two or four values and builds one or two entries from them.
     */
    private static PayRequest payRequest(int id, String... values) {
        return new PayRequest(id, values.length == 2 ? Map.of(values[0], values[1]) : Map.of(values[0], values[1], values[2], values[3]));
    }

    @Test
    public void payGoesToTheAgentOfItsPayTypeOrTheMarketsAndItsResultToTheNativeCore() {
        PayManager payManager = PayManager.getInstance();
        assertTrue(payManager.isSupportPay());
        // Without a payType the order goes to the market's pay agent, which answers unpaid with
        // error 104 and echoes the order number.
        payManager.pay(activity, payRequest(1, "orderNum", "A1"));
        TestSdk.run(200);
        assertTrue(logged("nativeOnPayFinish id = 1, result = 1, errorCode = 104, errorMsg = 未支付, orderNum = A1"));

        // With the paid flag set, the StubPay type succeeds with code 0, while an unknown pay type
        // fails with 101. The flag is cleared right after the run so later orders come back
        // unpaid.
        StubPayAgent.setPaid(true);
        payManager.pay(activity, payRequest(2, "payType", "StubPay", "orderNum", "A2"));
        payManager.pay(activity, payRequest(3, "payType", "OtherPay", "orderNum", "A3"));
        TestSdk.run(200);
        StubPayAgent.setPaid(false);
        assertTrue(logged("nativeOnPayFinish id = 2, result = 0, errorCode = 0, errorMsg = , orderNum = A2"));
        assertTrue(logged("nativeOnPayFinish id = 3, result = 1, errorCode = 101"));
    }

    @Test
    public void waitingOrdersAreGatheredOnceThenRecoveredByOrderNumber() {
        PayManager payManager = PayManager.getInstance();
        // An unpaid order becomes a waiting order, and two overlapping checks still produce a
        // single report.
        payManager.pay(activity, payRequest(4, "orderNum", "B1"));
        payManager.checkWaitHandleOrder(activity);
        payManager.checkWaitHandleOrder(activity);
        TestSdk.run(300);
        // the market's billing agent is also a pay plugin: asked twice, one list
        List<String> lists = new ArrayList<>();
        // Every completion line is counted, because logged only tells whether one exists. Exactly
        // one must appear, and it lists B1 with status 0.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lygame")) {
            if (item.msg.startsWith("nativeOnCheckWaitHandleOrderFinish")) {
                lists.add(item.msg);
            }
        }
        assertEquals(1, lists.size());
        assertTrue(lists.get(0), lists.get(0).contains("{\"orderNum\":\"B1\",\"status\":0}"));

        // payOrderNum finds the known waiting order and gets the agent's unpaid answer again. An
        // unknown order number fails with 108.
        payManager.payOrderNum(activity, payRequest(5, "orderNum", "B1"));
        payManager.payOrderNum(activity, payRequest(6, "orderNum", "nope"));
        TestSdk.run(200);
        assertTrue(logged("nativeOnPayFinish id = 5, result = 1, errorCode = 104, errorMsg = 未支付, orderNum = B1"));
        assertTrue(logged("nativeOnPayFinish id = 6, result = 1, errorCode = 108"));
    }

    @Test
    public void shareGoesToTheAgentOfThePlatformAndItsResultToTheNativeCore() {
        ShareManager shareManager = ShareManager.getInstance();
        // Only a platform that some share agent supports is accepted. The stub answers success
        // with 0, and an unsupported platform gets 1 with a message, both without running the
        // queue.
        assertTrue(shareManager.isSupportShare("WeChat"));
        assertFalse(shareManager.isSupportShare("QQ"));
        TextMedia text = new TextMedia();
        text.text = "hello";
        shareManager.shareText(activity, "WeChat", text);
        assertTrue(logged("nativeOnShareFinish 0"));
        shareManager.shareText(activity, "QQ", text);
        assertTrue(logged("nativeOnShareFinish 1, 不支持此分享"));
    }

    @Test
    public void loginByPlatformThenAntiAddictionInfoOfTheUser() {
        List<String> results = new ArrayList<>();
        LoginFinishListener listener = new LoginFinishListener() {
            @Override
            public void OnLoginSuccess(LoginInfo loginInfo) {
                results.add("login " + loginInfo.userId);
            }

            @Override
            public void onLoginFail(String reason) {
                results.add(reason);
            }
        };
        SdkManager.GetAntiAddictionInfoCallback antiAddiction = new SdkManager.GetAntiAddictionInfoCallback() {
            @Override
            public void onSuccess(String userId, int cpcsAge) {
                results.add("age " + userId);
            }

            @Override
            public void onFailure(int errorFrom) {
                results.add("no age " + errorFrom);
            }
        };
        AccountManager accountManager = AccountManager.getInstance();
        assertTrue(accountManager.isSupportLogin("StubAccount"));
        assertTrue(accountManager.isSupportLogin("platform"));
        assertFalse(accountManager.isSupportLogin("QQ"));

        // Anti-addiction info asked for before any login fails with errorFrom 1, and an
        // unsupported login method fails with a message. The platform login takes the device id
        // prefixed with android_ as its user id, and the second anti-addiction request returns
        // that id. The order of the list pins down the sequence of answers.
        SdkManager.getInstance().doGetAntiAddictionInfo(activity, antiAddiction);
        accountManager.login(activity, "QQ", listener);
        accountManager.login(activity, "platform", listener);
        SdkManager.getInstance().doGetAntiAddictionInfo(activity, antiAddiction);
        TestSdk.run(100);
        String userId = "android_" + com.ly.core.utils.SysConfig.getDeviceId();
        assertEquals(List.of("no age 1", "登录失败，暂不支持此登录方式", "login " + userId, "age " + userId), results);
    }

    @Test
    public void crashReportsCarryTheSceneTagAndMayQuit() {
        // The scene tag set first is carried into the report, which is logged at error level under
        // the CrashReport tag as scene, type, class and message.
        CrashManager.getInstance().setUserSceneTag(activity, 7);
        CrashManager.getInstance().reportException(activity, 1, "java.lang.IllegalStateException", "boom", "at Game.run", true);
        ShadowLog.LogItem report = ShadowLog.getLogsForTag("CrashReport").get(0);
        assertEquals(Log.ERROR, report.type);
        assertTrue(report.msg, report.msg.startsWith("scene 7, type 1: java.lang.IllegalStateException: boom"));
        // With the quit flag true the process is killed after about 3 s: not yet at 2900 ms, but
        // by 3100 ms.
        TestSdk.run(2900);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        TestSdk.run(200);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void marketJumpReturnsWhenTheGameComesBack() {
        SdkManager sdk = SdkManager.getInstance();
        // Jump types 0 and 2 are accepted and 3 is not. A jump opens the store details URI for the
        // package and marks the SDK as jumping.
        assertTrue(sdk.checkJumpMarket(0));
        assertTrue(sdk.checkJumpMarket(2));
        assertFalse(sdk.checkJumpMarket(3));
        int[] returns = {0};
        assertTrue(sdk.jumpMarket(activity, () -> returns[0]++, 1, "com.some.game", false));
        assertEquals("market://details?id=com.some.game", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(sdk.isJumpingMarket());

        // The return runnable fires only once the game has gone to the background and come back;
        // the jumping flag is cleared at the same time.
        TestSdk.controller.pause().stop();
        assertTrue(logged("nativeOnBecameBackground"));
        TestSdk.controller.start().resume();
        TestSdk.run(200);
        assertEquals(1, returns[0]);
        assertFalse(sdk.isJumpingMarket());
    }

    @Test
    public void theMarketsExitInterfaceComesFirst() {
        List<Boolean> results = new ArrayList<>();
        // With the market agent present, exit goes through that agent's own dialog instead of the
        // default one, and declining reports false.
        assertTrue(SdkManager.getInstance().isExitGame());
        SdkManager.getInstance().openExitGame(activity, results::add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("商店：退出游戏？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSdk.run(100);
        assertEquals(List.of(false), results);
    }
}
