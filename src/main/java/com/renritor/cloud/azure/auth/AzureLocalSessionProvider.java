/*
 * Opens Azure cloud sessions for a cloud and chooses where their credentials come from.
 * openSession starts from the cloud configuration's default credentials and tries to fill them
 * from the user's main session. Only when that fails does it hand them to
 * updateCredentialsFromService. The result is wrapped in an AzureCloudSession tied to the main
 * session and context.
 */
package com.renritor.cloud.azure.auth;

import com.renritor.cloud.azure.AzureCloud;
import com.renritor.cloud.azure.AzureCloudConfiguration;
import com.renritor.cloud.azure.AzureCloudSession;
import com.renritor.cloud.azure.AzureCloudUtils;
import com.renritor.cloud.impl.AbstractCloudSessionProvider;
import com.renritor.cloud.model.CPCloudSession;
import com.renritor.model.auth.SMAuthUtils;
import com.renritor.net.auth.azure.AuthModelAzureCredentials;
import com.renritor.net.auth.azure.AzureAuthType;

import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.auth.SMSession;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.utils.CommonUtils;

public class AzureLocalSessionProvider extends AbstractCloudSessionProvider<AzureCloud, AuthModelAzureCredentials>
{

    public AzureLocalSessionProvider()
    {
    }

    @Override
    public CPCloudSession<?> openSession(DBRProgressMonitor monitor, SMSessionContext context, SMSession mainSession, AzureCloud cloud) throws DBException
    {
        AzureCloudConfiguration configuration = cloud.getCloudConfiguration();

        AuthModelAzureCredentials credentials = configuration.getDefaultCredentials();
        if (!updateCredentialsFromSession(mainSession, credentials)) {
            // The service path may return a different object, hence the reassignment and the cast.
            credentials = (AuthModelAzureCredentials) updateCredentialsFromService(cloud, credentials);
        }

        return new AzureCloudSession(mainSession, context, cloud, credentials);
    }

    @Override
    public boolean updateCredentialsFromSession(SMSession mainSession, AuthModelAzureCredentials credentials) {
        // Session data is used only in multi-user or distributed mode and only for the
        // SESSION_CREDENTIALS auth type; every other case returns false, so openSession falls back
        // to the service path.
        if (DBWorkbench.isMultiuserOrDistributed()) {
            if (credentials.getAuthType() == AzureAuthType.SESSION_CREDENTIALS) {
                if (DBWorkbench.getPlatform().getApplication().isMultiuser()) {
                    // Multi-user app: reuse tokens of an existing cloud session
                    AzureCloudSession cloudSession = DBUtils.getAdapter(AzureCloudSession.class, mainSession);
                    if (cloudSession != null) {
                        // If no token was copied from the existing cloud session, control falls
                        // through to the stored session data below.
                        if (copyCredentials(cloudSession.getCredentials(), credentials)) {
                            return true;
                        }
                    }
                }
                // Otherwise take credentials stored in the main session
                Map<String, Object> objectMap = SMAuthUtils.getCredentialsFromSession(mainSession, "azure");
                // Returns true once the stored map is non-empty, even if none of its entries
                // yielded a token.
                if (!CommonUtils.isEmpty(objectMap)) {
                    AzureCloudUtils.updateCredentialsFromSessionData(objectMap, credentials);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies each non-empty per-resource token from source to target, and copies the user id only
     * when at least one token was copied, so a source without tokens leaves target unchanged;
     * returns whether anything was copied.
     */
    private static boolean copyCredentials(@NotNull AuthModelAzureCredentials source, @NotNull AuthModelAzureCredentials target) {
        boolean copied = false;
        for (AuthModelAzureCredentials.Resource resource : AuthModelAzureCredentials.Resource.values()) {
            String token = source.getResourceToken(resource);
            if (CommonUtils.isNotEmpty(token)) {
                target.addResourceToken(token, resource);
                copied = true;
            }
        }
        if (copied) {
            // Copy user id
            target.setAzureUserId(source.getAzureUserId());
        }
        return copied;
    }
}
