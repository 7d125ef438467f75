/*
 * Tests the Azure Key Vault parameters provider and its configuration. Reading looks at the data
 * source's external parameters config. With none it returns null; with a vault name and cloud id
 * it reads the secrets through that cloud's session. It fails for a missing cloud or for
 * credentials that carry no Key Vault token. The configuration test shows the auth type list, when
 * a configuration is valid, and how switching auth type sets or clears the cloud id and
 * credentials and changes the supported application types.
 */
package com.renritor.cloud.azure;

import com.renritor.cloud.azure.parameters.AzureKeyVaultCloudParametersProviderConfiguration;
import com.renritor.cloud.azure.parameters.AzureKeyVaultCloudParametersProviderConfiguration.AuthTypeListProviderCloud;
import com.renritor.cloud.registry.CloudProviderRegistry;
import com.renritor.model.datasource.parameters.DBPDatasourceExternalParameters;
import com.renritor.net.auth.azure.parameters.AzureKeyVaultParametersProvider;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.app.DBPApplicationType;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.registry.DataSourceDescriptor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.renritor.cloud.azure.AzureTestHost.MONITOR;
import static org.junit.jupiter.api.Assertions.*;

class AzureKeyVaultCloudParametersProviderTest {

    @TempDir
    Path folder;

    @Test
    void readsTheVaultWithTheSessionOfTheNamedCloud() throws Exception {
        DataSourceDescriptor dataSource = new DataSourceDescriptor(new DBPProject(AzureTestHost.signedIn(folder)), null, null, "ds", null, null);
        AzureKeyVaultParametersProvider provider = CloudProviderRegistry.getInstance().getParametersProvider("azure-key-vault");
        // No external parameters config is set yet, so nothing is read.
        assertNull(provider.readParameters(MONITOR, dataSource));

        dataSource.setExternalParametersConfig(new DBPDatasourceExternalParameters("azure-key-vault", Map.of("vaultName", "v1", "cloudId", "Azure")));
        // The vault in the test data holds user and password secrets, read with the signed-in Key
        // Vault token.
        assertEquals(Map.of("user", "u1", "password", "p1"), provider.readParameters(MONITOR, dataSource));

        dataSource.setExternalParametersConfig(new DBPDatasourceExternalParameters("azure-key-vault", Map.of("vaultName", "v1", "cloudId", "Team")));
        // The workspace from signedIn configures only the Azure cloud, so Team is not found.
        assertEquals("Azure cloud Team not found", assertThrows(DBException.class, () -> provider.readParameters(MONITOR, dataSource)).getMessage());

        // Own credentials with no cloud id carry no Key Vault token, so reading fails.
        dataSource.setExternalParametersConfig(new DBPDatasourceExternalParameters("azure-key-vault",
            Map.of("vaultName", "v1", "credentials", Map.of("authType", "DEFAULT_CREDENTIALS"))));
        assertEquals("No Azure KEY_VAULT token in the credentials", assertThrows(DBException.class, () -> provider.readParameters(MONITOR, dataSource)).getMessage());
    }

    @Test
    void switchesBetweenTheCloudAndItsOwnCredentials() throws Exception {
        AzureTestHost.workspace(folder, DBPApplicationType.MULTIUSER, AzureTestHost.AZURE_CLOUD, null);
        // The anonymous subclass exposes getApplicableAuthTypes through its own method; the last
        // entry is the cloud-linked type.
        assertEquals(List.of("Default credentials", "Session credentials", "Cloud Integration"), new AuthTypeListProviderCloud() {
            List<String> list() {
                return getApplicableAuthTypes();
            }
        }.list());
        AzureKeyVaultCloudParametersProviderConfiguration configuration = (AzureKeyVaultCloudParametersProviderConfiguration)
            CloudProviderRegistry.getInstance().getParametersProvider("azure-key-vault").createDefaultConfiguration();
        // A new default configuration is invalid until a vault name is set.
        assertFalse(configuration.valid());
        configuration.setVaultName("v1");
        assertTrue(configuration.valid());

        // It starts on the cloud type with the Azure cloud picked, the one cloud configured here,
        // and that type is not offered on a desktop host.
        assertEquals("Cloud Integration", configuration.getAuthType());
        assertEquals("Azure", configuration.getCloudId());
        assertFalse(configuration.supportsApplicationType(DBPApplicationType.DESKTOP));
        // Switching to own credentials clears the cloud id and allows desktop; switching back to
        // the cloud type clears the credentials.
        configuration.setAuthType("Default credentials");
        assertNull(configuration.getCloudId());
        assertEquals("Default credentials", configuration.getAuthType());
        assertTrue(configuration.supportsApplicationType(DBPApplicationType.DESKTOP));
        configuration.setAuthType(AzureKeyVaultCloudParametersProviderConfiguration.AUTH_TYPE_CLOUD);
        assertNull(configuration.getCredentials());

        // With two clouds configured, a configuration built from an empty string picks no cloud
        // id.
        AzureTestHost.workspace(Files.createDirectory(folder.resolve("two")), DBPApplicationType.MULTIUSER, "{\"configurations\": [{\"cloudId\": \"Azure\"}, {\"cloudId\": \"Team\"}]}", null);
        assertNull(new AzureKeyVaultCloudParametersProviderConfiguration("").getCloudId());
    }
}
