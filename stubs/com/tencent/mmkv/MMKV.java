/*
 * Stand-in for MMKV (com.tencent:mmkv), whose native library does not load on the JVM. It keeps
 * the members that SharePrefUtil calls: initialize, mmkvWithID, importFromSharedPreferences, the
 * put* writes, the decode* reads and remove. Each id is one Android SharedPreferences file named
 * "mmkv_<id>", so the values are kept for real (across instances and restarts of the app).
 * Like MMKV, it throws IllegalStateException when used before initialize.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class MMKV {

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context appContext;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Returns the root folder, as MMKV does (here the app's files folder). */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getPath() + "/mmkv";
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    public static MMKV mmkvWithID(String mmapID) {
        return mmkvWithID(mmapID, SINGLE_PROCESS_MODE);
    }

    /** Copies every entry of preferences; returns how many were copied. */
    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        if (all == null || all.isEmpty()) {
            return 0;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> e : all.entrySet()) {
            Object v = e.getValue();
            String k = e.getKey();
            if (v instanceof String) {
                editor.putString(k, (String) v);
            } else if (v instanceof Integer) {
                editor.putInt(k, (Integer) v);
            } else if (v instanceof Boolean) {
                editor.putBoolean(k, (Boolean) v);
            } else if (v instanceof Float) {
                editor.putFloat(k, (Float) v);
            } else if (v instanceof Long) {
                editor.putLong(k, (Long) v);
            } else if (v instanceof Set) {
                @SuppressWarnings("unchecked") Set<String> set = (Set<String>) v;
                editor.putStringSet(k, set);
            }
        }
        editor.commit();
        return all.size();
    }

    public MMKV putString(String key, String value) {
        if (value == null) {
            prefs.edit().remove(key).commit();
        } else {
            prefs.edit().putString(key, value).commit();
        }
        return this;
    }

    public MMKV putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
        return this;
    }

    public MMKV putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
        return this;
    }

    public MMKV putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).commit();
        return this;
    }

    public MMKV putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
        return this;
    }

    /* A value stored under another type reads as the default, as MMKV does. */
    private <T> T read(String key, Class<T> type, T defaultValue) {
        Object v = prefs.getAll().get(key);
        return type.isInstance(v) ? type.cast(v) : defaultValue;
    }

    public String decodeString(String key) {
        return read(key, String.class, null);
    }

    public String decodeString(String key, String defaultValue) {
        return read(key, String.class, defaultValue);
    }

    public int decodeInt(String key) {
        return read(key, Integer.class, 0);
    }

    public int decodeInt(String key, int defaultValue) {
        return read(key, Integer.class, defaultValue);
    }

    public boolean decodeBool(String key) {
        return read(key, Boolean.class, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return read(key, Boolean.class, defaultValue);
    }

    public float decodeFloat(String key, float defaultValue) {
        return read(key, Float.class, defaultValue);
    }

    public long decodeLong(String key, long defaultValue) {
        return read(key, Long.class, defaultValue);
    }

    public boolean containsKey(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    public void removeValueForKey(String key) {
        remove(key);
    }
}
