/*
 * Drives MainActivity through Shell under the h5 variant and checks what reaches the game side and
 * the logging host. Before each test, launch empties UnityPlayer.messages and
 * MgServer.instance.events and clears the down flag, so nothing left by an earlier test can
 * satisfy a wait. Calls go in as shell.call(method, argument string). Answers come back as lines
 * of the form "Init.<method> <json>" in UnityPlayer.messages, which unity and last read. Log
 * requests sent to the point host are read back from Servers.received through logged.
 */
package com.garrivo.mobygamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Base64;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.tencent.bugly.Bugly;
import com.unity3d.player.UnityPlayer;

import org.garrivo.sdk.Helper;
import org.garrivo.sdk.MGDatas;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import host.IdService;
import host.MgServer;
import host.Servers;
import host.Shell;
import host.VariantRunner;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The MG core's jobs for the Unity game, in the H5 variant, through MainActivity as Robolectric launches it. */
@RunWith(VariantRunner.class)
@VariantRunner.Variant("h5")
public class MainActivityTest {
    /**
     * Recreated for each test by launch. Every call, wait and activity lookup goes through it.
     */
    private Shell shell;

    @Before
    public void launch() {
        // These lists and flags are shared statics that outlive a test. They are reset before
        // Shell.launch, not after it, so what the launch itself sends, such as sdk_init, stays
        // visible to the test.
        UnityPlayer.messages.clear();
        MgServer.instance.events.clear();
        MgServer.instance.down = false;
        shell = Shell.launch();
    }

    /** The newest message Unity got through the given method, as JSON, waiting for it a while. */
    private JSONObject unity(String method) throws Exception {
        // The trailing space stops a prefix such as "Init.onGetAppinfo " from matching a longer
        // method name that begins with the same text.
        String prefix = "Init." + method + " ";
        // The wait's result is ignored here; if it times out, the assertNotNull below fails with
        // the method's name instead.
        shell.waitUntil(() -> last(prefix) != null, 5000);
        String line = last(prefix);
        assertNotNull("Unity got no " + method, line);
        // Everything after the prefix is parsed as one JSON object, so "Init.ongetOaid
        // {"oaid":"x"}" yields {"oaid":"x"}.
        return new JSONObject(line.substring(prefix.length()));
    }

