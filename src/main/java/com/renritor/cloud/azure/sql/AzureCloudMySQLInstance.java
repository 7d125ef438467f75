/*
 * Wraps Azure Database for MySQL servers, read through the Azure resource manager SDK, as cloud
 * instances of the shared abstract base. The static list and get methods each build a MySqlManager
 * from the session's credentials and wrap each Server they obtain in a new instance. The wrapped
 * Server is the only state here, and the accessors and setDataSourceConfiguration read its name,
 * id and fully qualified domain name.
 */
package com.renritor.cloud.azure.sql;

import com.azure.resourcemanager.mysql.MySqlManager;
import com.azure.resourcemanager.mysql.models.Server;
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

public class AzureCloudMySQLInstance extends AzureCloudAbstractInstance {

    /**
     * SDK model captured at construction; this class never reloads it, so its values reflect the
     * moment list or get ran.
     */
    private final Server instance;

    private AzureCloudMySQLInstance(AzureCloudSession session, Server instance) {
        // The zone comes from the server's region and is handed to the superclass constructor,
        // which must run before the field can be set.
        super(session, new AzureCloudZone(instance.region()));
        this.instance = instance;
    }

    public static List<AzureCloudAbstractInstance> list(DBRProgressMonitor monitor, AzureCloudSession session) throws DBException {
        AuthModelAzureCredentials credentials = session.getCredentials();
        // The SDK's authenticate factory is passed to the credentials for the MANAGEMENT resource;
        // each call builds a fresh manager, since nothing is cached in this class.
        MySqlManager manager = credentials.authenticateWithToken(monitor, AuthModelAzureCredentials.Resource.MANAGEMENT, MySqlManager::authenticate);
        return manager.servers().list().stream().map(
            s -> new AzureCloudMySQLInstance(session, s)
        ).collect(Collectors.toList());
    }

    public static AzureCloudAbstractInstance get(DBRProgressMonitor monitor, AzureCloudSession session, String instanceId) throws DBException {
        AuthModelAzureCredentials credentials = session.getCredentials();
        MySqlManager manager = credentials.authenticateWithToken(monitor, AuthModelAzureCredentials.Resource.MANAGEMENT, MySqlManager::authenticate);
        Server instance = manager.servers().getById(instanceId);
        // A null lookup result is returned as null instead of an instance, so callers must check
        // for it.
        return instance == null ? null : new AzureCloudMySQLInstance(session, instance);
    }

    @Override
    public String getInstanceEndpoint() {
        return instance.fullyQualifiedDomainName();
    }

    /**
     * Same value as getCloudResourceId, the server's full resource id.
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
        // 3306 is the standard MySQL port, stored as a string; the auth model id picks the Azure
        // AD sign-in used for MySQL connections.
        configuration.setHostPort("3306");
        configuration.setAuthModelId("azure_ad_mysql");
    }

    @Override
    protected AzureCloudService getCloudService() {
        return AzureCloudService.MYSQL;
    }
}
