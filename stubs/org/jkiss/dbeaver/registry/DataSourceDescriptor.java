// Stand-in for the host: a data source of a project, with its origin, driver and connection settings.
package org.jkiss.dbeaver.registry;

import com.renritor.model.DBPDataSourceContainerPro;
import com.renritor.model.datasource.parameters.DBPDatasourceExternalParameters;
import org.jkiss.dbeaver.model.DBPDataSourceConfigurationStorage;
import org.jkiss.dbeaver.model.DBPDataSourceOrigin;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;

/**
 * Holds settings only, with no connect or disconnect and no live data source as in DBeaver's
 * descriptor; its project is passed in directly rather than taken from a data source registry, and
 * its connection settings cannot be replaced.
 */
public class DataSourceDescriptor implements DBPDataSourceContainerPro {
    private final DBPProject project;
    private final DBPDataSourceConfigurationStorage storage;
    private final DBPDataSourceOrigin origin;
    private final String id;
    private final DBPDriver driver;
    private final DBPConnectionConfiguration connectionConfiguration;
    private String name;
    private boolean hidden;
    private boolean savePassword;
    private DBPDatasourceExternalParameters externalParameters;

    public DataSourceDescriptor(DBPProject project, DBPDataSourceConfigurationStorage storage, DBPDataSourceOrigin origin, String id, DBPDriver driver, DBPConnectionConfiguration connectionConfiguration) {
        this.project = project;
        this.storage = storage;
        this.origin = origin;
        this.id = id;
        this.driver = driver;
        this.connectionConfiguration = connectionConfiguration;
    }

    @Override
    public DBPProject getProject() {
        return project;
    }

    public DBPDataSourceConfigurationStorage getStorage() {
        return storage;
    }

    public DBPDataSourceOrigin getOrigin() {
        return origin;
    }

    public String getId() {
        return id;
    }

    @Override
    public DBPDriver getDriver() {
        return driver;
    }

    public DBPConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isSavePassword() {
        return savePassword;
    }

    public void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
    }

    @Override
    public DBPDatasourceExternalParameters getExternalParametersConfig() {
        return externalParameters;
    }

    public void setExternalParametersConfig(DBPDatasourceExternalParameters externalParameters) {
        this.externalParameters = externalParameters;
    }
}
