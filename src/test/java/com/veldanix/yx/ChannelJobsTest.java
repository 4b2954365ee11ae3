/*
 * Runs the channel SDK's jobs end to end through Game15YXSDK, using sdk, shell, server, init,
 * phoneSignIn, dialog, last, results and the await helpers inherited from ChannelTestBase. Every
 * test starts from an SDK initialized with login-key. Flows then go through views found by
 * resource id name, with clicks and typing done through shell; dialog() names the dialog shown, or
 * is empty when none is. The account server's realNameRule, payChannels, played and methods set up
 * or check each case. CentreManager's session data is read for the uid, order id and login bean
 * that the flows leave behind.
 */
package com.veldanix.yx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.veldanix.yx.model.bean.Account;
import com.veldanix.yx.model.bean.LoginBean;
import com.veldanix.yx.model.bean.LoginInfo;
import com.veldanix.yx.model.bean.OrderInfo;
import com.veldanix.yx.model.bean.UploadGameBean;
import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.ui.circlefloat.floatball.FloatBall;
import com.veldanix.yx.model.ui.circlefloat.menu.FloatMenu;
import com.veldanix.yx.model.ui.web.WebDialog;
import com.veldanix.yx.model.utils.ActiveDialogs;
import com.veldanix.yx.model.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import host.Servers;
import host.YxAccountServer;

/** The channel SDK's pay, role upload, real name, bind phone, password, float ball and page jobs, through Game15YXSDK. */
public class ChannelJobsTest extends ChannelTestBase {
    @Before
    public void initSdk() throws Exception {
        // Every test depends on init having reported init ok before it starts.
        init("login-key");
        assertEquals("init ok", last());
    }

    private void awaitDialog(String name) throws Exception {
        // On timeout, the failure message names the dialog that is actually showing.
        assertTrue("no " + name + ", shown: " + dialog(), shell.waitUntil(() -> dialog().equals(name), 5000));
    }

    private String text(String id) {
        // Finds the view by its id name and reads it as text; the view must be a TextView.
        return ((TextView) shell.find(id)).getText().toString();
    }

    private OrderInfo order(String cpOrderId) {
        // A fixed order for 6 with product gem60. Only the cp order id differs between tests.
        return new OrderInfo.Builder().setPrice("6").setProductId("gem60").setProductName("60 钻石").setServerId("s1")
                .setRoleId("r1").setRoleName("Hero").setCpOrderId(cpOrderId).build();
    }

    /** Pay with the channels open to the game: the player picks one on the pay screen, which opens its pay page. */
    @Test
    public void payPicksAChannelOnThePayScreen() throws Exception {
        // Pay needs a signed-in player. It then brings up PayActivity as the top activity.
        phoneSignIn("13810000001");
        sdk.pay(order("cp-1"));
        assertTrue(shell.waitUntil(() -> shell.top().getClass().getSimpleName().equals("PayActivity"), 5000));
        assertEquals("60 钻石", text("yw_pay_product"));
        assertEquals("6元", text("yw_pay_price"));
        // The alipay row is visible because the server offers that channel.
        assertEquals(View.VISIBLE, shell.find("yw_pay_ali_rl").getVisibility());
        shell.click("yw_pay_ali_rl");
        // Confirming with the ali row selected opens WechatPayActivity as a dialog. Its page loads
        // the order's pay URL with channel=alipay.
        shell.click("yw_pay_confirm");
        awaitDialog("WechatPayActivity");
        WebView page = (WebView) shell.find("wechat_pay_webview");
        // The order id is read from the session's current order, which is filled once the order
        // has been created.
        String orderId = CentreManager.getInstance().getSessionData().currentOrder.getFields().get("order_id");
        assertEquals("http://pay.yx-channel.example/h5?order_id=" + orderId + "&channel=alipay", shadowOf(page).getLastLoadedUrl());
        assertEquals("http://api.yx-channel.example/", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));

