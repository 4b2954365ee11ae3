/*
 * Stores string values in a private SharedPreferences file of the activity. It also keeps a copy
 * of one value, the UserInfoList string, in an account.dat file under the app's files directory.
 * Every call fetches the preferences again through MGSDKHelper.getActivity, so an activity must
 * already be set. The storage pair writes to both places and reads the preference first, falling
 * back to the file.
 */
package org.garrivo.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class MGDatabaseTool {
    private String FileName;

    public MGDatabaseTool() {
        this.FileName = "";
        this.FileName = "MGSDK_FILE";
    }

    public MGDatabaseTool(String file_name) {
        this.FileName = "";
        this.FileName = file_name;
    }

    public String getStringForKey(String key, String defaultString) {
        SharedPreferences mSharedPreferences = MGSDKHelper.getActivity().getSharedPreferences(this.FileName, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(key, defaultString);
    }

    public void setStringForKey(String key, String nValue) {
        SharedPreferences mSharedPreferences = MGSDKHelper.getActivity().getSharedPreferences(this.FileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(key, nValue);
        // commit writes to disk before returning, on the calling thread.
        mEditor.commit();
    }

    public String getStringFromStorage() {
        String defaultString = getStringForKey("UserInfoList", "");
        // Only an empty preference leads to the file; a non-empty stored value is returned without
        // touching it.
        if (!defaultString.equals("")) {
            return defaultString;
        }
        // The file is consulted only when external storage state is mounted; its path is
        // filesDir/<package name>/account.dat. Otherwise, or when reading fails, the empty
        // preference value is returned.
        if (Environment.getExternalStorageState().equals("mounted")) {
            String path = MGSDKHelper.getActivity().getFilesDir().getAbsolutePath();
            File accountDir = new File(path + File.separator + MGSDKHelper.getPackageName());
            if (!accountDir.exists()) {
                accountDir.mkdirs();
            }
            try {
                FileInputStream fis = new FileInputStream(new File(path + File.separator + MGSDKHelper.getPackageName() + File.separator + "account.dat"));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int len = fis.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    bytes.write(buffer, 0, len);
                }
                fis.close();
                // bytes.toString decodes with the platform default charset, the same one getBytes
                // uses in setStringToStarage.
                String value = bytes.toString();
                System.out.println("getStringFromStorage Value " + value);
                return value;
            } catch (Exception e) {
                System.out.println("getStringFromStorage Exception " + e.toString());
            }
        }
        return defaultString;
    }

    public void setStringToStarage(String nValue) {
        // The preference is written before the file, so a file error still leaves the value
        // readable through getStringFromStorage. FileOutputStream replaces any earlier file
        // content.
        setStringForKey("UserInfoList", nValue);
        if (Environment.getExternalStorageState().equals("mounted")) {
            String path = MGSDKHelper.getActivity().getFilesDir().getAbsolutePath();
            File accountDir = new File(path + File.separator + MGSDKHelper.getPackageName());
            if (!accountDir.exists()) {
                accountDir.mkdirs();
            }
            try {
                FileOutputStream fos = new FileOutputStream(new File(path + File.separator + MGSDKHelper.getPackageName() + File.separator + "account.dat"));
                fos.write(nValue.getBytes());
                fos.close();
            } catch (Exception e) {
                System.out.println("setStringToStarage Exception " + e.toString());
            }
        }
    }
}
