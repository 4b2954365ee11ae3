/*
 * Contract for a callback with failure and response-text handlers.
 */
package org.garrivo.sdk;

public interface IHttpCallback {
    void doFailure();

    void doResponse(String str);
}