        // an ordinary link loads in the page; a weixin link, on a device without WeChat, leaves the page with a toast
        WebViewClient client = shadowOf(page).getWebViewClient();
        int started = shell.started.size();
        // false means the WebView loads the link itself, so the pay dialog stays.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://pay.yx-channel.example/h5/confirm"));
        shell.settle();
        assertEquals("WechatPayActivity", dialog());
        // With checkActivities(true), starting an intent that no installed activity handles fails,
        // as it would on a device without the app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // true means the client took the link over; unable to start it, the client shows the
        // not-installed toast.
        assertTrue(client.shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1"));
        assertEquals("本机未安装微信应用", ShadowToast.getTextOfLatestToast());
        // as a WebView below SDK 23 hands it over
        client.onPageStarted(page, "weixin://wap/pay?prepayid=1", null);
        // After 1.1 s the pay dialog is still shown and no activity has been started.
        shell.waitMs(1100);
        assertEquals("WechatPayActivity", dialog());
        assertEquals(started, shell.started.size());
    }

    @Test
    public void payRefusedUnsignedGatedByRealNameElseOrderKept() throws Exception {
        // Before sign-in, pay fails at once with -4 and an empty message.
        sdk.pay(order("cp-3"));
        assertEquals("pay -4 ", last());

        // With realNameRule set to "4", sign-in is followed by CertificationDialog.
        server.realNameRule = "4";
        phoneSignIn("13810000002");
        awaitDialog("CertificationDialog");
        // Paying while uncertified shows PayTipDialog. Backing out of it fails the pay with -4 and
        // the unverified-account message.
        sdk.pay(order("cp-3"));
        shell.settle();
        assertEquals("PayTipDialog", dialog());
        shell.click("yw_iv_pay_tip_back");
        assertEquals("pay -4 账号未实名", last());

        // With no pay channels offered, the pay screen has no channel to pick after certification.
        server.payChannels.clear();
        sdk.pay(order("cp-3"));
        shell.settle();
        // The tip's real-name button leads to the certification dialog.
        shell.click("yw_bt_pay_tip_realname");
        assertEquals("CertificationDialog", dialog());
        shell.type("yw_et_certification_name", "张三");
        shell.type("yw_et_certification_id", "110101199003071234");
        shell.click("yw_bt_certification_confirm");
        // Certifying resumes the pay that was waiting.
        awaitResult("certification ok");
        // paid on, with no channel to pick: the order is made, its id kept and its pay page opened; left unpaid, the pay fails
        assertTrue(shell.waitUntil(() -> server.methods.contains("util.order.create"), 5000));
        assertTrue(shell.waitUntil(() -> CentreManager.getInstance().getSessionData().currentOrder.getFields().get("order_id") != null, 5000));
        awaitDialog("WechatPayActivity");
        // The pay page opens as a dialog while PayActivity stays the top activity. Its URL ends
        // with an empty channel.
        assertEquals("PayActivity", shell.top().getClass().getSimpleName());
        String orderId = CentreManager.getInstance().getSessionData().currentOrder.getFields().get("order_id");
        assertEquals("http://pay.yx-channel.example/h5?order_id=" + orderId + "&channel=", shadowOf((WebView) shell.find("wechat_pay_webview")).getLastLoadedUrl());
        // Backing out of the unpaid page ends the pay with -4 and the unfinished message.
        shell.back();
        awaitResult("pay -4 支付未完成");
    }

