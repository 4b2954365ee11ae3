/*
 * Checks the action reporter's init, queueing and retry against GdtServer, using the action set id
 * and secret read from the app's meta-data. SdkManager's singleton outlives tests, so launch
 * resets its initialized flag by reflection before launching the Shell. It also clears the
 * server's recorded actions and failing flag. Tests move time forward by idling the main looper,
 * which reaches the 30 s poll without real waiting.
 */
package com.qq.gdt.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

import host.GdtServer;
import host.Servers;
import host.Shell;
import host.VariantRunner;

/** The action reporter's jobs, called as GdtUtil calls GDTAction / ActionUtils, on the running MainActivity. */
@RunWith(VariantRunner.class)
public class GDTActionTest {
    private Shell shell;
    /**
     * The shared server instance. Its actions map and failing flag are reset for every test.
     */
    private final GdtServer server = GdtServer.instance;
    private String setId;
    private String secret;

    @Before
    public void launch() throws Exception {
        // the reporter's state lives for the process: each test starts it uninitialized, as a new process would
        Field initialized = SdkManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(SdkManager.getInstance(), false);
        shell = Shell.launch();
        server.actions.clear();
        server.failing = false;
        // Reads the GDTActionSetId and GDTSecretKey the app declares, so init gets working values
        // unless a test passes another secret.
        Bundle meta = shell.main().getPackageManager().getApplicationInfo(shell.main().getPackageName(),
                PackageManager.GET_META_DATA).metaData;
        setId = meta.getString("GDTActionSetId");
        secret = meta.getString("GDTSecretKey");
    }

    private void init(String secretKey) {
        // The channel is always CHANNEL_TENCENT and the last argument is empty; only the secret
        // changes between tests.
        GDTAction.init(shell.main(), setId, secretKey, ChannelType.CHANNEL_TENCENT, "");
    }

    private boolean received(String action) throws Exception {
        // Matches against the recorded action values, polling for up to 5 s.
        return shell.waitUntil(() -> server.actions.containsValue(action), 5000);
    }

    /** Job 1: an empty secret fails init and sends nothing; init with the meta-data sends what was queued. */
    @Test
    public void initWithTheSecretSendsQueuedActions() throws Exception {
        init("");
        // A failed init shows up as an ErrorCode:01 log under the GDTAction tag.
        assertTrue(shell.waitUntil(() -> ShadowLog.getLogsForTag("GDTAction").stream()
                .anyMatch(log -> log.msg.startsWith("GDTAction初始化失败，ErrorCode:01")), 5000));
        GDTAction.logAction("REGISTER");
        // Idling 31 s passes the 30 s poll. With init failed, the queued REGISTER still must not
        // be sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        shell.waitMs(300);
        assertFalse(server.actions.containsValue("REGISTER"));

        // A later init with the real secret sends what was queued earlier.
        init(secret);
        assertTrue(received("REGISTER"));
    }

    /** Job 2: a report the server refuses stays queued and goes out on the next 30 s poll. */
    @Test
    public void aFailedReportGoesOutOnTheNextPoll() throws Exception {
        init(secret);
        server.failing = true;
        // Counts the requests already recorded, so that only this report's attempts are counted
        // below.
        int before = Servers.received(GdtServer.HOST).size();
        GDTAction.logAction("PURCHASE", new JSONObject().put("value", "30").put("outer_action_id", "S20240102"));
        // Waits for at least two more requests to reach the host while it refuses them.
        assertTrue(shell.waitUntil(() -> Servers.received(GdtServer.HOST).size() >= before + 2, 5000));
        shell.waitMs(300);
        // Clearing failing lets the next attempt succeed. Nothing has been recorded as an action
        // yet.
        server.failing = false;
        assertTrue(server.actions.isEmpty());

        // Exactly 30 s of looper time brings the next poll, which sends the kept PURCHASE with its
        // JSON parameters.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(received("PURCHASE {\"value\":\"30\",\"outer_action_id\":\"S20240102\"}"));
    }
}
