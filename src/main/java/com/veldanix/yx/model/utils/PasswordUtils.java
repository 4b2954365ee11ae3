/*
 * A whole-string regex match that is true when the password holds a whitespace character; a null
 * password throws.
 */
package com.veldanix.yx.model.utils;

public class PasswordUtils {
    public static boolean containsSpace(String password) {
        return password.matches(".*\\s.*");
    }
}
