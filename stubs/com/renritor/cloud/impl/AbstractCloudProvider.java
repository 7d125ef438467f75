// Stand-in for the host: base of a cloud provider; one cloud per loaded configuration.
package com.renritor.cloud.impl;

import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.CPCloudConfiguration;
import com.renritor.cloud.registry.CloudProviderRegistry;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSourceOrigin;
import org.jkiss.dbeaver.model.DBPExternalConfiguration;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class AbstractCloudProvider<C extends CPCloud<?, ?>> {
    private List<? extends CPCloudConfiguration> cloudsLoadedFrom;
    private List<C> clouds;

    public abstract String getCloudProviderId();

    public abstract C createCloudFromConfiguration(CPCloudConfiguration configuration);

    public abstract DBPDataSourceOrigin createDataSourceOrigin(Map<String, Object> properties, DBPExternalConfiguration externalConfiguration);

    /**
     * The same cloud objects as long as the configuration provider holds the same configurations.
     */
    public synchronized List<C> getAvailableClouds() throws DBException {
        List<? extends CPCloudConfiguration> configurations = CloudProviderRegistry.getInstance()
            .getCloudProvider(getCloudProviderId()).getConfigurationProvider().getConfigurations();
        if (configurations != cloudsLoadedFrom) {
            clouds = configurations.stream().map(this::createCloudFromConfiguration).filter(Objects::nonNull).toList();
            cloudsLoadedFrom = configurations;
        }
        return clouds;
    }
}
