/*
 * Parses the reply body as JSON and reads its code. A body that is not JSON, or lacks an integer
 * code, makes parseResponse throw JSONException.
 */
package com.qq.gdt.action.report.callback;

import com.qq.gdt.action.report.ReportResponse;
import com.qq.gdt.action.report.http.ServerResponse;

import org.json.JSONObject;

/**
 * A report reply {code, message}, delivered on the main thread.
 */
public abstract class ResponseCallback extends MainThreadCallback<ReportResponse> {

    public ResponseCallback() {
        super(true);
    }

    @Override
    public ReportResponse parseResponse(ServerResponse response) throws Exception {
        return new ReportResponse(new JSONObject(response.getBody()).getInt("code"));
    }
}
