/*
 * Reads and writes single typed values in Android SharedPreferences, getting the Context from
 * MySoftCommonDataManager and defaulting to the "mysoft" file. The setters commit each value at
 * once. The getters return the caller's default when nothing is stored. A value's type is matched
 * by the simple class name of the value, the default or an explicit Class. Only String, Integer,
 * Boolean, Long and Float are dispatched.
 */
package com.zalrevio.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalrevio.common.MySoftCommonDataManager;

/**
 * SpfUtil
 */
public class SpfUtil {
    // spf name
    private static final String NAME = "mysoft";

    /**
     * set
     */
    public static boolean setValue(String name, String key, Object val) {
        Context context = MySoftCommonDataManager.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(name)) {
            return false;
        }
        SharedPreferences spf = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The type comes from the runtime class, so val must be non-null. For example, 5 autoboxes
        // to Integer and goes to putInt.
        String type = val.getClass().getSimpleName();
        boolean result = false;

        if (spf != null) {
            SharedPreferences.Editor edit = spf.edit();
            if ("String".equals(type)) {
                edit.putString(key, (String) val);
            } else if ("Integer".equals(type)) {
                edit.putInt(key, (Integer) val);
            } else if ("Boolean".equals(type)) {
                edit.putBoolean(key, (Boolean) val);
            } else if ("Long".equals(type)) {
                edit.putLong(key, (Long) val);
            } else if ("Float".equals(type)) {
                edit.putFloat(key, (Float) val);
            }

            // commit runs even when the type matched no branch. The returned flag then reflects a
            // commit with nothing put.
            result = edit.commit();
        }

        return result;
    }

    public static boolean setValue(String key, Object val) {
        return setValue(NAME, key, val);
    }

    /**
     * get
     */
    public static Object getValue(String name, String key, Object def) {
        Context context = MySoftCommonDataManager.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(name)) {
            return def;
        }
        SharedPreferences spf = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        String type = def.getClass().getSimpleName();

        if (spf != null) {
            if ("String".equals(type)) {
                return spf.getString(key, (String) def);
            } else if ("Integer".equals(type)) {
                return spf.getInt(key, (Integer) def);
            } else if ("Boolean".equals(type)) {
                return spf.getBoolean(key, (Boolean) def);
            } else if ("Long".equals(type)) {
                return spf.getLong(key, (Long) def);
            } else if ("Float".equals(type)) {
                return spf.getFloat(key, (Float) def);
            }
        }

        // Reached when there is no matching type name or no preferences object. def is returned
        // unchanged.
        return def;
    }

    public static Object getValue(String key, Object def) {
        return getValue(NAME, key, def);
    }

    /**
     * set
     */
    public static boolean setValue(String name, String key, Class<?> clazz, Object val) {
        Context context = MySoftCommonDataManager.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(name)) {
            return false;
        }
        SharedPreferences spf = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        String type = clazz.getSimpleName();
        boolean result = false;

        if (spf != null) {
            SharedPreferences.Editor edit = spf.edit();
            if ("String".equals(type)) {
                edit.putString(key, (String) val);
            } else if ("Integer".equals(type)) {
                edit.putInt(key, (Integer) val);
            } else if ("Boolean".equals(type)) {
                edit.putBoolean(key, (Boolean) val);
            } else if ("Long".equals(type)) {
                edit.putLong(key, (Long) val);
            } else if ("Float".equals(type)) {
                edit.putFloat(key, (Float) val);
            }

            result = edit.commit();
        }

        return result;
    }

    public static boolean setValue(String key, Class<?> clazz, Object val) {
        return setValue(NAME, key, clazz, val);
    }

    /**
     * get
     */
    public static Object getValue(String name, String key, Class<?> clazz, Object def) {
        Context context = MySoftCommonDataManager.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(name)) {
            return def;
        }
        SharedPreferences spf = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        String type = clazz.getSimpleName();

        if (spf != null) {
            if ("String".equals(type)) {
                return spf.getString(key, (String) def);
            } else if ("Integer".equals(type)) {
                return spf.getInt(key, (Integer) def);
            } else if ("Boolean".equals(type)) {
                return spf.getBoolean(key, (Boolean) def);
            } else if ("Long".equals(type)) {
                return spf.getLong(key, (Long) def);
            } else if ("Float".equals(type)) {
                return spf.getFloat(key, (Float) def);
            }
        }

        return def;
    }

    public static Object getValue(String key, Class<?> clazz, Object def) {
        return getValue(NAME, key, clazz, def);
    }
}
