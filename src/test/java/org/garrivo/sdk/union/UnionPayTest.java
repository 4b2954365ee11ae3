/*
 * Tests the union variant's jobs end to end. A shell.call from the game side goes through the
 * union SDK to the channel SDK and out to gateway, account, MG and reporting hosts, each of which
 * records what it received. The helpers read those records: logged() the UnionSDK log lines,
 * reported() the reporting server's actions and billRequests() the MG bill calls. Tests idle the
 * main looper 31 s before expecting reports and 61 s before expecting the heartbeat, then poll
 * with await().
 */
package org.garrivo.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veldanix.unionSdk.Union15yxSDK;
import com.veldanix.unionSdk.union.UnionSdkManager;
import com.veldanix.unionSdk.union.facade.UnionFacade;
import com.veldanix.unionSdk.union.param.EventParams;
import com.veldanix.unionSdk.union.param.PayParams;
import com.veldanix.unionSdk.union.param.UploadGameParams;
import com.veldanix.yx.model.centre.CentreManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import host.GdtServer;
import host.MgServer;
import host.Servers;
import host.YxAccountServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The union variant's pay, role data, heartbeat and event jobs, through MainActivity as the Unity game calls it. */
public class UnionPayTest extends UnionTestBase {
    /**
     * Space-separated pay arguments: product id, name, description, game order, price, notify URL
     * and a last value of 1.
     */
    private static final String PAY = "gem60__1 60宝石 desc CP0001 6 http://notify.example/cb 1";

    private boolean logged(String message) {
        // Matches whole log messages exactly.
        return ShadowLog.getLogsForTag("UnionSDK").stream().anyMatch(log -> log.msg.equals(message));
    }

    private boolean reported(String action) {
        // Copies the values first because the server's map may be filled from another thread while
        // the stream runs. Each action string starts with its type.
        return List.copyOf(GdtServer.instance.actions.values()).stream().anyMatch(a -> a.startsWith(action));
    }

    private int billRequests() {
        // Counts bill-number requests the MG host has received so far; comparing counts before and
        // after shows whether a new bill was asked for.
        return (int) Servers.received("passport-dev.mg-sdk.example").stream()
                .filter(r -> r.getPath().contains("/V1/Pay/Bill/createno")).count();
    }

    /** Pays: MG bill number, the union order, the channel SDK's pay page; the channel's order is left unpaid or paid. */
    private JSONObject payOnChannelPage(boolean paid) throws Exception {
        shell.call("pay", PAY);
        // Waits for the channel's PayActivity by its simple class name.
        assertTrue(shell.waitUntil(() -> shell.top().getClass().getSimpleName().equals("PayActivity"), 5000));
        shell.click("yw_pay_confirm");
        assertTrue(await(() -> dialog().equals("WechatPayActivity")));
        if (paid) {
            // Marks the channel order paid before the pay screen is left, so the pay callback
            // reports success.
            YxAccountServer.instance.paidOrders.add(CentreManager.getInstance().getSessionData().currentOrder.getFields().get("order_id"));
        }
        // Leaving the pay screen ends the channel pay, after which the pay callback reports
        // success or failure.
        shell.back();
        // Body of the latest request to the order host, the union order.
        return new JSONObject(last("order.sdk-gateway.example").getBody().readUtf8());
    }

