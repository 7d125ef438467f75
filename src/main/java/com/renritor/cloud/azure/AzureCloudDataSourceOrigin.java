/*
 * Records where a data source came from in an Azure cloud and resolves it back to a live instance
 * or to credentials. Its configuration map holds the resource id; the map is built by
 * AzureCloud.createOrigin or passed in through AzureCloudProvider.createDataSourceOrigin.
 * getDatabaseInstance finds an Azure session in the given context, creates an explorer, and looks
 * the instance up by service id and resource id. Auth parameters are delegated to the Azure
 * session of the data source's project.
 */
package com.renritor.cloud.azure;

import com.renritor.cloud.registry.CloudProviderDescriptor;
import com.renritor.cloud.registry.DataSourceOriginCloud;

import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPExternalConfiguration;
import org.jkiss.dbeaver.model.DBPObject;
import org.jkiss.dbeaver.model.access.DBACredentialsProvider;
import org.jkiss.dbeaver.model.auth.SMSession;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.utils.CommonUtils;

public class AzureCloudDataSourceOrigin extends DataSourceOriginCloud<AzureCloud, AzureCloudZone> implements DBACredentialsProvider {

    private static final Log log = Log.getLog(AzureCloudDataSourceOrigin.class);

    public AzureCloudDataSourceOrigin(CloudProviderDescriptor provider, Map<String, Object> cfg, DBPExternalConfiguration externalConfiguration) {
        super(provider, cfg, externalConfiguration);
    }

    public String getResourceId() {
        // Returns null when the map has no resource entry.
        return CommonUtils.toString(getDataSourceConfiguration().get(AzureCloudConstants.PROPERTY_RESOURCE_ID), null);
    }

    @Override
    public DBPObject getObjectDetails(DBRProgressMonitor monitor, SMSessionContext sessionContext, DBPDataSourceContainer dataSource) throws DBException {
        // The service is found from the data source's driver. Without a match, an error is logged
        // and null is returned without an exception.
        AzureCloudService cloudService = AzureCloudService.getServiceByDriver(dataSource.getDriver());
        if (cloudService == null) {
            log.error("Cannot detect Azure service for driver " + dataSource.getDriver().getFullName());
            return null;
        }
        AzureCloudAbstractInstance dbInstance = getDatabaseInstance(monitor, sessionContext, cloudService);
        // A missing instance is only logged; null is still returned to the caller.
        if (dbInstance == null) {
            log.error(cloudService.getId() + " instance '" + getResourceId() + "' not found");
        }
        return dbInstance;
    }

    public boolean provideAuthParameters(@NotNull DBRProgressMonitor monitor, @NotNull DBPDataSourceContainer dataSourceContainer, @NotNull DBPConnectionConfiguration configuration) throws DBException {
        SMSession session = dataSourceContainer.getProject().getSessionContext().getSpaceSession(monitor, getCloud(), true);
        // Any session that is not an Azure session, null included, yields false.
        if (session instanceof AzureCloudSession) {
            return ((AzureCloudSession) session).provideAuthParameters(monitor, dataSourceContainer, configuration);
        }
        return false;
    }

    @NotNull
    public String getAuthContextType() {
        return "azure";
    }

    public AzureCloudAbstractInstance getDatabaseInstance(DBRProgressMonitor monitor, SMSessionContext sessionContext, AzureCloudService cloudService) throws DBException {
        AzureCloud cloud = getCloud();
        // Unlike provideAuthParameters, a missing or non-Azure session here raises a DBException.
        SMSession locatedSession = sessionContext.getSpaceSession(monitor, cloud, true);
        if (locatedSession instanceof AzureCloudSession session) {
            AzureCloudExplorer explorer = cloud.createExplorer(monitor, session);
            // No folder is passed, and the zone comes from this origin.
            return explorer.getDatabaseInstance(monitor, cloudService.getId(), null, getZone(), getResourceId());
        } else {
            throw new DBException("Azure cloud session not found");
        }
    }
}
