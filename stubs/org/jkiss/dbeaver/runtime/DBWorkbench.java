// Stand-in for the host: the running platform and its services.
package org.jkiss.dbeaver.runtime;

import org.jkiss.dbeaver.model.app.DBPPlatform;

import java.util.HashMap;
import java.util.Map;

public class DBWorkbench {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static DBPPlatform platform;

    public static DBPPlatform getPlatform() {
        return platform;
    }

    public static void setPlatform(DBPPlatform platform) {
        DBWorkbench.platform = platform;
    }

    /**
     * Checks multi-user mode only; DBeaver's version also returns true for a distributed
     * application.
     */
    public static boolean isMultiuserOrDistributed() {
        return platform.getApplication().isMultiuser();
    }

    public static synchronized <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    public static synchronized <T> void registerService(Class<T> type, T service) {
        services.put(type, service);
    }
}
