/*
 * Base for Azure database nodes that can turn themselves into registered data sources. Subclasses
 * supply the cloud service, which gives the driver, and they fill in the connection configuration.
 * createDataSourceContainer then builds a hidden data source whose id and origin both carry the
 * instance's cloud resource id, so the origin can later find the instance again. The session and
 * zone given to the constructor back getCloudSession, getZone and the origin.
 */
package com.renritor.cloud.azure;

import com.renritor.cloud.model.CPCloudSession;
import com.renritor.cloud.model.services.CPDatabaseFolder;
import com.renritor.cloud.model.services.CPDatabaseInstance;
import com.renritor.cloud.model.services.CPDatabaseNode;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.app.DBPDataSourceRegistry;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.registry.DataSourceDescriptor;

/**
 * Base class for Azure database instances
 */
public abstract class AzureCloudAbstractInstance implements CPDatabaseNode, CPDatabaseInstance {

    private final AzureCloudSession session;
    private final AzureCloudZone zone;

    public AzureCloudAbstractInstance(AzureCloudSession session, AzureCloudZone zone) {
        this.session = session;
        this.zone = zone;
    }

    public DBPDataSourceContainer createDataSourceContainer(DBRProgressMonitor monitor, DBPDataSourceRegistry dataSourceRegistry) throws DBException {
        DBPDriver driver = getCloudService().getInstanceDriver();
        DBPConnectionConfiguration configuration = new DBPConnectionConfiguration();
        setDataSourceConfiguration(configuration);
        AzureCloud cloud = session.getCloud();
        String dsID = getCloudResourceId();
        // The resource id serves as both the data source id and the origin's resource property.
        // The result is cast to DataSourceDescriptor to reach setters such as setHidden.
        DataSourceDescriptor dataSource = (DataSourceDescriptor) dataSourceRegistry.createDataSource(
            cloud.getDataSourceStorage(),
            cloud.createOrigin(cloud, getZone(), dsID),
            dsID,
            driver,
            configuration
        );
        dataSource.setHidden(true);
        // The name joins the driver name and the node display name with " - "; for example, driver
        // "X" and node "Y" give "X - Y".
        dataSource.setName(driver.getName() + " - " + getNodeDisplayName());
        // Password saving is turned off only when a subclass reports that the driver needs
        // authentication. With the default of false, passwords are saved.
        dataSource.setSavePassword(!isDriverNeedsAuthentication());
        dataSourceRegistry.addDataSource(dataSource);
        return dataSource;
    }

    protected abstract void setDataSourceConfiguration(DBPConnectionConfiguration configuration) throws DBException;

    protected abstract AzureCloudService getCloudService();

    /**
     * Subclasses override this to return true when passwords must not be saved.
     */
    protected boolean isDriverNeedsAuthentication() {
        return false;
    }

    @Nullable
    public DBPImage getNodeIcon() {
        try {
            // A DBException while resolving the driver yields no icon instead of an error.
            return getCloudService().getInstanceDriver().getIcon();
        } catch (DBException e) {
            return null;
        }
    }

    @Override
    public @NotNull AzureCloudZone getZone() {
        return zone;
    }

    public CPDatabaseFolder getFolder() {
        return null;
    }

    @NotNull
    public String getNodeDisplayName() {
        return getNodeName();
    }

    public CPCloudSession getCloudSession() {
        return session;
    }

    public String getDescription() {
        return null;
    }

    @Property(viewable = true, href = true)
    public String getInstanceEndpointLink() {
        return getInstanceEndpoint();
    }

    @Property(viewable = true)
    public String getResourceId() {
        return getCloudResourceId();
    }

}
