// Stand-in for the host: reads Key Vault secrets with the Azure SDK; the vault endpoint is a setting
// (public Azure when unset).
package com.renritor.net.auth.azure;

import com.azure.security.keyvault.secrets.SecretClient;
import com.azure.security.keyvault.secrets.SecretClientBuilder;
import com.azure.security.keyvault.secrets.models.SecretProperties;
import com.renritor.model.datasource.parameters.DBPDatasourceExternalParameters;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

import java.util.LinkedHashMap;
import java.util.Map;

public class AzureUtils {

    /**
     * A system property, else the environment variable of that name.
     */
    public static String getSetting(String name) {
        return System.getProperty(name, System.getenv(name));
    }

    /**
     * Secret name -> value of every secret of the vault.
     */
    public static Map<String, String> readSecretFromKeyVault(DBRProgressMonitor monitor, AuthModelAzureCredentials credentials, String vaultName, DBPDatasourceExternalParameters externalParameters) throws DBException {
        if (credentials == null) {
            throw new DBException("No Azure credentials for Key Vault " + vaultName);
        }
        String endpoint = getSetting("AZURE_KEY_VAULT_ENDPOINT");
        SecretClientBuilder builder = new SecretClientBuilder()
            .vaultUrl(endpoint == null ? "https://" + vaultName + ".vault.azure.net" : endpoint + "/" + vaultName)
            .credential(credentials.getTokenCredential(AuthModelAzureCredentials.Resource.KEY_VAULT));
        if (endpoint != null) {
            builder.disableChallengeResourceVerification();
        }
        try {
            SecretClient client = builder.buildClient();
            Map<String, String> secrets = new LinkedHashMap<>();
            for (SecretProperties secret : client.listPropertiesOfSecrets()) {
                secrets.put(secret.getName(), client.getSecret(secret.getName()).getValue());
            }
            return secrets;
        } catch (RuntimeException e) {
            throw new DBException("Cannot read Key Vault " + vaultName + ": " + e.getMessage(), e);
        }
    }
}
