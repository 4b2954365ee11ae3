/*
 * Returns MD5Utils' 32-character lower-case hex of the id.
 */
package com.veldanix.unionSdk.union.utils;

/**
 * The id a report carries for this device: the device id's MD5.
 */
public class IdEncoder {
    public static String encode(String id) {
        return MD5Utils.getMD5(id);
    }
}
