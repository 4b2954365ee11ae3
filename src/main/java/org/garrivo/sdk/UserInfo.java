/*
 * Holds one account's identity and login state, and converts it to and from a JSON string through
 * nativeInfo and initFromNative. Two instances are equal when userId and from match, and they sort
 * by loginTime. A loginType of 2 marks a guest.
 */
package org.garrivo.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Comparable<UserInfo>
{
    private String userName 	= "";
    private String passport 	= "";
    private String password 	= "";
    private String userId 		= "";
	private String petName		= "";

    private UserType from 		= UserType.UT_GARRIVO;
    private long loginTime 		= 0;
	private int  loginType 		= 0;
    private int bindStatus 		= -1;
    private boolean 		logined = false;
   
    /**
     * The constructor runs after the field initializers, so a new instance has loginType -1, which
     * isGuest does not count as a guest.
     */
    public UserInfo()
    {
        userName = "";
        passport = "";
        password = "";
        userId 	 = "";
		petName	 = "";
        from 	 = UserType.UT_GARRIVO;
        loginTime = 0;
		loginType = -1;
        bindStatus = -1;
        logined = false;
    }

    public void clear(){
    }

    /**
     * Every key must be present, since getString and getInt throw JSONException when a key is
     * missing. UserFrom must name a UserType constant, or valueOf throws IllegalArgumentException.
     * petName and logined keep their old values.
     */
    public void initFromNative(String json) throws JSONException{
        JSONObject src = new JSONObject(json);
        String username = src.getString("Username");
        String passport = src.getString("passport");
        String password = src.getString("Password");
        String userId = src.getString("UserId");

        setPassport(passport);
        setUserName(username);
        setPassword(password);
        setUserId(userId);

        String from = src.getString("UserFrom");
        setFrom(UserType.valueOf(from));
        this.loginTime = src.getInt("LoginTime");
        this.loginType = src.getInt("LoginType");
        this.bindStatus = src.getInt("BindStatus");
    }

    /**
     * Writes the same keys that initFromNative reads, so the output can be read back as long as
     * UserFrom's string form is the constant name.
     */
    public String nativeInfo() throws JSONException{
        JSONObject give = new JSONObject();
        give.put("Username", getUserName());
        give.put("passport", getPassport());
        give.put("Password", getPassword());
        give.put("UserFrom", getFrom());
        give.put("UserId", getUserId());
        give.put("LoginTime", loginTime);
        give.put("LoginType", loginType);
        give.put("BindStatus", bindStatus);

        return give.toString();
    }

    /**
     * Copies every field that nativeInfo writes, but leaves petName and logined unchanged.
     */
    public void setUserInfo(UserInfo user){
        setFrom(user.getFrom());
        setLoginTime(user.getLoginTime());
        setPassword(user.getPassword());
        setUserId(user.getUserId());
        setUserName(user.getUserName());
        setLoginType(user.getLoginType());
        setPassport(user.getPassport());
        setBindStatus(user.getBindStatus());
    }

    public void login(boolean loggedIn){
        logined = loggedIn;
    }

	public boolean isLogined()
	{
		return logined;
	}

	public UserType getFrom()
	{
		return from;
	}

	public long getLoginTime()
	{
		return loginTime;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getPassword(){
		return password;
	}


	public String getPassport(){
		return passport;
	}

	public void setUserName(String name)
	{
		userName = name;
	}

	public void setFrom(UserType from)
	{
		this.from = from;
	}

	public void setLoginTime(long time)
	{
		loginTime = time;
	}

	public void setUserId(String id)
	{
		userId = id;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setPassport(String passport){
	    this.passport = passport;
    }



	public int  getLoginType() {
		return loginType;
	}

	public void	setLoginType(int type) {
		loginType = type;
	}
	
    @Override
    public int compareTo(UserInfo another)
    {
        long res = getLoginTime() - another.getLoginTime(); 
        return (int)res;
    }
    
    @Override 
    public boolean equals(Object another) {
    	if( another == this ) return true;
    	boolean bEqual = false;
    	try {
	    	UserInfo an = (UserInfo)another;
	    	if( an.getUserId().equals(getUserId()) && an.getFrom() == getFrom() ) { 
	    		bEqual = true;
	    	}
    	}catch( Exception e ) {
    		e.printStackTrace();
    	}
    	return bEqual;
    }
    
    @Override
    public String toString()
    {
        return "From:" + from + ", userId:" + userId + ", userName:" + userName +", password:" + password + ", loginType:" + loginType;
    }

    /**
     * Guest status comes only from loginType, not from from or bindStatus.
     */
    public boolean isGuest(){
        return loginType == 2;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }
}
