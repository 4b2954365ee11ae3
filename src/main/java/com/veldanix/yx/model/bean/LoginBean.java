/*
 * Reads one server reply object into read-only fields at construction; nothing changes them
 * afterwards.
 */
package com.veldanix.yx.model.bean;

import org.json.JSONObject;

/** A signed-in user as the account server answers it. */
public class LoginBean {
    private final String uid;
    private final String username;
    private final String token;
    private final String mobile;
    private final boolean trueName;
    private final String trueNameType;
    private final boolean adult;
    private final String extension;

    /**
     * optString gives "" and optBoolean gives false for a missing key, so a partial reply still
     * builds a bean. For example, a reply without "adult" yields isAdult() false.
     */
    public LoginBean(JSONObject data) {
        uid = data.optString("uid");
        username = data.optString("username");
        token = data.optString("token");
        mobile = data.optString("mobile");
        // org.json's optBoolean also accepts the string "true" or "false", so either form of
        // true_name sets this flag.
        trueName = data.optBoolean("true_name");
        trueNameType = data.optString("true_name_type");
        adult = data.optBoolean("adult");
        extension = data.optString("extension");
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isTrueName() {
        return trueName;
    }

    /** The real-name rule the server applies: "1".."4". */
    public String getTrueNameType() {
        return trueNameType;
    }

    public boolean isAdult() {
        return adult;
    }

    /** The sign-in result the union SDK passes to its gateway. */
    public String getExtension() {
        return extension;
    }
}
