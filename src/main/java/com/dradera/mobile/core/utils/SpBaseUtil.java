/*
 * Abstract base around one SharedPreferences file whose name a subclass supplies; the file is
 * opened on first access and cached for the instance. Each getter takes the default to return when
 * the key is absent, and each put opens a new editor and commits it at once.
 */
package com.dradera.mobile.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 操作偏好的帮助类
 */

public abstract class SpBaseUtil {
    protected Context context;
    /**
     * Cached after the first lookup, so getPrefsName is used only once per instance.
     */
    private SharedPreferences prefs;

    public SpBaseUtil(Context context) {
        this.context = context;
    }

    public int getInt2(String key, int value) {
        // Reading a key stored under another type throws ClassCastException.
        return getPreferences().getInt(key, value);
    }

    public void putLong2(String key, long value) {
        // commit writes synchronously on the calling thread; its boolean success result is
        // ignored.
        getEditor().putLong(key, value).commit();
    }

    public boolean getBoolean2(String key, boolean value) {
        return getPreferences().getBoolean(key, value);
    }

    public long getLong2(String key, long value) {
        return getPreferences().getLong(key, value);
    }

    public String getString2(String key, String value) {
        return getPreferences().getString(key, value);
    }

    public void putInt2(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    public void putBoolean2(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    public void putString2(String key, String value) {
        getEditor().putString(key, value).commit();
    }

    public SharedPreferences getPreferences() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * 获取偏好文件的名字
     *
     * @return
     */
    protected abstract String getPrefsName();

    public SharedPreferences.Editor getEditor() {
        // Each call returns a new Editor, so changes must be committed on the same editor they
        // were made on.
        return getPreferences().edit();
    }
}
