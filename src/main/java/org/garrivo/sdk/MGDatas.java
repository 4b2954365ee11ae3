/*
 * Keeps a single in-memory list of the user's accounts (UserInfo) and mirrors it to MGDatabase
 * storage as a JSON array of per-account strings. initAll loads that storage once per process, and
 * each add method rewrites the whole stored array afterwards. Adding an account logs out whichever
 * entry is currently marked logged in, drops any older entry with the same user id, and appends
 * the new one, so the list runs oldest to newest. The getters read that order: getLastUserInfo
 * takes the tail, and getUserInfoListOrder reverses it. Also holds loose sign-up values such as
 * the registration phone/mail and the switch-account target.
 */
package org.garrivo.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.garrivo.sdk.base.PluginAction;

public class MGDatas {
    private static MGDatas _instance = null;

    /**
     * Accounts in insertion order; re-adding an existing id moves it to the end, so the last
     * element is the most recent login.
     */
    private List<UserInfo> mUserInfoList;

    /**
     * Created in getInstance rather than in the constructor; getConcactInfo hands out this same
     * map, so callers fill and read it directly.
     */
    private Map<String,String> m_concactInfo = null;
    private String phoneMail = "";
    private String forgetBindPhoneMail = "";

    private MGDatas(){
        m_switchAccount = null;
        _initFlag = false;
        mUserInfoList = new ArrayList<UserInfo>();
    }

    public static MGDatas getInstance() {
        if (_instance == null) {
            _instance = new MGDatas();
            _instance.m_concactInfo = new HashMap<String, String>();
        }

        return _instance;
    }

    private UserInfo m_switchAccount;
    private boolean _initFlag;

