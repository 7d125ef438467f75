/*
 * Account type for Azure cloud services that binds the generic cloud service account to Azure
 * credentials.
 */
package com.renritor.cloud.azure;

import com.renritor.cloud.impl.AbstractCloudServiceAccount;
import com.renritor.net.auth.azure.AuthModelAzureCredentials;
import org.jkiss.code.NotNull;

public class AzureCloudServiceAccount extends AbstractCloudServiceAccount<AuthModelAzureCredentials>
{
    /**
     * Builds a new credentials object with the no-argument constructor on every call.
     */
    @Override
    protected AuthModelAzureCredentials createCredentials() {
        return new AuthModelAzureCredentials();
    }

    public AzureCloudServiceAccount() {}

    public AzureCloudServiceAccount(@NotNull String id) {
        super(id);
    }

}
