/*
 * Callback whose empty success and failure handlers receive a type code and message.
 */
package org.garrivo.sdk.base;

public class SocialCallbackInterface {
	public void onSuccess(int type, String msg, String data){}
	public void onFailure(int type, String msg){}

}
