/*
 * A saved account whose name and id are fixed after construction. Only the tip flag changes, and
 * only one way: from true to false.
 */
package com.veldanix.yx.model.bean;

/** One saved account of this device: its name, user id and whether the bind-phone tip still shows. */
public class LoginInfo {
    private String u = "";
    private String userId = "";
    /**
     * Defaults to true, so the no-argument constructor gives an entry whose tip still shows.
     */
    private boolean tip = true;

    public LoginInfo() {
    }

    public LoginInfo(String u, String userId, boolean tip) {
        this.u = u;
        this.userId = userId;
        this.tip = tip;
    }

    public String getU() {
        return u;
    }

    public String getUserId() {
        return userId;
    }

    /** "Don't ask again": the bind-phone tip no longer shows for this account. */
    public void setTip() {
        tip = false;
    }

    public boolean isTip() {
        return tip;
    }
}
