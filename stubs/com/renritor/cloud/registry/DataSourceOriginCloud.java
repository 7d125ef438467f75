// Stand-in for the host: the origin of a data source made from a cloud instance.
package com.renritor.cloud.registry;

import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.CPCloudZone;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSourceOrigin;
import org.jkiss.dbeaver.model.DBPExternalConfiguration;

import java.util.Map;

public abstract class DataSourceOriginCloud<C extends CPCloud<Z, ?>, Z extends CPCloudZone> implements DBPDataSourceOrigin {
    private final CloudProviderDescriptor provider;
    private final Map<String, Object> configuration;

    protected DataSourceOriginCloud(CloudProviderDescriptor provider, Map<String, Object> configuration, DBPExternalConfiguration externalConfiguration) {
        this.provider = provider;
        this.configuration = configuration;
    }

    public Map<String, Object> getDataSourceConfiguration() {
        return configuration;
    }

    /**
     * The cloud named by cloud-id among the provider's available clouds, or null.
     */
    @SuppressWarnings("unchecked")
    public C getCloud() throws DBException {
        for (CPCloud<?, ?> cloud : provider.getInstance().getAvailableClouds()) {
            if (cloud.getCloudId().equals(configuration.get("cloud-id"))) {
                return (C) cloud;
            }
        }
        return null;
    }

    /**
     * The zone named by cloud-zone-id among the cloud's zones, or null.
     */
    public Z getZone() throws DBException {
        C cloud = getCloud();
        if (cloud != null) {
            for (Z zone : cloud.getAllZones()) {
                if (zone.getZoneId().equals(configuration.get("cloud-zone-id"))) {
                    return zone;
                }
            }
        }
        return null;
    }
}
