/*
 * Maps each supported Azure database service to the data source provider id and driver id that
 * serve it. getServiceByDriver goes from a configured driver back to its service, and
 * getInstanceDriver goes the other way by looking the pair up in the global provider registry.
 */
package com.renritor.cloud.azure;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.registry.DataSourceProviderDescriptor;
import org.jkiss.dbeaver.registry.DataSourceProviderRegistry;

public enum AzureCloudService
{

    /**
     * Each constant takes its service id first, then the provider id, then the driver id; the last
     * two are compared with plain equals, so they must match registry ids exactly.
     */
    SQLSERVER(
        AzureCloudConstants.SERVICE_ID_SQLSERVER,
        "sqlserver-ee",
        "azure-ee"),
    POSTGRESQL(
        AzureCloudConstants.SERVICE_ID_POSTGRESQL,
        "postgresql",
        "postgres-jdbc"),
    MYSQL(
        AzureCloudConstants.SERVICE_ID_MYSQL,
        "mysql-ee",
        "mysql8"),
    COSMOS_MONGO(
        "azure-cosmosdb-mongo",
        "cosmos-mongo",
        "cosmos-mongodb"),
    COSMOS_CASSANDRA(
        "azure-cosmosdb-cassandra",
        "cosmos-cassandra",
        "cosmos-cassandra"),
    COSMOS_NOSQL(
        AzureCloudConstants.SERVICE_ID_COSMOS_NOSQL,
        "cosmos-nosql",
        "cosmos-nosql");

    private final String id;
    private final String providerId;
    private final String driverId;

    private AzureCloudService(@NotNull String serviceId, @NotNull String providerId, @NotNull String driverId) {

        this.id = serviceId;
        this.providerId = providerId;
        this.driverId = driverId;
    }

    /**
     * Linear scan that needs both ids to match: provider postgresql with driver postgres-jdbc
     * yields POSTGRESQL, while provider mysql-ee with any driver id other than mysql8 yields null.
     */
    public static AzureCloudService getServiceByDriver(@NotNull DBPDriver driver)
    {
        for (AzureCloudService service : values()) {
            if (
                service.providerId.equals(driver.getProviderId()) &&
                service.driverId.equals(driver.getId())
            ) {
                return service;
            }
        }

        return null;
    }

    public String getId() { return id; }

    public String getProviderId() { return providerId; }

    public String getDriverId() { return driverId; }

    /**
     * Throws DBException instead of returning null, and the message names whichever of the
     * provider or driver id could not be resolved.
     */
    public DBPDriver getInstanceDriver() throws DBException {
        DataSourceProviderDescriptor provider = DataSourceProviderRegistry.getInstance().
            getDataSourceProvider(providerId);
        if (provider == null) {
            throw new DBException("Datasource provider '" + providerId + "' not found");
        }
        final DBPDriver driver = provider.getDriver(driverId);
        if (driver == null) {
            throw new DBException("Driver '" + driverId + "' not found");
        }
        return driver;
    }

}
