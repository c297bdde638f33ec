/*
 * Fills an object of a given class from JSON text with org.json and reflection: fromJson parses
 * the text and hands the value to convert, which works down through strings, numbers, booleans,
 * arrays, typed lists and nested objects, setting each JsonProperty or JsonField field whose key
 * is present and not null. Any parse, cast or reflection failure makes fromJson return null
 * instead of throwing.
 */
package com.michael.corelib.internet.core.json;

import com.michael.corelib.data.json.annotation.JsonField;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for corelib's JSON mapper (not served by any registry): fills a class from JSON with
 * org.json and reflection. Each field marked @JsonProperty (or @JsonField) takes the value under
 * its key: numbers, booleans and strings (from JSON numbers or text), nested classes, arrays and
 * List&lt;X&gt;; a nested value given as JSON text is parsed too. Keys that are missing or null
 * leave the field as it was. Returns null when the text is not JSON of the wanted shape.
 */
public class JsonMapper {

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return type.cast(convert(new JSONTokener(json).nextValue(), type, type));
        } catch (Exception e) {
            return null;
        }
    }

    private static Object convert(Object value, Class<?> type, Type generic) throws Exception {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString().trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(value.toString().trim());
        }
        if (value instanceof String) {
            value = new JSONTokener((String) value).nextValue();
        }
        if (type.isArray()) {
            JSONArray array = (JSONArray) value;
            Object result = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                Array.set(result, i, convert(array.get(i), type.getComponentType(), type.getComponentType()));
            }
            return result;
        }
        if (List.class.isAssignableFrom(type)) {
            JSONArray array = (JSONArray) value;
            Type item = generic instanceof ParameterizedType
                    ? ((ParameterizedType) generic).getActualTypeArguments()[0] : String.class;
            Class<?> itemClass = item instanceof Class ? (Class<?>) item : String.class;
            List<Object> result = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                result.add(convert(array.get(i), itemClass, item));
            }
            return result;
        }
        JSONObject object = (JSONObject) value;
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object result = constructor.newInstance();
        for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field field : k.getDeclaredFields()) {
                JsonProperty property = field.getAnnotation(JsonProperty.class);
                JsonField jsonField = field.getAnnotation(JsonField.class);
                String key = property != null ? property.value() : jsonField != null ? jsonField.name() : null;
                if (key == null || !object.has(key)) {
                    continue;
                }
                Object fieldValue = convert(object.get(key), field.getType(), field.getGenericType());
                if (fieldValue != null) {
                    field.setAccessible(true);
                    field.set(result, fieldValue);
                }
            }
        }
        return result;
    }
}
