package host;

import android.app.DownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the emulated device's download service. Robolectric's DownloadManager only keeps an enqueued
 * request; this one also carries it out on a thread of its own, as a phone's download service does: it fetches the
 * request's URI (through the loopback servers, as every plain-HTTP request of the start), writes the body to the
 * request's destination, and sets the request's bytes so far, total and status (pending, running, then successful;
 * failed on an error answer or a broken connection).
 */
@Implements(DownloadManager.class)
public class DownloadShadow extends ShadowDownloadManager {
    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest download = Shadow.extract(request);
        download.setStatus(DownloadManager.STATUS_PENDING);
        Thread thread = new Thread(() -> download(download), "download-" + id);
        thread.setDaemon(true);
        thread.start();
        return id;
    }

    private static void download(ShadowRequest download) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(download.getUri().toString()).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                download.setStatus(DownloadManager.STATUS_FAILED);
                return;
            }
            download.setTotalSize(connection.getContentLengthLong());
            download.setStatus(DownloadManager.STATUS_RUNNING);
            File file = new File(download.getDestination().getPath());
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[64 * 1024];
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                    download.setBytesSoFar(download.getBytesSoFar() + read);
                }
            }
            // No ACTION_DOWNLOAD_COMPLETE broadcast is sent here, unlike Android's
            // DownloadManager, which broadcasts it when a download ends, so the app only sees
            // completion by querying the status.
            download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        } catch (IOException e) {
            download.setStatus(DownloadManager.STATUS_FAILED);
        }
    }

    @Resetter
    public static void reset() {
        ShadowDownloadManager.reset();
    }
}
