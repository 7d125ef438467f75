/*
 * Wraps Cosmos DB accounts of the MongoDB kind as cloud instances. list authenticates the
 * session's credentials for the management resource, keeps MONGO_DB accounts, and wraps each one,
 * using the account's region as the zone. The identity getters read from the account. Connection
 * setup builds Mongo settings from the first connection string, fixed driver options and an
 * account key.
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

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.stream.Collectors;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.utils.CommonUtils;

public class AzureCloudCosmosDBInstance extends AzureCloudAbstractInstance {
    private static final Log log = Log.getLog(AzureCloudCosmosDBInstance.class);

    /**
     * The field is private, so subclasses keep their own reference to the same account.
     */
    private final CosmosDBAccount instance;

    protected AzureCloudCosmosDBInstance(@NotNull AzureCloudSession session, @NotNull CosmosDBAccount cosmosDBAccount) {
        super(session, new AzureCloudZone(cosmosDBAccount.region()));
        this.instance = cosmosDBAccount;
    }

    public static List<AzureCloudAbstractInstance> list(@NotNull DBRProgressMonitor monitor, @NotNull AzureCloudSession session) throws DBException {
        AuthModelAzureCredentials credentials = session.getCredentials();
        CosmosManager manager = credentials.authenticateWithToken(monitor, AuthModelAzureCredentials.Resource.MANAGEMENT, CosmosManager::authenticate);

        return manager.databaseAccounts().list().stream()
            .filter(it -> it.kind().equals(DatabaseAccountKind.MONGO_DB))
            .map(server -> new AzureCloudCosmosDBInstance(session, server))
            .collect(Collectors.toList());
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
        try {
            URI uri = new URI(this.instance.listConnectionStrings().connectionStrings().get(0).connectionString());
            configuration.setHostName(uri.getHost());
            // URI reports -1 when the connection string has no port
            configuration.setHostPort(CommonUtils.toString(uri.getPort() == -1 ? null : uri.getPort(), "10255"));
        } catch (URISyntaxException e) {
            // A malformed string is only logged, so host and port stay unset while the remaining
            // settings are still applied. Other exceptions, such as an empty list, propagate.
            log.error(e);
        }

        // These fixed options are the same for every account and are applied even when the host
        // could not be parsed.
        configuration.setProperty("retryWrites", "false");
        configuration.setProviderProperty("replicaSet", "globaldb");
        configuration.setProviderProperty("authMechanism", "SCRAM-SHA-1");
        try {
            // If reading the full keys throws, the read-only primary key is used and a warning is
            // logged. A failure there propagates.
            configuration.setUserPassword(this.instance.listKeys().primaryMasterKey());
        } catch (Exception exception) {
            log.warn("Connection read-only");
            configuration.setUserPassword(this.instance.listReadOnlyKeys().primaryReadonlyMasterKey());
        }
        // The database name is fixed, and the user name is the account name.
        configuration.setDatabaseName("cosmos");
        configuration.setUserName(this.instance.name());
        configuration.setProperty("useSSL", "true");
    }

    @Override
    protected AzureCloudService getCloudService() {
        return AzureCloudService.COSMOS_MONGO;
    }
}
