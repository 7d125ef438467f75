/*
 * Checks how the Azure cloud provider is wired into the cloud registry, plus two static helpers.
 * The first test loads two configurations and finds the Azure instance, session, configuration and
 * Key Vault parameters providers in the registry, with one cloud made per configuration. The other
 * tests cover matching a driver to an AzureCloudService and finding a named segment in a resource
 * id.
 */
package com.renritor.cloud.azure;

import com.renritor.cloud.azure.auth.AzureLocalSessionProvider;
import com.renritor.cloud.azure.config.AzureLocalConfigurationProvider;
import com.renritor.cloud.azure.parameters.AzureKeyVaultCloudParametersProvider;
import com.renritor.cloud.registry.CloudProviderDescriptor;
import com.renritor.cloud.registry.CloudProviderRegistry;

import java.nio.file.Path;
import java.util.List;

import org.jkiss.dbeaver.model.app.DBPApplicationType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class AzureCloudProviderTest {

    @TempDir
    Path folder;

    @Test
    void registersThroughPluginXmlAndMakesACloudOfEachAzureConfiguration() throws Exception {
        AzureTestHost.workspace(folder, DBPApplicationType.MULTIUSER,
            "{\"configurations\": [{\"cloudId\": \"Azure\"}, {\"cloudId\": \"Team\"}]}", null);
        CloudProviderDescriptor descriptor = CloudProviderRegistry.getInstance().getCloudProvider("azure");
        AzureCloudProvider provider = AzureCloudProvider.getInstance();
        // The registry's descriptor hands out the same provider object that
        // AzureCloudProvider.getInstance returns.
        assertSame(descriptor.getInstance(), provider);
        assertInstanceOf(AzureLocalSessionProvider.class, descriptor.getSessionProvider());
        assertInstanceOf(AzureLocalConfigurationProvider.class, descriptor.getConfigurationProvider());
        assertInstanceOf(AzureKeyVaultCloudParametersProvider.class, CloudProviderRegistry.getInstance().getParametersProvider("azure-key-vault"));

        List<AzureCloud> clouds = provider.getAvailableClouds();
        assertEquals(List.of("Azure", "Team"), clouds.stream().map(AzureCloud::getCloudId).toList());
        AzureCloud team = clouds.get(1);
        // A cloud other than the global one gets a storage sub id of a dash plus its id and no
        // zones, and accepts the azure-openai engine but not openai.
        assertEquals("-Team", team.getDataSourceStorage().getStorageSubId());
        assertEquals(0, team.getAllZones().length);
        assertTrue(team.isAiEngineSupported("azure-openai"));
        assertFalse(team.isAiEngineSupported("openai"));
        // A configuration that is not an Azure one makes no cloud.
        assertNull(provider.createCloudFromConfiguration(AzureTestHost.otherCloudConfiguration("Other")));
    }

    @Test
    void findsTheServiceOfADriverOnlyWhenProviderAndDriverBothMatch() throws Exception {
        // A driver matches when provider id and driver id both equal the service's; taking one
        // from each service gives null.
        assertEquals(AzureCloudService.POSTGRESQL, AzureCloudService.getServiceByDriver(AzureCloudService.POSTGRESQL.getInstanceDriver()));
        assertNull(AzureCloudService.getServiceByDriver(AzureTestHost.driver("postgresql", "mysql8")));
        assertNull(AzureCloudService.getServiceByDriver(AzureTestHost.driver("mysql-ee", "postgres-jdbc")));
    }

    @Test
    void findsANamedSegmentFollowedByAnotherInAResourceId() {
        // The name match ignores case and skips the empty segments left by doubled slashes. A name
        // with nothing after it, a different name, or a null id all give false.
        assertTrue(AzureCloudUtils.containsValueFromIdByName("/subscriptions/x", "SUBSCRIPTIONS"));
        assertTrue(AzureCloudUtils.containsValueFromIdByName("//a//flexibleServers//b", "flexibleServers"));
        assertFalse(AzureCloudUtils.containsValueFromIdByName("a/flexibleServers/", "flexibleServers"));
        assertFalse(AzureCloudUtils.containsValueFromIdByName("a/servers/b", "flexibleServers"));
        assertFalse(AzureCloudUtils.containsValueFromIdByName(null, "servers"));
    }
}
