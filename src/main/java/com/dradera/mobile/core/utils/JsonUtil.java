/*
 * Wraps one lazily created, shared Gson for converting between JSON text and objects. Parsing
 * returns null for null, empty, "{}" or "[]" input and for any parse error, and serialization
 * returns "" for a null object or any error; errors are only logged at info level. Both toJson
 * shortcuts pass through the three-argument form, which uses a fresh Gson from a builder when one
 * is given.
 */
package com.dradera.mobile.core.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 用于使用gson做转换
 */

public class JsonUtil {

    /**
     * Created once under the class lock in getGson and shared by every call that passes no
     * builder.
     */
    private static Gson gson;

    private static final String TAG = JsonUtil.class.getSimpleName();

    private static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * 通过type解析
     *
     * @param json
     * @param typeToken
     * @param <T>
     * @return
     */
    public static <T> T fromJson2(String json, TypeToken<T> typeToken) {
        T object = null;
        // A TypeToken keeps generic arguments, for example List<Item> via an anonymous subclass;
        // note that "[]" returns null here, not an empty list.
        if (!isEmptyJson(json) && typeToken != null) {
            try {
                object = getGson().fromJson(json, typeToken.getType());
            } catch (Exception e) {
                Log.i(TAG, "Json to Object error!", e);
            }
        }
        return object;
    }

    public static <T> T fromJson3(String json, Class<T> clazz) {
        T object = null;
        // The class form loses generic arguments, so nested generic types deserialize with Gson's
        // default types.
        if (!isEmptyJson(json)) {
            try {
                object = getGson().fromJson(json, clazz);
            } catch (Exception e) {
                Log.i(TAG, "Json to Object error!", e);
            }
        }
        return object;
    }

    public static String toJson(Object object) {
        return toJson(object, null, null);
    }

    public static String toJson(Object object, TypeToken<?> typeToken) {
        // typeToken must not be null, since getType is called before the guarded code runs.
        return toJson(object, typeToken.getType(), null);
    }

    /**
     * 通过type泛型形式转换为json
     *
     * @param object
     * @param type
     * @return
     */
    public static String toJson(Object object, Type type, GsonBuilder builder) {
        String result = "";
        if (object != null) {
            Gson gson;
            // A builder yields a new Gson on every call, so custom settings never touch the shared
            // instance.
            if (builder != null) {
                gson = builder.create();
            } else {
                gson = getGson();
            }
            try {
                // With a type, Gson serializes according to that declared type; without one it
                // uses the object's runtime class.
                if (type != null) {
                    result = gson.toJson(object, type);
                } else {
                    result = gson.toJson(object);
                }
            } catch (Exception e) {
                Log.i(TAG, "To json error!", e);
            }
        }
        return result;
    }

    public static boolean isEmptyJson(String json) {
        // The null check short-circuits before trim; " {} " counts as empty but "{ }" with an
        // inner space does not.
        return TextUtils.isEmpty(json) || TextUtils.equals("{}", json.trim())
                || TextUtils.equals("[]", json.trim());
    }
}
