/*
 * Supplies the Azure parts of a cloud configuration provider: the cloud type id, the configuration
 * and service-account classes, and handling of the storage account key as a secret. Loading and
 * saving first run the base class's secure-property handling. They then read or write one extra
 * secret, whose id is built from the configuration and the storage-account-key credential
 * constant.
 */
package com.renritor.cloud.azure.config;

import com.renritor.cloud.azure.AzureCloudConfiguration;
import com.renritor.cloud.azure.AzureCloudConstants;
import com.renritor.cloud.azure.AzureCloudServiceAccount;
import com.renritor.cloud.model.CPCloudServiceAccount;
import com.renritor.cloud.registry.BaseCloudConfigurationProvider;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.secret.DBSSecretController;
import org.jkiss.utils.CommonUtils;

public class AzureLocalConfigurationProvider extends BaseCloudConfigurationProvider<AzureCloudConfiguration> {
    private static final Log log = Log.getLog(AzureLocalConfigurationProvider.class);

    protected String getCloudTypeId() {
        return "azure";
    }

    public Class<AzureCloudConfiguration> getCloudConfigurationClass() {
        return AzureCloudConfiguration.class;
    }

    public Class<? extends CPCloudServiceAccount> getCloudServiceAccountClass() {
        return AzureCloudServiceAccount.class;
    }

    @Override
    protected boolean loadSecureProperties(AzureCloudConfiguration cfg) throws DBException {
        // The base result is kept so that it can be returned when there is no secret controller or
        // when reading the key fails.
        boolean secureLoaded = super.loadSecureProperties(cfg);
        try {
            DBSSecretController secretController = getSecretController();
            if (secretController == null) {
                return secureLoaded;
            }

            String secretKey = secretController.getPrivateSecretValue(getSecretId(cfg, AzureCloudConstants.CRED_STORAGE_ACCOUNT_KEY));
            // An empty stored value leaves the configuration's current key unchanged. The method
            // still returns true, because the controller was reached.
            if (!CommonUtils.isEmpty(secretKey)) {
                cfg.setStorageAccountKey(secretKey);
            }
            return true;
        } catch (Exception e) {
            log.error(e);
        }
        return secureLoaded;
    }

    @Override
    protected boolean saveSecureProperties(AzureCloudConfiguration cfg) throws DBException {
        // The base result is returned unchanged when there is no secret controller or when a
        // non-DBException failure is logged below.
        boolean isSecure = super.saveSecureProperties(cfg);
        try {
            DBSSecretController secretController = getSecretController();
            if (secretController == null) {
                return isSecure;
            }

            String storageAccountKey = cfg.getStorageAccountKey();
            secretController.setPrivateSecretValue(
                getSecretId(cfg, AzureCloudConstants.CRED_STORAGE_ACCOUNT_KEY),
                CommonUtils.isEmpty(storageAccountKey) ? null : storageAccountKey
            );
            return true;
        } catch (Exception e) {
            // Unlike loading, a DBException from the controller reaches the caller; any other
            // exception is only logged.
            if (e instanceof DBException dbe) {
                throw dbe;
            }
            log.error(e);
        }
        return isSecure;
    }
}
