/*
 * Plain public fields that the SDK's screens and managers read and write directly, with no methods
 * to guard them. Any writer must therefore keep the paired fields in step itself.
 */
package com.veldanix.yx.model.bean;

import java.util.List;

/**
 * The SDK's session: the saved accounts, the signed-in user (loginBean, token, uid) and what the
 * screens pass on to each other. accounts/accountList and loginInfo/currentUser are the same
 * things under the names their users give them.
 */
public class Account {
    public List<LoginInfo> accounts;
    public List<LoginInfo> accountList;
    public LoginInfo loginInfo;
    public LoginInfo currentUser;
    public LoginInfo tip;
    public LoginBean loginBean;
    public OrderInfo currentOrder;
    public boolean isGismChannel;
    public boolean isKsChannel;
    public boolean signedIn;
    public boolean tipConfirmed;
    /**
     * String fields start as "" (loginState as "0"), so they stay non-null until some caller
     * assigns null.
     */
    public String uid = "";
    public String userId = "";
    public String sessionToken = "";
    public String loginState = "0";
    public String token = "";
    public String mobile = "";
    public String phone = "";
    public String authCode = "";
    public String newPassword = "";
    public String password = "";
    public String accountId = "";
    public String username = "";
}
