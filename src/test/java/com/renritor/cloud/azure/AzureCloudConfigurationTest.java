/*
 * Exercises the Azure configuration model in two ways. The first test writes cloud-azure.json and
 * secrets.properties into a workspace and loads the configurations through the registry's azure
 * configuration provider. It checks what each source contributes, then blanks one key and saves to
 * see which file keeps what. The second test works on AzureCloudConfiguration objects alone. It
 * shows that mergeCloudSettings copies storage and credential settings from another Azure
 * configuration, and only the id and name from a configuration of another class, with
 * isCloudSettingsEqual following the result.
 */
package com.renritor.cloud.azure;

import com.renritor.cloud.azure.config.AzureLocalConfigurationProvider;
import com.renritor.cloud.registry.CloudProviderRegistry;
import com.renritor.net.auth.azure.AuthModelAzureCredentials;
import com.renritor.net.auth.azure.AzureAuthType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jkiss.dbeaver.model.app.DBPApplicationType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class AzureCloudConfigurationTest {

    @TempDir
    Path folder;

    @Test
    void loadsAndSavesConfigurationsWithTheStorageKeyInTheSecretStore() throws Exception {
        // The first entry is the global cloud: the test expects its credentials read back as
        // session credentials with no client or tenant id. The second entry has its own id and
        // name and keeps the client id and storage key given in the file.
        AzureTestHost.workspace(folder, DBPApplicationType.MULTIUSER, """
            {"configurations": [
              {"cloudId": "Azure", "credentials": {"authType": "DEFAULT_CREDENTIALS", "clientId": "c", "tenantId": "t"}},
              {"id": "Team", "name": "Team cloud", "storageAccountKey": "file-key", "credentials": {"clientId": "c"}}],
             "serviceAccounts": [{"id": "Team", "credentials": {"clientId": "account"}}]}""", null);
        // Secret keys are scoped by cloud id; the global cloud's storage key comes only from here,
        // while Team's secret entry is empty and the key from cloud-azure.json is kept instead.
        Files.writeString(folder.resolve("secrets.properties"),
            "cloud/azure/Azure/azure.storage-account-key=secret-key\ncloud/azure/Team/azure.storage-account-key=\n");
        AzureLocalConfigurationProvider provider = (AzureLocalConfigurationProvider) CloudProviderRegistry.getInstance().getCloudProvider("azure").getConfigurationProvider();

        List<AzureCloudConfiguration> configurations = provider.getConfigurations();
        AzureCloudConfiguration global = configurations.get(0);
        AzureCloudConfiguration team = configurations.get(1);
        assertEquals(AzureAuthType.SESSION_CREDENTIALS, global.getDefaultCredentials().getAuthType());
        assertNull(global.getDefaultCredentials().getClientId());
        assertNull(global.getDefaultCredentials().getTenantId());
        assertEquals("secret-key", global.getStorageAccountKey());
        assertEquals("Team", team.getCloudId());
        assertEquals("Team cloud", team.getCloudName());
        assertEquals("c", team.getDefaultCredentials().getClientId());
        assertEquals("file-key", team.getStorageAccountKey());
        // The service account listed under the same id as Team is exposed as an
        // AzureCloudServiceAccount with its own client id.
        AzureCloudServiceAccount account = assertInstanceOf(AzureCloudServiceAccount.class, provider.getServiceAccounts().get(0));
        assertEquals("account", account.getCredentials().getClientId());

        // After Team's key is blanked and saved, cloud-azure.json holds no storage key, and
        // secrets.properties drops Team's empty entry, leaving two lines with the global key
        // second.
        team.setStorageAccountKey("");
        provider.saveConfigurations();
        assertFalse(Files.readString(folder.resolve("cloud-azure.json")).contains("-key"));
        assertEquals("cloud/azure/Azure/azure.storage-account-key=secret-key",
            Files.readAllLines(folder.resolve("secrets.properties")).get(1));
        assertEquals(2, Files.readAllLines(folder.resolve("secrets.properties")).size());
    }

    @Test
    void mergesStorageAndCredentialsOnlyFromAnotherAzureConfiguration() {
        AzureCloudConfiguration source = new AzureCloudConfiguration();
        source.setCloudId("Team");
        source.setStorageAccountId("account");
        source.setStorageAccountKey("key");
        source.getDefaultCredentials().setClientId("client");
        source.getDefaultCredentials().addResourceToken("token", AuthModelAzureCredentials.Resource.MANAGEMENT);
        AzureCloudConfiguration target = new AzureCloudConfiguration();
        // A fresh configuration differs from one with a cloud id, storage account and credentials
        // set.
        assertFalse(target.isCloudSettingsEqual(source));

        // Merging copies the storage key and the resource tokens held by the credentials, not just
        // the ids.
        target.mergeCloudSettings(source);
        assertTrue(target.isCloudSettingsEqual(source));
        assertEquals("key", target.getStorageAccountKey());
        assertEquals("token", target.getDefaultCredentials().getResourceToken(AuthModelAzureCredentials.Resource.MANAGEMENT));
        // Changing the source's tenant afterwards breaks equality, which would not happen if the
        // merge had shared the source's credentials object.
        source.getDefaultCredentials().setTenantId("tenant");
        assertFalse(target.isCloudSettingsEqual(source));

        // A configuration of another class passes on only its id and name; the storage account and
        // client id stay as they were, and the settings still compare unequal.
        target.mergeCloudSettings(AzureTestHost.otherCloudConfiguration("Other"));
        assertEquals("Other", target.getCloudId());
        assertEquals("Other cloud", target.getCloudName());
        assertEquals("account", target.getStorageAccountId());
        assertEquals("client", target.getDefaultCredentials().getClientId());
        assertFalse(target.isCloudSettingsEqual(AzureTestHost.otherCloudConfiguration("Other")));
    }
}
