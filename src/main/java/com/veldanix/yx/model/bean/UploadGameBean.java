/*
 * Role event fields sit in an insertion-ordered map filled by Builder, with uid and username added
 * later onto the same map. The getters read single keys back and give null for any key never set.
 */
package com.veldanix.yx.model.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/** A role event (type "1" create, "3" level-up...): its fields by the names the upload sends. */
public class UploadGameBean {
    /**
     * getFields returns this map itself, so a caller that adds keys changes what the upload sends.
     */
    final Map<String, String> fields = new LinkedHashMap<>();

    public Map<String, String> getFields() {
        return fields;
    }

    /**
     * For example, a bean built with setType("3") returns "3" here; without setType it returns
     * null.
     */
    public String getType() {
        return fields.get("type");
    }

    public String getRoleLV() {
        return fields.get("role_level");
    }

    public String getRoleName() {
        return fields.get("role_name");
    }

    public void setUid(String uid) {
        fields.put("uid", uid);
    }

    public void setUserName(String userName) {
        fields.put("username", userName);
    }

    public static class Builder {
        private final UploadGameBean bean = new UploadGameBean();

        private Builder put(String key, String value) {
            bean.fields.put(key, value);
            return this;
        }

        public Builder setType(String value) {
            return put("type", value);
        }

        public Builder setServerID(String value) {
            return put("server_id", value);
        }

        public Builder setServerName(String value) {
            return put("server_name", value);
        }

        public Builder setRoleID(String value) {
            return put("role_id", value);
        }

        public Builder setRoleName(String value) {
            return put("role_name", value);
        }

        public Builder setRoleLV(String value) {
            return put("role_level", value);
        }

        public Builder setRechargeLV(String value) {
            return put("recharge_level", value);
        }

        public Builder setExtension(String value) {
            return put("extension", value);
        }

        /**
         * Hands out the builder's own bean: a setter called after build still changes it, and a
         * second build returns the same object.
         */
        public UploadGameBean build() {
            return bean;
        }
    }
}
