/*
 * Key-value storage backed by MMKV under one fixed ID, plus a one-time move of data out of the
 * SharedPreferences file with the same name. init must run before any other method, because each
 * of them opens the store with MMKV.mmkvWithID in multi-process mode. put chooses the writer by
 * the value's runtime type and get chooses the reader by the default's runtime type, so a value
 * must be read back with a default of the type it was written as.
 */
package com.dalverix.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

public class SharePrefUtil {


    public static final String FILE_NAME = "newmtrader_sharedata";

    public static void init(Context context) {
        // 初始化
        MMKV.initialize(context);
    }

    //将xml数据迁移到mmkv中
    public static void transfer(Context context) {

        // The store is opened under FILE_NAME in multi-process mode, the same way as in every
        // other method, so all of them share one data set.
        MMKV mmkv = MMKV.mmkvWithID(FILE_NAME, MMKV.MULTI_PROCESS_MODE);

        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The import runs before the clear below; doing them in the other order would lose the old
        // values. The clear is applied asynchronously.
        mmkv.importFromSharedPreferences(sharedPreferences);
        // 把原有的 SharedPreferences 清空
        sharedPreferences.edit().clear().apply();
    }


    public static void put(Context context, String key, Object object) {

        MMKV mmkv = MMKV.mmkvWithID(FILE_NAME, MMKV.MULTI_PROCESS_MODE);


        // A null value is written as a null string under the key instead of being skipped.
        if (object == null) {
            mmkv.putString(key, null);
            return;
        }


        if (object instanceof String) {
            mmkv.putString(key, (String) object);
        } else if (object instanceof Integer) {
            mmkv.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            mmkv.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            mmkv.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            mmkv.putLong(key, (Long) object);
        } else {
            // Types without their own branch, such as Double or Short, are stored as their
            // toString text: 1.5d is saved as "1.5" and must be read back with a String default.
            mmkv.putString(key, object.toString());
        }
    }

    /**
     * 得到保存数据的方法，我们根据默认值的到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param key           键
     * @param defaultObject 默认值
     */
    public static Object get(Context context, String key, Object defaultObject) {


        MMKV mmkv = MMKV.mmkvWithID(FILE_NAME, MMKV.MULTI_PROCESS_MODE);


        // A null default, or a type with no branch such as Double, falls through and returns null
        // without reading the store; for example, get(ctx, key, 1.5d) returns null even after
        // put(ctx, key, 1.5d).
        if (defaultObject instanceof String) {
            return mmkv.decodeString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return mmkv.decodeInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return mmkv.decodeBool(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return mmkv.decodeFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return mmkv.decodeLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * 根据key获取 存储的字符串数值
     */

    public static String get(Context context, String key) {


        MMKV mmkv = MMKV.mmkvWithID(FILE_NAME, MMKV.MULTI_PROCESS_MODE);

        // No default is passed, so a missing key yields the decoder's own default from MMKV.
        return mmkv.decodeString(key);

    }

    /**
     * 根据key获取 存储的布尔类型值
     */

    public static Boolean getBoolean(Context context, String key) {


        MMKV mmkv = MMKV.mmkvWithID(FILE_NAME, MMKV.MULTI_PROCESS_MODE);

        // No default is passed, so a missing key yields the decoder's own default from MMKV.
        return mmkv.decodeBool(key);
    }


    /**
     * 根据key获取 存储的布尔类型值
     */
    public static Boolean getBoolean(Context context, String key, boolean value) {

        MMKV mmkv = MMKV.mmkvWithID(FILE_NAME, MMKV.MULTI_PROCESS_MODE);


        return mmkv.decodeBool(key, value);
    }


    /**
     * 删除键值对
     */

    public static void remove(Context context, String key) {


        MMKV mmkv = MMKV.mmkvWithID(FILE_NAME, MMKV.MULTI_PROCESS_MODE);

        mmkv.remove(key);

    }


}
