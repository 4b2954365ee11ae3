/*
 * Exercises the union variant through MainActivity the way a user and the servers would see it.
 * Each test starts from UnionTestBase's reset, opens the app with launch (which stops at the
 * agreement) or start (which also agrees and waits for init), and then drives it through the
 * shell's clicks, typing and calls. The checks read three places: the requests recorded per host
 * in Servers, the messages UnityPlayer collected, and the dialog or preference left behind. To
 * move time on, a test advances the main looper (idleFor, or waitMs through await) instead of
 * sleeping, so delayed tasks such as the heartbeat and the reports run inside the test. Tests that
 * compare request counts take the count before acting, so only the requests their own steps cause
 * are compared.
 */
package org.garrivo.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.kwai.monitor.log.TurboAgent;
import com.unity3d.player.UnityPlayer;
import com.veldanix.unionSdk.union.UnionSDKTools;
import com.veldanix.unionSdk.union.UnionSdkManager;
import com.veldanix.unionSdk.union.channel.SdkBridge;
import com.veldanix.unionSdk.union.dialog.AgreementDialog;
import com.veldanix.unionSdk.union.dialog.LoginInfo;
import com.veldanix.unionSdk.union.facade.UnionFacade;
import com.veldanix.unionSdk.union.param.AgreeBean;
import com.veldanix.unionSdk.union.utils.DeviceUtils;
import com.veldanix.yx.Game15YXSDK;
import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.store.AccountStore;

import org.garrivo.sdk.MGSDK;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import host.GdtServer;
import host.Servers;

/** The union variant's jobs, through MainActivity as Robolectric launches it with the union manifest. */
public class UnionSDKTest extends UnionTestBase {
    /** Job 1: agreement, activation, permissions, bootstrap, the channel SDK's init (with the APK's channel). */
    @Test
    public void startAgreesThenInitsThroughTheChannelSdk() throws Exception {
        // The count is taken before start, so the check below sees exactly one new bootstrap from
        // this launch, whatever was recorded earlier.
        int boots = Servers.received("bootstrap.sdk-gateway.example").size();
        start();
        // last gives the newest request recorded for the host, and encodedPath leaves out the host
        // and query, so only the path segments are compared.
        assertEquals("/bootstrap/2001/15/1501", Servers.url(last("bootstrap.sdk-gateway.example")).encodedPath());
        assertEquals(boots + 1, Servers.received("bootstrap.sdk-gateway.example").size());
        assertEquals("/activation/2001/15/1501", Servers.url(last("activation.sdk-gateway.example")).encodedPath());
        // isAgree is the preference read back after start clicked agree, so it must hold once init
        // is done.
        assertTrue(UnionSDKTools.getBoolean(shell.main(), "isAgree"));
        // reset reads the package id before clearing AccountStore and saves it back afterwards, so
        // the id given at launch must still be there after init.
        assertEquals("store_1501", AccountStore.getInstance().getPackageId());
        assertEquals("15", UnionFacade.getInstance().getChannel());
    }

    /**
     * Refusing the agreement finishes MainActivity, sends no bootstrap and never sets UnionSDK's
     * init flag.
     */
    @Test
    public void disagreeingFinishesWithoutInit() throws Exception {
        int boots = Servers.received("bootstrap.sdk-gateway.example").size();
        launch();
        shell.click("yw_union_bt_unagree");
        assertTrue(shell.main().isFinishing());
        // The 300 ms of looper time let any bootstrap still queued after the click be recorded
        // before the count is compared.
        shell.waitMs(300);
        assertEquals(boots, Servers.received("bootstrap.sdk-gateway.example").size());
        assertFalse(initialized());
    }

    /** No reply from the gateway (null body): the built-in agreement text is shown. */
    @Test
    public void unreachableGatewayShowsTheBuiltInAgreement() throws Exception {
        // This is set before launch because the agreement is fetched during the launch itself;
        // reset sets down back to false for the next test.
        gateway.down = true;
        launch();
        // Only the opening of the fallback text is compared, so the rest of the built-in wording
        // can change without breaking the test.
        assertTrue(((TextView) shell.find("union_tv_xieyi_content")).getText().toString().startsWith("感谢您使用本游戏"));
    }

