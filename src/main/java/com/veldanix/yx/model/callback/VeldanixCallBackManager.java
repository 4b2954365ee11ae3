/*
 * Static slots, one per operation, that any SDK code reads when it reports a result. Each setter
 * replaces the earlier callback. A slot nobody set stays null, so readers must check it before
 * calling it.
 */
package com.veldanix.yx.model.callback;

import com.veldanix.yx.model.bean.LoginBean;

/** The caller's result callbacks, one per job, set before init. */
public class VeldanixCallBackManager {
    /**
     * Static, so the callbacks outlive any single screen or Activity and are shared by the whole
     * process; no access here is synchronised.
     */
    private static VeldanixApiCallback<Void> initCallback;
    private static VeldanixApiCallback<LoginBean> signInCallback;
    private static VeldanixApiCallback<Void> signOutCallback;
    private static VeldanixApiCallback<Void> certificationCallback;
    private static VeldanixApiCallback<Void> uploadGameCallback;
    private static VeldanixApiCallback<Void> exitCallback;
    private static VeldanixApiCallback<Void> switchCallback;
    /**
     * The only slot besides sign-in that carries a value: a String, where the others use Void.
     */
    private static VeldanixApiCallback<String> payCallback;

    public static VeldanixApiCallback<Void> getInitCallback() {
        return initCallback;
    }

    public static void setInitCallback(VeldanixApiCallback<Void> callback) {
        initCallback = callback;
    }

    public static VeldanixApiCallback<LoginBean> getSignInCallback() {
        return signInCallback;
    }

    public static void setSignInCallback(VeldanixApiCallback<LoginBean> callback) {
        signInCallback = callback;
    }

    public static VeldanixApiCallback<Void> getSignOutCallback() {
        return signOutCallback;
    }

    public static void setSignOutCallback(VeldanixApiCallback<Void> callback) {
        signOutCallback = callback;
    }

    public static VeldanixApiCallback<Void> getCertificationCallback() {
        return certificationCallback;
    }

    public static void setCertificationCallback(VeldanixApiCallback<Void> callback) {
        certificationCallback = callback;
    }

    public static VeldanixApiCallback<Void> getUploadGameCallback() {
        return uploadGameCallback;
    }

    public static void setUploadGameCallback(VeldanixApiCallback<Void> callback) {
        uploadGameCallback = callback;
    }

    public static VeldanixApiCallback<Void> getExitCallback() {
        return exitCallback;
    }

    public static void setExitCallback(VeldanixApiCallback<Void> callback) {
        exitCallback = callback;
    }

    public static VeldanixApiCallback<Void> getSwitchCallback() {
        return switchCallback;
    }

    public static void setSwitchCallback(VeldanixApiCallback<Void> callback) {
        switchCallback = callback;
    }

    public static VeldanixApiCallback<String> getPayCallback() {
        return payCallback;
    }

    /**
     * Replacing this while the pay screen is open changes who hears its result, because
     * PayActivity fetches the callback only at the moment it reports.
     */
    public static void setPayCallback(VeldanixApiCallback<String> callback) {
        payCallback = callback;
    }
}
