/*
 * Plain holder for the outcome of an SDK action: which action (one of the three constants), its
 * error code, and the user id, token and extra text. The defaults are a login action with error 0
 * and empty strings.
 */
package org.garrivo.sdk;

public class MGEvent {

	public static final int MGEvent_Login = 1;
	public static final int MGEvent_logout = 2;
	public static final int MGEvent_pay = 3;
	
	private int errorCode = 0;
	private int action = MGEvent_Login;
	private String uid = "";
	private String token = "";
	private String ext = "";
	
	public int getAction() {
		return action;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public String getExt() {
		return ext;
	}
	public String getToken() {
		return token;
	}
	public String getUid() {
		return uid;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public void setErrorCode(int mErrorCode) {
		this.errorCode = mErrorCode;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

}
