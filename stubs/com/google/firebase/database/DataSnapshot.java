// Stand-in for the Firebase Realtime Database client: one node of the JSON tree; getValue maps a
// JSON object onto a model class through its setters.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.Iterator;
import org.json.JSONObject;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public boolean exists() {
        return value != null;
    }

    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof JSONObject)) {
            // Non-objects are only cast here, so a JSON number asked for as another boxed type
            // throws ClassCastException; Firebase converts it.
            return valueType.cast(value);
        }
        try {
            JSONObject object = (JSONObject) value;
            T result = valueType.getConstructor().newInstance();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Only setters are matched here; Firebase also fills public fields.
                String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                for (Method method : valueType.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                        method.invoke(result, convert(object.get(key), method.getParameterTypes()[0]));
                    }
                }
            }
            return result;
        } catch (Exception e) {
            throw new IllegalArgumentException("Can't convert " + value + " to " + valueType.getName(), e);
        }
    }

    private static Object convert(Object json, Class<?> type) {
        if (json == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return String.valueOf(json);
        }
        Number number = (Number) json;
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        }
        if (type == long.class || type == Long.class) {
            return number.longValue();
        }
        if (type == double.class || type == Double.class) {
            return number.doubleValue();
        }
        return json;
    }
}
