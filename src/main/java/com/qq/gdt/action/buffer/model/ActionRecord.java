/*
 * Holds one action as three strings: session id, unique action id and action type. It turns them
 * into and back from a Payload for storage in a record buffer.
 */
package com.qq.gdt.action.buffer.model;

import com.qq.gdt.action.data.BaseRecord;
import com.qq.gdt.action.data.Payload;

public class ActionRecord extends BaseRecord {
    private String sessionId;//sessionid
    private String actionUniqueId;//actionuniqueid
    private String actionType;//actiontype

    /**
     * Leaves all three fields null until fromPayload fills them.
     */
    public ActionRecord() {
    }

    public ActionRecord(String sessionId, String actionUniqueId, String actionType) {
        this.sessionId = sessionId;
        this.actionUniqueId = actionUniqueId;
        this.actionType = actionType;
    }

    public Payload toPayload() {
        return createPayload()
                .writeString(sessionId)
                .writeString(actionUniqueId)
                .writeString(actionType);
    }

    /**
     * Reads the strings in the same order toPayload writes them. Reordering one side without the
     * other would swap the values on read-back.
     */
    public void fromPayload(Payload payload) {
        sessionId = payload.readString();
        actionUniqueId = payload.readString();
        actionType = payload.readString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getActionUniqueId() {
        return actionUniqueId;
    }

    @Override
    public String getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return "ActionRecord{" +
                "sessionId='" + sessionId + '\'' +
                ", actionUniqueId='" + actionUniqueId + '\'' +
                ", actionType='" + actionType + '\'' +
                '}';
    }
}
