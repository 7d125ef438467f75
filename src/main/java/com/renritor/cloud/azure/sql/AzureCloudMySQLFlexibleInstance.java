/*
 * Wraps Azure MySQL flexible servers as cloud instances, using the server's region as the zone.
 * list returns every server visible to the session's management-authenticated credentials, with no
 * filter. get looks up one server by resource id. Connection setup uses the server's fully
 * qualified domain name, the fixed port 3306 and an Azure AD auth model id.
 */
package com.renritor.cloud.azure.sql;

import com.azure.resourcemanager.mysqlflexibleserver.MySqlManager;
import com.azure.resourcemanager.mysqlflexibleserver.models.Server;
import com.renritor.cloud.azure.AzureCloudAbstractInstance;
import com.renritor.cloud.azure.AzureCloudService;
import com.renritor.cloud.azure.AzureCloudSession;
import com.renritor.cloud.azure.AzureCloudZone;
import com.renritor.net.auth.azure.AuthModelAzureCredentials;

import java.util.List;
import java.util.stream.Collectors;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class AzureCloudMySQLFlexibleInstance extends AzureCloudAbstractInstance {
    private final Server instance;

    /**
     * The constructor is private, so instances come only from list or get.
     */
    private AzureCloudMySQLFlexibleInstance(@NotNull AzureCloudSession session, @NotNull Server instance) {
        super(session, new AzureCloudZone(instance.region()));
        this.instance = instance;
    }

    public static List<AzureCloudAbstractInstance> list(@NotNull DBRProgressMonitor monitor, @NotNull AzureCloudSession session) throws DBException {
        AuthModelAzureCredentials credentials = session.getCredentials();
        MySqlManager manager = credentials.authenticateWithToken(monitor, AuthModelAzureCredentials.Resource.MANAGEMENT, MySqlManager::authenticate);

        return manager.servers().list().stream()
            .map(server -> new AzureCloudMySQLFlexibleInstance(session, server))
            .collect(Collectors.toList());
    }

    @Nullable
    public static AzureCloudAbstractInstance get(@NotNull DBRProgressMonitor monitor, @NotNull AzureCloudSession session, @Nullable String instanceId) throws DBException {
        AuthModelAzureCredentials credentials = session.getCredentials();
        MySqlManager manager = credentials.authenticateWithToken(monitor, AuthModelAzureCredentials.Resource.MANAGEMENT, MySqlManager::authenticate);

        // The id is passed as given, even when null, and a null server gives null.
        Server server = manager.servers().getById(instanceId);

        return server == null ? null : new AzureCloudMySQLFlexibleInstance(session, server);
    }

    @Nullable
    @Override
    public String getInstanceEndpoint() {
        // The endpoint is the fully qualified domain name, the same value used as the connection
        // host.
        return this.instance.fullyQualifiedDomainName();
    }

    @Nullable
    public String getNodeId() {
        // The node id and the cloud resource id are both the server's full resource id.
        return this.instance.id();
    }

    @Nullable
    @Override
    public String getNodeName() {
        return this.instance.name();
    }

    @Nullable
    @Override
    public String getCloudResourceId() {
        return this.instance.id();
    }

    @Override
    protected void setDataSourceConfiguration(@NotNull DBPConnectionConfiguration configuration) {
        configuration.setHostName(this.instance.fullyQualifiedDomainName());
        // The port is always 3306. No user or password is set, so authentication is left to the
        // auth model.
        configuration.setHostPort("3306");
        configuration.setAuthModelId("azure_ad_mysql");
    }

    @Override
    protected AzureCloudService getCloudService() {
        return AzureCloudService.MYSQL;
    }

}
