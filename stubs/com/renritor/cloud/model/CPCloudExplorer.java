// Stand-in for the host: browses the database instances of a cloud.
package com.renritor.cloud.model;

import com.renritor.cloud.model.services.CPDatabaseFolder;
import com.renritor.cloud.model.services.CPDatabaseNode;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface CPCloudExplorer<Z extends CPCloudZone> {

    CPDatabaseNode[] getDatabaseInstances(DBRProgressMonitor monitor, String serviceId, CPDatabaseFolder folder) throws DBException;

    CPDatabaseNode getDatabaseInstance(DBRProgressMonitor monitor, String serviceId, CPDatabaseFolder folder, Z zone, String instanceId) throws DBException;
}
