// Stand-in for the host: a database instance of a cloud that can become a data source.
package com.renritor.cloud.model.services;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.app.DBPDataSourceRegistry;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface CPDatabaseInstance {

    String getInstanceEndpoint();

    String getCloudResourceId();

    DBPDataSourceContainer createDataSourceContainer(DBRProgressMonitor monitor, DBPDataSourceRegistry dataSourceRegistry) throws DBException;
}
