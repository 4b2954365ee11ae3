/*
 * Reads the ID-value pairs in an APK's signing block and returns the value stored under one id,
 * either as raw bytes or as a UTF-8 string. readIdValuePairs opens the file read-only and has
 * SigningBlockParser locate the block and split it into a map. It closes the channel and the file
 * whatever the outcome. getBytesById then copies the chosen buffer's bytes out. I/O errors and a
 * missing signature give null, not an exception.
 */
package com.veldanix.yx.model.walle;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class ApkChannelReader {

    @Nullable
    public static String getStringById(@NonNull File apkFile, int id) {
        // Stays null when the id is absent or the block could not be read.
        String result = null;
        byte[] idValue = getBytesById(apkFile, id);
        if (idValue != null) {
            try {
                result = new String(idValue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Nullable
    public static byte[] getBytesById(@NonNull File apkFile, int id) {
        Map<Integer, ByteBuffer> idValues = readIdValuePairs(apkFile);
        if (idValues == null) {
            return null;
        }
        ByteBuffer byteBuffer = idValues.get(id);
        // The buffer is copied, so callers get a standalone array holding only its
        // position-to-limit bytes.
        return byteBuffer != null ? copyBufferBytes(byteBuffer) : null;
    }

    private static byte[] copyBufferBytes(ByteBuffer byteBuffer) {
        // array() needs a writable heap buffer and throws otherwise.
        byte[] bytes = byteBuffer.array();
        int arrayOffset = byteBuffer.arrayOffset();
        // array() covers the whole backing array, so position and limit are shifted by
        // arrayOffset; for example, offset 8, position 2 and limit 10 copy indices 10 to 17.
        int position = byteBuffer.position() + arrayOffset;
        int limit = arrayOffset + byteBuffer.limit();
        return Arrays.copyOfRange(bytes, position, limit);
    }

    @Nullable
    private static Map<Integer, ByteBuffer> readIdValuePairs(@NonNull File file) {
        RandomAccessFile apkFile = null;
        FileChannel apkChannel = null;
        Map<Integer, ByteBuffer> result = null;
        try {
            apkFile = new RandomAccessFile(file, "r");
            apkChannel = apkFile.getChannel();
            SigningBlockParser.SigningBlockResult signingBlockResult = SigningBlockParser.findSigningBlock(apkChannel);
            ByteBuffer apkSigningBlock = signingBlockResult.getFirst();
            // Both exceptions below leave result null, which callers read as no pairs.
            result = SigningBlockParser.parseIdValuePairs(apkSigningBlock);
        } catch (IOException e) {
            //ignore
        } catch (SignatureNotFoundException e) {
            //ignore
        } finally {
            //ignore close errors
            if (apkChannel != null) {
                try {
                    apkChannel.close();
                } catch (IOException e) {
                    //ignore
                }
            }
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        return result;
    }
}
