/*
 * Wraps a settings map, held by reference. getString() returns null both for a missing key and for
 * a null value, and contains() tells the two apart.
 */
package com.veldanix.unionSdk.union.param;

import java.util.Map;

/**
 * The union SDK's settings (UNION_CHANNEL, UNION_SUB_CHANNEL, GAME_VERSION, SDK_VERSION).
 */
public class SDKParams {
    private final Map<String, String> params;

    public SDKParams(Map<String, String> params) {
        this.params = params;
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public String getString(String key) {
        return params.get(key);
    }
}
