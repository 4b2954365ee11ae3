/*
 * A content provider that answers a query on /IdentifierId/OAID with one row: a name-based UUID of
 * "oaid:" plus the device's android_id. Other paths get no rows, and install registers the
 * provider, then notifies observers of that URI.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the emulated device's id service: its content provider answers the OAID (column "value"), an id
 * derived from the device's android_id. Installing it tells the app's OAID readers, which watch its URI.
 */
public class IdService extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.vms.IdProvider";

    public static void install() {
        Robolectric.setupContentProvider(IdService.class, AUTHORITY);
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(Uri.parse("content://" + AUTHORITY + "/IdentifierId/OAID"), null);
    }

    /** The OAID the device answers. */
    public static String oaid() {
        String androidId = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        if (uri.getPath().equals("/IdentifierId/OAID")) {
            cursor.addRow(new Object[]{oaid()});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
