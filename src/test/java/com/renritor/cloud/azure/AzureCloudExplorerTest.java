/*
 * Drives AzureCloudExplorer against the test data the local HTTPS server serves after sign-in. It
 * lists instances per service id, finds single instances by resource id, and turns each instance
 * into a data source in a registry. Each test starts from a fresh signed-in workspace built in
 * signIn, and the explorer created there holds the session used by every call. The checks show
 * which instance class a resource id path maps to and how Cosmos accounts are split across
 * services. They also cover the host, port, auth model and properties each kind of data source
 * gets, and the errors raised when the host lacks a provider or driver.
 */
package com.renritor.cloud.azure;

import com.renritor.cloud.azure.sql.AzureCloudCosmosNoSQLInstance;
import com.renritor.cloud.azure.sql.AzureCloudMySQLFlexibleInstance;
import com.renritor.cloud.azure.sql.AzureCloudMySQLInstance;
import com.renritor.cloud.azure.sql.AzureCloudPostgresFlexibleInstance;
import com.renritor.cloud.azure.sql.AzureCloudPostgresInstance;
import com.renritor.cloud.azure.sql.AzureCloudSQLServerInstance;
import com.renritor.cloud.model.services.CPDatabaseNode;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.app.DBPDataSourceRegistry;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.registry.DataSourceDescriptor;
import org.jkiss.dbeaver.registry.DataSourceProviderDescriptor;
import org.jkiss.dbeaver.registry.DataSourceProviderRegistry;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.renritor.cloud.azure.AzureTestHost.MONITOR;
import static com.renritor.cloud.azure.AzureTestHost.RESOURCES;
import static org.junit.jupiter.api.Assertions.*;

class AzureCloudExplorerTest {

    @TempDir
    Path folder;
    private DBPProject project;
    private AzureCloudExplorer explorer;

    /**
     * Runs before each test, so every test gets its own workspace in the temp folder and a session
     * opened for the global cloud.
     */
    @BeforeEach
    void signIn() throws Exception {
        project = new DBPProject(AzureTestHost.signedIn(folder));
        AzureCloud azure = AzureTestHost.cloud("Azure");
        explorer = azure.createExplorer(MONITOR, AzureTestHost.session(azure));
    }

    @Test
    void listsTheInstancesOfEachService() throws Exception {
        // LinkedHashMap keeps the loop's order, so the whole result can be compared as one string.
        Map<String, String> names = new LinkedHashMap<>();
        for (String serviceId : new String[] {"mysql", "mysql-flexible", "postgresql", "postgresql-flexible", "sqlserver", "cosmos-mongo", "cosmos-nosql", "cosmos-cassandra", "oracle"}) {
            names.put(serviceId, Arrays.stream(explorer.getDatabaseInstances(MONITOR, serviceId, null)).map(CPDatabaseNode::getNodeName).collect(Collectors.joining(",")));
        }
        // cosmos-nosql also lists the Cassandra accounts, so cas1 and cas2 appear under both
        // services; mongo1 appears only under cosmos-mongo, and oracle gives an empty list.
        assertEquals("{mysql=my1, mysql-flexible=myf1, postgresql=pg1, postgresql-flexible=pgf1, sqlserver=sql1, cosmos-mongo=mongo1, "
            + "cosmos-nosql=nosql1,cas1,cas2, cosmos-cassandra=cas1,cas2, oracle=}", names.toString());

        // The node id is the full resource id, the endpoint is built from the server name, and the
        // zone is the resource's region.
        AzureCloudAbstractInstance sql = (AzureCloudAbstractInstance) explorer.getDatabaseInstances(MONITOR, "sqlserver", null)[0];
        assertEquals(RESOURCES + "Microsoft.Sql/servers/sql1", sql.getNodeId());
        assertEquals("sql1.database.windows.net", sql.getInstanceEndpoint());
        assertEquals("westeurope", sql.getZone().getZoneId());
    }

