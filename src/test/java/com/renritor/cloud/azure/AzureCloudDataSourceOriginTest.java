/*
 * Checks that AzureCloudDataSourceOrigin survives a round trip. Data sources created from the
 * signed-in explorer are turned back into origins from their saved configuration map, and each
 * restored origin must find the live instance again and fill connection auth properties from the
 * session. The second test covers the negative paths: a driver that maps to no Azure service gives
 * null details, and an unknown cloud id makes the lookup fail and auth parameters report false.
 */
package com.renritor.cloud.azure;

import com.renritor.cloud.model.services.CPDatabaseNode;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.app.DBPDataSourceRegistry;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.registry.DataSourceDescriptor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.renritor.cloud.azure.AzureTestHost.MONITOR;
import static org.junit.jupiter.api.Assertions.*;

class AzureCloudDataSourceOriginTest {

    @TempDir
    Path folder;

    @Test
    void restoresAnOriginThatFindsTheLiveInstanceAndWritesTheSessionCredentials() throws Exception {
        DBPProject project = new DBPProject(AzureTestHost.signedIn(folder));
        AzureCloud azure = AzureTestHost.cloud("Azure");
        AzureCloudExplorer explorer = azure.createExplorer(MONITOR, AzureTestHost.session(azure));
        DBPDataSourceRegistry registry = new DBPDataSourceRegistry(project);
        // One relational and one Cosmos NoSQL instance are registered, so both kinds of origin are
        // covered.
        for (String serviceId : new String[] {"sqlserver", "cosmos-nosql"}) {
            ((AzureCloudAbstractInstance) explorer.getDatabaseInstances(MONITOR, serviceId, null)[0]).createDataSourceContainer(MONITOR, registry);
        }

        for (DataSourceDescriptor dataSource : registry.getDataSources()) {
            // The configuration map is copied, so the new origin is built only from saved values
            // and not from the live object.
            Map<String, Object> saved = new HashMap<>(((AzureCloudDataSourceOrigin) dataSource.getOrigin()).getDataSourceConfiguration());
            AzureCloudDataSourceOrigin origin = (AzureCloudDataSourceOrigin) AzureCloudProvider.getInstance().createDataSourceOrigin(saved, null);
            // The resource id kept in the saved map equals the data source id, and the details
            // found for it carry the same id.
            assertEquals(dataSource.getId(), origin.getResourceId());
            CPDatabaseNode details = (CPDatabaseNode) origin.getObjectDetails(MONITOR, project.getSessionContext(), dataSource);
            assertEquals(dataSource.getId(), details.getNodeId());

            DBPConnectionConfiguration configuration = new DBPConnectionConfiguration();
            // provideAuthParameters returns true and writes the management token and the session
            // auth type into the auth properties.
            assertTrue(origin.provideAuthParameters(MONITOR, dataSource, configuration));
            assertEquals(AzureTestHost.TOKEN, configuration.getAuthProperties().get("azure.token.MANAGEMENT"));
            assertEquals("SESSION_CREDENTIALS", configuration.getAuthProperties().get("azure.auth-type"));
        }
    }

    @Test
    void givesNoDetailsForADriverOfNoAzureServiceAndFailsForAnUnknownCloud() throws Exception {
        DBPProject project = new DBPProject(AzureTestHost.signedIn(folder));
        AzureCloudDataSourceOrigin origin = (AzureCloudDataSourceOrigin) AzureCloudProvider.getInstance().createDataSourceOrigin(
            Map.of("cloud-id", "Unknown", "azure-resource", AzureTestHost.RESOURCES + "Microsoft.Sql/servers/sql1"), null);
        // An oracle driver matches no Azure service, so details come back null without the unknown
        // cloud causing an error.
        DataSourceDescriptor oracle = new DataSourceDescriptor(project, null, origin, "o", AzureTestHost.driver("oracle", "oracle-thin"), null);
        assertNull(origin.getObjectDetails(MONITOR, project.getSessionContext(), oracle));

        // With the SQL Server driver the origin needs a session for the unknown cloud and throws;
        // provideAuthParameters reports false for the same case instead of throwing.
        DataSourceDescriptor sql = new DataSourceDescriptor(project, null, origin, "s", AzureCloudService.SQLSERVER.getInstanceDriver(), null);
        assertEquals("Azure cloud session not found",
            assertThrows(DBException.class, () -> origin.getObjectDetails(MONITOR, project.getSessionContext(), sql)).getMessage());
        assertFalse(origin.provideAuthParameters(MONITOR, sql, new DBPConnectionConfiguration()));
    }
}
