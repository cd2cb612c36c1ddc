/*
 * Saves three charge values as ints under fixed keys in the default SharedPreferences; each public
 * getter and setter goes through the private get and set.
 */
package com.evrovan.usb.support;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The charge values last set, whether or not the device received them (a send while not
 * connected is dropped), kept in the default SharedPreferences (0 until set).
 */
public class ChargeSettings {
    /**
     * Renaming a key makes values saved under the old one read as 0.
     */
    private static final String NORMAL_CHARGE = "normal_charge";
    private static final String FAST_CHARGE = "fast_charge";
    private static final String CHARGE_WARN = "charge_warn";

    public static int getNormalCharge(Context context) {
        return get(context, NORMAL_CHARGE);
    }

    public static int getFastCharge(Context context) {
        return get(context, FAST_CHARGE);
    }

    public static int getChargeWarn(Context context) {
        return get(context, CHARGE_WARN);
    }

    public static void setNormalCharge(Context context, int value) {
        set(context, NORMAL_CHARGE, value);
    }

    public static void setFastCharge(Context context, int value) {
        set(context, FAST_CHARGE, value);
    }

    public static void setChargeWarn(Context context, int value) {
        set(context, CHARGE_WARN, value);
    }

    private static int get(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    private static void set(Context context, String key, int value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after a set sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