    /** An agreement whose link text is missing from its text still shows, that link left out. */
    @Test
    public void agreementWithALinkTextMissingFromItsTextShows() throws Exception {
        // launch shows the gateway's agreement first, and the dialog built below is shown on top
        // of it.
        launch();
        AgreeBean agree = new AgreeBean();
        agree.setContent("感谢您使用本游戏");
        // The link line names two agreements, but the children's agreement set below has a link
        // text that does not appear in it, which is the case under test.
        agree.setUrlContent("请阅读《用户协议》和《隐私政策》");
        agree.setUserAgreement(UnionSDKTools.setJson("用户协议", "《用户协议》", "http://agreement.sdk-gateway.example/u"));
        agree.setPrivacyAgreement(UnionSDKTools.setJson("隐私政策", "《隐私政策》", "http://agreement.sdk-gateway.example/p"));
        agree.setChildrenAgreement(UnionSDKTools.setJson("儿童隐私政策", "《儿童隐私政策》", "http://agreement.sdk-gateway.example/c"));
        AgreementDialog dialog = new AgreementDialog(shell.main(), agree);
        dialog.show();
        assertTrue(dialog.isShowing());
        // The link line is shown exactly as urlContent, so the absent children's link adds nothing
        // and does not stop the dialog from showing.
        assertEquals("请阅读《用户协议》和《隐私政策》", ((TextView) shell.find("union_tv_xieyi")).getText().toString());
    }

    /** The channel SDK's init takes the game's extension when it is missing or a key has no value. */
    @Test
    public void channelInitTakesAMissingOrPartlyEmptyExtension() throws Exception {
        start();
        // The test edits the object getInitConfig returns and relies on the next init reading
        // those edits.
        JSONObject config = UnionSdkManager.getInstance().getInitConfig();
        // The empty extension is the missing case: init must still run and leave the app id empty.
        config.put("extension", "");
        set(SdkBridge.class, "instance", null);
        // SdkBridge's singleton was nulled just before, so this init runs on a fresh bridge.
        SdkBridge.getInstance().init(shell.main());
        assertEquals("", AccountStore.getInstance().getAppId());
        // The extension is Base64 of a JSON whose appid is empty and whose cpLoginKey is k2. The
        // second init on the same bridge must still take the key even though one value is empty.
        config.put("extension", Base64.getEncoder().encodeToString("{\"appid\":\"\",\"cpLoginKey\":\"k2\"}".getBytes()));
        SdkBridge.getInstance().init(shell.main());
        assertEquals("k2", AccountStore.getInstance().getClientKey());
    }

    /** A device without an OAID keeps the id generated at its first call. */
    @Test
    public void deviceIdWithoutOaidStaysTheSame() throws Exception {
        set(Game15YXSDK.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        // Game15YXSDK's singleton was cleared just before, so both calls run without an OAID and
        // the second must return the id the first one generated.
        assertEquals(DeviceUtils.getDeviceId(app), DeviceUtils.getDeviceId(app));
    }

    /** Saved passwords with a colon, a comma or nothing load back whole; an earlier install's list loads as it was. */
    @Test
    public void savedAccountsLoadBackWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The passwords include a colon and a comma, which the earlier list format uses as
        // separators, and one password is empty.
        DeviceUtils.saveLoginList(app, new ArrayList<>(Arrays.asList(new LoginInfo("uplayer09", "pa:ss,wd"),
                new LoginInfo("uplayer10", ""), new LoginInfo("uplayer11", "secret11"))));
        // Each entry maps to "user password" and entries are joined with "|", so the expected
        // string holds all three in saved order with the colon, comma and empty password intact.
        assertEquals("uplayer09 pa:ss,wd|uplayer10 |uplayer11 secret11", DeviceUtils.loadLoginList(app).stream()
                .map(info -> info.getU() + " " + info.getP()).collect(Collectors.joining("|")));
        // This writes the earlier format straight into the same preference file and key:
        // user:password pairs joined by commas. Mode 0 is MODE_PRIVATE.
        app.getSharedPreferences("15sdk_login_preferences", 0).edit()
                .putString("15sdk_login_info_list", "uplayer05:secret5,uplayer06:secret6").commit();
        // The earlier format must load as two entries, split at the comma and then at the colon.
        assertEquals("uplayer05 secret5|uplayer06 secret6", DeviceUtils.loadLoginList(app).stream()
                .map(info -> info.getU() + " " + info.getP()).collect(Collectors.joining("|")));
    }

