/*
 * Keeps one wrapper per SharedPreferences file name, cached in a shared map. getInstance resolves
 * the name and then reuses or creates the wrapper. The get methods read from the file, and the put
 * and clear methods write through an editor. Each write either commits synchronously or applies
 * asynchronously; the short overloads always apply.
 */
package com.dalvotix.commonsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.dalvotix.commonsdk.utils.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SharePreferences工具类
 */
public final class SpManager {

    private SharedPreferences preferences;

    private SpManager(Context context, String xmlName, int mode) {
        // Using the application context means the cached wrapper does not hold on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(xmlName, mode);
    }

    /**
     * Keyed by the name after substitution; the mode is used only when an entry is first created,
     * so later calls with another mode get the existing wrapper.
     */
    private final static Map<String, SpManager> instances = new ConcurrentHashMap<String, SpManager>();

    public static SpManager getInstance(final Context context, String xmlName, int mode) {
        // A null name, or one holding any whitespace, falls back to the file "SpManager": "print
        // info" maps there. An empty name has no whitespace and is used as is.
        if (StringUtils.containsWhitespace(xmlName)) xmlName = "SpManager";
        SpManager instance = instances.get(xmlName);
        if (null == instance) {
            instance = new SpManager(context, xmlName, mode);
            instances.put(xmlName, instance);
        }
        return instance;
    }

    public String getString(@NonNull String key) {
        // A key that was never stored reads back as an empty string, not null.
        return getString(key, "");
    }

    public void putString(@NonNull String key, String value) {
        putString(key, value, false);
    }
    public void putInt(@NonNull String key, int value) {
        putInt(key, value, false);
    }
    public void clear() {
        clear(false);
    }

    /**
     * commit writes to disk before returning; apply updates memory at once and writes in the
     * background.
     */
    public void clear(boolean commit) {
        if (commit) {
            preferences.edit().clear().commit();
        } else {
            preferences.edit().clear().apply();
        }
    }




    public int getInt(@NonNull String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(@NonNull String key, int value, boolean commit) {
        if (commit) {
            preferences.edit().putInt(key, value).commit();
        } else {
            preferences.edit().putInt(key, value).apply();
        }
    }

    public String getString(@NonNull String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(@NonNull String key, String value, boolean commit) {
        if (commit) {
            preferences.edit().putString(key, value).commit();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }
}
