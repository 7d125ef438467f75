// Stand-in for the host: a session opened for a cloud.
package com.renritor.cloud.model;

import org.jkiss.dbeaver.model.auth.SMSession;

public interface CPCloudSession<Z extends CPCloudZone> extends SMSession {

    CPCloud<Z, ?> getCloud();
}
