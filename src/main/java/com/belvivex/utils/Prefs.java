/*
 * Static helpers that read, write and remove values in one private SharedPreferences file,
 * DMorPaintsPrefs, under the key constants declared here. Every call reopens the file by name, so
 * all callers share the same store. The set methods write with apply, which updates memory at once
 * and saves to disk later, while removeFromPrefs uses commit and saves before returning.
 */
package com.belvivex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    /**
     * Changing this name points every helper at a new, empty file, so values saved under the old
     * name are no longer read.
     */
    private static final String PREF_FILE = "DMorPaintsPrefs";
    public static final String PASSWORD = "password";
    public static final String USERNAME = "username";
    public static final String EMP_NAME = "emp_name";
    public static final String EMP_ID = "emp_id";
    public static final String DAY_STARTED_SALES = "day_started_sales";
    public static final String UPLOADED_IMAGE_NAME = "uploaded_image_name";
    public static final String START_VISIT_CUSTOMER_ID = "start_visit_customer_id";
    public static final String START_VISIT_DATE_TIME = "start_visit_date_time";
    public static final String ADMIN_ORDER_MAP_EMP_ID = "admin_order_map_emp_id";
    public static final String DRIVER_DELIVERY_LATITUDE = "driver_delivery_lat";
    public static final String DRIVER_DELIVERY_LONGITUDE = "driver_delivery_lang";
    public static final String START_DAY_VEHICLE_NO = "start_day_vehicle_no";
    public static final String START_DAY_ROUTE = "start_day_route";
    public static final String START_DAY_RIDING_KM = "start_day_riding_km";

    public static void setSharedPreferenceString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Each key must be read with the getter of the type it was written with, or SharedPreferences
     * throws ClassCastException; for example, setSharedPreferenceString(ctx, EMP_ID, "42")
     * followed by getSharedPreferenceInt(ctx, EMP_ID, 0) throws.
     */
    public static void setSharedPreferenceInt(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static void setSharedPreferenceBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Returns def when the key is absent, including after removeFromPrefs on that key.
     */
    public static String getSharedPreferenceString(Context context, String key, String def) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getString(key, def);
    }

    public static int getSharedPreferenceInt(Context context, String key, int def) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getInt(key, def);
    }

    /**
     * commit blocks until the removal is written; its boolean result is dropped, so a failed write
     * is not reported.
     */
    public static void removeFromPrefs(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }

    public static boolean getSharedPreferenceBoolean(Context context, String key, boolean def) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getBoolean(key, def);
    }
}