    /**
     * A bootstrap that carries an update URL leads to the update dialog, a download of that URL
     * and then an install intent for the downloaded file.
     */
    @Test
    public void bootstrapAskingForAnUpdateShowsTheUpdateDialog() throws Exception {
        // The URL is set before launch because the bootstrap that reports it runs right after the
        // agreement; reset clears it afterwards.
        gateway.updateUrl = "http://cdn.sdk-gateway.example/game-2.apk";
        launch();
        shell.click("yw_union_bt_agree");
        // await is needed because the dialog only appears once the bootstrap answer arrives after
        // the click.
        assertTrue(await(() -> dialog().equals("UpdateDialog")));
        assertEquals("有新版本，请更新后进入游戏", ((TextView) shell.find("yx_union_sdk_update_content")).getText().toString());
        shell.click("yx_union_sdk_update");
        DownloadManager downloads = (DownloadManager) shell.main().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // getRequest(0) is the first request enqueued with the download manager, and its URI must
        // be the URL the gateway offered.
        assertEquals(gateway.updateUrl, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // the device downloads it; once done, the progress goes and the APK is opened for install
        assertTrue(shell.waitUntil(() -> !shell.started.isEmpty(), 15000));
        Intent install = shell.started.get(0);
        // This is the standard MIME type for an APK, which is what the system installer expects.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(downloads.getUriForDownloadedFile(0), install.getData());
        // An empty name means no dialog is left on top once the install intent has gone out.
        assertEquals("", dialog());
    }

    /** Job 2: channel sign-in, gateway signin, MG pass, Unity's login; the heartbeat after 60 s. */
    @Test
    public void loginReachesUnityAndStartsTheHeartbeat() throws Exception {
        start();
        JSONObject login = signUp("uplayer01");
        assertEquals("0", login.getString("errno"));
        // The signin body's extension must carry the account name used at sign-up, which shows the
        // channel sign-in fed the gateway call.
        JSONObject signIn = new JSONObject(last("signin.sdk-gateway.example").getBody().readUtf8());
        assertTrue(signIn.getString("extension").contains("uplayer01"));
        // The count is taken before the clock moves, so only a heartbeat sent in the 61 seconds
        // below is counted.
        int pongs = Servers.received("event.sdk-gateway.example").size();
        // idleFor runs every main-looper task due within 61 seconds, so a heartbeat due at 60
        // seconds fires here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // await gives the pong request time to be recorded after it is posted.
        assertTrue(await(() -> Servers.received("event.sdk-gateway.example").size() > pongs));
        assertTrue(Servers.url(last("event.sdk-gateway.example")).encodedPath().startsWith("/pong/2001/1/"));
    }

    /**
     * Job 2, emergency build: the union's own account dialog, with the accounts saved on the device (newest first;
     * one deleted after a confirm, another picked), signs in through esignin and saves the account.
     */
    @Test
    public void emergencyLoginDialogSignsInThroughEsignin() throws Exception {
        // meta writes a boolean into the app's meta-data before start, so the launch reads the
        // emergency build flag.
        meta("game_emergency", true);
        gateway.channelType = 0;
        // The list is saved as 07, 02, 08, and the dropdown below shows 08 first, so the entry
        // saved last counts as the newest.
        DeviceUtils.saveLoginList(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                new LoginInfo("uplayer07", "secret7"), new LoginInfo("uplayer02", "secret2"), new LoginInfo("uplayer08", "secret8"))));
        start();
        shell.call("login", "");
        assertEquals("LoginDialog", dialog());
        // a password too short: the toast says so and the dialog stays for another try
        shell.type("yx_union_sdk_login_et_account", "uplayer02");
        // A 3-character password fails the 6-character minimum, so nothing is sent and the dialog
        // stays.
        shell.type("yx_union_sdk_login_et_password", "sec");
        shell.click("yx_union_sdk_login_enter");
        assertEquals("密码应至少为6个字符，区分大小写", ShadowToast.getTextOfLatestToast());
        assertEquals("LoginDialog", dialog());
        shell.click("yx_union_sdk_login_arrow");
        assertEquals("uplayer08", ((TextView) shell.windowLevel().get("PopupDecorView/TextView[0]")).getText().toString());
        // This is followed by button1, the confirm dialog's positive button; afterwards the first
        // row is uplayer02 and two accounts remain, so uplayer08 was the one deleted.
        shell.click("PopupDecorView/LinearLayout[2]");
        shell.click("button1");
        assertEquals("uplayer02", ((TextView) shell.windowLevel().get("PopupDecorView/TextView[0]")).getText().toString());
        assertEquals(2, DeviceUtils.loadLoginList(shell.main()).size());
        // Picking the row fills in uplayer02, whose saved secret2 passes the length check.
        shell.click("PopupDecorView/TextView[0]");
        shell.click("yx_union_sdk_login_enter");
        assertEquals("0", unity("login").getString("errno"));
        assertTrue(Servers.url(last("signin.sdk-gateway.example")).encodedPath().startsWith("/esignin/2001/"));
        // After a successful sign-in, the user and pwd preferences hold the account just used,
        // which the saved-account test then relies on.
        assertEquals("uplayer02", UnionSDKTools.getStringKeyForValue(shell.main(), "user"));
        assertEquals("secret2", UnionSDKTools.getStringKeyForValue(shell.main(), "pwd"));
    }

    /** The saved account (user and pwd) signs in without a dialog. */
    @Test
    public void savedAccountSignsInWithItsPassword() throws Exception {
        meta("game_emergency", true);
        gateway.channelType = 0;
        // The gateway must know the account and password, or the silent sign-in would be refused.
        gateway.accounts.put("uplayer03", "secret3");
        Application app = RuntimeEnvironment.getApplication();
        UnionSDKTools.setSharePreferences(app, "user", "uplayer03");
        UnionSDKTools.setSharePreferences(app, "pwd", "secret3");
        start();
        // With user and pwd already saved, login goes straight to signin without a dialog, so
        // Unity's login message is the only sign of success.
        shell.call("login", "");
        assertEquals("0", unity("login").getString("errno"));
        JSONObject sent = new JSONObject(last("signin.sdk-gateway.example").getBody().readUtf8());
        // The signin body carries the stored password as it was saved.
        assertEquals("secret3", sent.getString("pwd"));
    }

    /** Job 3: switch and sign-out go through the channel SDK and sign in again; relogin repeats the MG pass. */
    @Test
    public void switchAndSignOutSignInAgainThroughTheChannel() throws Exception {
        start();
        // The userid that Unity got at sign-up is kept, so the switch back to the same account can
        // be compared against it.
        String user = signUp("uplayer04").getString("userid");
        // The switch dialog is prefilled with the signed-in account, so only the password is
        // typed.
        shell.call("login_switch", "");
        assertEquals("AccountLoginDialog", dialog());
        assertEquals("uplayer04", ((TextView) shell.find("yw_et_login_acc_acc")).getText().toString());
        // signUp always uses secret1, so secret2 is wrong and the dialog must stay for another
        // try.
        shell.type("yw_et_login_acc_pass", "secret2");
        shell.click("yw_bt_login_acc_login");
        // The wrong-password toast only comes after the gateway answers, hence the await.
        assertTrue(await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("AccountLoginDialog", dialog());
        shell.type("yw_et_login_acc_pass", "secret1");
        shell.click("yw_bt_login_acc_login");
        assertEquals(user, unity("onSwitchLogin").getString("userid"));

        // The MG passport count is taken before sign-out, so a new request below shows the MG pass
        // ran again after signing back in.
        int passes = Servers.received("passport-dev.mg-sdk.example").size();
        MGSDK.signOut();
        shell.settle();
        assertEquals("AccountLoginDialog", dialog());
        shell.type("yw_et_login_acc_pass", "secret1");
        shell.click("yw_bt_login_acc_login");
        assertTrue(await(() -> Servers.received("passport-dev.mg-sdk.example").size() > passes));

        // Older messages are cleared, so the onSwitchLogin that unity waits for can only come from
        // this relogin.
        UnityPlayer.messages.clear();
        shell.call("relogin", "");
        unity("onSwitchLogin");
    }

    /** Job 3, the float menu's logout: it asks first; cancel keeps the session and the ball, confirm signs out and drops the saved token. */
    @Test
    public void floatMenuLogoutAsksThenSignsOut() throws Exception {
        start();
        signUp("uplayer06");
        shell.click("FloatBall");
        // The fifth icon of the float menu is the logout entry.
        shell.click("FloatMenu/ImageView[4]");
        assertEquals("LogoutDialog", dialog());
        // The back key dismisses the logout dialog, which counts as cancel: the session and the
        // float ball must both stay.
        shell.back();
        assertTrue(CentreManager.getInstance().isLoggedIn());
        assertTrue(shell.windowLevel().containsKey("FloatBall"));
        shell.click("FloatBall");
        shell.click("FloatMenu/ImageView[4]");
        // Confirming signs out and removes the ball; the next dialog shows the sign-in screen
        // instead of an automatic sign-in with the saved token.
        shell.click("yw_logout_tip_confirm");
        // the sign-out callback asks to sign in again: the sign-in screen, not the saved token's auto sign-in
        assertEquals("AccountLoginDialog", dialog());
        assertFalse(shell.windowLevel().containsKey("FloatBall"));
    }

    /** Job 4: the back key asks with the union strings; exitGame asks through the channel SDK and exits. */
    @Test
    public void backKeyAndExitGameAskThenExit() throws Exception {
        start();
        shell.call("keyBackDown", "");
        // The back key shows a plain AlertDialog, so its title and message come from the shadow.
        AlertDialog alert = (AlertDialog) shell.dialog();
        assertEquals("退出游戏", shadowOf(alert).getTitle().toString());
        assertEquals("确定要退出游戏吗？", shadowOf(alert).getMessage().toString());
        // button2 is the negative button, so the game keeps running.
        shell.click("button2");
        assertFalse(shell.main().isFinishing());
        shell.call("exitGame", "");
        assertEquals("ExitDialog", dialog());
        // Cancel closes ExitDialog without finishing, and a second exitGame must open the dialog
        // again.
        shell.click("yw_exit_cancel");
        assertEquals("", dialog());
        shell.call("exitGame", "");
        shell.click("yw_exit_confirm");
        assertTrue(shell.main().isFinishing());
    }

    /** Job 5: the activity's life reaches the channel SDK in its own roles (a resume no longer destroys it). */
    @Test
    public void lifecycleReachesTheChannelSdkInItsOwnRoles() throws Exception {
        // isKSChannel is set before start, so that channel's event hooks receive the lifecycle
        // calls.
        meta("isKSChannel", true);
        start();
        shell.call("login", "");
        // The events are cleared after login, so only the four lifecycle calls below are compared.
        TurboAgent.events.clear();
        shell.call("onPause", "");
        shell.call("onStop", "");
        shell.call("onRestart", "");
        shell.call("onResume", "");
        // Only pause and resume are recorded: stop and restart send nothing, and the resume leaves
        // the sign-in dialog in place.
        assertEquals("[pause MainActivity, resume MainActivity]", TurboAgent.events.toString());
        assertEquals("RegisterDialog", dialog());
        shell.call("keyBackDown", "");
        // button1 confirms the exit, so the activity is destroyed and its dialog goes with it.
        shell.click("button1");
        assertTrue(shell.main().isDestroyed());
        assertEquals("", dialog());
    }

    /** Job 6: register, app start and next-day login reach the report server through GdtUtil. */
    @Test
    public void gdtReportsRegisterAppStartAndNextDayLogin() throws Exception {
        start();
        signUp("uplayer05");
        // A pause and resume stand for the app coming back to the front, which is reported as an
        // app start.
        shell.call("onPause", "");
        shell.call("onResume", "");
        // Every registration day the gateway holds is moved one day back, so signing in again
        // counts as the next day after registration.
        gateway.registered.replaceAll((user, day) -> day - 1);
        MGSDK.signOut();
        shell.settle();
        shell.type("yw_et_login_acc_pass", "secret1");
        shell.click("yw_bt_login_acc_login");
        unity("onSwitchLogin");
        // 31 seconds of looper time let delayed reporting tasks run before waiting on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // List.copyOf takes a snapshot of the synchronized map's values, because the server thread
        // may add actions while the stream iterates. A value starting "START_APP {" means that
        // action's parameters arrived.
        assertTrue(await(() -> List.copyOf(GdtServer.instance.actions.values()).stream().anyMatch(a -> a.startsWith("START_APP {"))));
        assertTrue(GdtServer.instance.actions.containsValue("REGISTER"));
        // The bare "START_APP" alongside the one with parameters shows that at least two app-start
        // actions were recorded.
        assertTrue(GdtServer.instance.actions.containsValue("START_APP"));
    }
}
