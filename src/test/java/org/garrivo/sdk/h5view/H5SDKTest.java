/*
 * Drives the H5 variant as the Unity game would. shell.call invokes a MainActivity job that opens
 * a page in a BaseWebView, and shell.js invokes the page's jsBridge. No JavaScript runs: calls()
 * reads the page source and pulls out the literal argument each button passes to a bridge method,
 * so press() replays exactly what a button would send. Results are checked through the messages
 * UnityPlayer recorded, the URLs loaded and the user MGDatas saved.
 */
package org.garrivo.sdk.h5view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewProvider;

import com.garrivo.mobygamesdk.MainActivity;
import com.tencent.bugly.Bugly;
import com.unity3d.player.UnityPlayer;

import org.garrivo.sdk.Configs;
import org.garrivo.sdk.MGDatas;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import host.VariantRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.MgServer;
import host.Shell;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The H5 variant's jobs: Unity's calls open pages in BaseWebView, the pages answer through JsBridge. */
@RunWith(VariantRunner.class)
@VariantRunner.Variant("h5")
public class H5SDKTest {
    private Shell shell;

    @Before
    public void launch() {
        // The message list is static and shared by all tests, so it is emptied before the new
        // shell launches.
        UnityPlayer.messages.clear();
        shell = Shell.launch();
    }

    /** The main WebView of the shown page. */
    private WebView web() {
        // Searches the activity the shell reports on top, so it follows whichever page is
        // currently open.
        return shell.top().findViewById(R.id.webView);
    }

    private String url() {
        // The last URL passed to loadUrl; pages carry their parameters in its query, which the
        // tests parse.
        return shadowOf(web()).getLastLoadedUrl();
    }

    /**
     * What the page at url passes to jsBridge.METHOD, button by button: the page comes as the WebView gets
     * it, from the app's own files where its WebViewClient maps the URL there, else from the server.
     */
    private List<String> calls(String url, String method) throws Exception {
        // Asks the live WebViewClient first, so URLs mapped to the app's files are read as the
        // WebView would get them. A null answer means the page comes from the server.
        WebResourceResponse local = shadowOf(web()).getWebViewClient().shouldInterceptRequest(web(), url);
        String page = local != null ? new String(local.getData().readAllBytes(), StandardCharsets.UTF_8)
                : new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        List<String> args = new ArrayList<>();
        // Only single-quoted literal arguments without inner quotes match, e.g.
        // jsBridge.onLogin('{...}') yields {...}; calls built from variables are not found.
        Matcher m = Pattern.compile("jsBridge\\." + method + "\\('([^']*)'\\)").matcher(page);
        while (m.find()) {
            // Undoes JSON's escaped slashes, so URLs inside the argument compare equal to the URLs
            // loaded.
            args.add(m.group(1).replace("\\/", "/"));
        }
        return args;
    }

    /** Presses the shown page's button that calls jsBridge.METHOD (the index-th such button). */
    private void press(String method, int index) throws Exception {
        // index counts matches in page order; get throws IndexOutOfBoundsException if the page has
        // fewer such buttons.
        shell.js(method, calls(url(), method).get(index));
    }

