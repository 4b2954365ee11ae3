/*
 * Turns an OkHttp result into a JSON message for Unity that holds an error code, the Base64 body
 * and the caller's tag. onResponse reads the body first, then switches to the activity's UI
 * thread. There a successful status goes through doResponse with code 0, and any other status
 * passes the body along with its HTTP status code. onFailure reports an empty body with a fixed
 * code.
 */
package com.garrivo.mobysdk.UnityHttpHelper;

import android.util.Base64;

import com.garrivo.mobysdk.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.garrivo.sdk.HttpCallback;
import org.garrivo.sdk.MGSDKHelper;
import org.garrivo.sdk.NetActionCode;

public class HttpRequestCallback extends HttpCallback {
    protected NetActionCode actionCode;
    protected String m_strParam;
    protected String m_stag;

    public HttpRequestCallback(String url, String ptag) {
        super(url, false);

        this.m_stag = ptag;
    }

    private void responseData2Unity(String data,int errorcode)
    {
        System.out.println("Unity responseData2Unity:"+data);
        byte[] bRet = null;
        try {
            bRet = data.getBytes("utf-8");
        } catch(UnsupportedEncodingException e) {
            // If UTF-8 encoding throws, bRet stays null, so an empty data string is sent and the
            // error code is replaced.
            errorcode = 9999;
        }

        try {
            String strOut = "";
            if(bRet != null)
            {
                // NO_WRAP keeps the Base64 text on one line: the bytes of "hi" become "aGk=" with
                // no trailing newline.
                strOut =  android.util.Base64.encodeToString(bRet, android.util.Base64.NO_WRAP);

            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("errorcode", errorcode);
            jsonObject.put("data", strOut);
            jsonObject.put("tag", m_stag);
            Utils.sendMsgToUnity("resp",jsonObject,"onReceivedHttpResponse");
        } catch (JSONException e) {
        }
    }

    @Override
    public void doResponse(String data) {
        responseData2Unity(data,0);
    }

    @Override
    public NetActionCode getActionCode() {
        return actionCode;
    }

    @Override
    protected void setActionCode(NetActionCode actionCode) {
        this.actionCode = actionCode;
    }
    @Override
    public void onFailure( Call call,  IOException e) {
        responseData2Unity("",9997);
    }

    @Override
    public void onResponse( Call call,  Response response) throws IOException {
        // Reading the body here keeps the network read off the UI thread, and the runnable then
        // uses only the captured string and the response status.
        final String bodyStr = response.body().string();
        MGSDKHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int error_code = response.code();
                if (response.isSuccessful()) {
                    doResponse(bodyStr);
                }else{
                    responseData2Unity(bodyStr,error_code);
                }
            }
        });
    }

}
