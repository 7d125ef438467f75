// Stand-in for the host: the data source providers and drivers the host knows.
package org.jkiss.dbeaver.registry;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataSourceProviderRegistry {
    private static final DataSourceProviderRegistry instance = new DataSourceProviderRegistry();

    private final Map<String, DataSourceProviderDescriptor> providers = new LinkedHashMap<>();

    /**
     * A fixed list of six drivers under five providers; DBeaver builds this registry from the
     * providers that plug-ins declare.
     */
    private DataSourceProviderRegistry() {
        addDriver("sqlserver-ee", "azure-ee", "Azure SQL Server");
        addDriver("postgresql", "postgres-jdbc", "PostgreSQL");
        addDriver("mysql-ee", "mysql8", "MySQL 8+");
        addDriver("cosmos-mongo", "cosmos-mongodb", "Cosmos DB for MongoDB");
        addDriver("cosmos-cassandra", "cosmos-cassandra", "Cosmos DB for Cassandra");
        addDriver("cosmos-nosql", "cosmos-nosql", "Cosmos DB for NoSQL");
    }

    public static DataSourceProviderRegistry getInstance() {
        return instance;
    }

    public DataSourceProviderDescriptor getDataSourceProvider(String id) {
        return providers.get(id);
    }

    public Map<String, DataSourceProviderDescriptor> getDataSourceProviders() {
        return providers;
    }

    private void addDriver(String providerId, String driverId, String name) {
        providers.computeIfAbsent(providerId, DataSourceProviderDescriptor::new).addDriver(driverId, name);
    }
}
