// Stand-in for the host: the platform's object helpers that the plug-in calls.
package org.jkiss.dbeaver.model;

public class DBUtils {

    /**
     * The object itself when it is of that type, else what the object adapts to.
     */
    public static <T> T getAdapter(Class<T> type, Object object) {
        if (type.isInstance(object)) {
            return type.cast(object);
        }
        return object instanceof DBPAdaptable adaptable ? adaptable.getAdapter(type) : null;
    }
}
