/*
 * init fills oaid with a first query and registers an observer that repeats the query on every
 * change notice. getOaid therefore returns the latest answer without blocking, and it gives only
 * "" until init has run.
 */
package org.garrivo.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

/**
 * The anonymous device id (OAID) of the device id service, read from its content provider (column
 * "value"); the service tells of a later answer through the same URI. A device without that
 * service has none: getOaid then stays empty, which every caller tests.
 */
public class OIADHelper {
    private static final Uri OAID_URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
    private static String oaid = "";

    public static void init(Context context) {
        // A context attached earlier is kept; only a missing one is filled in.
        if (MiitEntryInit.baseContext == null) {
            MiitEntryInit.attachBaseContext(context.getApplicationContext());
        }
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        // false means changes to URIs below OAID_URI are not observed.
        resolver.registerContentObserver(OAID_URI, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                oaid = query(resolver);
            }
        });
        oaid = query(resolver);
    }

    private static String query(ContentResolver resolver) {
        try (Cursor cursor = resolver.query(OAID_URI, null, null, null, null)) {
            // A null cursor or no row gives "". A missing "value" column throws and falls into the
            // catch, which also gives "". The cursor is closed either way.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("value")) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getOaid() {
        return oaid;
    }
}
