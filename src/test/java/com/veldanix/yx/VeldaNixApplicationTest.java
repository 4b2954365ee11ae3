/*
 * Builds a minimal APK on disk, points the application's sourceDir at it and runs
 * VeldaNixApplication's attachBaseContext and onCreate by hand, then checks what start-up saved
 * and configured. apk() writes a real zip. Given channel JSON, it splices an APK signing block in
 * front of the central directory and patches the end record's offset so a reader still finds the
 * directory.
 */
package com.veldanix.yx;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.gism.sdk.GismSDK;
import com.veldanix.yx.model.store.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import host.IdService;
import host.VariantRunner;

/** App start: the channel read from the APK's signing block (walle), Gism and the OAID reader started. */
@RunWith(VariantRunner.class)
public class VeldaNixApplicationTest {

    /** A one-entry zip; with a channel, an APK signing block holding it under 0x71777777 before the central directory. */
    private static File apk(String channelJson) throws Exception {
        // One stored entry is enough for a valid zip with local header, central directory and end
        // record.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.write(1);
        }
        byte[] bytes = zip.toByteArray();
        // The 1024 spare bytes hold the signing block, so the channel JSON must stay short enough
        // to fit.
        ByteBuffer file = ByteBuffer.allocate(bytes.length + 1024).order(ByteOrder.LITTLE_ENDIAN);
        // Reads the central directory offset from the end-of-central-directory record. With no zip
        // comment, the 4-byte offset field is followed only by the 2-byte comment length, so it
        // sits at length - 6.
        int centralDir = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt(bytes.length - 6);
        file.put(bytes, 0, centralDir);
        int blockSize = 0;
        if (channelJson != null) {
            byte[] value = channelJson.getBytes(StandardCharsets.UTF_8);
            // Size as the signing block counts it: 8-byte pair length and 4-byte id (12), the
            // value, the repeated 8-byte size and the 16-byte magic. For a 30-byte value that is
            // 12 + 30 + 8 + 16 = 66; the leading size field itself is not counted.
            long size = 12 + value.length + 8 + 16;
            // Writes the leading size, the pair length (id plus value), the pair id, the value,
            // the size again, then the magic.
            file.putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(size)
                    .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            // Bytes the block takes on disk: size plus its leading 8-byte size field.
            blockSize = (int) size + 8;
        }
        file.put(bytes, centralDir, bytes.length - centralDir);
        // The central directory moved by blockSize, so the end record's offset field, again 6
        // bytes before the end, is rewritten. With no channel blockSize is 0 and the offset stays
        // as it was.
        file.putInt(file.position() - 6, centralDir + blockSize);
        File apk = File.createTempFile("app", ".apk");
        // Writes only the bytes put so far; the unused rest of the buffer is cut off.
        Files.write(apk.toPath(), java.util.Arrays.copyOf(file.array(), file.position()));
        return apk;
    }

    private static void start(File apk) {
        Application app = RuntimeEnvironment.getApplication();
        // Start-up reads the APK through sourceDir, so it must point at the built file before the
        // app starts.
        app.getApplicationInfo().sourceDir = apk.getPath();
        VeldaNixApplication channelApp = new VeldaNixApplication();
        channelApp.attachBaseContext(app);
        // attachBaseContext runs before onCreate, in the order the system calls them.
        channelApp.onCreate();
    }

    @Test
    public void startSavesTheApkChannelAndStartsGism() throws Exception {
        start(apk("{\"channel\":\"yx_store_7\",\"agent\":\"a1\"}"));
        assertEquals("yx_store_7", AccountStore.getInstance().getPackageId());
        assertEquals("uc-demo-aid", GismSDK.config.appID);
        assertEquals("uc-demo", GismSDK.config.appChannel);
        // the device's id service answers after the app started: the OAID reader takes its answer
        IdService.install();
        assertEquals(IdService.oaid(), Game15YXSDK.getInstance().getOaid());

        // Without a signing block the saved package id is empty.
        start(apk(null));
        assertEquals("", AccountStore.getInstance().getPackageId());
    }
}
