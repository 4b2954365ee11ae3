/*
 * Shared set-up for the union variant's tests. VariantRunner runs them, reset nulls the SDK
 * singletons and clears recorded traffic and gateway settings before each test, and the helpers
 * wrap the shell so tests read as user steps. Every waiting helper polls through await, which
 * advances the main looper, so shell-based helpers need launch first and anything needing init
 * needs start first.
 */
package org.garrivo.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.unity3d.player.UnityPlayer;
import com.veldanix.yx.model.store.AccountStore;

import org.garrivo.sdk.MGDatas;
import org.garrivo.sdk.MGSDK;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.GdtServer;
import host.Servers;
import host.Shell;
import host.UnionGateway;
import host.VariantRunner;
import host.YxAccountServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The union variant's set-up: MainActivity as Robolectric launches it with the union manifest. */
@RunWith(VariantRunner.class)
public abstract class UnionTestBase {
    /**
     * This is one shared instance, so a test's changes would carry over; reset puts channelType,
     * updateUrl and down back.
     */
    protected final UnionGateway gateway = UnionGateway.instance;
    /**
     * The shell is null until launch assigns it, so dialog, await and the other shell helpers need
     * launch or start first.
     */
    protected Shell shell;

    /** The SDKs' singletons outlive a test: each test starts them from scratch, as a new process would. */
    @Before
    public void reset() throws Exception {
        // The package id is read before AccountStore is cleared below and saved back afterwards,
        // so the channel from the first launch survives each reset.
        String channel = AccountStore.getInstance().getPackageId();
        set(MGDatas.class, "_instance", null);
        // Every class named here must declare a static field called exactly "instance", or
        // getDeclaredField throws and the whole test fails in setup.
        for (String type : new String[]{"com.veldanix.unionSdk.Union15yxSDK", "com.veldanix.unionSdk.union.UnionSdkManager",
                "com.veldanix.unionSdk.union.channel.SdkBridge", "com.veldanix.unionSdk.union.plugin.PluginManager",
                "com.veldanix.unionSdk.union.plugin.PayPluginManager", "com.veldanix.unionSdk.union.utils.GdtUtil",
                "com.veldanix.yx.model.centre.CentreManager", "com.veldanix.yx.model.centre.DialogController",
                "com.veldanix.yx.a.d.floatball.BuoyManager", "com.veldanix.yx.model.store.AccountStore"}) {
            set(Class.forName(type), "instance", null);
        }
        // After the null above, getInstance builds a fresh store, and the saved channel goes into
        // it.
        AccountStore.getInstance().saveChannel(channel);
        UnityPlayer.messages.clear();
        Servers.received.clear();
        YxAccountServer.instance.methods.clear();
        GdtServer.instance.actions.clear();
        gateway.channelType = 1;
        gateway.updateUrl = null;
        gateway.down = false;
    }

    /**
     * Only static fields work, because the owner passed is null. getDeclaredField does not search
     * superclasses, so the field must be declared in that exact class; setAccessible lets it reach
     * private fields.
     */
    protected static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * owner is null for static fields; for an instance field, a null owner throws.
     */
    protected static Object get(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * This edits the meta-data that Robolectric's package manager holds for the app, so only reads
     * made after the call see the value; tests call it before start.
     */
    protected void meta(String key, boolean value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putBoolean(key, value);
    }

    /** Lets the main looper's time pass (in 50 ms steps, at most 5 s) until the condition holds. */
    protected boolean await(BooleanSupplier condition) throws Exception {
        // 100 steps of 50 ms give at most 5,000 ms of looper time. The condition is tested once
        // more after the loop, so success on the last step still counts.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shell.waitMs(50);
        }
        return condition.getAsBoolean();
    }

    /** Launches the app and waits for the agreement (showAgree is "1"). */
    protected void launch() throws Exception {
        shell = Shell.launch();
        assertTrue(await(() -> dialog().equals("AgreementDialog")));
    }

    /** Launches the app; agrees to the agreement; waits for the union SDK's init. */
    protected void start() throws Exception {
        launch();
        shell.click("yw_union_bt_agree");
        // Without the init flag, the assertion fails with "no init" rather than a later, less
        // clear failure.
        assertTrue("no init", await(this::initialized));
    }

    /** UnionSDK's init flag: set by the init callback. */
    protected boolean initialized() {
        try {
            // This reads MGSDK's static _sdkObject and then its bInitFlag as declared on UnionSDK.
            // If any step throws, for example because the object is not created yet, it gives
            // false instead of failing.
            return (boolean) get(get(null, MGSDK.class, "_sdkObject"), UnionSDK.class, "bInitFlag");
        } catch (Exception e) {
            return false;
        }
    }

    protected String dialog() {
        // The top dialog's simple class name, such as "LoginDialog", or an empty string when no
        // dialog is shown.
        return shell.dialog() == null ? "" : shell.dialog().getClass().getSimpleName();
    }

    /** The newest message Unity got of the given msg_type, waiting for it a while. */
    protected JSONObject unity(String type) throws Exception {
        // The tag matches the compact JSON form "msg_type":"login", so a message written with a
        // space after the colon would not match.
        String tag = "\"msg_type\":\"" + type + "\"";
        assertTrue("Unity got no " + type, await(() -> List.copyOf(UnityPlayer.messages).stream().anyMatch(m -> m.contains(tag))));
        // List.copyOf takes a snapshot while messages may still be added, and reduce keeps the
        // last match, which is the newest.
        String message = List.copyOf(UnityPlayer.messages).stream().filter(m -> m.contains(tag)).reduce((a, b) -> b).get();
        // A message is a prefix, a space and then the JSON, so everything after the first space is
        // parsed: "X {...}" gives {...}.
        return new JSONObject(message.substring(message.indexOf(' ') + 1));
    }

    /** Signs up on the channel SDK's first sign-in screen; Unity gets the MG login. */
    protected JSONObject signUp(String account) throws Exception {
        shell.call("login", "");
        assertEquals("RegisterDialog", dialog());
        shell.type("yw_et_register_acc", account);
        shell.type("yw_et_register_pass", "secret1");
        // The password is always secret1, which later sign-ins in the tests type again.
        shell.click("yw_bt_register_register");
        return unity("login");
    }

    protected RecordedRequest last(String host) {
        // This gives the newest request recorded for the host and throws IndexOutOfBoundsException
        // when the host received none.
        return Servers.received(host).get(Servers.received(host).size() - 1);
    }
}
