/*
 * Exercises Game15YXSDK's init and sign-in through the helpers of ChannelTestBase. Each step is
 * checked by the last recorded callback, the dialog shown and the methods the account server saw.
 * The auto sign-in case advances the main looper by hand with idle(), because that sign-in fires
 * only after a delay.
 */
package com.veldanix.yx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veldanix.yx.model.centre.CentreManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.YxAccountServer;

/** The channel SDK's init and sign-in jobs, through Game15YXSDK as the union SDK's SdkBridge calls it, on the running MainActivity. */
public class Game15YXSDKTest extends ChannelTestBase {
    /** Lets the given time pass on the main looper at once (the auto sign-in waits 4 s). */
    private void idle(long ms) {
        // idleFor runs every main-looper task due within ms without real waiting; settle then lets
        // what those tasks started finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shell.settle();
    }

    @Test
    public void initAsksPermissionsThenReportsSuccess() throws Exception {
        init("login-key");
        assertEquals("init ok", last());
        assertEquals("", dialog());
        // The launch report goes out asynchronously, so the test polls for it instead of checking
        // once.
        assertTrue(shell.waitUntil(() -> server.methods.contains("util.device.launch"), 5000));
    }

    @Test
    public void initWithoutAppKeyFails() throws Exception {
        init("");
        // init() has already checked the permission request, so the failure (-1) comes after
        // permissions are granted.
        assertEquals("init -1 请传入初始化参数！", last());
    }

    @Test
    public void signInByPhoneAndCode() throws Exception {
        init("login-key");
        sdk.signIn();
        shell.settle();
        assertEquals("RegisterDialog", dialog());
        shell.click("yw_ll_register_phone");
        assertEquals("PhoneLoginDialog", dialog());
        shell.type("yw_et_login_phone_phone", "10912345678");
        shell.click("yw_bt_login_phone_auth");
        // A malformed number is rejected on the device: the toast is there at once and no SMS
        // request reaches the server.
        assertEquals("error: 手机号码格式错误!", ShadowToast.getTextOfLatestToast());
        assertFalse(server.methods.contains("util.sms.send"));
        // a number the server refuses: the code can be asked for again at once
        shell.type("yw_et_login_phone_phone", "12912345678");
        shell.click("yw_bt_login_phone_auth");
        awaitToast("手机号码格式错误");

        shell.type("yw_et_login_phone_phone", "13912345678");
        shell.click("yw_bt_login_phone_auth");
        assertTrue(shell.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5000));
        shell.type("yw_et_login_phone_auth", "000000");
        shell.click("yw_bt_login_phone_login");
        // A wrong code fails sign-in with 1002 and leaves the phone form shown for another try.
        awaitResult("signIn");
        assertEquals("signIn 1002 验证码错误", last());
        assertEquals("PhoneLoginDialog", dialog());

        shell.type("yw_et_login_phone_phone", "13912345678");
        shell.type("yw_et_login_phone_auth", YxAccountServer.codeFor("13912345678"));
        shell.click("yw_bt_login_phone_login");
        awaitResult("signIn ok");
        assertEquals("signIn ok 13912345678", last());
        assertTrue(CentreManager.getInstance().isLoggedIn());
        // The session token must be the one the account server issued for this number.
        assertEquals(YxAccountServer.tokenFor("13912345678"), CentreManager.getInstance().getSessionData().sessionToken);
        assertEquals("", dialog());
    }

    @Test
    public void savedTokenSignsInAutomaticallyUnlessSwitched() throws Exception {
        init("login-key");
        phoneSignIn("13800000001");
        sdk.signOut();
        sdk.signIn();
        shell.settle();
        // The token saved by the earlier sign-in makes the next signIn show AutoLoginDialog
        // instead of the first sign-in screen.
        assertEquals("AutoLoginDialog", dialog());
        // 4500 ms is past the auto sign-in's 4 s delay.
        idle(4500);
        awaitResult("signIn");
        assertEquals("signIn ok 13800000001", last());
        assertTrue(server.methods.contains("util.consumer.tokensignin"));

        sdk.signOut();
        sdk.signIn();
        shell.settle();
        // switchAcc cancels the auto sign-in at once with -3 and opens the phone form. Idling past
        // 4 s afterwards shows the cancelled sign-in never completes.
        shell.click("switchAcc");
        assertEquals("PhoneLoginDialog", dialog());
        assertEquals("signIn -3 取消自动登录", last());
        idle(4500);
        assertFalse(CentreManager.getInstance().isLoggedIn());
        sdk.signOut();
        // Signing out with nobody signed in fails with -5 and an empty message.
        assertEquals("signOut -5 ", last());
    }
}
