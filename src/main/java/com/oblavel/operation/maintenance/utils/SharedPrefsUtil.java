/*
 * Stores and reads single SharedPreferences entries whose type is chosen at run time from the
 * value or default passed in, so one pair of methods covers the five primitive preference types.
 * Writes go through EditorApplier, which uses apply() when it can be found and invoked, and
 * commit() otherwise. A null context is replaced by the application context in both methods.
 */
package com.oblavel.operation.maintenance.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblavel.operation.maintenance.OMApplication;
import com.oblavel.operation.maintenance.common.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharedPreferences 工具类
 */
public class SharedPrefsUtil {

    private static String defaultPrefsName = "share_data";

    /**
     * 获取保存的记录
     *
     * @param context      上下文
     * @param prefsName    文件的名字，不为空
     * @param key          贮存节点名称
     * @param defaultValue 默认值
     * @return 存储的值
     */
    public static Object getValue(Context context, String prefsName, String key, Object defaultValue) {
        if (context == null) {
            context = OMApplication.getContext();
        }

        Object result = null;

        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The branch is chosen by the default, not by what is stored: if the key holds an int and
        // a String default is passed, getString throws ClassCastException. A null default, or one
        // of any other type, returns null without reading.
        if (defaultValue instanceof String) {
            result = sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            result = sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            result = sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            result = sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            result = sharedPreferences.getLong(key, (Long) defaultValue);
        }

        return result;
    }

    /**
     * 存储一个值
     *
     * @param context   上下文
     * @param prefsName 文件的名字，不为空
     * @param key       贮存节点名称
     * @param value     值
     */
    public static void putValue(Context context, String prefsName, String key, Object value) {
        if (context == null) {
            context = OMApplication.getContext();
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        // Other types are stored with toString(), and null as an empty string; for example a
        // Double 2.5 is saved as "2.5" and must be read back with a String default.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value != null) {
            editor.putString(key, value.toString());
        } else {
            editor.putString(key, "");
        }


        // Nothing is written until this runs; the puts above only stage changes in the editor.
        EditorApplier.applyOrCommit(editor);
    }

    /**
     * 使用反射来区分apply()和commit()
     */
    private static class EditorApplier {
        /**
         * Looked up once, when EditorApplier is first used.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }
            return null;
        }

        /**
         * apply() updates memory at once and writes to disk in the background; if invoking it
         * fails, the exception is logged and commit() writes synchronously instead.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ex) {
                Logger.debug("PreferencesUtil", "apply exception:" + ex.getMessage());
            } catch (IllegalAccessException ex) {
                Logger.debug("PreferencesUtil", "apply exception:" + ex.getMessage());
            } catch (InvocationTargetException ex) {
                Logger.debug("PreferencesUtil", "apply exception:" + ex.getMessage());
            }

            editor.commit();
        }
    }

}