    @Test
    public void uploadSendsRoleWithSignedInUidAndFeedsAttribution() throws Exception {
        Account session = CentreManager.getInstance().getSessionData();
        // Switches both attribution channels on, so role uploads also feed GismSDK and TurboAgent.
        session.isGismChannel = session.isKsChannel = true;
        GismSDK.events.clear();
        TurboAgent.events.clear();
        UploadGameBean created = new UploadGameBean.Builder().setType("1").setServerID("s1").setRoleID("r1").setRoleName("Hero").setRoleLV("1").build();
        // Before sign-in, the upload fails with -6.
        sdk.uploadGame(created);
        assertEquals("upload -6 ", last());

        phoneSignIn("13810000003");
        sdk.uploadGame(created);
        awaitResult("upload ok");
        // Cleared so that the next awaitResult waits for the second upload's own result.
        results.clear();
        // As the recorded events show, type 1 is reported as role creation and type 3, here at
        // level 12, as an upgrade.
        sdk.uploadGame(new UploadGameBean.Builder().setType("3").setServerID("s1").setRoleID("r1").setRoleName("Hero").setRoleLV("12").build());
        awaitResult("upload ok");
        // Reads the newest body sent to the account host from a clone, so the recorded buffer is
        // not consumed.
        JSONObject sent = new JSONObject(Servers.received(YxAccountServer.HOST).get(Servers.received(YxAccountServer.HOST).size() - 1).getBody().clone().readUtf8());
        // The upload carries the session uid and the signed-in phone as username.
        assertEquals(session.uid, sent.getString("uid"));
        assertEquals("13810000003", sent.getString("username"));
        assertEquals("[{event=role}, {event=upgrade, level=12}]", GismSDK.events.toString());
        assertEquals("[createRole Hero, upgradeRole 12]", TurboAgent.events.toString());
    }

    @Test
    public void realNameCertificationAfterSignInAndPlayTimeCheck() throws Exception {
        // The same rule forces certification after sign-in. Backing out of it reports -7.
        server.realNameRule = "4";
        phoneSignIn("13810000004");
        awaitDialog("CertificationDialog");
        shell.click("yw_tv_certification_back");
        assertEquals("certification -7 取消实名认证", last());

        // an hour later (the check runs once a minute): the trial is used up
        server.played.put("13810000004", 60);
        // Calling run() does the check at once. The 60 played minutes then bring up
        // RealNameDialog.
        ActiveDialogs.timerTask.run();
        awaitDialog("RealNameDialog");
        // The first clickable span in this text opens the agreement dialog.
        TextView content = (TextView) shell.find("yw_realname_content");
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        shell.settle();
        assertEquals("RealNameAgreementDialog", dialog());
        // Back returns to RealNameDialog, and confirm from there leads to certification.
        shell.click("yw_iv_realname_agreement_back");
        assertEquals("RealNameDialog", dialog());
        shell.click("yw_realname_confirm");
        assertEquals("CertificationDialog", dialog());

        shell.type("yw_et_certification_name", "李四");
        // An id number that is too short is refused with a toast, and the dialog stays for another
        // try.
        shell.type("yw_et_certification_id", "1101012015");
        shell.click("yw_bt_certification_confirm");
        awaitToast("姓名或身份证号码有误");
        // A full-length id number certifies the player. The login bean then reports a true name,
        // not an adult, and no dialog is left open.
        shell.type("yw_et_certification_id", "110101201503071234");
        shell.click("yw_bt_certification_confirm");
        awaitResult("certification ok");
        LoginBean bean = CentreManager.getInstance().getSessionData().loginBean;
        assertTrue(bean.isTrueName());
        assertFalse(bean.isAdult());
        assertEquals("", dialog());
    }

