// Stand-in for the host: reads data source parameters from Key Vault with the configuration's own
// credentials.
package com.renritor.net.auth.azure.parameters;

import com.renritor.model.DBPDataSourceContainerPro;
import com.renritor.model.datasource.parameters.DBPDatasourceExternalParameters;
import com.renritor.net.auth.azure.AuthModelAzureCredentials;
import com.renritor.net.auth.azure.AzureUtils;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.data.json.JSONUtils;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.utils.CommonUtils;

import java.util.Map;

public class AzureKeyVaultParametersProvider {

    public Map<String, ?> readParameters(DBRProgressMonitor monitor, DBPDataSourceContainerPro dataSourceDescriptor) throws DBException {
        DBPDatasourceExternalParameters parameters = dataSourceDescriptor.getExternalParametersConfig();
        AzureKeyVaultParametersProviderConfiguration configuration = getConfiguration(parameters, AzureKeyVaultParametersProviderConfiguration.class);
        return AzureUtils.readSecretFromKeyVault(monitor, configuration.getCredentials(), configuration.getVaultName(), parameters);
    }

    /**
     * The saved configuration map read as that class; the default configuration when none is saved.
     */
    public <T extends AzureKeyVaultParametersProviderConfiguration> T getConfiguration(DBPDatasourceExternalParameters parameters, Class<T> type) {
        if (CommonUtils.isEmpty(parameters.getConfiguration())) {
            return type.cast(createDefaultConfiguration());
        }
        return JSONUtils.deserializeObject(parameters.getConfiguration(), type);
    }

    public AzureKeyVaultParametersProviderConfiguration createDefaultConfiguration() {
        return new AzureKeyVaultParametersProviderConfiguration("", new AuthModelAzureCredentials());
    }
}
