/*
 * Static helpers for the SDK: a lowercase hex MD5 of a string, device identifiers read through the
 * activity from MGSDKHelper, and input checks that return 0 when valid or an error code otherwise.
 */
package org.garrivo.sdk;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.regex.Pattern;

public class Helper {
    public static void ShowAlert(String alertmsg) {
    }

    public static void ShowTips(final String alert) {
        if (MGSDKHelper.cActivity == null) {
        }
    }

    public static String MD5(String string) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String out = "";
        try {
            MessageDigest alg = MessageDigest.getInstance("MD5");
            alg.update(string.getBytes());
            byte[] digests = alg.digest();
            char[] data = new char[digests.length * 2];
            int i = 0;
            // Each digest byte yields two hex digits, high nibble then low, so the 16-byte MD5
            // digest becomes 32 characters. The & 15 masks drop the sign bits that byte promotion
            // adds, so byte -93 gives digits 10 and 3, that is a3.
            for (int byteIndex = 0; byteIndex < digests.length; byteIndex++) {
                byte b = digests[byteIndex];
                int lowIndex = i + 1;
                data[i] = hexDigits[(b >>> 4) & 15];
                i = lowIndex + 1;
                data[lowIndex] = hexDigits[b & 15];
            }
            out = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    public static String getIMei() {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) MGSDKHelper.getActivity().getSystemService("phone");
            // Concatenation with an empty string turns a null IMEI into the text null; a missing
            // permission instead returns the empty string.
            imei = "" + tm.getImei();
            return imei;
        } catch (SecurityException e) {
            return imei;
        }
    }

    public static String getAndroidId() {
        String androidId = "";
        try {
            androidId = Settings.System.getString(MGSDKHelper.getActivity().getContentResolver(), "android_id");
        } catch (Exception e) {
            System.err.println("get AndroidID exception:" + e.getMessage());
            androidId = "";
        }
        return androidId;
    }

    public static int CheckInputUserId(String userid) {
        Pattern pattern = Pattern.compile(String.format(Locale.ENGLISH, "^[A-Za-z0-9_]{%d,%d}$", Configs.UserIdMinLength, Configs.UserIdMaxLength));
        if (pattern.matcher(userid).find()) {
            return 0;
        }
        return 2002;
    }

    public static int CheckInputPassport(String passport) {
        Pattern pattern = Pattern.compile(String.format(Locale.ENGLISH, "^[A-Za-z0-9_]{%d,%d}$", 6, 20));
        if (pattern.matcher(passport).find()) {
            return 0;
        }
        return 2002;
    }

    /**
     * Equality is checked first, so two different inputs return 2003 even when each is well
     * formed. Matching inputs get 0 or 2002 from the format check.
     */
    public static int CheckInputPassport(String passport, String passport2) {
        if (!passport.equals(passport2)) {
            return 2003;
        }
        return CheckInputPassport(passport);
    }
}
