/*
 * A mutable bean for one order request, where each field is read and written through its own
 * accessor with no checks. Nothing is filled in on construction: strings start null, the counts
 * uid and nums start at 0, and the amounts money and total start at 0.0f. A field the caller never
 * sets therefore reaches whoever reads it with those values.
 */
package com.veldanix.unionSdk.union.param;

/**
 * The union order request (order/ and serverorder/ on the gateway).
 */
public class OrderParams {
    /**
     * Held as a String, not a boolean, so whatever text the caller sets is kept exactly as given.
     */
    private String isClientPay;
    /**
     * A numeric user id, unlike roleID and serverID, which are Strings; a value that does not fit
     * in an int cannot be held here.
     */
    private int uid;
    private int nums;
    /**
     * money and total are binary floats. A price such as 6.0f is exact, but 0.1f is stored as
     * about 0.10000000149, so exact-cent arithmetic on them can drift.
     */
    private float money;
    /**
     * total is kept apart from money, and nothing here ties it to money times nums, so callers
     * must set both themselves.
     */
    private float total;
    private String payLevel;
    private String gameOrder;
    private String productID;
    private String productName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String notifyUrl;
    private String extension;
    private String ysdkLoginData;
    private String unionOrder;

    public void setIsClientPay(String isClientPay) {
        this.isClientPay = isClientPay;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public void setPayLevel(String payLevel) {
        this.payLevel = payLevel;
    }

    public String getGameOrder() {
        return gameOrder;
    }

    public void setGameOrder(String gameOrder) {
        this.gameOrder = gameOrder;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getYsdkLoginData() {
        return ysdkLoginData;
    }

    public void setYsdkLoginData(String ysdkLoginData) {
        this.ysdkLoginData = ysdkLoginData;
    }

    public String getUnionOrder() {
        return unionOrder;
    }

    public void setUnionOrder(String unionOrder) {
        this.unionOrder = unionOrder;
    }
}
