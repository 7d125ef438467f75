// Stand-in for the host: which Key Vault a data source reads its parameters from, and with which
// credentials.
package com.renritor.net.auth.azure.parameters;

import com.renritor.net.auth.azure.AuthModelAzureCredentials;
import com.renritor.net.auth.azure.AzureAuthType;
import org.jkiss.dbeaver.model.app.DBPApplicationType;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.runtime.DBWorkbench;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class AzureKeyVaultParametersProviderConfiguration {
    private final String configId;
    private String vaultName;
    private AuthModelAzureCredentials credentials;

    public AzureKeyVaultParametersProviderConfiguration(String configId, AuthModelAzureCredentials credentials) {
        this.configId = configId;
        this.credentials = credentials;
    }

    @Property(order = 1)
    public String getVaultName() {
        return vaultName;
    }

    public void setVaultName(String vaultName) {
        this.vaultName = vaultName;
    }

    public AuthModelAzureCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(AuthModelAzureCredentials credentials) {
        this.credentials = credentials;
    }

    @Property(order = 2, listProvider = AuthTypeListProvider.class)
    public String getAuthType() {
        return credentials.getAuthType().getTitle();
    }

    public void setAuthType(String authTypeTitle) {
        for (AzureAuthType authType : AzureAuthType.values()) {
            if (authType.getTitle().equals(authTypeTitle)) {
                credentials.setAuthType(authType);
            }
        }
    }

    public boolean valid() {
        return credentials == null || credentials.getAuthType() != null;
    }

    public boolean supportsApplicationType(DBPApplicationType applicationType) {
        return credentials == null || credentials.getAuthType().supportsApplicationType(applicationType);
    }

    public static class AuthTypeListProvider {

        /**
         * Titles of the auth types the running application supports.
         */
        protected List<String> getApplicableAuthTypes() {
            DBPApplicationType applicationType = DBWorkbench.getPlatform().getApplication().getApplicationType();
            return Arrays.stream(AzureAuthType.values())
                .filter(authType -> authType.supportsApplicationType(applicationType))
                .map(AzureAuthType::getTitle)
                .collect(Collectors.toCollection(ArrayList::new));
        }
    }
}
