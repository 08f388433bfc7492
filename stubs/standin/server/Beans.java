package standin.server;

import java.lang.reflect.Field;

/**
 * Stand-in helper (for the outside servers' own record building): sets and reads the app's
 * '@'-record beans (com.drateren.beans) by field name, converting to whatever type the bean
 * declares, so the stand-ins write exactly the records the feeds parse with MyReadString.
 */
final class Beans {
    private Beans() {
    }

    static <T> T set(T bean, Object... nameValues) {
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            put(bean, (String) nameValues[i], nameValues[i + 1]);
        }
        return bean;
    }

    static void put(Object bean, String name, Object value) {
        Field f = field(bean.getClass(), name);
        if (f == null) {
            return;
        }
        try {
            f.setAccessible(true);
            Class<?> t = f.getType();
            String s = value == null ? "" : String.valueOf(value);
            if (t == String.class) {
                f.set(bean, value instanceof Double ? Num.fmt((Double) value) : s);
            } else if (t == int.class || t == Integer.class) {
                f.set(bean, (int) Num.parse(s));
            } else if (t == long.class || t == Long.class) {
                f.set(bean, (long) Num.parse(s));
            } else if (t == double.class || t == Double.class) {
                f.set(bean, Num.parse(s));
            } else if (t == float.class || t == Float.class) {
                f.set(bean, (float) Num.parse(s));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(bean, "1".equals(s) || "true".equalsIgnoreCase(s));
            }
        } catch (IllegalAccessException ignored) {
            // final or inaccessible: leave the default
        }
    }

    static String str(Object bean, String name) {
        Field f = field(bean.getClass(), name);
        if (f == null) {
            return "";
        }
        try {
            f.setAccessible(true);
            Object v = f.get(bean);
            return v == null ? "" : String.valueOf(v);
        } catch (IllegalAccessException e) {
            return "";
        }
    }

    static double num(Object bean, String name) {
        return Num.parse(str(bean, name));
    }

    private static Field field(Class<?> c, String name) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            try {
                return k.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }
}
