package com.veldanix.yx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.veldanix.yx.model.bean.InitBean;
import com.veldanix.yx.model.bean.LoginBean;
import com.veldanix.yx.model.callback.VeldanixApiCallback;
import com.veldanix.yx.model.callback.VeldanixCallBackManager;
import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.store.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.Shell;
import host.VariantRunner;
import host.YxAccountServer;

/** The channel SDK's jobs, through Game15YXSDK as the union SDK's SdkBridge calls it, on the running MainActivity. */
@RunWith(VariantRunner.class)
@VariantRunner.Variant("h5")
public class Game15YXSDKTest {
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    private final Game15YXSDK sdk = Game15YXSDK.getInstance();
    private Shell shell;

    private <T> VeldanixApiCallback<T> record(final String job) {
        return new VeldanixApiCallback<T>() {
            @Override
            public void onSuccess(T result) {
                results.add(job + " ok" + (result instanceof LoginBean ? " " + ((LoginBean) result).getUsername() : ""));
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add(job + " " + code + " " + msg);
            }
        };
    }

    @Before
    public void launch() throws Exception {
        // the SDK's singletons outlive a test: start each from scratch, as a new process would
        for (Class<?> type : new Class<?>[]{CentreManager.class, AccountStore.class,
                com.veldanix.yx.model.centre.DialogController.class, com.veldanix.yx.a.d.floatball.BuoyManager.class}) {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        com.veldanix.yx.model.ui.BaseDialog.timeAuth = 0;
        YxAccountServer.instance.methods.clear();
        shell = Shell.launch();
        // the channel VeldaNixApplication reads from the APK at app start
        AccountStore.getInstance().saveChannel("test-channel");
        VeldanixCallBackManager.setInitCallback(record("init"));
        VeldanixCallBackManager.setSignInCallback(record("signIn"));
        VeldanixCallBackManager.setSignOutCallback(record("signOut"));
        VeldanixCallBackManager.setSwitchCallback(record("switch"));
        VeldanixCallBackManager.setExitCallback(record("exit"));
    }

    private String last() {
        return results.isEmpty() ? "" : results.get(results.size() - 1);
    }

    private void awaitResult(String prefix) throws Exception {
        assertTrue("no " + prefix + " in " + results, shell.waitUntil(() -> last().startsWith(prefix), 5000));
    }

    private void init(String appKey) throws Exception {
        sdk.init(shell.main(), new InitBean.Builder().setAppId("1001").setAppKey(appKey).build());
        shell.settle();
        ShadowActivity.PermissionsRequest request = shadowOf(shell.main()).getLastRequestedPermission();
        assertArrayEquals(PERMS, request.requestedPermissions);
        sdk.onRequestPermissionsResult(request.requestCode, PERMS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        awaitResult("init");
    }

    /** Lets the given time pass on the main looper at once (the auto sign-in waits 4 s). */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shell.settle();
    }

    private String dialog() {
        return shell.dialog() == null ? "" : shell.dialog().getClass().getSimpleName();
    }

    @Test
    public void initAsksPermissionsThenReportsSuccess() throws Exception {
        init("login-key");
        assertEquals("init ok", last());
        assertEquals("", dialog());
        assertTrue(shell.waitUntil(() -> YxAccountServer.instance.methods.contains("util.device.launch"), 5000));
    }

    @Test
    public void initWithoutAppKeyFails() throws Exception {
        init("");
        assertEquals("init -1 请传入初始化参数！", last());
    }

    /** From the first sign-in screen to signed in by phone and SMS code. */
    private void phoneSignIn(String phone) throws Exception {
        sdk.signIn();
        shell.settle();
        shell.click("yw_ll_register_phone");
        shell.type("yw_et_login_phone_phone", phone);
        shell.click("yw_bt_login_phone_auth");
        assertTrue(shell.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5000));
        shell.type("yw_et_login_phone_auth", YxAccountServer.codeFor(phone));
        shell.click("yw_bt_login_phone_login");
        awaitResult("signIn");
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
        assertEquals("error: 手机号码格式错误!", ShadowToast.getTextOfLatestToast());
        assertFalse(YxAccountServer.instance.methods.contains("util.sms.send"));

        shell.type("yw_et_login_phone_phone", "13912345678");
        shell.click("yw_bt_login_phone_auth");
        assertTrue(shell.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5000));
        shell.type("yw_et_login_phone_auth", "000000");
        shell.click("yw_bt_login_phone_login");
        awaitResult("signIn");
        assertEquals("signIn 1002 验证码错误", last());
        assertEquals("PhoneLoginDialog", dialog());

