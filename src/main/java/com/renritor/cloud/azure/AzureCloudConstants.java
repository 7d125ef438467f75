/*
 * String ids for the Azure provider, its services and its configuration keys. The service ids are
 * the switch cases in AzureCloudExplorer. The flexibleServers segment is checked in resource ids
 * to pick the flexible MySQL or PostgreSQL class.
 */
package com.renritor.cloud.azure;

public interface AzureCloudConstants {

    String GLOBAL_AZURE_CLOUD_ID = "Azure";
    String GLOBAL_AZURE_CLOUD_NAME = "Azure";

    String SERVICE_ID_SQLSERVER = "sqlserver";
    String SERVICE_ID_POSTGRESQL = "postgresql";
    String SERVICE_ID_POSTGRESQL_FLEXIBLE = "postgresql-flexible";

    String SERVICE_ID_MYSQL = "mysql";
    String SERVICE_ID_MYSQL_FLEXIBLE = "mysql-flexible";
    String SERVICE_ID_COSMOS = "cosmos-mongo";
    String SERVICE_ID_COSMOS_CASSANDRA = "cosmos-cassandra";
    String SERVICE_ID_COSMOS_NOSQL = "cosmos-nosql";
    String PROPERTY_RESOURCE_ID = "azure-resource";
    String CLOUD_PROVIDER_ID = "azure";
    String CRED_STORAGE_ACCOUNT_KEY = "azure.storage-account-key";

    String PATH_SEGMENT_FLEXIBLE_SERVERS = "flexibleServers";
    String PATH_SEGMENT_SERVERS = "servers";
}
