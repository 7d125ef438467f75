/*
 * Answers queries about Azure database instances for one cloud and session. getDatabaseInstances
 * maps a service id to the matching instance class's list method and returns the nodes as an
 * array. getDatabaseInstance maps a service id and resource id to one instance through the
 * classes' get methods. Every lookup uses the session given at construction, and getRootFolders
 * reports no folders. AzureCloudDataSourceOrigin builds one explorer per lookup to resolve a saved
 * data source back to its instance.
 */
package com.renritor.cloud.azure;

import com.renritor.cloud.azure.sql.AzureCloudCosmosCassandraDBInstance;
import com.renritor.cloud.azure.sql.AzureCloudCosmosDBInstance;
import com.renritor.cloud.azure.sql.AzureCloudCosmosNoSQLInstance;
import com.renritor.cloud.azure.sql.AzureCloudMySQLFlexibleInstance;
import com.renritor.cloud.azure.sql.AzureCloudMySQLInstance;
import com.renritor.cloud.azure.sql.AzureCloudPostgresFlexibleInstance;
import com.renritor.cloud.azure.sql.AzureCloudPostgresInstance;
import com.renritor.cloud.azure.sql.AzureCloudSQLServerInstance;
import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.CPCloudExplorer;
import com.renritor.cloud.model.CPCloudSession;
import com.renritor.cloud.model.services.CPDatabaseFolder;
import com.renritor.cloud.model.services.CPDatabaseNode;

import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Azure Databases
 *
 */
public class AzureCloudExplorer implements CPCloudExplorer<AzureCloudZone> {

    private final AzureCloud cloud;
    /**
     * All list and get calls below go through this session.
     */
    private final AzureCloudSession session;

    public AzureCloudExplorer(
        @NotNull AzureCloud cloud,
        @NotNull AzureCloudSession session
    ) {
        this.cloud = cloud;
        this.session = session;
    }

    public CPCloud<?, ?> getCloud() {
        return cloud;
    }

    public CPDatabaseFolder[] getRootFolders(DBRProgressMonitor monitor) {
        return new CPDatabaseFolder[0];
    }

    /**
     * The folder argument is not used.
     */
    public CPDatabaseNode[] getDatabaseInstances(DBRProgressMonitor monitor, String serviceId, CPDatabaseFolder folder) throws DBException {
        // Each service id has its own list call, so single and flexible servers are listed
        // separately. An unknown id gives an empty array, and a null id makes the switch throw
        // NullPointerException.
        List<? extends AzureCloudAbstractInstance> instances = switch (serviceId) {
            case AzureCloudConstants.SERVICE_ID_MYSQL -> AzureCloudMySQLInstance.list(monitor, session);
            case AzureCloudConstants.SERVICE_ID_MYSQL_FLEXIBLE -> AzureCloudMySQLFlexibleInstance.list(monitor, session);
            case AzureCloudConstants.SERVICE_ID_POSTGRESQL -> AzureCloudPostgresInstance.list(monitor, session);
            case AzureCloudConstants.SERVICE_ID_POSTGRESQL_FLEXIBLE -> AzureCloudPostgresFlexibleInstance.list(monitor, session);
            case AzureCloudConstants.SERVICE_ID_COSMOS -> AzureCloudCosmosDBInstance.list(monitor, session);
            case AzureCloudConstants.SERVICE_ID_COSMOS_NOSQL -> AzureCloudCosmosNoSQLInstance.list(monitor, session);
            case AzureCloudConstants.SERVICE_ID_COSMOS_CASSANDRA -> AzureCloudCosmosCassandraDBInstance.list(monitor, session);
            case AzureCloudConstants.SERVICE_ID_SQLSERVER -> AzureCloudSQLServerInstance.list(monitor, session);
            default -> List.of();
        };
        return instances.toArray(CPDatabaseNode[]::new);
    }

    /**
     * The folder and zone arguments are not used; the instance is found from the service id and
     * resource id alone, through the explorer's session.
     */
    @Override
    public AzureCloudAbstractInstance getDatabaseInstance(
            @NotNull DBRProgressMonitor monitor,
            @NotNull String serviceId,
            @Nullable CPDatabaseFolder folder,
            @NotNull AzureCloudZone zone,
            @NotNull String instanceId
    ) throws DBException {
        // The MySQL and PostgreSQL ids cover both server kinds: the resource id decides between
        // single and flexible classes. Service ids without a case here, including cosmos-mongo
        // and cosmos-cassandra, return null.
        return switch (serviceId) {
            case AzureCloudConstants.SERVICE_ID_MYSQL -> {
                // Only the resource id decides the branch here, so a flexible resource requested
                // under the plain MySQL id still gets the flexible class.
                if (AzureCloudUtils.containsValueFromIdByName(instanceId, AzureCloudConstants.PATH_SEGMENT_FLEXIBLE_SERVERS)) {
                    yield AzureCloudMySQLFlexibleInstance.get(monitor, session, instanceId);
                }
                yield AzureCloudMySQLInstance.get(monitor, session, instanceId);
            }
            case AzureCloudConstants.SERVICE_ID_POSTGRESQL -> {
                if (AzureCloudUtils.containsValueFromIdByName(instanceId, AzureCloudConstants.PATH_SEGMENT_FLEXIBLE_SERVERS)) {
                    yield AzureCloudPostgresFlexibleInstance.get(monitor, session, instanceId);
                }
                yield AzureCloudPostgresInstance.get(monitor, session, instanceId);
            }
            // The flexible-specific ids skip the segment check and always use the flexible
            // classes, whatever the resource id holds.
            case AzureCloudConstants.SERVICE_ID_MYSQL_FLEXIBLE -> AzureCloudMySQLFlexibleInstance.get(monitor, session, instanceId);
            case AzureCloudConstants.SERVICE_ID_POSTGRESQL_FLEXIBLE -> AzureCloudPostgresFlexibleInstance.get(monitor, session, instanceId);
            case AzureCloudConstants.SERVICE_ID_SQLSERVER -> AzureCloudSQLServerInstance.get(monitor, session, instanceId);
            case AzureCloudConstants.SERVICE_ID_COSMOS_NOSQL -> AzureCloudCosmosNoSQLInstance.get(monitor, session, instanceId);
            default -> null;
        };
    }

    /**
     * This does nothing; the explorer keeps the session it was built with.
     */
    public void refreshSession(CPCloudSession<AzureCloudZone> session) {
        // Nothing to do
    }

}
