package host;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The channel packager's step (walle): writes {"channel": ...} into an APK's signing block, under id 0x71777777,
 * between the entries and the central directory, as a channel build of the APK carries it.
 */
public final class ChannelApk {
    private ChannelApk() {
    }

    /** A copy of the APK named NAME-channel.ap_ beside it, carrying the channel; returns its path. */
    public static String stamp(String apkPath, String channel) {
        try {
            byte[] apk = Files.readAllBytes(new File(apkPath).toPath());
            int eocd = apk.length - 22;
            while (ByteBuffer.wrap(apk, eocd, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() != 0x06054b50) {
                eocd--;
            }
            int centralDir = ByteBuffer.wrap(apk, eocd + 16, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            byte[] value = ("{\"channel\":\"" + channel + "\"}").getBytes(StandardCharsets.UTF_8);
            long size = 12 + value.length + 8 + 16;
            ByteBuffer out = ByteBuffer.allocate(apk.length + (int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
            out.put(apk, 0, centralDir);
            // Unlike walle, which adds the channel pair to the APK's existing v2 signing block,
            // this writes a new block holding only that pair and leaves everything before the
            // central directory as it was.
            out.putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(size)
                    .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            out.put(apk, centralDir, apk.length - centralDir);
            out.putInt(eocd + (int) size + 8 + 16, centralDir + (int) size + 8);
            File stamped = new File(apkPath.replaceAll("\\.ap_$", "-channel.ap_"));
            Files.write(stamped.toPath(), out.array());
            return stamped.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
