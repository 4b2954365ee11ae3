/*
 * Static entry to a single shared MGDatabaseTool bound to the MGSDK_FILE preferences file, created
 * on first use; the string getter and setter forward to it.
 */
package org.garrivo.sdk;

public class MGDatabase {
    private static String SaveFileName = "MGSDK_FILE";
    private static MGDatabaseTool _tool = null;

    public static MGDatabaseTool getInstance() {
        if (_tool == null) {
            _tool = new MGDatabaseTool(SaveFileName);
        }
        return _tool;
    }

    public static String getStringForKey(String key, String defaultValue) {
        return getInstance().getStringForKey(key, defaultValue);
    }

    public static void setStringForKey(String key, String nValue) {
        getInstance().setStringForKey(key, nValue);
    }
}
