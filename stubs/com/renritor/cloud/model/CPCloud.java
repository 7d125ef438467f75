// Stand-in for the host: a cloud; it is the auth space of its sessions.
package com.renritor.cloud.model;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.auth.SMAuthSpace;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface CPCloud<Z extends CPCloudZone, S extends CPCloudSession<?>> extends SMAuthSpace {

    String getCloudId();

    Z[] getAllZones();

    CPCloudExplorer<Z> createExplorer(DBRProgressMonitor monitor, S session) throws DBException;
}
