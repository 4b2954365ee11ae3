/*
 * Sets up every channel-SDK test the same way. Before each test it nulls the SDK's singletons by
 * reflection and empties YxAccountServer's logs. It then launches the shell, registers PayActivity
 * and saves a channel. Finally it hooks a recording callback into every slot of
 * VeldanixCallBackManager, so each callback appends one line to results. Tests read outcomes
 * through last(), awaitResult() and awaitToast(), which poll through shell.waitUntil for up to 5
 * s. init() and phoneSignIn() chain these helpers into the full init and SMS sign-in flows; tests
 * call init() first. After each test the real-name timer is cancelled.
 */
package com.veldanix.yx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.veldanix.yx.a.d.floatball.BuoyManager;
import com.veldanix.yx.model.bean.InitBean;
import com.veldanix.yx.model.bean.LoginBean;
import com.veldanix.yx.model.callback.VeldanixApiCallback;
import com.veldanix.yx.model.callback.VeldanixCallBackManager;
import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.store.AccountStore;
import com.veldanix.yx.model.ui.Activity.PayActivity;
import com.veldanix.yx.model.ui.BaseDialog;
import com.veldanix.yx.model.utils.ActiveDialogs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.Shell;
import host.VariantRunner;
import host.YxAccountServer;

/**
 * The channel SDK's set-up: the test drives Game15YXSDK as the union SDK's SdkBridge does, on the running
 * MainActivity of the H5 variant (no union SDK and no agreement on top), with the channel's PayActivity declared
 * as the union app declares it. Each callback's outcome is recorded as "job ok [result]" or "job code msg".
 */
@RunWith(VariantRunner.class)
@VariantRunner.Variant("h5")
public abstract class ChannelTestBase {
    /**
     * The permissions init() expects the SDK to request, in this order. assertArrayEquals in
     * init() fails if the set or order differs, and the same array is answered as granted.
     */
    protected static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Synchronized because callbacks can fire on other threads while the test thread polls last().
     * Holds one entry per callback, in arrival order.
     */
    protected final List<String> results = Collections.synchronizedList(new ArrayList<>());
    /**
     * Game15YXSDK is not among the classes launch() resets, so this is the same instance in every
     * test.
     */
    protected final Game15YXSDK sdk = Game15YXSDK.getInstance();
    /**
     * Shared server object whose methods and played logs are cleared in launch(), so checks like
     * server.methods.contains(...) see only this test's calls.
     */
    protected final YxAccountServer server = YxAccountServer.instance;
    protected Shell shell;

    /**
     * Builds a callback that tags each outcome with job. A LoginBean success records its username,
     * a null result records just "job ok" and any other result records its toString. A failure
     * records the code and message, so an empty msg leaves a trailing space, as in "signOut -5 ".
     */
    private <T> VeldanixApiCallback<T> record(final String job) {
        return new VeldanixApiCallback<T>() {
            @Override
            public void onSuccess(T result) {
                results.add(job + " ok" + (result instanceof LoginBean ? " " + ((LoginBean) result).getUsername()
                        : result == null ? "" : " " + result));
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add(job + " " + code + " " + msg);
            }
        };
    }

    /** The SDK's singletons outlive a test: each test starts them from scratch, as a new process would. */
    @Before
    public void launch() throws Exception {
        // Setting each static field named instance to null drops the previous test's state, so the
        // next getInstance() builds a fresh object. A listed class without such a field would
        // throw NoSuchFieldException here.
        for (Class<?> type : new Class<?>[]{CentreManager.class, AccountStore.class, DialogController.class, BuoyManager.class}) {
            set(type, "instance", null);
        }
        // A static value as well, so it is reset together with the singletons.
        BaseDialog.timeAuth = 0;
        server.methods.clear();
        server.played.clear();
        shell = Shell.launch();
        Application app = RuntimeEnvironment.getApplication();
        // Adds PayActivity to the shadow package manager as the class comment describes;
        // addActivityIfNotPresent leaves an existing entry alone.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(app, PayActivity.class));
        // the channel VeldaNixApplication reads from the APK at app start
        AccountStore.getInstance().saveChannel("test-channel");
        // Every slot gets a recorder, so any callback the SDK fires shows up in results under its
        // job name.
        VeldanixCallBackManager.setInitCallback(record("init"));
        VeldanixCallBackManager.setSignInCallback(record("signIn"));
        VeldanixCallBackManager.setSignOutCallback(record("signOut"));
        VeldanixCallBackManager.setSwitchCallback(record("switch"));
        VeldanixCallBackManager.setExitCallback(record("exit"));
        VeldanixCallBackManager.setPayCallback(record("pay"));
        VeldanixCallBackManager.setUploadGameCallback(record("upload"));
        VeldanixCallBackManager.setCertificationCallback(record("certification"));
    }

