/*
 * Carries one role-data report: server, user, role, pay level, role time and an extension, with
 * dataType naming the event. Fields are set through the nested Builder, whose setters write the
 * private fields directly and return the builder for chaining; build() returns that same instance.
 * After building, only userID, userName and roleTime can still be changed through setters. The
 * rest stay as the builder set them.
 */
package com.veldanix.unionSdk.union.param;

/**
 * Role data the game uploads; dataType says which event it is.
 */
public class UploadGameParams {
    private String dataType;
    private String serverID;
    private String serverName;
    /**
     * Writable both from the builder and afterwards through setUserID, so a value set later
     * replaces the one built in.
     */
    private String userID;
    private String userName;
    private String payLevel;
    private String roleID;
    private String roleName;
    private String roleLevel;
    /**
     * Kept as a String like the other role fields. No format is checked, so the text passes on
     * exactly as set.
     */
    private String roleTime;
    private String extension;

    public String getDataType() {
        return dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleTime() {
        return roleTime;
    }

    public void setRoleTime(String roleTime) {
        this.roleTime = roleTime;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Nothing is required: an unset field stays null and build() never fails. One builder yields
     * one object, so a second report needs a new Builder.
     */
    public static class Builder {
        private final UploadGameParams params = new UploadGameParams();

        public Builder setDataType(String dataType) {
            params.dataType = dataType;
            return this;
        }

        public Builder setServerID(String serverID) {
            params.serverID = serverID;
            return this;
        }

        public Builder setServerName(String serverName) {
            params.serverName = serverName;
            return this;
        }

        public Builder setUserID(String userID) {
            params.userID = userID;
            return this;
        }

        public Builder setUserName(String userName) {
            params.userName = userName;
            return this;
        }

        public Builder setPayLevel(String payLevel) {
            params.payLevel = payLevel;
            return this;
        }

        public Builder setRoleID(String roleID) {
            params.roleID = roleID;
            return this;
        }

        public Builder setRoleName(String roleName) {
            params.roleName = roleName;
            return this;
        }

        public Builder setRoleLevel(String roleLevel) {
            params.roleLevel = roleLevel;
            return this;
        }

        public Builder setRoleTime(String roleTime) {
            params.roleTime = roleTime;
            return this;
        }

        public Builder setExtension(String extension) {
            params.extension = extension;
            return this;
        }

        public UploadGameParams build() {
            return params;
        }
    }
}
