/*
 * Plain getter-and-setter holder in which every field starts null. Each setter stores the
 * reference it is given, so later changes to a passed JSONObject show through the getter. The
 * three agreement objects take the {name, area, url} shape that UnionSDKTools.setJson builds.
 */
package com.veldanix.unionSdk.union.param;

import org.json.JSONObject;

/**
 * The agreement text and its three agreements ({name, area, url}).
 */
public class AgreeBean {
    private String content;
    private String urlContent;
    private JSONObject userAgreement;
    private JSONObject privacyAgreement;
    private JSONObject childrenAgreement;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrlContent() {
        return urlContent;
    }

    public void setUrlContent(String urlContent) {
        this.urlContent = urlContent;
    }

    public JSONObject getUserAgreement() {
        return userAgreement;
    }

    public void setUserAgreement(JSONObject userAgreement) {
        this.userAgreement = userAgreement;
    }

    public JSONObject getPrivacyAgreement() {
        return privacyAgreement;
    }

    public void setPrivacyAgreement(JSONObject privacyAgreement) {
        this.privacyAgreement = privacyAgreement;
    }

    public JSONObject getChildrenAgreement() {
        return childrenAgreement;
    }

    public void setChildrenAgreement(JSONObject childrenAgreement) {
        this.childrenAgreement = childrenAgreement;
    }
}
