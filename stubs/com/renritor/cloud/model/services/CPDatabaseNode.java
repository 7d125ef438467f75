// Stand-in for the host: a node of the cloud browser.
package com.renritor.cloud.model.services;

import com.renritor.cloud.model.CPCloudZone;
import org.jkiss.dbeaver.model.DBPObject;

public interface CPDatabaseNode extends DBPObject {

    String getNodeId();

    String getNodeName();

    CPCloudZone getZone();
}
