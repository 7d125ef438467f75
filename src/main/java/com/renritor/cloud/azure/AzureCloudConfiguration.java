/*
 * Holds the settings of one Azure cloud: default credentials, a storage account id and key, and
 * two deprecated fields that let older saved configurations still load. After loading,
 * processPostLoadActions moves the deprecated id and name into the standard cloud id and name. It
 * also forces session credentials for the default configuration. mergeCloudSettings and
 * isCloudSettingsEqual both handle credentials through the map form produced by
 * saveCredentialsToMap, so copying and comparing cover the same set of values.
 */
package com.renritor.cloud.azure;

import com.renritor.cloud.impl.AbstractCloudConfiguration;
import com.renritor.cloud.model.CPCloudConfiguration;
import com.renritor.net.auth.azure.AuthModelAzureAbstract;
import com.renritor.net.auth.azure.AuthModelAzureCredentials;
import com.renritor.net.auth.azure.AzureAuthType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.meta.SecureProperty;

public class AzureCloudConfiguration extends AbstractCloudConfiguration {

    /**
     * This field is final and never replaced; merges copy values into this object instead.
     */
    private final AuthModelAzureCredentials credentials = new AuthModelAzureCredentials();
    private String storageAccountId;
    @SecureProperty
    private String storageAccountKey;

    // Deprecated
    @Deprecated
    private String id;
    @Deprecated
    private String name;

    @Override
    public void processPostLoadActions() {
        super.processPostLoadActions();
        // Each deprecated value is moved once and then cleared, so running this again does not
        // overwrite a cloud id or name set later.
        if (id != null) {
            setCloudId(id);
            id = null;
        }
        if (name != null) {
            setCloudName(name);
            name = null;
        }
        // For the default configuration, any loaded client or tenant id is dropped and the auth
        // type is reset, whatever was stored.
        if (isDefaultConfiguration()) {
            // Force defaults
            credentials.setAuthType(AzureAuthType.SESSION_CREDENTIALS);
            credentials.setClientId(null);
            credentials.setTenantId(null);
        }
    }

    public String getGlobalCloudId() {
        return AzureCloudConstants.GLOBAL_AZURE_CLOUD_ID;
    }

    @Override
    public AuthModelAzureCredentials getDefaultCredentials() {
        return credentials;
    }

    @Property(name = "Storage account ID", order = 10)
    public String getStorageAccountId() {
        return storageAccountId;
    }

    public void setStorageAccountId(String storageAccountId) {
        this.storageAccountId = storageAccountId;
    }

    @Property(name = "Storage account key", order = 20, password = true)
    public String getStorageAccountKey() {
        return storageAccountKey;
    }

    public void setStorageAccountKey(String storageAccountKey) {
        this.storageAccountKey = storageAccountKey;
    }

    @Override
    public void mergeCloudSettings(CPCloudConfiguration other) {
        super.mergeCloudSettings(other);
        // The storage and credential settings are copied only when the other configuration is also
        // Azure. The storage key is copied as is, including null.
        if (other instanceof AzureCloudConfiguration otherAzure) {
            this.storageAccountId = otherAzure.storageAccountId;
            this.storageAccountKey = otherAzure.storageAccountKey;
            // Credentials are saved from the other object into a map and then loaded into this
            // one, so the two credential objects stay separate.
            AuthModelAzureAbstract.loadCredentialsFromMap(credentials, getCredentialsProperties(otherAzure.credentials));
        }
    }

    public boolean isCloudSettingsEqual(CPCloudConfiguration other) {
        // Objects.equals makes null fields compare equal to each other. A non-Azure configuration
        // is never equal.
        return other instanceof AzureCloudConfiguration otherAzure
            && Objects.equals(this.getCloudId(), otherAzure.getCloudId())
            && Objects.equals(this.getCloudName(), otherAzure.getCloudName())
            && Objects.equals(this.storageAccountId, otherAzure.storageAccountId)
            && Objects.equals(this.storageAccountKey, otherAzure.storageAccountKey)
            && Objects.equals(getCredentialsProperties(this.credentials), getCredentialsProperties(otherAzure.credentials));
    }

    private static Map<String, String> getCredentialsProperties(AuthModelAzureCredentials credentials) {
        Map<String, String> creds = new LinkedHashMap<>();
        AuthModelAzureAbstract.saveCredentialsToMap(credentials, creds);
        return creds;
    }
}