    @Test
    void findsOneInstanceOfTheClassItsResourceIdNames() throws Exception {
        // The class follows the resource id path: under the mysql service a flexibleServers id
        // yields the flexible class and a servers id the single-server class. The flexible service
        // ids and postgresql resolve the same way.
        assertInstanceOf(AzureCloudMySQLFlexibleInstance.class, explorer.getDatabaseInstance(MONITOR, "mysql", null, null, RESOURCES + "Microsoft.DBforMySQL/flexibleServers/myf1"));
        assertInstanceOf(AzureCloudMySQLInstance.class, explorer.getDatabaseInstance(MONITOR, "mysql", null, null, RESOURCES + "Microsoft.DBforMySQL/servers/my1"));
        assertInstanceOf(AzureCloudPostgresFlexibleInstance.class, explorer.getDatabaseInstance(MONITOR, "postgresql", null, null, RESOURCES + "Microsoft.DBforPostgreSQL/flexibleServers/pgf1"));
        assertInstanceOf(AzureCloudPostgresInstance.class, explorer.getDatabaseInstance(MONITOR, "postgresql", null, null, RESOURCES + "Microsoft.DBforPostgreSQL/servers/pg1"));
        assertInstanceOf(AzureCloudMySQLFlexibleInstance.class, explorer.getDatabaseInstance(MONITOR, "mysql-flexible", null, null, RESOURCES + "Microsoft.DBforMySQL/flexibleServers/myf1"));
        assertInstanceOf(AzureCloudPostgresFlexibleInstance.class, explorer.getDatabaseInstance(MONITOR, "postgresql-flexible", null, null, RESOURCES + "Microsoft.DBforPostgreSQL/flexibleServers/pgf1"));
        assertInstanceOf(AzureCloudSQLServerInstance.class, explorer.getDatabaseInstance(MONITOR, "sqlserver", null, null, RESOURCES + "Microsoft.Sql/servers/sql1"));
        // A Cosmos NoSQL id resolves under cosmos-nosql, but the Mongo account id under
        // cosmos-mongo yields null.
        assertEquals("nosql1", explorer.getDatabaseInstance(MONITOR, "cosmos-nosql", null, null, RESOURCES + "Microsoft.DocumentDB/databaseAccounts/nosql1").getNodeName());
        assertNull(explorer.getDatabaseInstance(MONITOR, "cosmos-mongo", null, null, RESOURCES + "Microsoft.DocumentDB/databaseAccounts/mongo1"));
    }

