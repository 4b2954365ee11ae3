/*
 * Lazily created singleton that owns a HandlerThread and a RecorderHandler. The add methods only
 * post messages, so logging never blocks the caller and all buffer work happens on that thread.
 * Message 2 carries an action and 3 an event, each followed by 4 or 5 to report them; message 1 is
 * the delayed poll. The static createKey and encrypt do the AES work.
 */
package com.qq.gdt.action.recorder;

import android.os.HandlerThread;
import android.util.Base64;

import com.qq.gdt.action.buffer.BufferItem;
import com.qq.gdt.action.data.BaseRecord;
import com.qq.gdt.action.recorder.model.ActionRecord;
import com.qq.gdt.action.recorder.model.Event;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The recorder: records go to RecorderHandler on its own thread, which buffers and reports them. Also makes
 * the report key from the secret and encrypts with it.
 */
public class Recorder {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built Recorder.
     */
    private static volatile Recorder instance;
    private final RecorderHandler handler;

    private Recorder() {
        HandlerThread thread = new HandlerThread("GDTActionRecorder");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        thread.start();
        handler = new RecorderHandler(thread.getLooper());
    }

    public static Recorder getInstance() {
        if (instance == null) {
            synchronized (Recorder.class) {
                if (instance == null) {
                    instance = new Recorder();
                }
            }
        }
        return instance;
    }

    /**
     * The secret's bytes are the AES key: an empty secret, or one of a length AES can't take, fails here.
     */
    public static SecretKey createKey(String secret) throws GeneralSecurityException {
        // Key size is the UTF-8 byte count: 16, 24 or 32 bytes give AES-128, 192 or 256. A
        // 16-character secret with non-ASCII characters is longer than 16 bytes and fails. An
        // empty secret throws IllegalArgumentException from SecretKeySpec.
        SecretKey key = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES");
        // This trial init checks the key now, so a bad secret fails during init rather than at the
        // first encrypt.
        Cipher.getInstance(CIPHER).init(Cipher.ENCRYPT_MODE, key);
        return key;
    }

    /**
     * Base64 of a random IV followed by the AES/CBC cipher text.
     */
    public static String encrypt(SecretKey key, String text) throws GeneralSecurityException {
        // A fresh 16-byte IV (the AES block size) per call means equal texts encrypt differently.
        // The IV is the first 16 bytes of the decoded output.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        // PKCS5 pads to whole blocks: a 20-byte text gives 32 cipher bytes, so out is 48 bytes, or
        // 64 Base64 characters.
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        // NO_WRAP keeps the result on one line, so it fits in a single JSON string value.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public void recordEvent(int eventId, JSONObject extParams) {
        addEvent(new Event(eventId, extParams));
    }

    public void recordAction(BaseRecord record) {
        // Only the session key, unique key and action type are kept here. The content travels
        // separately, as the event GDTAction.logAction records.
        addAction(new ActionRecord(record.getSessionKey(), record.getUniqueKey(), record.getActionType()));
    }

    /**
     * Buffers the action and reports at once.
     */
    public void addAction(BufferItem action) {
        handler.sendMessage(handler.obtainMessage(2, action));
        handler.sendEmptyMessage(4);
    }

    public void addEvent(BufferItem event) {
        handler.sendMessage(handler.obtainMessage(3, event));
        handler.sendEmptyMessage(5);
    }

    void startPolling() {
        // The hasMessages check keeps at most one poll queued, so repeated calls don't stack
        // timers. The first poll comes 30000 ms after the call.
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, 30000);
        }
    }

    void report() {
        // Both report messages are queued behind any adds already posted, so those adds reach the
        // handler first.
        handler.sendEmptyMessage(4);
        handler.sendEmptyMessage(5);
    }
}
