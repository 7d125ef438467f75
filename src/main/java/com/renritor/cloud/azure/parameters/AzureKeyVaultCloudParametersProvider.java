/*
 * Reads a data source's external parameters from Azure Key Vault. It takes one of two paths,
 * decided by the cloud id in the stored configuration. With an empty cloud id, the inherited
 * direct-credential path is used. Otherwise the named Azure cloud is looked up in the Azure cloud
 * provider, its session is taken from the workspace auth context, and that session's credentials
 * are used to read from the configured vault.
 */
package com.renritor.cloud.azure.parameters;

import com.renritor.cloud.azure.AzureCloudSession;
import com.renritor.cloud.azure.AzureCloudUtils;
import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.CPCloudSession;
import com.renritor.cloud.model.CPCloudUtils;
import com.renritor.cloud.registry.CloudProviderDescriptor;
import com.renritor.model.DBPDataSourceContainerPro;
import com.renritor.model.datasource.parameters.DBPDatasourceExternalParameters;
import com.renritor.net.auth.azure.AuthModelAzureCredentials;
import com.renritor.net.auth.azure.AzureUtils;
import com.renritor.net.auth.azure.parameters.AzureKeyVaultParametersProvider;

import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.auth.SMSession;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.utils.CommonUtils;

public class AzureKeyVaultCloudParametersProvider extends AzureKeyVaultParametersProvider {

    @Override
    public Map<String, ?> readParameters(
        DBRProgressMonitor monitor,
        DBPDataSourceContainerPro dataSourceDescriptor
    ) throws DBException {
        DBPDatasourceExternalParameters datasourceParametersConfig = dataSourceDescriptor.getExternalParametersConfig();
        // A data source with no external parameters configuration yields null, and nothing is
        // read.
        if (datasourceParametersConfig == null) {
            return null;
        }
        AzureKeyVaultCloudParametersProviderConfiguration keyVaultConfig =
            getConfiguration(datasourceParametersConfig, AzureKeyVaultCloudParametersProviderConfiguration.class);
        // With no cloud id, the parent reads the vault using the credentials held in the
        // configuration itself.
        if (CommonUtils.isEmpty(keyVaultConfig.getCloudId())) {
            return super.readParameters(monitor, dataSourceDescriptor);
        }
        CloudProviderDescriptor azureCloudProvider = AzureCloudUtils.getAzureCloudProvider();
        CPCloud<?, ? extends CPCloudSession<?>> azureCloud = CPCloudUtils.findCloudInProvider(azureCloudProvider, keyVaultConfig.getCloudId());
        // A cloud id that is set but not found among the provider's clouds is an error, not a
        // fallback to the parent.
        if (azureCloud == null) {
            throw new DBException("Azure cloud " + keyVaultConfig.getCloudId() + " not found");
        }

        SMSessionContext authContext = dataSourceDescriptor.getProject().getWorkspace().getAuthContext();
        SMSession azureSession = authContext.getSpaceSession(monitor, azureCloud, true);
        if (azureSession == null) {
            throw new DBException("Azure session not found");
        }
        if (azureSession instanceof AzureCloudSession cloudSession) {
            AuthModelAzureCredentials azureCredentials = cloudSession.getCredentials();
            // The vault name comes from the typed configuration, while the whole parameters
            // configuration is passed along with the cloud session's credentials.
            return AzureUtils.readSecretFromKeyVault(
                monitor,
                azureCredentials,
                keyVaultConfig.getVaultName(),
                datasourceParametersConfig
            );
        }
        // A session that is not an AzureCloudSession gives null rather than an error.
        return null;
    }

    @Override
    public AzureKeyVaultCloudParametersProviderConfiguration createDefaultConfiguration() {
        // The new configuration has an empty config id and no cloud id, so its first getCloudId
        // call may pick the only available Azure cloud.
        return new AzureKeyVaultCloudParametersProviderConfiguration("");
    }
}
