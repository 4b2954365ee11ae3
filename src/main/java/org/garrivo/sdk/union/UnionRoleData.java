/*
 * Holds one role's account, server, role and level details as strings, which callers fill through
 * setters and read back through the matching getters with no conversion or checks.
 */
package org.garrivo.sdk.union;

public class UnionRoleData {
    /**
     * Every field starts as an empty string, so a getter called before its setter returns ""
     * rather than null.
     */
    private String m_serverId = "";
    private String m_serverName = "";
    private String m_userId = "";
    private String m_userName = "";
    /**
     * Levels and the role time are kept as text, and nothing here parses or range-checks them.
     */
    private String m_payLevel = "";
    private String m_roleId = "";
    private String m_roleName = "";
    private String m_roleLevel = "";
    private String m_roleTime = "";
    private String m_vipLevel = "";
    private String m_extension = "";

    public String getExtension() {
        return m_extension;
    }

    public String getPayLevel() {
        return m_payLevel;
    }

    public String getRoleId() {
        return m_roleId;
    }

    public String getRoleLevel() {
        return m_roleLevel;
    }

    public String getRoleName() {
        return m_roleName;
    }

    public String getRoleTime() {
        return m_roleTime;
    }

    public String getServerId() {
        return m_serverId;
    }

    public String getServerName() {
        return m_serverName;
    }

    public String getUserId() {
        return m_userId;
    }

    public String getUserName() {
        return m_userName;
    }

    public String getVipLevel() {
        return m_vipLevel;
    }

    /**
     * Each setter stores its argument as given, so passing null replaces the empty default with
     * null, and the getter then returns that null.
     */
    public void setExtension(String extension) {
        this.m_extension = extension;
    }

    public void setPayLevel(String payLevel) {
        this.m_payLevel = payLevel;
    }

    public void setRoleId( String roleId ) {
        this.m_roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.m_roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.m_roleName = roleName;
    }

    public void setRoleTime(String roleTime) {
        this.m_roleTime = roleTime;
    }

    public void setServerId(String serverId) {
        this.m_serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.m_serverName = serverName;
    }

    public void setUserId(String userId) {
        this.m_userId = userId;
    }

    public void setUserName(String userName) {
        this.m_userName = userName;
    }

    /**
     * All eleven fields follow this rule, so any field the caller never sets stays empty.
     */
    public void setVipLevel(String vipLevel) {
        this.m_vipLevel = vipLevel;
    }
}