    private  void initWithNativeUserInfoList(){
        // The flag is set before parsing, so later calls do nothing even if parsing failed or
        // storage changed since.
        if(_initFlag ) return;
        _initFlag = true;
        this.mUserInfoList.clear();
        String str = MGDatabase.getInstance().getStringFromStorage();
        // Nothing stored yet leaves the list empty after the clear above.
        if(str.equals("")) return;
        JSONArray json = null;
        try {
            json = new JSONArray(str);
            for(int i = 0 ; i < json.length() ; ++ i){
                String obj = json.getString(i);
                UserInfo userInfo = new UserInfo();
                userInfo.initFromNative(obj);
                mUserInfoList.add(userInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises each account with nativeInfo at its list index and overwrites the stored string,
     * the inverse of initWithNativeUserInfoList.
     */
    private  void nativeUserInfoList(){

        JSONArray json = new JSONArray();
        for(int i = 0 ; i < mUserInfoList.size() ; ++ i){
            UserInfo obj = mUserInfoList.get(i);
            try {
                json.put(i, obj.nativeInfo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        MGDatabase.getInstance().setStringToStarage(json.toString());
    }

    /**
     * Example: list [A(logged in), B], addUserInfo(B2 with B's id) logs A out, removes B, appends
     * B2 as logged in, giving [A, B2]; with Notify false no callbacks or events fire, but the list
     * is still persisted.
     */
    public void addUserInfo(UserInfo info,boolean isSwitchAcLogin,boolean Notify){
        UserInfo oldUserInfo = this.getCurUserInfo();
        if(oldUserInfo != null)
            oldUserInfo.login(false);
        int nSize = this.mUserInfoList.size();
        for(int i = 0 ; i < nSize ; i ++){
            UserInfo obj = this.mUserInfoList.get(i);
            if (obj.getUserId().equals(info.getUserId()))
            {
                System.err.println("delete:"+obj.getUserId() + "  from:"+obj.getFrom());
                // Only the first match is removed; the break also stops the loop before the
                // shifted indices are read.
                this.mUserInfoList.remove(i);
                break;
            }
        }

        nSize = this.mUserInfoList.size();
        System.err.println("UserList:"+nSize );
        info.login(true);
        this.mUserInfoList.add(info);
        if(Notify) {
            // A normal login reports onLogin and two events; a switch login only reports
            // onSwitchLogin. Both pass code 0 and the user id.
            if(!isSwitchAcLogin){
                MGSDKHelper.logEvent("finish_sdk_login","");
                MGSDKHelper.logEventToAppsflyer("mgsdk_login_end","");
                MGSDKHelper.GetCallback().onLogin(0, info.getUserId());
            }else {
                MGSDKHelper.GetCallback().onSwitchLogin(0, info.getUserId());
            }
            PluginAction.logEventByAppfler("login", "");
        }

        nativeUserInfoList();
        if (!isSwitchAcLogin)
            System.out.println("Helper.ShowTips");
    }

    /**
     * Same list update as addUserInfo, but the duplicate is removed before the current user is
     * looked up, and no callbacks fire; only the plugin login event is sent.
     */
    public void addUserInfoByGuest(UserInfo info){
        int nSize = this.mUserInfoList.size();
        for(int i = 0 ; i < nSize ; i ++){
            UserInfo obj = this.mUserInfoList.get(i);
            if (obj.getUserId().equals(info.getUserId()))
            {
                System.err.println("delete:"+obj.getUserId() + "  from:"+obj.getFrom());
                this.mUserInfoList.remove(i);
                break;
            }
        }
        UserInfo oldUserInfo = this.getCurUserInfo();
        if(oldUserInfo != null)
            oldUserInfo.login(false);
        nSize = this.mUserInfoList.size();
        System.err.println("UserList:"+nSize );
        info.login(true);
        this.mUserInfoList.add(info);

        PluginAction.logEventByAppfler("login", "");
        nativeUserInfoList();
    }

    public Map<String, String> getConcactInfo() {
        return m_concactInfo;
    }

    /**
     * First entry flagged as logged in, or null when none is; the add methods keep at most one
     * flagged.
     */
    public UserInfo getCurUserInfo(){
        int nSize = this.mUserInfoList.size();
        for(int i = 0 ; i < nSize ; i ++) {
            UserInfo obj = this.mUserInfoList.get(i);
            if (obj.isLogined())
                return obj;
        }
        return null;
    }

    public String getForgetBindPhoneMail() {
        return forgetBindPhoneMail;
    }

    /**
     * First guest account in list order, or null.
     */
    public UserInfo getGuestUser(){
        int nSize = this.mUserInfoList.size();
        for(int i = 0 ; i < nSize ; i ++) {
            UserInfo obj = this.mUserInfoList.get(i);
            if (obj.isGuest())
                return obj;
        }
        return null;
    }

    public UserInfo getLastUserInfo(){
        int nSize = this.mUserInfoList.size();
        if(nSize > 0)
            return this.mUserInfoList.get(nSize-1);
        return null;
    }

    public String getRegisterPhoneMail() {
        return phoneMail;
    }

    public UserInfo getSwitchAccount() {
        return m_switchAccount;
    }

    /**
     * Returns the live list, so changes by callers are not persisted until the next add.
     */
    public List<UserInfo> getUserInfoList(){
        return this.mUserInfoList;
    }

    /**
     * New list, newest first; e.g. [A, B, C] gives [C, B, A].
     */
    public List<UserInfo> getUserInfoListOrder(){
        List<UserInfo> re = new ArrayList<UserInfo>();
        int nSize = this.mUserInfoList.size();
        for(int i= nSize -1 ; i >= 0 ; -- i) {
            UserInfo obj = this.mUserInfoList.get(i);
            re.add(obj);
        }
        return re;
    }

    /**
     * Must run before the list reflects storage; MGSDK calls it ahead of login, switch, relogin,
     * back key and the personal view.
     */
    public void initAll(){
        this.initWithNativeUserInfoList();
    }

    public void setForgetBindPhoneMail(String forgetBindPhoneMail) {
        this.forgetBindPhoneMail = forgetBindPhoneMail;
    }

    public void setRegisterPhoneMail(String phoneMail) {
        this.phoneMail = phoneMail;
    }

    public void setSwitchAccount(UserInfo switchAccount) {
        m_switchAccount = switchAccount;
    }
}
