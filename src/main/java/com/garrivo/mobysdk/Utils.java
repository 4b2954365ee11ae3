/*
 * Sends JSON strings from Java to the Unity GameObject named "Init" through UnityPlayer.
 */
package com.garrivo.mobysdk;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * unity c# 调用层
 */
public class Utils {
    public static void sendMsgToUnity(String msgType, JSONObject msgBody) {
        sendMsgToUnity(msgType, msgBody, "onReceivedJavaMsg");
    }

    /**
     * A null body becomes an empty object. msg_type is written into the caller's object in place,
     * replacing any existing key, before the object is sent as one string.
     */
    public static void sendMsgToUnity(String msgType, JSONObject msgBody, String method) {
        if(null==msgBody) msgBody = new JSONObject();
        try {
            msgBody.put("msg_type", msgType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("Init", method, msgBody.toString());
    }
}
