// Stand-in for the host: the platform's common helpers that the plug-in calls.
package org.jkiss.utils;

import java.util.Map;

public class CommonUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static String toString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    /**
     * The constant of that name, or null for an empty or unknown name.
     */
    public static <T extends Enum<T>> T valueOf(Class<T> type, String name) {
        try {
            return isEmpty(name) ? null : Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
