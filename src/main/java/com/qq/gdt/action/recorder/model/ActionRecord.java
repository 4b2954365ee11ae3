/*
 * Holds one recorded action as three strings: session id, action unique id and action type.
 * toRecordData writes them into a fresh RecordData in that order, and fromRecordData reads them
 * back in the same order. An instance made with the no-argument constructor and then
 * fromRecordData therefore rebuilds one written from the three-argument constructor.
 */
package com.qq.gdt.action.recorder.model;

import com.qq.gdt.action.storage.RecordData;
import com.qq.gdt.action.storage.StorableRecord;

public class ActionRecord extends StorableRecord {

    private String sessionId;
    private String actionUniqueId;
    private String actionType;

    public ActionRecord() {
    }

    public ActionRecord(String sessionId, String actionUniqueId, String actionType) {
        this.sessionId = sessionId;
        this.actionUniqueId = actionUniqueId;
        this.actionType = actionType;
    }

    @Override
    public RecordData toRecordData() {
        return newRecordData().putString(sessionId).putString(actionUniqueId).putString(actionType);
    }

    @Override
    public void fromRecordData(RecordData data) {
        // Reads must follow the write order in toRecordData; swapping any two lines would put each
        // value into the wrong field.
        this.sessionId = data.getString();
        this.actionUniqueId = data.getString();
        this.actionType = data.getString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getActionUniqueId() {
        return actionUniqueId;
    }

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
