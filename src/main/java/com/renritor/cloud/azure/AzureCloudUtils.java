/*
 * Helpers for the Azure cloud integration: a lookup of the registered Azure cloud provider,
 * conversion of session token data into Azure credentials, and a check on slash-separated resource
 * ids. updateCredentialsFromSessionData is the entry point for session data. It routes each token
 * block through extractTokensFromAuthInfo, which adds tokens to the given credentials object in
 * place.
 */
package com.renritor.cloud.azure;

import com.azure.core.credential.AccessToken;
import com.renritor.cloud.registry.CloudProviderDescriptor;
import com.renritor.cloud.registry.CloudProviderRegistry;
import com.renritor.model.auth.OpenIdTokenAdapter;
import com.renritor.net.auth.azure.AuthModelAzureCredentials;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.data.json.JSONUtils;
import org.jkiss.utils.CommonUtils;

public class AzureCloudUtils {
    private static final Log log = Log.getLog(AzureCloudUtils.class);

    public static CloudProviderDescriptor getAzureCloudProvider() {
        return CloudProviderRegistry.getInstance().getCloudProvider(AzureCloudConstants.CLOUD_PROVIDER_ID);
    }

    ///// Credentials and session info

    public static void updateCredentialsFromSessionData(@NotNull Map<String, Object> objectMap, @NotNull AuthModelAzureCredentials credentials) {
        // Two layouts are accepted: a resources map keyed by resource enum name with one token
        // block per entry, or the whole map as a single token block; an empty map changes nothing.
        if (!CommonUtils.isEmpty(objectMap)) {
            Map<String, Object> resourceMap = JSONUtils.getObjectOrNull(objectMap, "resources");
            if (resourceMap != null) {
                // Resources/tokens map
                for (Map.Entry<String, Object> resEntry : resourceMap.entrySet()) {
                    // The key is only checked against the resource enum; tokens are later stored
                    // under their scopes, not under this resource.
                    AuthModelAzureCredentials.Resource resource = CommonUtils.valueOf(AuthModelAzureCredentials.Resource.class, resEntry.getKey());
                    if (resource == null) {
                        log.debug("Unknown Azure resource: " + resEntry.getKey());
                        continue;
                    }
                    Map<String, Object> tokenInfo = (Map<String, Object>) resEntry.getValue();
                    extractTokensFromAuthInfo(tokenInfo, credentials);
                }
            } else {
                // Single token
                extractTokensFromAuthInfo(objectMap, credentials);
            }
        }
    }

    private static void extractTokensFromAuthInfo(@NotNull Map<String, Object> tokenInfo, @NotNull AuthModelAzureCredentials credentials) {
        Map<String, Object> tokenMap = JSONUtils.getObjectOrNull(tokenInfo, "access-token");
        if (!CommonUtils.isEmpty(tokenMap)) {
            try {
                OpenIdTokenAdapter openIdToken = JSONUtils.deserializeObject(tokenMap, OpenIdTokenAdapter.class);
                // A token is added only when both its value and its scope are non-empty; any
                // parsing error is logged and the credentials stay as they were.
                if (!CommonUtils.isEmpty(openIdToken.getTokenValue())
                    && !CommonUtils.isEmpty(openIdToken.getTokenScope()))
                {
                    log.debug("Use Azure credentials from current session");
                    Set<String> scopes = Arrays.stream(openIdToken.getTokenScope().split(" "))
                        .collect(Collectors.toSet());
                    AuthModelAzureCredentials.AzureScopes azureScopes = () -> scopes;
                    // Expiry is set to the maximum OffsetDateTime, so the token carries no real
                    // expiry time.
                    AccessToken accessToken = new AccessToken(openIdToken.getTokenValue(), OffsetDateTime.MAX);
                    credentials.addToken(azureScopes, accessToken);
                }
            } catch (Exception e) {
                log.error(e);
            }
        }
    }

    /**
     * True only when a non-blank segment equals name ignoring case and another segment follows it:
     * for "/subscriptions/s1/resourceGroups/rg", name resourceGroups gives true, name rg gives
     * false, and a null id gives false.
     */
    public static boolean containsValueFromIdByName(String id, String name) {
        if (id == null) {
            return false;
        }

        Iterator<String> itr = Arrays.stream(id.split("/")).iterator();
        while (itr.hasNext()) {
            String part = itr.next();
            if (part == null || part.trim().isEmpty()) {
                continue;
            } else if (part.equalsIgnoreCase(name)) {
                return itr.hasNext();
            }
        }
        return false;
    }

}
