/*
 * Apart from reading the OAID, every method forwards to the CentreManager or DialogController
 * singletons. Several BaseSDK instances therefore still drive one shared state. Only the oaid
 * value belongs to the instance.
 */
package com.veldanix.yx.model.centre;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.veldanix.yx.model.bean.InitBean;
import com.veldanix.yx.model.bean.OrderInfo;
import com.veldanix.yx.model.bean.UploadGameBean;

/** The channel SDK's public calls, forwarded to CentreManager. */
public class BaseSDK {
    /**
     * Stays "" until a query returns a row; later change notices overwrite it.
     */
    private String oaid = "";

    /**
     * Starts reading the device's anonymous id (OAID) from the device id service of the given
     * version: its content provider's "value" column, read again when the service tells of a later
     * answer. A device without that service has none: getOaid stays "".
     */
    public void initOaidSDK(Context context, int version) {
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        // With a null Handler, the system delivers change notices on a binder thread rather than
        // the main thread.
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                // try-with-resources closes the cursor even when reading the column throws, and it
                // accepts a null cursor.
                try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws IllegalArgumentException when the column is
                        // missing; the catch absorbs it and the previous value stays.
                        oaid = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                    }
                } catch (RuntimeException e) {
                    // no id service on this device
                }
            }
        };
        // Registering before the first read means a change that arrives between the two still
        // triggers another read.
        resolver.registerContentObserver(uri, false, observer);
        // Called directly once, so the value is read now on the caller's thread instead of waiting
        // for the first change notice.
        observer.onChange(false);
    }

    public String getOaid() {
        return oaid;
    }

    public void init(Activity activity, InitBean initBean) {
        CentreManager.getInstance().init(activity, initBean);
    }

    public void signIn() {
        CentreManager.getInstance().signIn();
    }

    public void signOut() {
        CentreManager.getInstance().signOut();
    }

    public void switchAcc() {
        CentreManager.getInstance().switchAccount();
    }

    public void pay(OrderInfo orderInfo) {
        CentreManager.getInstance().pay(orderInfo);
    }

    public void uploadGame(UploadGameBean bean) {
        CentreManager.getInstance().uploadGameInfo(bean);
    }

    /** Asks the player first: the exit callback fires once the exit screen is confirmed. */
    public void exit() {
        DialogController.getInstance().showDialog(CentreManager.getInstance().getActivity(), DialogController.DIALOG_TYPE.EXIT);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CentreManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CentreManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityDestroy() {
        CentreManager.getInstance().release();
    }

    public void onActivityPause() {
        CentreManager.getInstance().onPause();
    }

    public void onActivityResume() {
        CentreManager.getInstance().onResume();
    }
}
