/*
 * Event record of an event id, uid, roleID and data string that is read-only from outside and
 * filled only through its Builder; fields left unset stay null.
 */
package com.veldanix.unionSdk.union.param;

public class EventParams {
    private String eventId;
    private String uid;
    private String roleID;
    private String data;

    public String getEventId() {
        return eventId;
    }

    public String getUid() {
        return uid;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getData() {
        return data;
    }

    /**
     * The Builder writes straight into one EventParams made up front, so build returns that same
     * object every time and later setter calls still change it.
     */
    public static class Builder {
        private final EventParams params = new EventParams();

        public Builder setEventId(String eventId) {
            params.eventId = eventId;
            return this;
        }

        public Builder setUid(String uid) {
            params.uid = uid;
            return this;
        }

        public Builder setRoleID(String roleID) {
            params.roleID = roleID;
            return this;
        }

        public Builder setData(String data) {
            params.data = data;
            return this;
        }

        public EventParams build() {
            return params;
        }
    }
}
