/*
 * Every method is an empty default, so the game overrides only the answers it needs, and an answer
 * with no override is ignored without error.
 */
package org.garrivo.sdk.base;

/** The SDK's answers to the game; the game overrides what it listens to. */
public class MGCallback {
    public void onLogin(int result, String resultMsg) {}

    public void onLoginCanceled(int result, String resultMsg) {}

    public void onSwitchLogin(int result, String resultMsg) {}

    public void onPay(int result, String resultMsg) {}

    public void onConfirmPrivacy() {}

    public void onUserInfoChanged() {}

    public void onRestart() {}

    public void onQuiting() {}

    public void onThirdSdkUidToAccountResult(String thirdSdkUid, String accountId) {}

    public void onGetManagerSkuPriceInfo(String resultStr) {}
}
