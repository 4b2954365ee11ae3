/*
 * On every broadcast it sends Unity a JSON object with network_type set to the IntenetUtil code.
 * Connectivity is queried through the held activity, not the broadcast's context.
 */
package com.garrivo.mobysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrivo.mobygamesdk.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** Tells Unity the network type whenever connectivity changes. */
public class NetworkReceiver extends BroadcastReceiver {
    private final MainActivity activity;

    public NetworkReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject body = new JSONObject();
        try {
            body.put("network_type", IntenetUtil.getNetworkState(activity));
        } catch (JSONException e) {
            // If put fails, the error is printed and the empty object is still sent.
            e.printStackTrace();
        }
        Utils.sendMsgToUnity("networkChanged", body, "onNetworkChanged");
    }
}
