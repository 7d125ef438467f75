// Stand-in for the host: base of a cloud made from one configuration.
package com.renritor.cloud.impl;

import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.CPCloudSession;
import com.renritor.cloud.model.CPCloudZone;

public abstract class AbstractCloud<P extends AbstractCloudProvider<?>, C extends AbstractCloudConfiguration, Z extends CPCloudZone, S extends CPCloudSession<Z>> implements CPCloud<Z, S> {
    private final P provider;
    private final C configuration;

    protected AbstractCloud(P provider, C configuration) {
        this.provider = provider;
        this.configuration = configuration;
    }

    public P getProvider() {
        return provider;
    }

    public C getCloudConfiguration() {
        return configuration;
    }

    @Override
    public String getCloudId() {
        return configuration.getCloudId();
    }
}
