/*
 * Wraps Azure SQL logical servers, read through the SDK's SqlServerManager, as cloud instances of
 * the shared abstract base. The static list and get methods authenticate through the session's
 * credentials, then wrap each SqlServer they obtain in a new instance. The wrapped SqlServer is
 * the only state; the overrides read its name, id and fully qualified domain name to name the node
 * and to fill a connection configuration.
 */
package com.renritor.cloud.azure.sql;

import com.azure.resourcemanager.sql.SqlServerManager;
import com.azure.resourcemanager.sql.models.SqlServer;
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

public class AzureCloudSQLServerInstance extends AzureCloudAbstractInstance {

    /**
     * SDK model fixed at construction and read by every accessor below.
     */
    private final SqlServer instance;

    private AzureCloudSQLServerInstance(AzureCloudSession session, SqlServer instance) {
        // The zone comes from the server's region and goes to the superclass constructor, which
        // has to run before this field is set.
        super(session, new AzureCloudZone(instance.region()));
        this.instance = instance;
    }

    public static List<AzureCloudAbstractInstance> list(DBRProgressMonitor monitor, AzureCloudSession session) throws DBException {
        AuthModelAzureCredentials credentials = session.getCredentials();
        SqlServerManager manager = credentials.authenticateWithToken(monitor, AuthModelAzureCredentials.Resource.MANAGEMENT, SqlServerManager::authenticate);
        // Unlike the other database classes, servers come from sqlServers() rather than servers();
        // each becomes one instance.
        return manager.sqlServers().list().stream().map(
            s -> new AzureCloudSQLServerInstance(session, s)
        ).collect(Collectors.toList());
    }

    public static AzureCloudAbstractInstance get(DBRProgressMonitor monitor, AzureCloudSession session, String instanceID) throws DBException {
        AuthModelAzureCredentials credentials = session.getCredentials();
        SqlServerManager manager = credentials.authenticateWithToken(monitor, AuthModelAzureCredentials.Resource.MANAGEMENT, SqlServerManager::authenticate);
        // The lookup takes a full resource id, the same form getCloudResourceId returns.
        SqlServer instance = manager.sqlServers().getById(instanceID);
        // A null lookup yields null, not an instance.
        return instance == null ? null : new AzureCloudSQLServerInstance(session, instance);
    }

    @Override
    public String getInstanceEndpoint() {
        return instance.fullyQualifiedDomainName();
    }

    /**
     * Same value as getCloudResourceId.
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
        // 1433 is the standard SQL Server port, stored as a string; the auth model id selects
        // Azure AD sign-in for SQL Server.
        configuration.setHostPort("1433");
        configuration.setAuthModelId("azure_ad_sqlserver");
    }

    @Override
    protected AzureCloudService getCloudService() {
        return AzureCloudService.SQLSERVER;
    }
}
