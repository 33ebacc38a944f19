/*
 * Fills a new instance of a class from a JSONObject by reflection, matching each declared field by
 * its exact name to a JSON key. fromJson creates the object with its no-argument constructor and
 * converts each present key by the field's type. It recurses for nested objects and for ArrayList
 * elements, and setFieldValue writes each value directly or through a setter.
 */
package tienich360.com.lib;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonBinder {

    public static <T> T fromJson(Class<T> clazz, JSONObject object) throws Exception {
        T o = clazz.newInstance();

        // Only fields declared on the class itself are visited, so inherited fields are not
        // filled. A field whose key is absent keeps its default value.
        for (Field field : o.getClass().getDeclaredFields()) {
            if (object.has(field.getName())) {

                // Making the field accessible here means setFieldValue takes its direct assignment
                // branch.
                field.setAccessible(true);

                // check the field type
                if (field.getType() == int.class) {
                    setFieldValue(field, o, object.getInt(field.getName()));

                } else if (field.getType() == String.class) {
                    setFieldValue(field, o, object.getString(field.getName()));

                } else if (field.getType() == Double.class) {
                    setFieldValue(field, o, object.getDouble(field.getName()));

                } else if (field.getType() == Integer.class) {
                    setFieldValue(field, o, object.getInt(field.getName()));

                } else if (field.getType() == Boolean.class) {
                    setFieldValue(field, o, object.getBoolean(field.getName()));

                } else if (field.getType() == Long.class) {
                    setFieldValue(field, o, object.getLong(field.getName()));
                }
                else if (field.getType() == ArrayList.class)
                {
                    // The element class comes from the generic argument, so ArrayList<ChemGioItem>
                    // yields ChemGioItem.class. A raw ArrayList field makes this cast throw.
                    Class clz = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    JSONArray arr = object.getJSONArray(field.getName());
                    ArrayList list = new ArrayList();
                    for(int i = 0; i< arr.length(); i++) {
                        // Each array entry must be a JSON object, and it is bound recursively.
                        list.add(fromJson(clz, arr.getJSONObject(i)));
                    }
                    setFieldValue(field, o, list);
                }
                else {
                    // Any other type, including primitives other than int, is treated as a nested
                    // object. A key holding a non-object value therefore throws from
                    // getJSONObject.
                    setFieldValue(field, o, fromJson(field.getType(), object.getJSONObject(field.getName())));
                }
            }

        }

        return o;

    }

    private static void setFieldValue(Field field, Object o, Object value) throws Exception {
        if (field.isAccessible()) {
            field.set(o, value);

        } else {
            // make setter name
            final String name = field.getName();
            // Builds the setter name from the field name, so "userName" becomes "setUserName". The
            // setter must take exactly the field's type.
            String methodName = "set" + String.valueOf(name.charAt(0)).toUpperCase() + name.substring(1);
            o.getClass().getMethod(methodName, field.getType()).invoke(o, value);
        }
    }

}
