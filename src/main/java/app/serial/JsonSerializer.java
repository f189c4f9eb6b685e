package app.serial;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * Writes the app's model objects as JSON text: each object's own fields (those its app classes
 * declare, not the fields of framework or library superclasses), with lists as arrays.
 */
public class JsonSerializer {

    public String serialize(Object object) throws Exception {
        return String.valueOf(toJson(object));
    }

    private Object toJson(Object value) throws Exception {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        JSONObject json = new JSONObject();
        for (Class<?> type = value.getClass(); type != null && isAppClass(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                json.put(field.getName(), toJson(field.get(value)));
            }
        }
        return json;
    }

    private static boolean isAppClass(Class<?> type) {
        String name = type.getName();
        return !(name.startsWith("java.") || name.startsWith("android.") || name.startsWith("androidx."));
    }
}
