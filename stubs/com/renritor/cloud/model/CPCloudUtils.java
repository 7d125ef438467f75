// Stand-in for the host: looks up clouds and their configurations.
package com.renritor.cloud.model;

import com.renritor.cloud.impl.AbstractCloud;
import com.renritor.cloud.registry.CloudProviderDescriptor;
import com.renritor.cloud.registry.CloudProviderRegistry;
import org.jkiss.dbeaver.DBException;

public class CPCloudUtils {

    public static CPCloud<?, ?> findCloudInProvider(CloudProviderDescriptor provider, String cloudId) throws DBException {
        for (CPCloud<?, ?> cloud : provider.getInstance().getAvailableClouds()) {
            if (cloud.getCloudId().equals(cloudId)) {
                return cloud;
            }
        }
        return null;
    }

    public static <T> T getCloudConfiguration(String cloudId, Class<T> type) throws DBException {
        for (CloudProviderDescriptor provider : CloudProviderRegistry.getInstance().getCloudProviders()) {
            if (findCloudInProvider(provider, cloudId) instanceof AbstractCloud<?, ?, ?, ?> cloud && type.isInstance(cloud.getCloudConfiguration())) {
                return type.cast(cloud.getCloudConfiguration());
            }
        }
        return null;
    }
}
