/*
 * Represents Cosmos DB accounts that use the Cassandra API as connectable instances. It reuses the
 * Cosmos instance base for identity and endpoint but overrides connection setup. Listing
 * authenticates the session's credentials for the management resource, keeps global document DB
 * accounts that have the EnableCassandra capability, and wraps each one. Connection setup takes
 * the host from a connection string, fixes the port, stores the region under a provider property,
 * and uses a full or read-only key.
 */
package com.renritor.cloud.azure.sql;

import com.azure.resourcemanager.cosmos.CosmosManager;
import com.azure.resourcemanager.cosmos.models.CosmosDBAccount;
import com.azure.resourcemanager.cosmos.models.DatabaseAccountKind;
import com.renritor.cloud.azure.AzureCloudAbstractInstance;
import com.renritor.cloud.azure.AzureCloudService;
import com.renritor.cloud.azure.AzureCloudSession;
import com.renritor.net.auth.azure.AuthModelAzureCredentials;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class AzureCloudCosmosCassandraDBInstance extends AzureCloudCosmosDBInstance {
    private static final Log log = Log.getLog(AzureCloudCosmosCassandraDBInstance.class);

    /**
     * The regex captures the text between "HostName=" and the first semicolon, and the whole
     * string must match. For example, "HostName=acct.example.net;Port=10350" gives
     * "acct.example.net"; a string with no semicolon after the host does not match.
     */
    private static final Pattern CONNECTION_REGEX = Pattern.compile("HostName=([^;]*);.*");

    /**
     * This is the provider property key under which the account's region name is stored.
     */
    private static final String datacenter = "@dbeaver-cas.net.datacenter@";

    /**
     * The subclass keeps its own reference because the parent's account field is private.
     */
    private final CosmosDBAccount instance;

    protected AzureCloudCosmosCassandraDBInstance(@NotNull AzureCloudSession session, @NotNull CosmosDBAccount cosmosDBAccount) {
        super(session, cosmosDBAccount);
        this.instance = cosmosDBAccount;
    }

    public static List<AzureCloudAbstractInstance> list(@NotNull DBRProgressMonitor monitor, @NotNull AzureCloudSession session) throws DBException {
        AuthModelAzureCredentials credentials = session.getCredentials();
        CosmosManager manager = credentials.authenticateWithToken(monitor, AuthModelAzureCredentials.Resource.MANAGEMENT, CosmosManager::authenticate);

        return manager.databaseAccounts().list().stream()
            .filter(instance -> instance.kind().equals(DatabaseAccountKind.GLOBAL_DOCUMENT_DB))
            .filter(instance -> instance.capabilities().stream().anyMatch(it -> it.name().equals("EnableCassandra")))
            .map(server -> new AzureCloudCosmosCassandraDBInstance(session, server))
            .collect(Collectors.toList());
    }

    @Override
    protected void setDataSourceConfiguration(@NotNull DBPConnectionConfiguration configuration) throws DBException {
        configuration.setUserName(this.instance.name());

        try {
            // Uses the fifth connection string. If the match fails, the host stays unset and this
            // fallback is not applied.
            Matcher matcher = CONNECTION_REGEX.matcher(this.instance.listConnectionStrings().connectionStrings().get(4).connectionString());
            if (matcher.matches()) {
                configuration.setHostName(matcher.group(1));
            }
        } catch (Exception exception) {
            // If there are fewer than five strings or listing fails, the host is built from the
            // account name, so account "acct" gives "acct.cassandra.cosmos.azure.com".
            configuration.setHostName(this.instance.name() + ".cassandra.cosmos.azure.com");
        }

        configuration.setHostPort("10350");
        configuration.setProviderProperty(datacenter, this.instance.regionName());

        try {
            // If reading the full keys throws, the read-only primary key is used and a warning is
            // logged. A failure there propagates.
            configuration.setUserPassword(this.instance.listKeys().primaryMasterKey());
        } catch (Exception exception) {
            log.warn("Connection read-only");
            configuration.setUserPassword(this.instance.listReadOnlyKeys().primaryReadonlyMasterKey());
        }
    }

    @Override
    protected AzureCloudService getCloudService() {
        return AzureCloudService.COSMOS_CASSANDRA;
    }
}
