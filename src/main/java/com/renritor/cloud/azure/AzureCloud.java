/*
 * Ties one configured Azure cloud to the workspace's session handling and to the data sources
 * built from its resources. Sessions come from the workspace auth context, which this class
 * queries with itself as the space. testConnection authenticates that session against the
 * management resource, lists every SQL server with its databases, and closes the session
 * afterward. createOrigin and the shared dataSourceStorage field supply what
 * AzureCloudAbstractInstance needs when it registers a data source. createExplorer hands a session
 * to AzureCloudExplorer for instance lookup.
 */
package com.renritor.cloud.azure;

import com.azure.resourcemanager.sql.SqlServerManager;
import com.azure.resourcemanager.sql.models.SqlDatabase;
import com.azure.resourcemanager.sql.models.SqlServer;
import com.renritor.cloud.impl.AbstractCloud;
import com.renritor.cloud.model.CPCloudSessionManager;
import com.renritor.cloud.registry.CloudProviderDescriptor;
import com.renritor.cloud.registry.CloudProviderRegistry;
import com.renritor.net.auth.azure.AuthModelAzureCredentials;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.model.auth.SMSessionProviderService;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;

public class AzureCloud extends AbstractCloud<AzureCloudProvider, AzureCloudConfiguration, AzureCloudZone, AzureCloudSession> implements CPCloudSessionManager<AzureCloudSession, AzureCloudZone> {
    private static final Log log = Log.getLog(AzureCloud.class);

    /**
     * One storage object per cloud; its ids are taken from this cloud's id, so all data sources
     * registered from this cloud share it.
     */
    private final AzureCloudDataSourceStorage dataSourceStorage = new AzureCloudDataSourceStorage(this);

    public AzureCloud(@NotNull AzureCloudProvider provider, @NotNull AzureCloudConfiguration config) {
        super(provider, config);
    }

    @Override
    public AzureCloudSession getActiveSession() {
        DBPWorkspace workspace = DBWorkbench.getPlatform().getWorkspace();
        try {
            // Any DBException is logged at debug level and turned into null, so callers must
            // handle a null session. The last argument is false here, unlike the true passed in
            // testConnection.
            return (AzureCloudSession) workspace.getAuthContext().getSpaceSession(new VoidProgressMonitor(),  this, false);
        } catch (DBException e) {
            log.debug("Error retrieving cloud session", e);
            return null;
        }
    }

    public String testConnection(DBRProgressMonitor monitor) throws DBException {
        DBPWorkspace workspace = DBWorkbench.getPlatform().getWorkspace();
        SMSessionProviderService sessionProviderService = DBWorkbench.getService(SMSessionProviderService.class);
        if (sessionProviderService == null) {
            throw new DBException("Can't obtain session provider");
        }
        monitor.beginTask("Connecting to Azure", 1);
        AzureCloudSession session = (AzureCloudSession) workspace.getAuthContext().getSpaceSession(monitor, this, true);
        // This check runs before the try block, so the finally block below never calls close on a
        // null session.
        if (session == null) {
            throw new DBException("Azure session not found");
        }
        try {
            AuthModelAzureCredentials credentials = session.getCredentials();
            // A management-resource token is used to build a SqlServerManager through its
            // authenticate method reference.
            var sqlServerManager = credentials.authenticateWithToken(
                monitor,
                AuthModelAzureCredentials.Resource.MANAGEMENT,
                SqlServerManager::authenticate
            );
            // The output has one line per server ending in a colon, then one indented line per
            // database. For a server "s1" with database "d1" the text is "s1:" followed by " - d1
            // (<database id>)". An account with no servers yields an empty string.
            StringJoiner sqlServers = new StringJoiner("\n");
            for (SqlServer sqlServer : sqlServerManager.sqlServers().list()) {
                sqlServers.add(sqlServer.name() + ":");
                for (SqlDatabase sqlDatabase : sqlServerManager.sqlServers().databases().listBySqlServer(sqlServer)) {
                    sqlServers.add(" - " + sqlDatabase.name() + " (" + sqlDatabase.databaseId() + ")");
                }
            }
            return sqlServers.toString();
        } finally {
            session.close();
            monitor.done();
        }
    }

    public String refreshSession(DBRProgressMonitor monitor) {
        // Nothing to do
        return null;
    }

    public void closeSession(DBRProgressMonitor monitor) {
        // Nothing to do
    }

    public AzureCloudDataSourceOrigin createOrigin(@NotNull AzureCloud cloud, @NotNull AzureCloudZone zone, @NotNull String resourceId) {
        CloudProviderDescriptor cloudProvider = CloudProviderRegistry.getInstance().getCloudProvider(AzureCloudConstants.CLOUD_PROVIDER_ID);
        // The map keeps insertion order. The resource id stored under PROPERTY_RESOURCE_ID is what
        // AzureCloudDataSourceOrigin.getResourceId reads back later.
        Map<String, Object> dsConfiguration = new LinkedHashMap<>();
        dsConfiguration.put("cloud-provider", cloudProvider.getId());
        dsConfiguration.put("cloud-id", cloud.getCloudId());
        dsConfiguration.put("cloud-zone-id", zone.getZoneId());
        dsConfiguration.put(AzureCloudConstants.PROPERTY_RESOURCE_ID, resourceId);

        return new AzureCloudDataSourceOrigin(cloudProvider, dsConfiguration, null);
    }

    @Override
    public AzureCloudZone[] getAllZones() {
        // No zones are reported for Azure.
        return new AzureCloudZone[0];
    }

    @Override
    public AzureCloudExplorer createExplorer(DBRProgressMonitor monitor, @NotNull AzureCloudSession session) {
        return new AzureCloudExplorer(this, session);
    }

    public AzureCloudDataSourceStorage getDataSourceStorage() {
        return dataSourceStorage;
    }

    public boolean isAiEngineSupported(String type) {
        // Only the exact type "azure-openai" is supported. A null type gives false because equals
        // is called on the literal.
        return "azure-openai".equals(type);
    }

}
