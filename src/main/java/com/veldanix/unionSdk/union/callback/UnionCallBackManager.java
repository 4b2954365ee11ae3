/*
 * Static slots that hold the game's callback for each union operation, one slot per kind and
 * shared across the whole process. A setter replaces any earlier callback, and a getter returns
 * null until its setter has run. The type argument shows what a success carries: a UnionToken for
 * sign-in, a String for pay and nothing for the rest.
 */
package com.veldanix.unionSdk.union.callback;

import com.veldanix.unionSdk.union.token.UnionToken;

/**
 * The game's callbacks, one per operation.
 */
public class UnionCallBackManager {
    /**
     * The fields are static, so a callback set from a second Activity overwrites the first one's.
     */
    private static UnionApiCallback<Void> initCallback;
    /**
     * Sign-in is the only operation whose success delivers a structured result, the UnionToken.
     */
    private static UnionApiCallback<UnionToken> signInCallback;
    private static UnionApiCallback<Void> signOutCallback;
    private static UnionApiCallback<Void> certificationCallback;
    private static UnionApiCallback<Void> exitCallback;
    private static UnionApiCallback<String> payCallback;
    private static UnionApiCallback<Void> switchCallback;
    private static UnionApiCallback<Void> uploadGameCallback;

    public static UnionApiCallback<Void> getInitCallback() {
        return initCallback;
    }

    public static void setInitCallback(UnionApiCallback<Void> callback) {
        initCallback = callback;
    }

    public static UnionApiCallback<UnionToken> getSignInCallback() {
        return signInCallback;
    }

    public static void setSignInCallback(UnionApiCallback<UnionToken> callback) {
        signInCallback = callback;
    }

    public static UnionApiCallback<Void> getSignOutCallback() {
        return signOutCallback;
    }

    public static void setSignOutCallback(UnionApiCallback<Void> callback) {
        signOutCallback = callback;
    }

    public static UnionApiCallback<Void> getCertificationCallback() {
        return certificationCallback;
    }

    public static void setCertificationCallback(UnionApiCallback<Void> callback) {
        certificationCallback = callback;
    }

    public static UnionApiCallback<Void> getExitCallback() {
        return exitCallback;
    }

    public static void setExitCallback(UnionApiCallback<Void> callback) {
        exitCallback = callback;
    }

    public static UnionApiCallback<String> getPayCallback() {
        return payCallback;
    }

    public static void setPayCallback(UnionApiCallback<String> callback) {
        payCallback = callback;
    }

    public static UnionApiCallback<Void> getSwitchCallback() {
        return switchCallback;
    }

    public static void setSwitchCallback(UnionApiCallback<Void> callback) {
        switchCallback = callback;
    }

    public static UnionApiCallback<Void> getUploadGameCallback() {
        return uploadGameCallback;
    }

    public static void setUploadGameCallback(UnionApiCallback<Void> callback) {
        uploadGameCallback = callback;
    }
}