        shell.type("yw_et_login_phone_phone", "13912345678");
        shell.type("yw_et_login_phone_auth", YxAccountServer.codeFor("13912345678"));
        shell.click("yw_bt_login_phone_login");
        awaitResult("signIn ok");
        assertEquals("signIn ok 13912345678", last());
        assertTrue(CentreManager.getInstance().isLoggedIn());
        assertEquals(YxAccountServer.tokenFor("13912345678"), CentreManager.getInstance().getSessionData().sessionToken);
        assertEquals("", dialog());
    }

    @Test
    public void registerThenSignInByAccountAndPassword() throws Exception {
        init("login-key");
        sdk.signIn();
        shell.settle();
        shell.type("yw_et_register_acc", "player01");
        shell.type("yw_et_register_pass", "secret1");
        shell.click("yw_bt_register_register");
        awaitResult("signIn");
        assertEquals("signIn ok player01", last());

        sdk.signOut();
        sdk.signIn();
        shell.settle();
        assertEquals("AccountLoginDialog", dialog());
        assertEquals("player01", ((android.widget.TextView) shell.find("yw_et_login_acc_acc")).getText().toString());
        shell.type("yw_et_login_acc_pass", "secret2");
        shell.click("yw_bt_login_acc_login");
        awaitResult("signIn 1004");
        assertEquals("AccountLoginDialog", dialog());
        shell.type("yw_et_login_acc_pass", "secret1");
        shell.click("yw_bt_login_acc_login");
        awaitResult("signIn ok");
        assertTrue(CentreManager.getInstance().isLoggedIn());
    }

    @Test
    public void savedTokenSignsInAutomaticallyUnlessSwitched() throws Exception {
        init("login-key");
        phoneSignIn("13800000001");
        sdk.signOut();
        sdk.signIn();
        shell.settle();
        assertEquals("AutoLoginDialog", dialog());
        idle(4500);
        awaitResult("signIn");
        assertEquals("signIn ok 13800000001", last());
        assertTrue(YxAccountServer.instance.methods.contains("util.consumer.tokensignin"));

        sdk.signOut();
        sdk.signIn();
        shell.settle();
        shell.click("switchAcc");
        assertEquals("PhoneLoginDialog", dialog());
        assertEquals("signIn -3 取消自动登录", last());
        idle(4500);
        assertFalse(CentreManager.getInstance().isLoggedIn());
    }

    @Test
    public void signOutSwitchAndLogoutScreen() throws Exception {
        init("login-key");
        phoneSignIn("13800000002");
        sdk.switchAcc();
        assertEquals("switch ok", last());
        assertFalse(CentreManager.getInstance().isLoggedIn());

        sdk.signIn();
        idle(4500);
        awaitResult("signIn ok");
        CentreManager.getInstance().showAccountDialog();
        shell.settle();
        assertEquals("LogoutDialog", dialog());
        shell.click("yw_logout_tip_confirm");
        assertEquals("signOut ok", last());
        assertEquals("", CentreManager.getInstance().getSessionData().sessionToken);
        assertEquals("", shell.main().getSharedPreferences("yx_sdk", 0).getString("token", null));
        sdk.signOut();
        assertEquals("signOut -5 ", last());
    }

    @Test
    public void exitAsksFirst() throws Exception {
        init("login-key");
        sdk.exit();
        shell.settle();
        assertEquals("ExitDialog", dialog());
        shell.click("yw_exit_cancel");
        assertEquals("init ok", last());
        assertEquals("", dialog());
        sdk.exit();
        shell.settle();
        shell.click("yw_exit_confirm");
        assertEquals("exit ok", last());
    }
}
