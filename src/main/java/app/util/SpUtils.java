/*
 * Keeps key-value pairs in the private preference file "app_data". The typed setter or getter is
 * chosen from the runtime class of the value.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences 存取。get 按默认值的类型读取，返回同一类型。
 */
public class SpUtils {
    private static final String FILE_NAME = "app_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is cast to String: a non-String value throws ClassCastException, and
            // null removes the key through putString.
            editor.putString(key, (String) value);
        }
        // apply writes to disk in the background; reads in the same process see the new value at
        // once.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A key stored under another type makes the typed getter throw ClassCastException; for
        // example, get(ctx, "isAllow", "0") must find a String.
        return sp.getString(key, (String) defaultValue);
    }

    /** 对象以 JSON 字符串保存 */
    public static void putObject(Context context, String key, Object object) {
        // Read it back as a String with get and parse it with JsonUtils.fromJson.
        getSp(context).edit().putString(key, new Gson().toJson(object)).apply();
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
