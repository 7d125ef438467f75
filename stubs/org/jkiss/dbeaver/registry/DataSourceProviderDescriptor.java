// Stand-in for the host: a data source provider and its drivers.
package org.jkiss.dbeaver.registry;

import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.connection.DBPDriver;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataSourceProviderDescriptor {
    private final String id;
    private final Map<String, DBPDriver> drivers = new LinkedHashMap<>();

    DataSourceProviderDescriptor(String id) {
        this.id = id;
    }

    public DBPDriver getDriver(String driverId) {
        return drivers.get(driverId);
    }

    public Map<String, DBPDriver> getDrivers() {
        return drivers;
    }

    void addDriver(String driverId, String name) {
        drivers.put(driverId, new Driver(driverId, id, name));
    }

    private record Driver(String id, String providerId, String name) implements DBPDriver {

        public String getId() {
            return id;
        }

        public String getProviderId() {
            return providerId;
        }

        public String getName() {
            return name;
        }

        public String getFullName() {
            return providerId + " / " + name;
        }

        public DBPImage getIcon() {
            // The icon is only a location built from the driver id, such as
            // drivers/postgres-jdbc.png; DBeaver drivers take icons from their plug-in
            // declarations.
            return () -> "drivers/" + id + ".png";
        }
    }
}
