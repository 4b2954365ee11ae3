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
}
