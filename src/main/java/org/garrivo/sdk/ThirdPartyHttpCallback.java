/*
 * Adapts the HttpCallback that Net.SendUrl takes to a caller's IHttpCallback, forwarding each
 * response body and each failure unchanged.
 */
package org.garrivo.sdk;

public class ThirdPartyHttpCallback extends HttpCallback {
    private IHttpCallback _callback = null;
    public ThirdPartyHttpCallback(String url, IHttpCallback callback) {
        super(url);
        _callback = callback;
    }

    @Override
    public void doResponse(String content) {
        _callback.doResponse(content);
    }

    @Override
    public void doFailure() {
        _callback.doFailure();
    }
}
