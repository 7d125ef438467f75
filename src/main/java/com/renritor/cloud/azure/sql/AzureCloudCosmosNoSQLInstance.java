/*
 * Wraps Cosmos DB accounts of the global document DB kind as NoSQL instances, with the account's
 * region as the zone. list and get both authenticate the session's credentials for the management
 * resource: list filters by kind, and get looks up one account by id. Connection setup reads no
 * keys. It sets only the server name and an auth model id, leaving authentication to that model.
 */
package com.renritor.cloud.azure.sql;

import com.azure.resourcemanager.cosmos.CosmosManager;
import com.azure.resourcemanager.cosmos.models.CosmosDBAccount;
import com.azure.resourcemanager.cosmos.models.DatabaseAccountKind;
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
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class AzureCloudCosmosNoSQLInstance extends AzureCloudAbstractInstance {
    private static final Log log = Log.getLog(AzureCloudCosmosNoSQLInstance.class);

    private final CosmosDBAccount instance;

    public AzureCloudCosmosNoSQLInstance(@NotNull AzureCloudSession session, @NotNull CosmosDBAccount instance) {
        super(session, new AzureCloudZone(instance.region()));
        this.instance = instance;
    }

    public static List<AzureCloudAbstractInstance> list(@NotNull DBRProgressMonitor monitor, @NotNull AzureCloudSession session) throws DBException {
        AuthModelAzureCredentials credentials = session.getCredentials();
        CosmosManager manager = credentials.authenticateWithToken(monitor, AuthModelAzureCredentials.Resource.MANAGEMENT, CosmosManager::authenticate);

        // There is no capability filter here, so an account with the EnableCassandra capability is
        // also listed by the Cassandra instance class.
        return manager.databaseAccounts().list().stream()
            .filter(it -> it.kind().equals(DatabaseAccountKind.GLOBAL_DOCUMENT_DB))
            .map(server -> new AzureCloudCosmosNoSQLInstance(session, server))
            .collect(Collectors.toList());
    }

    public static AzureCloudCosmosNoSQLInstance get(@NotNull DBRProgressMonitor monitor, @NotNull AzureCloudSession session, @NotNull String instanceID) throws DBException {
        AuthModelAzureCredentials credentials = session.getCredentials();
        CosmosManager manager = credentials.authenticateWithToken(monitor, AuthModelAzureCredentials.Resource.MANAGEMENT, CosmosManager::authenticate);
        CosmosDBAccount instance = manager.databaseAccounts().getById(instanceID);
        // get checks no account kind: any account found by the id is wrapped, and a null lookup
        // result gives null.
        return instance == null ? null : new AzureCloudCosmosNoSQLInstance(session, instance);
    }

    @Nullable
    @Override
    public String getInstanceEndpoint() {
        return this.instance.documentEndpoint();
    }

    @Nullable
    public String getNodeId() {
        // The node id and the cloud resource id are both the account's full resource id.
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
    protected void setDataSourceConfiguration(@NotNull DBPConnectionConfiguration configuration) throws DBException {
        // The document endpoint is stored as the server name; no host, port, user or password is
        // set.
        configuration.setServerName(instance.documentEndpoint());
        // This auth model id decides how the connection authenticates, which is why no key is read
        // here.
        configuration.setAuthModelId("azure_ad_cosmos_nosql");
    }

    @Override
    protected AzureCloudService getCloudService() {
        return AzureCloudService.COSMOS_NOSQL;
    }

}