    @Test
    public void bindTipThenBindPhoneWithCountdownAndErrors() throws Exception {
        sdk.signIn();
        shell.settle();
        // Registering through the sign-in dialog gives an account that has no phone bound.
        shell.type("yw_et_register_acc", "player04");
        shell.type("yw_et_register_pass", "secret4");
        shell.click("yw_bt_register_register");
        awaitResult("signIn ok");
        // as a password reset's sign-in shows it
        DialogController.getInstance().showDialog(shell.main(), DialogController.DIALOG_TYPE.TIP);
        shell.settle();
        // The tip's bind button opens BindPhoneDialog.
        shell.click("yw_bt_bind_tip_bind");
        assertEquals("BindPhoneDialog", dialog());
        // A seven-digit number is refused locally before any code is sent.
        shell.type("yw_et_bind_phone_phone", "1371234");
        shell.click("yw_bt_bind_phone_auth");
        assertEquals("error: 手机号码格式错误!", ShadowToast.getTextOfLatestToast());
        shell.type("yw_et_bind_phone_phone", "13710000004");
        // Once a code is sent, a countdown starts: the button's text ends with the validity suffix
        // and the button is disabled.
        shell.click("yw_bt_bind_phone_auth");
        awaitToast("验证码已发送");
        assertTrue(shell.waitUntil(() -> text("yw_bt_bind_phone_auth").endsWith("秒内有效"), 3000));
        assertFalse(shell.find("yw_bt_bind_phone_auth").isEnabled());
        // A wrong code gives the error toast and closes the dialog.
        shell.type("yw_et_bind_phone_auth", "000000");
        shell.click("yw_bt_bind_phone_bind");
        awaitToast("验证码错误");
        assertEquals("", dialog());

        DialogController.getInstance().showDialog(shell.main(), DialogController.DIALOG_TYPE.BINDING);
        shell.settle();
        // Waits until the reopened dialog's send-code button shows as disabled.
        assertTrue(shell.waitUntil(() -> !shell.find("yw_bt_bind_phone_auth").isEnabled(), 3000));
        shell.type("yw_et_bind_phone_phone", "13710000004");
        // codeFor gives the code the server accepts for that phone.
        shell.type("yw_et_bind_phone_auth", YxAccountServer.codeFor("13710000004"));
        shell.click("yw_bt_bind_phone_bind");
        awaitToast("手机绑定成功");
        assertEquals("", dialog());
    }

    @Test
    public void bindTipIgnoreAlwaysIsSavedOnTheAccountList() throws Exception {
        phoneSignIn("13810000005");
        DialogController.getInstance().showDialog(shell.main(), DialogController.DIALOG_TYPE.TIP);
        shell.settle();
        // Ignore-always clears the tip flag on the saved account and also finishes the game's
        // activity.
        shell.click("yw_bt_bind_tip_ignore_always");
        // it also finishes the game's activity, as the first commit has it
        assertTrue(shell.main().isFinishing());
        // The newest saved entry is this phone's, with its tip flag off.
        List<LoginInfo> saved = AppUtils.getAccountList(shell.main());
        assertEquals("13810000005", saved.get(saved.size() - 1).getU());
        assertFalse(saved.get(saved.size() - 1).isTip());
    }