    /** The newest message Unity got of the given type, or null. */
    private static JSONObject unity(String type) throws Exception {
        // Locked because messages may be added from other threads. Walks newest first, so the
        // latest message of a type wins.
        synchronized (UnityPlayer.messages) {
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                String line = UnityPlayer.messages.get(i);
                // Each line carries a prefix up to its first space, then the JSON payload.
                JSONObject msg = new JSONObject(line.substring(line.indexOf(' ') + 1));
                if (msg.optString("msg_type").equals(type)) {
                    return msg;
                }
            }
        }
        return null;
    }

    private JSONObject login() throws Exception {
        // Opens the login page and presses its first login button; returns the login message, or
        // null if none arrived.
        shell.call("login", "");
        press("onLogin", 0);
        return unity("login");
    }

    @Test
    public void privacyPageStoresTheConsentAndRunsThePrivacySetup() throws Exception {
        // Cleared so the later check shows the privacy setup set it.
        Bugly.appId = null;
        shell.call("showPrivacy", "");
        assertTrue(url().startsWith(Configs.ServerUrl + "/pub/authorization.html?data={"));
        press("showPrivace", 0);
        assertTrue(url().startsWith(Configs.ServerUrl + "/pub/privace.html?data="));
        press("onClose", 0);
        // The first confirm button accepts; refusingPrivacyExits uses the second.
        press("confirmPrivacy", 0);
        press("onClose", 0);
        // getVar reads back the stored consent: "1" after accepting, "0" after refusing.
        assertEquals("1", shell.call("getVar", "privacy_value"));
        assertEquals("demo-bugly-id", Bugly.appId);
        assertTrue(shell.top() instanceof MainActivity);

        // With consent stored, showPrivacy opens no page and MainActivity stays on top.
        shell.call("showPrivacy", "");
        assertTrue(shell.top() instanceof MainActivity);
        shell.call("privace", "");
        assertTrue(url().startsWith(Configs.ServerUrl + "/pub/privace.html?data="));
        press("onClose", 0);
        assertTrue(shell.top() instanceof MainActivity);
    }

    @Test
    public void refusingPrivacyExits() throws Exception {
        shell.call("showPrivacy", "");
        press("confirmPrivacy", 1);
        assertEquals("0", shell.call("getVar", "privacy_value"));
        assertTrue(shell.main().isFinishing());
    }

    @Test
    public void loginPageLogsInAndSavesTheAccount() throws Exception {
        shell.call("login", "");
        // The login page receives the app id in its data parameter.
        assertTrue(url().startsWith(Configs.ServerUrl + "/pub/index.html?data={\"appid\":\"1001\""));
        press("onLogin", 0);
        JSONObject login = unity("login");
        String account = MGDatas.getInstance().getLastUserInfo().getUserId();
        assertEquals(account, login.getString("userid"));
        assertEquals("P" + account, login.getString("passport"));
        assertEquals(MGDatas.getInstance().getLastUserInfo().getBindStatus(), login.getInt("bindStatus"));
        assertEquals("1", login.getString("channel"));
        assertEquals(100, login.getLong("versionCode"));
        assertTrue(login.has("versionName"));
        assertTrue(shell.top() instanceof MainActivity);
    }

    @Test
    public void loginWithAnErrorCodeLogsNoOneIn() throws Exception {
        shell.call("login", "");
        // errcode 1 logs no one in: nothing reaches Unity and the page still closes.
        shell.js("onLogin", "{\"errcode\":1,\"userinfo\":{\"account\":\"nobody\"}}");
        assertNull(unity("login"));
        assertTrue(shell.top() instanceof MainActivity);
    }

    @Test
    public void switchPageAndPersonViewSwitchTheAccountAndReloginLogsInAgain() throws Exception {
        String first = login().getString("userid");
        shell.call("showPersonView", "");
        assertTrue(url().startsWith(Configs.ServerUrl + "/pub/login-switch.html?data="));
        shell.call("login_switch", "");
        // The switch page gets the saved accounts as a JSON array in uinfo, with the first account
        // first.
        assertTrue(Uri.parse(url()).getQueryParameter("uinfo").startsWith("[{\"account\":\"" + first + "\""));
        // The second login button signs in a different account.
        press("onLogin", 1);
        // A login from the switch page reaches Unity as onSwitchLogin, not login.
        String second = unity("onSwitchLogin").getString("userid");
        assertFalse(second.equals(first));
        assertEquals(second, MGDatas.getInstance().getLastUserInfo().getUserId());

        UnityPlayer.messages.clear();
        shell.call("relogin", "");
        // relogin passes the last user as a single object, not an array.
        assertTrue(Uri.parse(url()).getQueryParameter("uinfo").startsWith("{\"account\":\"" + second + "\""));
        press("onLogin", 0);
        assertEquals(second, unity("login").getString("userid"));
    }

    @Test
    public void savedAccountReachesTheLoginAndSwitchPagesWhole() throws Exception {
        shell.call("login", "");
        // Values with &, + and # must survive the round trip through the URL query and come back
        // whole from getQueryParameter.
        shell.js("onLogin", "{\"errcode\":0,\"userinfo\":{\"account\":\"mg1\",\"passport\":\"Pmg1\",\"bindstatus\":0,\"uname\":\"Tom & Jerry\",\"upwd\":\"p+ss#1&2\"}}");
        shell.call("relogin", "");
        JSONObject user = new JSONObject(Uri.parse(url()).getQueryParameter("uinfo"));
        assertEquals("Tom & Jerry p+ss#1&2", user.getString("uname") + " " + user.getString("upwd"));
        shell.call("login_switch", "");
        user = new JSONArray(Uri.parse(url()).getQueryParameter("uinfo")).getJSONObject(0);
        assertEquals("Tom & Jerry p+ss#1&2", user.getString("uname") + " " + user.getString("upwd"));
    }

    @Test
    public void bindPageBindsThePhoneOnce() throws Exception {
        login();
        // shell.call returns the job's value: false before binding.
        assertEquals(false, shell.call("checkBindPhoneState", ""));
        shell.call("openBindPhonePage", "");
        assertTrue(url().startsWith(Configs.ServerUrl + "/pub/bind.html?data="));
        press("onBindPhone", 0);
        assertTrue(unity("onUserInfoChanged") != null);
        assertEquals(1, MGDatas.getInstance().getLastUserInfo().getBindStatus());
        assertEquals(true, shell.call("checkBindPhoneState", ""));

        UnityPlayer.messages.clear();
        // A second openBindPhonePage on a bound account starts no activity, yet it still reports
        // onUserInfoChanged.
        int opened = shell.started.size();
        shell.call("openBindPhonePage", "");
        assertTrue(unity("onUserInfoChanged") != null);
        assertEquals(opened, shell.started.size());
    }

    @Test
    public void payPageHandsOverToWeChatAndGivesUnityThePayResult() throws Exception {
        login();
        // Space-separated arguments: item id, name, serial, description, price, notify URL and a
        // final value.
        shell.call("pay", "gem1 Gems serial1 desc 6.00 http://game.example/notify s1");
        assertTrue(Uri.parse(url()).getQueryParameter("pinfo").startsWith("{\"itemID\":\"gem1\",\"itemName\":\"Gems\",\"serialNumber\":\"serial1\""));
        // Read from the page source before pressing: the show URL the pay button passes and the
        // bill number of the page's own onPay call.
        String showUrl = new JSONObject(calls(url(), "doWeiFu").get(0)).getString("showUrl");
        String billno = new JSONObject(calls(url(), "onPay").get(0)).getString("billno");
        press("doWeiFu", 0);
        // The pay button loads showUrl into a separate waiting WebView and makes it visible.
        WebView wait = shell.top().findViewById(R.id.wx_wait_webView);
        assertEquals(showUrl, shadowOf(wait).getLastLoadedUrl());
        assertEquals(View.VISIBLE, wait.getVisibility());

        // the pay page goes to WeChat, then back to the page it names
        WebViewClient client = shadowOf(web()).getWebViewClient();
        // Ordinary pages stay in the WebView (false), while the app-scheme URL is taken over
        // (true) and started as an intent.
        assertFalse(client.shouldOverrideUrlLoading(web(), showUrl));
        assertTrue(client.shouldOverrideUrlLoading(web(), "weixin://wap/pay?prepayid=wx1"));
        shell.settle();
        assertEquals("weixin://wap/pay?prepayid=wx1", shell.started.get(shell.started.size() - 1).getDataString());
        // The show page's redirect_url is where payment comes back, and it too stays in the
        // WebView.
        String back = Uri.parse(showUrl).getQueryParameter("redirect_url");
        assertFalse(client.shouldOverrideUrlLoading(web(), back));

        // Marks the bill paid on MgServer so the result check reports status 1.
        MgServer.instance.paid.add(billno);
        // Replays the argument the return page passes to onFinishPay.
        shell.js("onFinishPay", calls(back, "onFinishPay").get(0));
        JSONObject result = unity("onPayResult");
        assertEquals(billno, result.getString("billno"));
        assertEquals(1, result.getInt("status"));
        assertTrue(shell.top() instanceof MainActivity);
    }

    @Test
    public void feedbackAndAddictionPagesOpenWithTheValuesGiven() throws Exception {
        login();
        shell.call("feedback", "Hero r42 s7");
        assertTrue(url().startsWith(Configs.FeedbackUrl + "/feedback/?data="));
        JSONObject role = new JSONObject(Uri.parse(url()).getQueryParameter("uinfo"));
        // The feedback arguments map to nickname, playerid and serverid in that order.
        assertEquals("Hero r42 s7", role.getString("nickname") + " " + role.getString("playerid") + " " + role.getString("serverid"));
        // The page's button closes it before the next page opens.
        shell.click("button");
        shell.call("addiction", "");
        assertTrue(url().startsWith(Configs.ServerUrl + "/pub/index.html?data="));
        // The addiction page gets a ginfo parameter marking the player as playing.
        assertTrue(url().endsWith("&ginfo={\"playing\":true}"));
    }

    @Test
    public void pageControlsAnswerTheAppKeyAndClose() throws Exception {
        shell.call("privace", "");
        ShadowWebView page = shadowOf(web());
        Object bridge = page.getJavascriptInterface("jsBridge");
        // onAppKey answers with the key directly and also posts setAppKey into the page, which
        // runs once the main looper settles.
        assertEquals("demo_app_key", ((JsBridge) bridge).onAppKey(""));
        shell.settle();
        assertEquals("javascript:setAppKey('demo_app_key');", page.getLastEvaluatedJavascript());
        shell.js("onClose", "");
        assertTrue(shell.top() instanceof MainActivity);

        shell.call("privace", "");
        shell.click("button");
        assertTrue(shell.top() instanceof MainActivity);

        shell.call("privace", "");
        // onExit finishes MainActivity itself, not just the page.
        shell.js("onExit", "");
        assertTrue(shell.main().isFinishing());
    }

    @Test
    public void backIsBlockedWhenThePageAsksElseItSkipsWeChatPayPages() throws Exception {
        shell.call("login", "");
        // The login page asks for back to be blocked, so the BaseWebView stays on top.
        shell.back();
        assertTrue(shell.top() instanceof BaseWebView);
        press("onLogin", 0);

        shell.call("pay", "gem1 Gems serial1 desc 6.00 http://game.example/notify s1");
        WebView web = web();
        ShadowWebView history = shadowOf(web);
        // History order: pay page, a pay check page, then the result page; going back from the
        // result must skip the check page.
        history.pushEntryToHistory(url());
        history.pushEntryToHistory("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx1");
        history.pushEntryToHistory(Configs.ServerUrl + "/pub/pay-result.html?billno=B1");
        // the web engine tells how far the history reaches
        Object engine = ReflectionHelpers.getField(web, "mProvider");
        // canGoBackOrForward(n) answers whether currentIndex + n >= 0; every other method passes
        // through to the saved engine.
        ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebViewProvider.class}, (proxy, method, args) -> method.getName().equals("canGoBackOrForward")
                        ? (Object) (web.copyBackForwardList().getCurrentIndex() + (int) args[0] >= 0) : method.invoke(engine, args)));
        shell.back();
        // One back press makes two goBack calls: from the result page past the check page.
        assertEquals(2, history.getGoBackInvocations());
        assertTrue(shell.top() instanceof BaseWebView);
        // The next back closes the page and returns to MainActivity.
        shell.back();
        assertTrue(shell.top() instanceof MainActivity);
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() throws Exception {
        shell.call("feedback", "Hero r42 s7");
        Activity page = shell.top();
        Uri[][] picked = new Uri[1][];
        // The callback keeps what the page would receive; the params argument is passed as null.
        shadowOf(web()).getWebChromeClient().onShowFileChooser(web(), uris -> picked[0] = uris, null);
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri file = Uri.parse("content://media/external/images/1");
        // Delivers the picked file as the chooser's result, and the page's callback gets it as the
        // first Uri.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);
    }
}
