// Stand-in for the host: the data sources of a project, kept in memory.
package org.jkiss.dbeaver.model.app;

import org.jkiss.dbeaver.model.DBPDataSourceConfigurationStorage;
import org.jkiss.dbeaver.model.DBPDataSourceOrigin;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.registry.DataSourceDescriptor;

import java.util.ArrayList;
import java.util.List;

public class DBPDataSourceRegistry {
    private final DBPProject project;
    private final List<DataSourceDescriptor> dataSources = new ArrayList<>();

    public DBPDataSourceRegistry(DBPProject project) {
        this.project = project;
    }

    public DataSourceDescriptor createDataSource(DBPDataSourceConfigurationStorage storage, DBPDataSourceOrigin origin, String id, DBPDriver driver, DBPConnectionConfiguration configuration) {
        return new DataSourceDescriptor(project, storage, origin, id, driver, configuration);
    }

    public void addDataSource(DataSourceDescriptor dataSource) {
        dataSources.add(dataSource);
    }

    public List<DataSourceDescriptor> getDataSources() {
        return dataSources;
    }
}
