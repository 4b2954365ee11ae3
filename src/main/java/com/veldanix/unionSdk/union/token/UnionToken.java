/*
 * Holds the gateway's sign-in reply as given to the constructor, and only the channel id can be
 * changed afterwards. Success depends on the token alone, so a reply whose other fields are filled
 * but whose token is empty still counts as failed.
 */
package com.veldanix.unionSdk.union.token;

import android.text.TextUtils;

/**
 * The gateway's sign-in result.
 */
public class UnionToken {
    private String channelId;
    private String userID;
    private String sdkUserID;
    private String username;
    private String sdkUserName;
    private String token;
    private int loginTime;
    private int regTime;
    private int isReg;
    private int isNextDayLogin;
    private String extension;

    public UnionToken(String channelId, String userID, String sdkUserID, String username, String sdkUserName,
                      String token, int loginTime, int regTime, int isReg, int isNextDayLogin, String extension) {
        this.channelId = channelId;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUserName = sdkUserName;
        this.token = token;
        this.loginTime = loginTime;
        this.regTime = regTime;
        this.isReg = isReg;
        this.isNextDayLogin = isNextDayLogin;
        this.extension = extension;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Signed in when the gateway gave a token.
     */
    public boolean isSuc() {
        // TextUtils.isEmpty is true for null and for "", so both mean not signed in; a token of a
        // single space still counts as signed in.
        return !TextUtils.isEmpty(token);
    }

    public String getErrorMsg() {
        // Empty text on success and a fixed failure message otherwise; the server's own reason is
        // not kept here.
        return isSuc() ? "" : "登录失败";
    }

    public String getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getSdkUsername() {
        return sdkUserName;
    }

    public String getToken() {
        return token;
    }

    public int getLoginTime() {
        return loginTime;
    }

    public int getRegTime() {
        return regTime;
    }

    public int getIsReg() {
        return isReg;
    }

    public int getIsNextDayLogin() {
        return isNextDayLogin;
    }

    public String getExtension() {
        return extension;
    }
}
