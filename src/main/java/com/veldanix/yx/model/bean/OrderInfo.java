/*
 * An order is one insertion-ordered map from request field names to values. Builder fills the
 * game's fields, and later setters and the pay screen write into the same map (pay_channel,
 * order_id). getFields hands out that live map, not a copy.
 */
package com.veldanix.yx.model.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/** One purchase: its fields by the names the pay requests send them under. */
public class OrderInfo {
    /**
     * LinkedHashMap keeps the order in which fields were first put, so iteration follows the order
     * of the builder calls. Putting a key again replaces its value in its original position.
     */
    final Map<String, String> fields = new LinkedHashMap<>();

    public Map<String, String> getFields() {
        return fields;
    }

    /**
     * Null until the builder's setPrice has run.
     */
    public String getPrice() {
        return fields.get("price");
    }

    public void setUserName(String userName) {
        fields.put("username", userName);
    }

    public void setUid(String uid) {
        fields.put("uid", uid);
    }

    public void setOrderId(String orderId) {
        fields.put("order_id", orderId);
    }

    public static class Builder {
        private final OrderInfo info = new OrderInfo();

        private Builder put(String key, String value) {
            info.fields.put(key, value);
            return this;
        }

        public Builder setPrice(String value) {
            return put("price", value);
        }

        public Builder setProductId(String value) {
            return put("product_id", value);
        }

        public Builder setProductName(String value) {
            return put("product_name", value);
        }

        public Builder setServerId(String value) {
            return put("server_id", value);
        }

        public Builder setServerName(String value) {
            return put("server_name", value);
        }

        public Builder setRoleId(String value) {
            return put("role_id", value);
        }

        public Builder setRoleName(String value) {
            return put("role_name", value);
        }

        public Builder setRoleLevel(String value) {
            return put("role_level", value);
        }

        public Builder setCpOrderId(String value) {
            return put("cp_order_id", value);
        }

        public Builder setNotifyURL(String value) {
            return put("notify_url", value);
        }

        public Builder setExtension(String value) {
            return put("extension", value);
        }

        /**
         * Returns the builder's own instance, not a copy: further setter calls on the same Builder
         * still change an OrderInfo already built, and a second build() returns the same object.
         */
        public OrderInfo build() {
            return info;
        }
    }
}
