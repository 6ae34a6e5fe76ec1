/*
 * Converts between JSON text and objects using two Gson instances. gson reads and writes with a
 * custom String adapter, and exclusionGson, used only for writing, skips fields whose declared
 * type is in the android or de.greenrobot packages. The parsing methods return null on empty input
 * or on any exception, after printing the stack trace. jarrayStr2List uses org.json instead and
 * lets JSONException reach the caller.
 */
package com.norsanor.sdk.utils;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Json 工具: 服务器返回的 json 与对象之间的转换。
 * 解析时, 对象里的 String 字段遇到 json 对象或数组时得到它的 json 文本; 解析失败返回 null。
 */
public class JsonUtil {

    /**
     * String 字段: 对象或数组取其 json 文本, 其余取字面值
     */
    private static final TypeAdapter<String> STRING_ADAPTER = new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY) {
                // A nested object or array is read whole and serialised again, so a String field
                // that receives {"b":1} holds the text {"b":1}.
                return JsonParser.parseReader(in).toString();
            }
            if (token == JsonToken.BOOLEAN) {
                return Boolean.toString(in.nextBoolean());
            }
            // Numbers also arrive here: nextString returns their literal text, so 12.50 stays
            // 12.50 instead of passing through a double.
            return in.nextString();
        }
    };

    /**
     * Because it is registered for String.class, the adapter applies to every String value this
     * instance reads.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(String.class, STRING_ADAPTER)
            .create();

    /**
     * 不序列化 android 与 greenDAO 的对象(如 Context、DaoSession)
     */
    private static final Gson exclusionGson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Fields are judged by the class name of their declared type, so primitives
                    // and java types are always kept.
                    return shouldSkipClass(f.getDeclaredClass());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    String name = clazz.getName();
                    return name.startsWith("android.") || name.startsWith("de.greenrobot.");
                }
            })
            .create();

    /**
     * json 转为 clazz 的对象; clazz 为 String 时原样返回
     */
    @SuppressWarnings("unchecked")
    public static <T> T httpFormat(String json, Class<T> clazz) {
        // The String check comes first, so for String a null or empty json is returned as it is
        // instead of becoming null.
        if (clazz == String.class) {
            return (T) json;
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed JSON or a type mismatch throws inside Gson and lands in the catch, so
            // callers cannot tell bad input from the text null.
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * json 转为 token 所表示类型的对象
     */
    public static <T> T httpFormat(String json, TypeToken<T> token) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // token.getType keeps the generic arguments, so the elements of a List<Action> become
            // Action objects and not maps.
            return gson.fromJson(json, token.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * json 数组转为列表(ArrayList), token 为列表的类型, 如 new TypeToken&lt;List&lt;Action&gt;&gt;(){}
     */
    public static <T> List<T> httpFormatList(String json, TypeToken<? extends List<T>> token) {
        // For a List type, Gson's default collection handling builds an ArrayList; empty or
        // unparsable text gives null, not an empty list.
        return httpFormat(json, token);
    }

    /**
     * json 对象转为 map, 数字为 Double; 不是 json 对象时返回 null
     */
    @SuppressWarnings("unchecked")
    public static LinkedTreeMap<String, Object> jsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Parsing to a tree first lets an array or a primitive be rejected with null instead
            // of a Gson type error.
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) {
                return null;
            }
            // LinkedTreeMap keeps the keys in the order they appear in the text.
            return gson.fromJson(element, new TypeToken<LinkedTreeMap<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * 同 toJson, 但跳过 android 与 greenDAO 的对象
     */
    public static String toJsonWithExclusionStrategy(Object obj) {
        return exclusionGson.toJson(obj);
    }

    /**
     * json 数组文本转为字符串列表, 如 ["a","b"]
     */
    public static List<String> jarrayStr2List(String json) throws JSONException {
        // Empty input yields an empty list, but text that is not an array throws JSONException to
        // the caller.
        List<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