    private static String last(String prefix) {
        // The scan holds the list's own lock, so no other holder of that lock can change the list
        // partway through.
        synchronized (UnityPlayer.messages) {
            // The scan runs backwards so the newest matching line wins. It returns null when no
            // line matches, which the waitUntil conditions poll for.
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                if (UnityPlayer.messages.get(i).startsWith(prefix)) {
                    return UnityPlayer.messages.get(i);
                }
            }
        }
        return null;
    }

    private List<HttpUrl> logged() {
        List<HttpUrl> urls = new ArrayList<>();
        // Requests recorded for the point-dev host, in arrival order, are turned into URLs so
        // their query parameters can be read. The last element is the newest log.
        for (RecordedRequest request : Servers.received("point-dev.mg-sdk.example")) {
            urls.add(Servers.url(request));
        }
        return urls;
    }

    @Test
    public void startInitsTheSdkAndLogsSdkInit() throws Exception {
        // Passes only if launching alone produced an sdk_init event with an empty payload after
        // the space.
        assertTrue(shell.waitUntil(() -> MgServer.instance.events.contains("sdk_init "), 5000));
    }

    @Test
    public void logEventSendsSignedArgumentsWithTheGameVersion() throws Exception {
        // The game version is set before logging so that the event's request carries it as
        // gversion.
        shell.call("setGVersion", "2.3.4");
        // The payload holds &, =, #, + and spaces. It must come through query encoding unchanged
        // for the server to record exactly this text.
        shell.call("logEvent", "level_up {\"lv\":3,\"by\":\"a&b=c #1+2\"}");
        assertTrue(shell.waitUntil(() -> MgServer.instance.events.contains("level_up {\"lv\":3,\"by\":\"a&b=c #1+2\"}"), 5000));
        HttpUrl url = logged().get(logged().size() - 1);
        assertEquals("2.3.4", url.queryParameter("gversion"));
        StringBuilder signed = new StringBuilder();
        // Rebuilds the signature: the values of every parameter except sign, trimmed and joined in
        // name order (TreeSet sorts the names), then hashed with MD5 together with the app key.
        // For parameters a=1, b=" 2" and sign, the hashed text is "12demo_app_key".
        for (String name : new TreeSet<>(url.queryParameterNames())) {
            if (!name.equals("sign")) {
                signed.append(url.queryParameter(name).trim());
            }
        }
        assertEquals(Helper.MD5(signed + "demo_app_key"), url.queryParameter("sign"));
    }

    @Test
    public void requestHttpHandsTheReplyOrTheTransportErrorToUnity() throws Exception {
        // The argument is a URL, then a space, then a tag. The passport host has no answer for
        // this path, so the reply is a 404 whose body arrives Base64-encoded, tagged t1.
        shell.call("requestHttp", "http://passport-dev.mg-sdk.example/nothing t1");
        JSONObject reply = unity("onReceivedHttpResponse");
        assertEquals(404, reply.getInt("errorcode"));
        assertEquals("t1", reply.getString("tag"));
        assertEquals("not found", new String(Base64.decode(reply.getString("data"), Base64.DEFAULT)));

        int closedPort;
        // Binding port 0 picks a free port. Closing the socket at the end of the try leaves that
        // port with no listener, so the request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        shell.call("requestHttp", "http://localhost:" + closedPort + "/ t2");
        // Waits for the t2 reply specifically, because the earlier t1 reply already matches the
        // prefix.
        shell.waitUntil(() -> last("Init.onReceivedHttpResponse").contains("t2"), 5000);
        reply = unity("onReceivedHttpResponse");
        // A request that cannot connect has no HTTP status; errorcode holds 9997 in its place.
        assertEquals(9997, reply.getInt("errorcode"));
    }

    @Test
    public void appInfoAndOaidReachUnity() throws Exception {
        // The argument is empty. The reply must carry the app id, key, version name and code, and
        // idfv expected for this variant.
        shell.call("getAppInfo", "");
        JSONObject info = unity("onGetAppinfo");
        assertEquals("1001", info.getString("appId"));
        assertEquals("demo_app_key", info.getString("appKey"));
        assertEquals("1.0.0", info.getString("versionName"));
        assertEquals("100", info.getString("versionCode"));
        assertEquals("a1b2c3d4e5f60718", info.getString("idfv"));
        shell.call("getOaid", "");
        // The oaid handed to Unity must equal IdService's value.
        assertEquals(IdService.oaid(), unity("ongetOaid").getString("oaid"));
        // the MG requests carry it: the start's sdk_init log
        assertTrue(shell.waitUntil(() -> MgServer.instance.events.contains("sdk_init "), 5000));
        // The newest logged request must carry the same oaid in its query.
        assertEquals(IdService.oaid(), logged().get(logged().size() - 1).queryParameter("oaid"));
    }

    @Test
    public void privacySetupRunsOnlyOnceTheFlagIsSet() throws Exception {
        // Clears the static fields the privacy-gated setup writes, so finding them set later
        // proves that initSDK ran the setup during this test.
        Bugly.appId = null;
        AppLog.config = null;
        // With no privacy flag stored, initSDK leaves Bugly unset and privacy_value empty.
        shell.call("initSDK", "");
        assertNull(Bugly.appId);
        assertEquals("", shell.call("getVar", "privacy_value"));

        // Once the flag is stored, the second initSDK records privacy_value "1" and runs the gated
        // setup.
        shell.call("setPrivacyFlag", "1");
        shell.call("initSDK", "");
        assertEquals("1", shell.call("getVar", "privacy_value"));
        assertEquals("demo-bugly-id", Bugly.appId);
        assertNotNull(AppLog.config);
        // settle lets the broadcast's handling run before onNetworkChanged is read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shell.settle();
        assertTrue(unity("onNetworkChanged").has("network_type"));
    }

    @Test
    public void thirdUidBecomesASavedAccount() throws Exception {
        // External storage is mounted, so the later check that no account file was written there
        // can actually fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shell.call("onThirdSdkUidToAccount", "abc");
        JSONObject result = unity("onReceivedJavaMsg");
        assertEquals("onThirdSdkUidToAccountResult", result.getString("msg_type"));
        // The new account sits in content, itself a JSON string, under data.account.
        String account = new JSONObject(result.getString("content")).getJSONObject("data").getString("account");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MGSDK_FILE", 0);
        // The account is saved in the MGSDK_FILE preferences under UserInfoList.
        assertTrue(prefs.getString("UserInfoList", "").contains(account));
        // the account list's copy stays out of shared storage, and a new process without the prefs reads it back
        assertFalse(new File(Environment.getExternalStorageDirectory(), "com.garrivo.mobygamesdk/account.dat").exists());
        // Removing the preferences entry and nulling MGDatas' _instance through reflection makes
        // getInstance build a fresh object, as a new process would. initAll must then find the
        // account through its own copy.
        prefs.edit().remove("UserInfoList").commit();
        Field instance = MGDatas.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MGDatas.getInstance().initAll();
        assertEquals(account, MGDatas.getInstance().getLastUserInfo().getUserId());

        // a reply without the account's data: Unity gets the empty result
        Servers.register("passport-dev.mg-sdk.example", request -> new MockResponse().setBody("{\"code\":1,\"msg\":\"busy\"}"));
        // Cleared so that unity() cannot return the earlier abc result.
        UnityPlayer.messages.clear();
        shell.call("onThirdSdkUidToAccount", "ghi");
        result = unity("onReceivedJavaMsg");
        assertEquals("ghi", result.getString("uid"));
        assertEquals("", result.getString("content"));
        // MgServer is reinstalled after the passport override, before the next case uses its down
        // flag.
        MgServer.install();

        // Even with the server down, the call still answers Unity, with the uid and an empty
        // content.
        MgServer.instance.down = true;
        UnityPlayer.messages.clear();
        shell.call("onThirdSdkUidToAccount", "def");
        result = unity("onReceivedJavaMsg");
        assertEquals("def", result.getString("uid"));
        assertEquals("", result.getString("content"));
    }

    @Test
    public void leavingBeforePrivacyIsAcceptedDestroysTheActivity() throws Exception {
        // The privacy flag was never set in this test. settle lets the finish run through to
        // destroy.
        shell.main().finish();
        shell.settle();
        assertTrue(shell.main().isDestroyed());
    }

    @Test
    public void showToastShowsTheText() throws Exception {
        shell.call("ShowToast", "hello");
        assertEquals("hello", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notifyPayResultReportsThePurchase() throws Exception {
        GameReportHelper.events.clear();
        // The ad log SDK is initialized first; the pay result is then reported through
        // GameReportHelper.
        shell.call("initADLogSDK", "");
        // The argument has five space-separated fields. The recorded event carries gem and p1, a
        // count of 1, wechat, a yuan sign, true and the last field 6; order1 and 6.00 do not
        // appear in it.
        shell.call("notifyPayResult", "p1 gem order1 6.00 6");
        assertEquals("purchase item gem p1 1 wechat \u00A5 true 6", GameReportHelper.events.get(0));
    }

    @Test
    public void launchAppStoreOpensTheGamesStorePage() throws Exception {
        shell.call("launchAppStore", "");
        // The newest started intent must be the store page for this package.
        Intent market = shell.started.get(shell.started.size() - 1);
        assertEquals("market://details?id=com.garrivo.mobygamesdk", market.getDataString());
    }

    @Test
    public void restartGameStartsTheGameAgainAfterASecond() throws Exception {
        shell.call("restartGame", "");
        // The count is taken after the call. Nothing new starts within 500 ms. After another 600
        // ms (1.1 s in all), MainActivity is found at the index just past the count.
        int before = shell.started.size();
        shell.waitMs(500);
        assertEquals(before, shell.started.size());
        shell.waitMs(600);
        assertEquals(MainActivity.class.getName(), shell.started.get(before).getComponent().getClassName());
    }
}
