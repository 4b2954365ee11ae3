/*
 * Holder for the server-order callback, which its result tasks read when they run.
 */
package com.veldanix.unionSdk.union.manager;

import com.veldanix.unionSdk.union.interfaces.Func;

class CreateServerOrderResponseCallback {
    Func callback;
}
