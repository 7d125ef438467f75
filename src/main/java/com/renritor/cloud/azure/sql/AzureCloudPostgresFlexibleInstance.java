/*
 * Wraps Azure Database for PostgreSQL flexible servers, read through the SDK's
 * postgresqlflexibleserver package, as cloud instances of the shared abstract base. The static
 * list and get methods create a PostgreSqlManager from the session's credentials and wrap each
 * Server in a new instance whose only state is that Server. The instance then reports the server's
 * name, id and domain name and fills a connection configuration for it.
 */
package com.renritor.cloud.azure.sql;

import com.azure.resourcemanager.postgresqlflexibleserver.PostgreSqlManager;
import com.azure.resourcemanager.postgresqlflexibleserver.models.Server;
import com.renritor.cloud.azure.AzureCloudAbstractInstance;
import com.renritor.cloud.azure.AzureCloudService;
import com.renritor.cloud.azure.AzureCloudSession;
import com.renritor.cloud.azure.AzureCloudZone;
import com.renritor.net.auth.azure.AuthModelAzureCredentials;

import java.util.List;
import java.util.stream.Collectors;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class AzureCloudPostgresFlexibleInstance extends AzureCloudAbstractInstance {

    /**
     * Flexible-server model, distinct from the single-server Server type of the same simple name
     * in the other PostgreSQL class.
     */
    private final Server instance;

    private AzureCloudPostgresFlexibleInstance(AzureCloudSession session, Server instance) {
        // The zone is derived from the server's region before the field is assigned, because the
        // superclass constructor runs first.
        super(session, new AzureCloudZone(instance.region()));
        this.instance = instance;
    }

    public static List<AzureCloudAbstractInstance> list(DBRProgressMonitor monitor, AzureCloudSession session) throws DBException {
        AuthModelAzureCredentials credentials = session.getCredentials();
        // Authenticates against the MANAGEMENT resource on every call, so listing many times
        // repeats the sign-in work.
        PostgreSqlManager manager = credentials.authenticateWithToken(monitor, AuthModelAzureCredentials.Resource.MANAGEMENT, PostgreSqlManager::authenticate);
        return manager.servers().list().stream().map(
            s -> new AzureCloudPostgresFlexibleInstance(session, s)
        ).collect(Collectors.toList());
    }

    public static AzureCloudAbstractInstance get(DBRProgressMonitor monitor, AzureCloudSession session, String instanceId) throws DBException {
        AuthModelAzureCredentials credentials = session.getCredentials();
        PostgreSqlManager manager = credentials.authenticateWithToken(monitor, AuthModelAzureCredentials.Resource.MANAGEMENT, PostgreSqlManager::authenticate);
        Server instance = manager.servers().getById(instanceId);
        // When getById yields null, null is returned and no instance is built.
        return instance == null ? null : new AzureCloudPostgresFlexibleInstance(session, instance);
    }

    @Override
    public String getInstanceEndpoint() {
        return instance.fullyQualifiedDomainName();
    }

    /**
     * Returns the same id as getCloudResourceId.
     */
    public String getNodeId() {
        return instance.id();
    }

    @Override
    public String getNodeName() {
        return instance.name();
    }

    @Override
    public String getCloudResourceId() {
        return instance.id();
    }

    @Override
    protected void setDataSourceConfiguration(DBPConnectionConfiguration configuration) {
        configuration.setHostName(instance.fullyQualifiedDomainName());
        // 5432 is the standard PostgreSQL port; the auth model id is the same one the
        // single-server class uses.
        configuration.setHostPort("5432");
        configuration.setAuthModelId("azure_ad_postgresql");
    }

    @Override
    protected AzureCloudService getCloudService() {
        // Reported as plain POSTGRESQL, so flexible and single servers share one service value.
        return AzureCloudService.POSTGRESQL;
    }
}
