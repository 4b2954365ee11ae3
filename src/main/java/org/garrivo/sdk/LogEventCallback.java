/*
 * Callback for log event requests that ignores failures and discards the response: the body is
 * read and posted to the UI thread, where doResponse does nothing.
 */
package org.garrivo.sdk;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class LogEventCallback extends HttpCallback {
    /**
     * This field hides the inherited actionCode. Because the super constructor calls the
     * overridden setActionCode, Action_None is stored here and the base class field stays unset.
     */
    protected NetActionCode actionCode;
    protected String m_strAction;
    protected String m_strParam;

    public LogEventCallback(String strUrl, String action, String param) {
        super(strUrl, false);
        this.m_strAction = action;
        this.m_strParam = param;
    }

    @Override
    protected void setActionCode(NetActionCode code) {
        this.actionCode = code;
    }

    @Override
    public NetActionCode getActionCode() {
        return this.actionCode;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String info = response.body().string();
        MGSDKHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEventCallback.this.doResponse(info);
            }
        });
    }

    @Override
    public void doResponse(String response) {
    }
}