    /** The real-name check's timer runs on its own thread: it stops with the test. */
    @After
    public void stopRealNameTimer() {
        // The timer is null when no real-name check ran. Clearing timer and timerTask lets the
        // next test start from null.
        if (ActiveDialogs.timer != null) {
            ActiveDialogs.timer.cancel();
            ActiveDialogs.timer = null;
            ActiveDialogs.timerTask = null;
        }
    }

    /**
     * Writes a static field (null target) whatever its access modifier.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Returns "" when nothing was recorded, so the startsWith checks in awaitResult keep waiting
     * instead of throwing.
     */
    protected String last() {
        return results.isEmpty() ? "" : results.get(results.size() - 1);
    }

    /**
     * Polls for up to 5000 ms until the newest result starts with prefix. Only the last entry
     * counts, so an earlier match followed by another result does not pass. On timeout the message
     * lists every result.
     */
    protected void awaitResult(String prefix) throws Exception {
        assertTrue("no " + prefix + " in " + results, shell.waitUntil(() -> last().startsWith(prefix), 5000));
    }

    /**
     * Waits for the latest toast to equal text exactly; earlier toasts do not count.
     */
    protected void awaitToast(String text) throws Exception {
        assertTrue("no toast " + text, shell.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /**
     * Simple class name of the dialog the shell reports as shown, e.g. "RegisterDialog", or ""
     * when none is shown.
     */
    protected String dialog() {
        return shell.dialog() == null ? "" : shell.dialog().getClass().getSimpleName();
    }

    /** Inits the SDK with the given app key; the player allows the permissions it asks for. */
    protected void init(String appKey) throws Exception {
        // appId is fixed at "1001". An empty appKey makes init fail, but that failure still
        // arrives as an "init" result that awaitResult accepts.
        sdk.init(shell.main(), new InitBean.Builder().setAppId("1001").setAppKey(appKey).build());
        // Lets the SDK reach its permission request before the request is read from the shadow
        // activity.
        shell.settle();
        ShadowActivity.PermissionsRequest request = shadowOf(shell.main()).getLastRequestedPermission();
        assertArrayEquals(PERMS, request.requestedPermissions);
        // Answers the recorded request with its own request code and both permissions granted,
        // which lets init go on to report.
        sdk.onRequestPermissionsResult(request.requestCode, PERMS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        awaitResult("init");
    }

    /** From the first sign-in screen to signed in by phone and SMS code. */
    protected void phoneSignIn(String phone) throws Exception {
        sdk.signIn();
        shell.settle();
        // Either screen can come first, and each has its own entry to the phone form.
        shell.click(dialog().equals("RegisterDialog") ? "yw_ll_register_phone" : "yw_ll_login_acc_phone");
        shell.type("yw_et_login_phone_phone", phone);
        shell.click("yw_bt_login_phone_auth");
        // The code is typed only after the toast confirms it was sent.
        awaitToast("验证码已发送");
        // codeFor gives the code the account server accepts for this number.
        shell.type("yw_et_login_phone_auth", YxAccountServer.codeFor(phone));
        shell.click("yw_bt_login_phone_login");
        awaitResult("signIn ok");
    }
}
