/*
 * Entry point for the Azure provider. It hands out the registered provider instance, builds
 * AzureCloud objects from configurations and creates data source origins. Origins get the
 * descriptor registered under the "azure" provider id, the same lookup AzureCloud.createOrigin
 * does.
 */
package com.renritor.cloud.azure;

import com.renritor.cloud.impl.AbstractCloudProvider;
import com.renritor.cloud.model.CPCloudConfiguration;
import com.renritor.cloud.registry.CloudProviderDescriptor;
import com.renritor.cloud.registry.CloudProviderRegistry;

import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.DBPDataSourceOrigin;
import org.jkiss.dbeaver.model.DBPExternalConfiguration;

/**
 * Azure Cloud Provider
 *
 */
public class AzureCloudProvider extends AbstractCloudProvider<AzureCloud> {

    public static AzureCloudProvider getInstance() {
        // Casts the instance held by the provider descriptor, so that instance must be an
        // AzureCloudProvider.
        return (AzureCloudProvider) AzureCloudUtils.getAzureCloudProvider().getInstance();
    }

    @NotNull
    public String getCloudProviderId() {
        return AzureCloudConstants.CLOUD_PROVIDER_ID;
    }

    public DBPDataSourceOrigin createDataSourceOrigin(Map<String, Object> properties, DBPExternalConfiguration externalConfiguration) {
        CloudProviderDescriptor cloudProviderDescriptor = CloudProviderRegistry.getInstance().getCloudProvider(AzureCloudConstants.CLOUD_PROVIDER_ID);
        return new AzureCloudDataSourceOrigin(cloudProviderDescriptor, properties, externalConfiguration);
    }

    @Override
    public AzureCloud createCloudFromConfiguration(@NotNull CPCloudConfiguration configuration) {
        // A configuration that is not an AzureCloudConfiguration yields null rather than an
        // exception.
        if (configuration instanceof AzureCloudConfiguration) {
            return new AzureCloud(this, (AzureCloudConfiguration)configuration);
        } else {
            return null;
        }
    }

}
