/*
 * Checked exception thrown by SigningBlockParser for every failure to find or split the block.
 */
package com.veldanix.yx.model.walle;

/** The file has no APK signing block. */
public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
