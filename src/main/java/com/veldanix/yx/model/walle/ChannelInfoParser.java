/*
 * Turns the raw channel string stored in the APK into a ChannelInfo: the "channel" key becomes the
 * channel and every other key goes into the extra map. Any failure gives null: a missing block,
 * bad JSON, or JSON without a "channel" key, which makes getString throw.
 */
package com.veldanix.yx.model.walle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Reads the channel JSON {"channel":..., other keys...} stored under CHANNEL_BLOCK_ID. */
public final class ChannelInfoParser {
    public static final int CHANNEL_BLOCK_ID = 0x71777777;

    /** null when the file holds no channel. */
    public static ChannelInfo parseChannelInfo(File apkFile) {
        String raw = ApkChannelReader.getStringById(apkFile, CHANNEL_BLOCK_ID);
        if (raw == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(raw);
            Map<String, String> extra = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!"channel".equals(key)) {
                    // For example, {"channel":"a","k":"v"} gives channel a and the extra map
                    // {k=v}.
                    extra.put(key, json.getString(key));
                }
            }
            return new ChannelInfo(json.getString("channel"), extra);
        } catch (JSONException e) {
            return null;
        }
    }
}
