package com.qq.gdt.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import host.GdtServer;
import host.Servers;
import host.Shell;

/**
 * The action reporter's jobs, called as GdtUtil calls GDTAction / ActionUtils, on the running MainActivity.
 * The reporter's state lives for the process, so the cases run in name order: failed init first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GDTActionTest {
    private Shell shell;
    private final GdtServer server = GdtServer.instance;
    private String setId;
    private String secret;

    @Before
    public void launch() throws Exception {
        shell = Shell.launch();
        server.actions.clear();
        server.failing = false;
        Bundle meta = shell.main().getPackageManager().getApplicationInfo(shell.main().getPackageName(),
                PackageManager.GET_META_DATA).metaData;
        setId = meta.getString("GDTActionSetId");
        secret = meta.getString("GDTSecretKey");
    }

    private void init(String secretKey) {
        GDTAction.init(shell.main(), setId, secretKey, ChannelType.CHANNEL_TENCENT, "");
    }

    private boolean received(String action) throws Exception {
        return shell.waitUntil(() -> server.actions.containsValue(action), 5000);
    }

    /** Job 1: an empty secret fails init and sends nothing; init with the meta-data sends what was queued. */
    @Test
    public void a_initWithTheSecretSendsQueuedActions() throws Exception {
        init("");
        assertTrue(shell.waitUntil(() -> ShadowLog.getLogsForTag("GDTAction").stream()
                .anyMatch(log -> log.msg.startsWith("GDTAction初始化失败，ErrorCode:01")), 5000));
        GDTAction.logAction("REGISTER");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        shell.waitMs(300);
        assertFalse(server.actions.containsValue("REGISTER"));

        init(secret);
        assertTrue(received("REGISTER"));
    }

    /** Job 2: each report GdtUtil makes reaches the report server with its type and parameters. */
    @Test
    public void b_eachGdtUtilReportReachesTheServer() throws Exception {
        init(secret);
        GDTAction.logAction("START_APP");
        GDTAction.logAction("REGISTER");
        GDTAction.logAction("START_APP", new JSONObject().put("length_of_stay", 1).put("outer_action_id", "5d41402abc4b2a76"));
        ActionUtils.onCreateRole("Knight");
        ActionUtils.onUpdateLevel(12);
        ActionUtils.onCheckout("Gems", "Gems", "gem_60", 2, true, "Gems", "CNY", true);
        GDTAction.logAction("PURCHASE", new JSONObject().put("value", "6").put("outer_action_id", "S20240101"));

        assertTrue(received("START_APP"));
        assertTrue(received("REGISTER"));
        assertTrue(received("START_APP {\"length_of_stay\":1,\"outer_action_id\":\"5d41402abc4b2a76\"}"));
        assertTrue(received("CREATE_ROLE {\"role_name\":\"Knight\"}"));
        assertTrue(received("UPDATE_LEVEL {\"level\":12}"));
        assertTrue(received("CHECKOUT {\"item_price\":\"Gems\",\"item_name\":\"Gems\",\"item_category\":\"gem_60\","
                + "\"quantity\":2,\"is_virtual_currency\":true,\"virtual_currency_type\":\"Gems\","
                + "\"currency\":\"CNY\",\"is_success\":true}"));
        assertTrue(received("PURCHASE {\"value\":\"6\",\"outer_action_id\":\"S20240101\"}"));
    }

    /** Job 3: a report the server refuses stays queued and goes out on the next 30 s poll. */
    @Test
    public void c_aFailedReportGoesOutOnTheNextPoll() throws Exception {
        init(secret);
        server.failing = true;
        int before = Servers.received(GdtServer.HOST).size();
        GDTAction.logAction("PURCHASE", new JSONObject().put("value", "30").put("outer_action_id", "S20240102"));
        assertTrue(shell.waitUntil(() -> Servers.received(GdtServer.HOST).size() >= before + 2, 5000));
        shell.waitMs(300);
        server.failing = false;
        assertTrue(server.actions.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(received("PURCHASE {\"value\":\"30\",\"outer_action_id\":\"S20240102\"}"));
    }
}