    @Test
    public void forgotPasswordResetsThenSignsInWithTheNewOne() throws Exception {
        phoneSignIn("13810000006");
        // this player said earlier not to be asked to bind a phone again
        List<LoginInfo> saved = AppUtils.getAccountList(shell.main());
        // Sets the tip flag on the newest entry and saves the list back, then logs out through the
        // account dialog's confirm.
        saved.get(saved.size() - 1).setTip();
        AppUtils.saveAccountList(shell.main(), saved);
        CentreManager.getInstance().showAccountDialog();
        shell.settle();
        shell.click("yw_logout_tip_confirm");
        sdk.signIn();
        shell.settle();
        // The sign-in dialog's forget link opens ForgetPasswordDialog.
        shell.click("yw_tvt_login_acc_forget");
        assertEquals("ForgetPasswordDialog", dialog());
        shell.type("yw_et_forget_acc", "13810000006");
        shell.type("yw_et_forget_phone", "13810000006");
        shell.click("yw_bt_forget_auth");
        awaitToast("验证码已发送");
        // The wrong code 000000 still moves on to the reset dialog; the code is only checked when
        // the new password is confirmed.
        shell.type("yw_et_forget_auth", "000000");
        shell.click("yw_bt_forget_send");
        assertEquals("ResetPasswordDialog", dialog());
        // Each pair is refused locally with its own toast: first a space in the password, then a
        // repeat that does not match.
        for (String[] refused : new String[][]{{"abc 1234", "abc 1234", "密码中不能包含空格"}, {"abc1234", "abc1235", "两次输入密码不一致"}}) {
            shell.type("yw_et_new_pass_new_pass", refused[0]);
            shell.type("yw_et_new_pass_new_pass_ag", refused[1]);
            shell.click("yw_bt_new_pass_confirm");
            assertEquals(refused[2], ShadowToast.getTextOfLatestToast());
        }
        // Only the repeat field is retyped. The new-password field still holds abc1234 from the
        // last pass of the loop, so the two now match.
        shell.type("yw_et_new_pass_new_pass_ag", "abc1234");
        shell.click("yw_bt_new_pass_confirm");
        // The server rejects the wrong code, and the reset dialog stays open.
        awaitToast("验证码错误");
        awaitDialog("ResetPasswordDialog");

        // Back returns to the forget dialog, where the request is sent again with the accepted
        // code.
        shell.click("yw_tv_new_pass_back");
        shell.type("yw_et_forget_acc", "13810000006");
        shell.type("yw_et_forget_phone", "13810000006");
        shell.type("yw_et_forget_auth", YxAccountServer.codeFor("13810000006"));
        shell.click("yw_bt_forget_send");
        shell.type("yw_et_new_pass_new_pass", "abc1234");
        shell.type("yw_et_new_pass_new_pass_ag", "abc1234");
        shell.click("yw_bt_new_pass_confirm");
        // A successful reset signs in with the new password through util.consumer.signin,
        // reporting the phone as the account.
        awaitResult("signIn ok");
        assertEquals("signIn ok 13810000006", last());
        assertTrue(CentreManager.getInstance().isLoggedIn());
        assertTrue(server.methods.contains("util.consumer.signin"));
    }