    /** Job 1: pay with the role known reaches the channel's pay; a paid order calls back and reports checkout and purchase. */
    @Test
    public void payReachesTheChannelPayAndReportsCheckoutAndPurchase() throws Exception {
        start();
        signUp("upay01");
        shell.call("roleCreate", "r1001 勇者 s1 一区 1700000000");
        JSONObject order = payOnChannelPage(true);
        // extension is "B" plus the first 16 characters of the digest of game order, product id
        // and price joined: "CP0001" + "gem60__1" + "6".
        assertEquals("B" + MgServer.digest("CP0001gem60__16").substring(0, 16), order.getString("extension"));
        assertEquals("CP0001", order.getString("gameOrder"));
        assertEquals("r1001", order.getString("roleID"));
        assertTrue(await(() -> logged("payCallback onSuccess")));
        // 31 s of main-looper time lets the delayed reports go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(await(() -> reported("PURCHASE {") && reported("CHECKOUT {\"item_price\":\"60宝石\",\"item_name\":\"60宝石\","
                + "\"item_category\":\"gem60\",\"quantity\":1,\"is_virtual_currency\":true,\"virtual_currency_type\":\"60宝石\","
                + "\"currency\":\"CNY\",\"is_success\":true}")));
    }

    /** Pay before any role data goes on with a blank role; the unpaid order (as the stand-in answers) fails the pay. */
    @Test
    public void payBeforeRoleDataIsLeftUnpaidAndTheUnionOrderPathAsksTheGateway() throws Exception {
        start();
        signUp("upay02");
        // No roleCreate ran, so roleID is empty.
        assertEquals("", payOnChannelPage(false).getString("roleID"));
        assertTrue(await(() -> logged("payCallback onFailure")));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(logged("payCallback onSuccess"));
        // the union-order path (no caller in the tree) asks the gateway for the order given, which it does not know
        UnionFacade.getInstance().payWithUnionOrder(new PayParams.Builder().setSubRatio(10).setServerOrderID("U0001").build());
        assertTrue(await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast())));
        RecordedRequest serverOrder = last("serverorder.sdk-gateway.example");
        assertEquals("/serverorder/2001/1/1501", Servers.url(serverOrder).encodedPath());
        // The order id given travels as orderInfo in the request body.
        assertEquals("U0001", new JSONObject(serverOrder.getBody().readUtf8()).getString("orderInfo"));
    }

    /** The union SDK's own pay (no caller in the tree: through UnionFacade) opens the channel's pay for the new order. */
    @Test
    public void unionPayOpensTheChannelPayForTheNewOrder() throws Exception {
        start();
        signUp("upay03");
        UnionFacade.getInstance().pay(new PayParams.Builder().setBuyNum(1).setOrderID("CP0003").setPrice(6)
                .setProductID("gem60__1").setProductName("60宝石").setSubRatio(10).build());
        assertTrue(shell.waitUntil(() -> shell.top().getClass().getSimpleName().equals("PayActivity"), 5000));
        String order = UnionSdkManager.getInstance().getOrderId();
        // The union SDK's own order id starts with U, and the same id reaches the channel as
        // cp_order_id.
        assertTrue(order.startsWith("U"));
        assertEquals(order, CentreManager.getInstance().getSessionData().currentOrder.getFields().get("cp_order_id"));
    }

    @Test
    public void payDoesNothingBeforeInitOrWithoutSignedInUser() throws Exception {
        // Baseline count, since the MG host may already hold earlier requests.
        int bills = billRequests();
        launch();
        shell.call("pay", PAY);
        shell.click("yw_union_bt_agree");
        assertTrue(await(this::initialized));
        // Initialized but with nobody signed in, this pay must not ask for a bill either; the 300
        // ms wait gives such a request time to show up.
        shell.call("pay", PAY);
        shell.waitMs(300);
        assertEquals(bills, billRequests());
    }

    /** Job 2: role data reaches the gateway's player, the channel SDK's upload and the create-role report. */
    @Test
    public void roleDataReachesPlayerChannelUploadAndReports() throws Exception {
        start();
        signUp("urole01");
        shell.call("roleCreate", "r2001 法师 s2 二区 1700000000");
        // Each update sets one field; the final RoleId change means roleLogin reports r2002, not
        // r2001.
        String[][] updates = {{"RoleName", "大法师"}, {"RoleLevel", "6"}, {"VipLevel", "2"}, {"ServerId", "s3"},
                {"ServerName", "三区"}, {"RoleCTime", "1700000100"}, {"RoleId", "r2002"}};
        for (String[] update : updates) {
            shell.call("roleDataUpdate", update[0] + " " + update[1]);
        }
        shell.call("roleLogin", "");
        // Waits for two player requests, the channel upload success and two role uploads on the
        // account server, one for roleCreate and one for roleLogin.
        assertTrue(await(() -> Servers.received("player.sdk-gateway.example").size() >= 2 && logged("uploadGameCallback onSuccess")
                && List.copyOf(YxAccountServer.instance.methods).stream().filter("util.role.upload"::equals).count() == 2));
        // roleCreate's and roleLogin's requests go out together: take roleLogin's (dataType 2), whichever came last
        JSONObject player = null;
        for (RecordedRequest request : Servers.received("player.sdk-gateway.example")) {
            // clone() reads a copy of the body, so the recorded buffer is not drained for later
            // readers.
            JSONObject body = new JSONObject(request.getBody().clone().readUtf8());
            if ("2".equals(body.getString("dataType"))) {
                player = body;
            }
        }
        assertEquals("2 r2002 大法师 6 s3 三区 1700000100", String.join(" ", player.getString("dataType"), player.getString("roleID"),
                player.getString("roleName"), player.getString("roleLevel"), player.getString("serverID"),
                player.getString("serverName"), player.getString("roleCreateTime")));
        // UnionSDK never sends the level-up type ("4"): the union SDK's entry takes it as the code exposes it
        Union15yxSDK.getInstance().unionUploadGame(new UploadGameParams.Builder().setDataType("4").setRoleID("r2002")
                .setRoleLevel("7").build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // After 31 s both the create-role report, carrying the updated name, and the level-up
        // report for level 7 must have gone out.
        assertTrue(await(() -> reported("CREATE_ROLE {\"role_name\":\"大法师\"}") && reported("UPDATE_LEVEL {\"level\":7}")));
    }

    /** Job 3: the 60-second pong carries the role; an event (no caller in the tree: through UnionFacade) reaches ct. */
    @Test
    public void heartbeatCarriesTheRoleAndEventsReachCt() throws Exception {
        start();
        signUp("ubeat01");
        // Drops events recorded during sign-up so that only this test's pong and ct events are
        // matched.
        gateway.events.clear();
        shell.call("roleCreate", "r3001 骑士 s1 一区 1700000000");
        // 61 s is past the 60-second heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(await(() -> List.copyOf(gateway.events).stream().anyMatch(e -> e.startsWith("/pong/2001/1/") && e.contains("\"roleID\":\"r3001\""))));
        UnionFacade.getInstance().reportEvent(new EventParams.Builder().setEventId("e7").setUid("u9").setRoleID("r3001")
                .setData("lv=3").build());
        assertTrue(await(() -> List.copyOf(gateway.events).stream().anyMatch(e -> e.startsWith("/ct/2001/1/")
                && e.contains("\"eventId\":\"e7\"") && e.contains("\"uid\":\"u9\"") && e.contains("\"roleID\":\"r3001\"")
                && e.contains("\"data\":\"lv=3\""))));
    }

    /** The gateway refuses the heartbeat with an empty message (its session ended): the player is signed out and asked to sign in. */
    @Test
    public void heartbeatFailureWithEmptyMessageSignsOut() throws Exception {
        start();
        signUp("ubeat02");
        // Without its tokens the gateway refuses the next heartbeat with an empty message.
        gateway.tokens.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The sign-out brings the channel's account login dialog back.
        assertTrue(await(() -> dialog().equals("AccountLoginDialog")));
        assertTrue(logged("signOutCallback onSuccess"));
    }
}
