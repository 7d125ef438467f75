/*
 * Extends the Key Vault parameters configuration with a "Cloud Integration" auth choice that takes
 * credentials from an Azure cloud instead of holding its own. The credentials object is the
 * switch: null means cloud integration, and non-null means a regular auth type. getAuthType,
 * setAuthType and getCloudId all read or change it, which keeps them consistent. The cloud id
 * defaults lazily to the single available Azure cloud.
 */
package com.renritor.cloud.azure.parameters;

import com.renritor.cloud.azure.AzureCloudConfiguration;
import com.renritor.cloud.azure.AzureCloudUtils;
import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.CPCloudUtils;
import com.renritor.cloud.model.DBPCloudParametersConfiguration;
import com.renritor.net.auth.azure.AuthModelAzureCredentials;
import com.renritor.net.auth.azure.parameters.AzureKeyVaultParametersProviderConfiguration;

import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.app.DBPApplicationType;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.utils.CommonUtils;

public class AzureKeyVaultCloudParametersProviderConfiguration extends AzureKeyVaultParametersProviderConfiguration
    implements DBPCloudParametersConfiguration {

    /**
     * This title must match the literal in the hideExpr on getCloudId, or the cloud id property is
     * shown or hidden wrongly.
     */
    public static final String AUTH_TYPE_CLOUD = "Cloud Integration";
    private String cloudId;

    public AzureKeyVaultCloudParametersProviderConfiguration(String configId) {
        super(configId, null);
    }

    @Override
    public boolean valid() {
        // A configuration is valid only if the parent's checks pass and a vault name is set.
        return super.valid() && CommonUtils.isNotEmpty(getVaultName());
    }

    @Override
    public boolean supportsApplicationType(DBPApplicationType applicationType) {
        String currentCloudId = getCloudId();
        if (CommonUtils.isEmpty(currentCloudId)) {
            return super.supportsApplicationType(applicationType);
        }
        try {
            AzureCloudConfiguration cloudConfiguration =
                CPCloudUtils.getCloudConfiguration(currentCloudId, AzureCloudConfiguration.class);
            // With a cloud id, support is decided by the auth type of that cloud's default
            // credentials. A missing cloud configuration falls back to the parent's answer.
            return cloudConfiguration == null ? super.supportsApplicationType(applicationType)
                : cloudConfiguration.getDefaultCredentials().getAuthType().supportsApplicationType(applicationType);
        } catch (DBException e) {
            // A failed configuration lookup also falls back to the parent instead of propagating.
            return super.supportsApplicationType(applicationType);
        }
    }

    @Property(
        order = 2,
        listProvider = AuthTypeListProviderCloud.class,
        features = "large")
    public String getAuthType() {
        // Null credentials are read as the cloud integration choice.
        if (getCredentials() == null) {
            return AUTH_TYPE_CLOUD;
        }
        return getCredentials().getAuthType().getTitle();
    }

    @Override
    public void setAuthType(String authTypeTitle) {
        // Choosing cloud integration drops the credentials but keeps any cloud id already stored.
        if (AUTH_TYPE_CLOUD.equals(authTypeTitle)) {
            setCredentials(null);
        } else {
            // Any other title clears the cloud id and installs fresh credentials before the
            // parent's setAuthType runs.
            setCloudId(null);
            setCredentials(new AuthModelAzureCredentials());
            super.setAuthType(authTypeTitle);
        }
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    @Property(order = 3,
        hideExpr = "object.authType != 'Cloud Integration'")
    public synchronized String getCloudId() {
        // With explicit credentials there is no cloud id, even if the field still holds one.
        if (getCredentials() != null) {
            return null;
        }
        if (CommonUtils.isEmpty(cloudId)) {
            try {
                List<? extends CPCloud<?, ?>> allClouds =
                    AzureCloudUtils.getAzureCloudProvider().getInstance().getAvailableClouds();
                // Lazy default: exactly one available cloud stores its id, while zero or two
                // clouds leave null for the user to choose. A null result is not cached, so the
                // next call looks again.
                this.cloudId = allClouds.size() == 1 ?
                    allClouds.getFirst().getCloudId() : null;
            } catch (DBException e) {
                // A failed cloud listing also leaves the id null; synchronized keeps this
                // check-and-set atomic.
                setCloudId(null);
            }
        }
        return cloudId;
    }

    public static class AuthTypeListProviderCloud extends AuthTypeListProvider {
        @Override
        protected List<String> getApplicableAuthTypes() {
            // The parent's list is changed in place, so it must be modifiable.
            List<String> original = super.getApplicableAuthTypes();
            original.add(AUTH_TYPE_CLOUD);
            return original;
        }
    }
}
