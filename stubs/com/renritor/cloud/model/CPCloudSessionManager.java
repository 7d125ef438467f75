// Stand-in for the host: a cloud that tells its open session.
package com.renritor.cloud.model;

public interface CPCloudSessionManager<S extends CPCloudSession<Z>, Z extends CPCloudZone> {

    S getActiveSession();
}
