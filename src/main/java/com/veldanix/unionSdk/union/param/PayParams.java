/*
 * Carries one purchase from the game to the pay code: product, price and count, role and server,
 * the notify URL, and the orderID and serverOrderID of the order it becomes. It is built through
 * the nested Builder, whose setters forward to this class's own setters, except serverOrderID,
 * which only the builder can write. build() hands back the very instance it filled rather than a
 * copy, so the builder and the result share state. Setters on the built object can still change
 * any field later, and none of them checks its input.
 */
package com.veldanix.unionSdk.union.param;

/**
 * What the game buys, for whom, and the union order it becomes.
 */
public class PayParams {
    /**
     * Starts at 0 when unset, and nothing here rejects a zero or negative count.
     */
    private int buyNum;
    private String extension;
    private String orderID;
    private String payLevel;
    private String payNotifyUrl;
    /**
     * A binary float: whole amounts such as 30.0f are exact, but 0.01f is not, so a sum of many
     * prices can differ from the decimal total by a fraction of a cent.
     */
    private float price;
    private String productDesc;
    private String productID;
    private String productName;
    private int subRatio;
    private String roleID;
    private String roleLevel;
    private String roleName;
    private String serverID;
    private String serverName;
    private String vip;
    /**
     * Kept apart from extension. It has a setter on this class but none on the Builder, so it can
     * only be filled in after build().
     */
    private String usExtension;
    /**
     * Has a getter and no setter on this class. Builder.setServerOrderID writes the private field
     * directly, which the nested class may do, so once the object is built this value can no
     * longer be changed.
     */
    private String serverOrderID;
    /**
     * Can only be set after build(), through setUserName; the Builder has no setter for it.
     */
    private String userName;

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public void setPayLevel(String payLevel) {
        this.payLevel = payLevel;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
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

    public int getSubRatio() {
        return subRatio;
    }

    public void setSubRatio(int subRatio) {
        this.subRatio = subRatio;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getUsExtension() {
        return usExtension;
    }

    public void setUsExtension(String usExtension) {
        this.usExtension = usExtension;
    }

    public String getServerOrderID() {
        return serverOrderID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Each setter writes straight into the one PayParams made together with the builder and
     * returns the builder so calls chain, e.g. new
     * Builder().setProductID(id).setPrice(6.0f).setBuyNum(1).build(). Because build() returns that
     * same object, reusing one builder for a second purchase would also change the first; use a
     * new Builder for each purchase.
     */
    public static class Builder {
        private final PayParams params = new PayParams();

        public Builder setBuyNum(int buyNum) {
            params.setBuyNum(buyNum);
            return this;
        }

        public Builder setExtension(String extension) {
            params.setExtension(extension);
            return this;
        }

        public Builder setOrderID(String orderID) {
            params.setOrderID(orderID);
            return this;
        }

        public Builder setPayLevel(String payLevel) {
            params.setPayLevel(payLevel);
            return this;
        }

        public Builder setPayNotifyUrl(String payNotifyUrl) {
            params.setPayNotifyUrl(payNotifyUrl);
            return this;
        }

        public Builder setPrice(float price) {
            params.setPrice(price);
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            params.setProductDesc(productDesc);
            return this;
        }

        public Builder setProductID(String productID) {
            params.setProductID(productID);
            return this;
        }

        public Builder setProductName(String productName) {
            params.setProductName(productName);
            return this;
        }

        public Builder setSubRatio(int subRatio) {
            params.setSubRatio(subRatio);
            return this;
        }

        public Builder setRoleID(String roleID) {
            params.setRoleID(roleID);
            return this;
        }

        public Builder setRoleLevel(String roleLevel) {
            params.setRoleLevel(roleLevel);
            return this;
        }

        public Builder setRoleName(String roleName) {
            params.setRoleName(roleName);
            return this;
        }

        public Builder setServerID(String serverID) {
            params.setServerID(serverID);
            return this;
        }

        public Builder setServerName(String serverName) {
            params.setServerName(serverName);
            return this;
        }

        public Builder setServerOrderID(String serverOrderID) {
            params.serverOrderID = serverOrderID;
            return this;
        }

        public Builder setVip(String vip) {
            params.setVip(vip);
            return this;
        }

        /**
         * No field is required: build() returns the object whatever was set, and missing values
         * stay null or 0.
         */
        public PayParams build() {
            return params;
        }
    }
}