    @Test
    void addsADataSourceForEachKindOfInstance() throws Exception {
        DBPDataSourceRegistry registry = new DBPDataSourceRegistry(project);
        Map<String, DataSourceDescriptor> added = new HashMap<>();
        // Listing mysql and postgresql returns only the single-server instances, so flexible
        // servers get no data source in this test.
        for (String serviceId : new String[] {"mysql", "postgresql", "sqlserver", "cosmos-mongo", "cosmos-nosql", "cosmos-cassandra"}) {
            for (CPDatabaseNode node : explorer.getDatabaseInstances(MONITOR, serviceId, null)) {
                // Keys include the service id, so a node name listed under two services stays
                // distinct.
                added.put(serviceId + "/" + node.getNodeName(), (DataSourceDescriptor) ((AzureCloudAbstractInstance) node).createDataSourceContainer(MONITOR, registry));
            }
        }
        // Each created container lands in the registry, one per listed node.
        assertEquals(added.size(), registry.getDataSources().size());

        DataSourceDescriptor sql = added.get("sqlserver/sql1");
        // Generated data sources are hidden, save their password, use the resource id as their id
        // and live in the cloud's own data source storage.
        assertTrue(sql.isHidden());
        assertTrue(sql.isSavePassword());
        assertEquals(RESOURCES + "Microsoft.Sql/servers/sql1", sql.getId());
        assertEquals("Azure SQL Server - sql1", sql.getName());
        assertSame(AzureTestHost.cloud("Azure").getDataSourceStorage(), sql.getStorage());
        // The origin records provider, cloud, zone and resource id, the values the origin test
        // restores from.
        assertEquals(Map.of("cloud-provider", "azure", "cloud-id", "Azure", "cloud-zone-id", "westeurope", "azure-resource", sql.getId()),
            ((AzureCloudDataSourceOrigin) sql.getOrigin()).getDataSourceConfiguration());
        // Relational kinds get their service's usual port and an Azure AD auth model.
        assertConnection(sql, "sql1.database.windows.net:1433 azure_ad_sqlserver");
        assertConnection(added.get("mysql/my1"), "my1.mysql.database.azure.com:3306 azure_ad_mysql");
        assertConnection(added.get("postgresql/pg1"), "pg1.postgres.database.azure.com:5432 azure_ad_postgresql");

        // Mongo accounts get no auth model; the account name and a key from the test data become
        // user and password, with a fixed database name and fixed driver properties.
        DBPConnectionConfiguration mongo = added.get("cosmos-mongo/mongo1").getConnectionConfiguration();
        assertConnection(added.get("cosmos-mongo/mongo1"), "mongo1.mongo.cosmos.azure.com:10255 null");
        assertEquals("mongo1 mongo1-read-key cosmos", mongo.getUserName() + " " + mongo.getUserPassword() + " " + mongo.getDatabaseName());
        assertEquals(Map.of("retryWrites", "false", "useSSL", "true"), mongo.getProperties());
        assertEquals(Map.of("replicaSet", "globaldb", "authMechanism", "SCRAM-SHA-1"), mongo.getProviderProperties());

        // cas1 uses a host and key given in the test data plus its region as datacenter, while
        // cas2 gets a host built from its account name and a different key.
        DBPConnectionConfiguration cassandra = added.get("cosmos-cassandra/cas1").getConnectionConfiguration();
        assertConnection(added.get("cosmos-cassandra/cas1"), "cas1-host.cassandra.cosmos.azure.com:10350 null");
        assertEquals("cas1 cas1-key", cassandra.getUserName() + " " + cassandra.getUserPassword());
        assertEquals(Map.of("@dbeaver-cas.net.datacenter@", "uksouth"), cassandra.getProviderProperties());
        assertConnection(added.get("cosmos-cassandra/cas2"), "cas2.cassandra.cosmos.azure.com:10350 null");
        assertEquals("cas2-read-key", added.get("cosmos-cassandra/cas2").getConnectionConfiguration().getUserPassword());

        DBPConnectionConfiguration noSql = added.get("cosmos-nosql/nosql1").getConnectionConfiguration();
        // Cosmos NoSQL keeps the full document endpoint as server name and uses an Azure AD auth
        // model.
        assertEquals("https://nosql1.documents.azure.com:443/ azure_ad_cosmos_nosql", noSql.getServerName() + " " + noSql.getAuthModelId());
    }

    @Test
    void failsToAddADataSourceWhoseDriverTheHostLacks() throws Exception {
        // The provider and then its driver are removed from the global registries to see the error
        // each case raises. The finally blocks put them back because later tests share those
        // registries.
        AzureCloudCosmosNoSQLInstance instance = (AzureCloudCosmosNoSQLInstance) explorer.getDatabaseInstances(MONITOR, "cosmos-nosql", null)[0];
        DBPDataSourceRegistry registry = new DBPDataSourceRegistry(project);
        // The node icon comes from the provider, so it is gone while the provider is removed.
        assertNotNull(instance.getNodeIcon());
        Map<String, DataSourceProviderDescriptor> providers = DataSourceProviderRegistry.getInstance().getDataSourceProviders();
        DataSourceProviderDescriptor provider = providers.remove("cosmos-nosql");
        try {
            assertEquals("Datasource provider 'cosmos-nosql' not found",
                assertThrows(DBException.class, () -> instance.createDataSourceContainer(MONITOR, registry)).getMessage());
            assertNull(instance.getNodeIcon());
        } finally {
            providers.put("cosmos-nosql", provider);
        }
        DBPDriver driver = provider.getDrivers().remove("cosmos-nosql");
        try {
            assertEquals("Driver 'cosmos-nosql' not found",
                assertThrows(DBException.class, () -> instance.createDataSourceContainer(MONITOR, registry)).getMessage());
        } finally {
            provider.getDrivers().put("cosmos-nosql", driver);
        }
        // Neither failing attempt leaves a data source behind.
        assertTrue(registry.getDataSources().isEmpty());
    }

    /**
     * Formats host, port and auth model id as one string, so a missing auth model prints as null.
     */
    private static void assertConnection(DataSourceDescriptor dataSource, String expected) {
        DBPConnectionConfiguration configuration = dataSource.getConnectionConfiguration();
        assertEquals(expected, configuration.getHostName() + ":" + configuration.getHostPort() + " " + configuration.getAuthModelId());
    }
}
