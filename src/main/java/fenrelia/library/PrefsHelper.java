/*
 * Static helpers that read and write one private SharedPreferences file named after the app's
 * package, plus shared key names and default values. Every getter and setter opens that same file
 * by name, and writes use apply, so memory is updated at once and disk is written in the
 * background. The boolean and int getters repair values stored as strings by rewriting them with
 * the expected type.
 */
package fenrelia.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import fenrelia.flower.RemoteConfig;

public class PrefsHelper {
    /**
     * Evaluated once when the class loads; a later change to RemoteConfig.editionType does not
     * update it.
     */
    public static boolean defaultFlag = RemoteConfig.editionType == 0;
    public static boolean enabledByDefault = true;
    public static int noValue = -1;


    /**
     * If the key holds a string, the ClassCastException path parses it with Boolean.parseBoolean,
     * so "TRUE" becomes true and "yes" becomes false, stores the boolean in its place and returns
     * it. Any error during that repair returns defaultValue.
     */
    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            Log.e("getBootlean", "something wrong", e.fillInStackTrace());
            try {
                String value = prefs.getString(key, "" + defaultValue);
                SharedPreferences.Editor e1 = prefs.edit();
                e1.remove(key);
                e1.putBoolean(key, Boolean.parseBoolean(value));
                e1.apply();
                // apply has already updated the in-memory values, so this read returns the
                // rewritten boolean.
                return prefs.getBoolean(key, defaultValue);
            } catch (Exception ee) {
                return defaultValue;
            }
        }
    }

    /**
     * Repairs ints the same way getBooleanPref repairs booleans: a stored "5" is rewritten as the
     * int 5. A string that is not a number makes Integer.parseInt throw NumberFormatException to
     * the caller.
     */
    public static int getIntPref(Context context, String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        try {
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            int value = Integer.parseInt(prefs.getString(key, "" + defaultValue));
            SharedPreferences.Editor e1 = prefs.edit();
            e1.remove(key);
            e1.putInt(key, value);
            e1.apply();
            return value;
        }
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
                context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    // Remove a preference
    public static void removePref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.remove(key);
        e.apply();
    }

    /**
     * Writes the bitmap to a file named by key, then stores a new random "changed" string under
     * the same key, so each save leaves a different preference value even when the bitmap is
     * identical.
     */
    public static void saveIcon(Context context, String key, Bitmap text) {
        GeneralTools.writeBitmapToFile(context, key, text);
        PrefsHelper.putStringPref(context, key, "changed" + Math.random());
    }

    public static void putBooleanPref(Context context, String key, Boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
                context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(key, value);
        e.apply();
    }

    public static void putIntPref(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
                context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(key, value);
        e.apply();
    }

    public static void putStringPref(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString(key, value);
        e.apply();
    }

    // BOOLEAN
    public static boolean defaultTrue = true;

    // ***** KEYS *******
    public static String keyShowPredicted = "showPredicted";
    public static String keyEnableExtraCatalogation = "enableExtraCatalogation";
    public static String keyHiddenAppsPassword = "hiddenAppsPassword";
    public static String keyRecoveryEmail = "recoveryEmail";
    public static String keyAllowFingerPrints = "allowFingerPrints";
    public static String keyCanAccessAppList = "canAccessAppList";
    public static boolean defaultAllowed = true;
    public static String keyItsTheBoss = "itsTheBoss";
    public static int modeOne = 1;
    public static int modeTwo = 2;
    public static int modeThree = 3;



    public static String keyLockscreenIntent = "LockscreenIntent";

}
