// Stand-in for the host: a cloud provider as plugin.xml registers it.
package com.renritor.cloud.registry;

import com.renritor.cloud.impl.AbstractCloud;
import com.renritor.cloud.impl.AbstractCloudProvider;
import com.renritor.cloud.impl.AbstractCloudSessionProvider;

public class CloudProviderDescriptor {
    private final String id;
    private final AbstractCloudProvider<?> instance;
    private final AbstractCloudSessionProvider<AbstractCloud<?, ?, ?, ?>, ?> sessionProvider;
    private final BaseCloudConfigurationProvider<?> configurationProvider;

    CloudProviderDescriptor(String id, AbstractCloudProvider<?> instance, AbstractCloudSessionProvider<AbstractCloud<?, ?, ?, ?>, ?> sessionProvider, BaseCloudConfigurationProvider<?> configurationProvider) {
        this.id = id;
        this.instance = instance;
        this.sessionProvider = sessionProvider;
        this.configurationProvider = configurationProvider;
    }

    public String getId() {
        return id;
    }

    public AbstractCloudProvider<?> getInstance() {
        return instance;
    }

    public AbstractCloudSessionProvider<AbstractCloud<?, ?, ?, ?>, ?> getSessionProvider() {
        return sessionProvider;
    }

    public BaseCloudConfigurationProvider<?> getConfigurationProvider() {
        return configurationProvider;
    }
}
