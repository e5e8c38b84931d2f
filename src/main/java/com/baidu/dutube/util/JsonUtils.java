/*
 * Converts plain Java objects to org.json values by reflection. toJsonObject walks an object's
 * public instance fields, and the two toJsonArray overloads walk collections and object arrays.
 * The three call one another for nested lists, arrays and objects, and isPrimitiveValue decides
 * which values are stored as they are.
 */
package com.baidu.dutube.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Convert to JsonObject It even can be convert the reference objects.
     */
    @SuppressWarnings("unchecked")
    public static JSONObject toJsonObject(Object object) throws IllegalAccessException,
            IllegalArgumentException, JSONException {
        if (object == null) {
            return null;
        }
        JSONObject json = null;
        // A Map is wrapped directly, so its entries are not converted by reflection; a top-level
        // Collection or array is rejected with IllegalArgumentException.
        if (object instanceof Map) {
            json = new JSONObject((Map) object);
            return json;
        } else if (object instanceof Collection || object.getClass().isArray()) {
            throw new IllegalArgumentException("Do not support array here");
        } else {
            // getFields returns only public fields, inherited ones included, so private or
            // protected state is never serialized; static fields are skipped below.
            Field[] fields = object.getClass().getFields();
            Object fieldValue = null;
            json = new JSONObject();
            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                fieldValue = field.get(object);
                String key = field.getName();
                // Strings, numbers, booleans and null are put as they are; a null value makes
                // JSONObject.put remove the key, so null fields are left out of the result.
                if (isPrimitiveValue(fieldValue)) {
                    // primitive, string etc
                    json.put(key, fieldValue);
                } else if (fieldType.isArray()) {
                    // Object arrays are converted element by element; primitive arrays such as
                    // int[] go to the JSONArray(Object) constructor.
                    JSONArray arr = fieldValue instanceof Object[] ? toJsonArray((Object[])fieldValue) : new JSONArray(fieldValue);
                    json.put(key, arr);
                } else {
                    if (Collection.class.isAssignableFrom(fieldType)) {
                        JSONArray arr = toJsonArray((Collection<?>)fieldValue);
                        json.put(key, arr);
                    } else if (Map.class.isAssignableFrom(fieldType)) {
                        json.put(key, new JSONObject((Map<String, Object>)fieldValue));
                    } else {
                        // Any other field type is converted by a recursive call with no record of
                        // visited objects, so the object graph must not contain a cycle.
                        json.put(key, toJsonObject(fieldValue));
                    }
                }
            }
        }
        return json;
    }

    public static JSONArray toJsonArray(Collection<?> array) throws IllegalAccessException,
            IllegalArgumentException, JSONException {
        if (array == null) {
            return null;
        }
        JSONArray ja = new JSONArray();
        Iterator<?> iterator = array.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            // Null and simple values are added unchanged, so they keep their position in the
            // array.
            if (obj == null || isPrimitiveValue(obj)) {
                ja.put(obj);
            } else if (obj instanceof Collection) {
                JSONArray arr = toJsonArray((Collection<?>)obj);
                ja.put(arr);

            } else if (obj.getClass().isArray()) {
                ja.put(obj instanceof Object[] ? toJsonArray((Object[])obj) : new JSONArray(obj));
            } else {
                ja.put(toJsonObject(obj));
            }
        }
        return ja;
    }

    public static JSONArray toJsonArray(Object[] array) throws IllegalAccessException,
            IllegalArgumentException,

            JSONException {
        if (array == null) {
            return null;
        }
        JSONArray ja = new JSONArray();
        // Same element rules as the Collection overload, applied in array order.
        for (Object obj : array) {

            if (obj == null || isPrimitiveValue(obj)) {

                ja.put(obj);
            } else if (obj instanceof Collection) {
                JSONArray arr = toJsonArray((Collection<?>)obj);
                ja.put(arr);

            } else if (obj.getClass().isArray()) {
                ja.put(obj instanceof Object[] ? toJsonArray((Object[])obj) : new JSONArray(obj));
            } else {
                ja.put(toJsonObject(obj));
            }
        }
        return ja;
    }

    /**
     * Null counts as simple, as does any CharSequence, Number or Boolean.
     */
    private static boolean isPrimitiveValue(Object obj) {
        if (obj == null) {
            return true;
        }

        Class<?> cls = obj.getClass();
        return cls.isPrimitive() || obj instanceof CharSequence || obj instanceof Number
                || obj instanceof Boolean;

    }
}