    private <T extends View> T window(Class<T> type) {
        // Returns the first window view of the given type, or null when none is shown.
        for (View view : shell.windowViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private void touch(View view, int action, int x, int y) {
        // Both times are the current uptime, with metaState 0, so each event counts as happening
        // now.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void floatBallDragsToTheEdgeAndSlidesHalfAside() throws Exception {
        phoneSignIn("13810000007");
        FloatBall ball = window(FloatBall.class);
        assertNotNull(ball);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        int screenWidth = shell.main().getResources().getDisplayMetrics().widthPixels;
        touch(ball, MotionEvent.ACTION_DOWN, 10, params.y + 10);
        // Drags the ball to near the right edge.
        touch(ball, MotionEvent.ACTION_MOVE, screenWidth - 60, params.y + 50);
        touch(ball, MotionEvent.ACTION_UP, screenWidth - 60, params.y + 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the release and 500 ms it sits flush with the edge: with a 480-pixel screen and a
        // 100-pixel ball, x becomes 380.
        assertEquals(screenWidth - ball.getSize(), params.x);
        // left alone it slides half out of sight; a touch brings it back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // Left alone for a further 3.5 s, it moves to width minus half its size, which is 430 for
        // the same numbers.
        assertEquals(screenWidth - ball.getSize() / 2, params.x);
        touch(ball, MotionEvent.ACTION_DOWN, screenWidth - 10, params.y + 10);
        // A touch down alone snaps it back flush at once.
        assertEquals(screenWidth - ball.getSize(), params.x);
    }

    @Test
    public void floatMenuOpensItsPagesBesideTheBall() throws Exception {
        phoneSignIn("13810000008");
        FloatBall ball = window(FloatBall.class);
        // Menu child i opens pages[i], in this order.
        String[] pages = {"user", "game", "service", "gift"};
        for (int i = 0; i < pages.length; i++) {
            ball.performClick();
            FloatMenu menu = window(FloatMenu.class);
            // The menu is placed to the right of the ball.
            assertTrue(((WindowManager.LayoutParams) menu.getLayoutParams()).x > ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
            menu.getChildAt(i).performClick();
            shell.settle();
            // Choosing an entry closes the menu and opens the page in a WebDialog.
            assertNull(window(FloatMenu.class));
            assertEquals("WebDialog", dialog());
            String url = shadowOf((WebView) shell.find("yw_webview")).getLastLoadedUrl();
            // The URL holds the page path, param=0, app_id 1001, the session uid and a token.
            assertTrue(url, url.startsWith("http://h5.yx-channel.example/" + pages[i] + "?param=0&app_id=1001&uid="
                    + CentreManager.getInstance().getSessionData().uid + "&token="));
            // Closing the page leaves no dialog, ready for the next round.
            shell.click("yw_iv_close");
            assertEquals("", dialog());
        }
    }

    @Test
    public void agreementPageOpensWithItsFileChooser() throws Exception {
        sdk.signIn();
        shell.settle();
        // From the register dialog to phone login, the agreement icon opens the agreement page
        // with param=2.
        shell.click("yw_ll_register_phone");
        shell.click("yw_iv_login_phone_agreement");
        assertEquals("WebDialog", dialog());
        assertTrue(shadowOf((WebView) shell.find("yw_webview")).getLastLoadedUrl().startsWith("http://h5.yx-channel.example/user_agreement?param=2"));
        // a page's file chooser gets what the game activity's result brings back
        WebView web = (WebView) shell.find("yw_webview");
        // A one-slot array, so the lambda can store the chosen Uris while the variable stays
        // effectively final.
        final Uri[][] chosen = new Uri[1][];
        // The chooser starts the intent built by the params for a result, which is why a
        // GET_CONTENT intent is checked next.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(shell.main()).getNextStartedActivityForResult().intent.getAction());
        // The result is passed in with request code 10000, and its data Uri reaches the page's
        // callback.
        sdk.onActivityResult(10000, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals("content://media/1", chosen[0][0].toString());
        // This path never sets uploadMessageAboveL.
        assertNull(WebDialog.uploadMessageAboveL);
        // Back returns to PhoneLoginDialog rather than closing the whole flow.
        shell.click("yw_iv_back");
        assertEquals("PhoneLoginDialog", dialog());
    }

    @Test
    public void otherWaysCallCopyAndOpenTheFindPasswordPage() throws Exception {
        sdk.signIn();
        shell.settle();
        shell.click("yw_ll_register_phone");
        shell.click("yw_ll_login_phone_acc");
        shell.click("yw_tvt_login_acc_forget");
        shell.click("yw_et_forget_other");
        // Reached through phone login, account login and the forget dialog's other-ways link.
        assertEquals("OtherWayDialog", dialog());
        shell.click("yw_et_other_hot_line");
        // The hot line row starts a tel: intent.
        assertEquals("tel:400-000-0000", shell.started.get(shell.started.size() - 1).getDataString());
        shell.click("yw_et_other_qq");
        // The QQ row, with no such app installed, shows a toast instead of starting anything.
        assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());
        shell.click("yw_et_other_wechat");
        ClipboardManager clipboard = (ClipboardManager) shell.main().getSystemService(Context.CLIPBOARD_SERVICE);
        // The wechat row copies the service account name to the clipboard.
        assertEquals("yx_service", clipboard.getText().toString());
        shell.click("yw_et_other_find_pass");
        // The find-password row opens the get_pwd page with param=0. Closing it returns to
        // OtherWayDialog, and back from there leads to the forget dialog.
        assertTrue(shadowOf((WebView) shell.find("yw_webview")).getLastLoadedUrl().startsWith("http://h5.yx-channel.example/get_pwd?param=0"));
        shell.click("yw_iv_close");
        assertEquals("OtherWayDialog", dialog());
        shell.click("yw_tv_other_back");
        assertEquals("ForgetPasswordDialog", dialog());
    }
}
