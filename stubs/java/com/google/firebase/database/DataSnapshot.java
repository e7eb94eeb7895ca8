// Stand-in for Firebase's DataSnapshot: a key and a plain value (Map, List, Long, Double,
// String, Boolean or null).
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    // Creates the model with its no-arg constructor and fills its declared fields by key.
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        // Sets every declared non-static field that matches a key, private ones too, but not
        // inherited ones. A failed conversion throws RuntimeException. Firebase instead fills
        // public fields and setters, also walks superclasses, and throws DatabaseException.
        if (value == null || type.isInstance(value)) {
            return type.cast(value);
        }
        try {
            T model = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                Field field;
                try {
                    field = type.getDeclaredField(entry.getKey());
                } catch (NoSuchFieldException e) {
                    continue;
                }
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object v = entry.getValue();
                Class<?> t = field.getType();
                if (t == int.class || t == Integer.class) {
                    v = ((Number) v).intValue();
                } else if (t == long.class || t == Long.class) {
                    v = ((Number) v).longValue();
                } else if (t == double.class || t == Double.class) {
                    v = ((Number) v).doubleValue();
                } else if (t == String.class) {
                    v = String.valueOf(v);
                }
                field.set(model, v);
            }
            return model;
        } catch (Exception e) {
            throw new RuntimeException("Can't convert " + key + " to " + type.getName(), e);
        }
    }

    /**
     * A name with slashes is looked up here as one key, while Firebase follows it as a path.
     */
    public DataSnapshot child(String name) {
        Object v = null;
        if (value instanceof Map) {
            v = ((Map<?, ?>) value).get(name);
        } else if (value instanceof List && name.matches("\\d+")
                && Integer.parseInt(name) < ((List<?>) value).size()) {
            v = ((List<?>) value).get(Integer.parseInt(name));
        }
        return new DataSnapshot(name, v);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        } else if (value instanceof List) {
            for (int i = 0; i < ((List<?>) value).size(); i++) {
                children.add(new DataSnapshot("" + i, ((List<?>) value).get(i)));
            }
        }
        return children;
    }
}
