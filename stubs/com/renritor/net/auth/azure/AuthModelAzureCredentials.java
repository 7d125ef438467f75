// Stand-in for the host: Azure credentials with the access tokens kept per resource; hands them to
// the Azure SDK with a profile whose Resource Manager endpoint is a setting (public Azure when unset).
package com.renritor.net.auth.azure;

import com.azure.core.credential.AccessToken;
import com.azure.core.credential.TokenCredential;
import com.azure.core.management.AzureEnvironment;
import com.azure.core.management.profile.AzureProfile;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.utils.CommonUtils;
import reactor.core.publisher.Mono;

import java.time.OffsetDateTime;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

public class AuthModelAzureCredentials {

    public enum Resource {
        MANAGEMENT("https://management.azure.com/"),
        KEY_VAULT("https://vault.azure.net/");

        private final String audience;

        Resource(String audience) {
            this.audience = audience;
        }
    }

    @FunctionalInterface
    public interface AzureScopes {
        Set<String> getScopes();
    }

    private AzureAuthType authType = AzureAuthType.DEFAULT_CREDENTIALS;
    private String clientId;
    private String tenantId;
    private String azureUserId;
    private final transient Map<Resource, String> resourceTokens = new EnumMap<>(Resource.class);

    public AzureAuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AzureAuthType authType) {
        this.authType = authType;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAzureUserId() {
        return azureUserId;
    }

    public void setAzureUserId(String azureUserId) {
        this.azureUserId = azureUserId;
    }

    /**
     * Keeps the token for each resource that one of its scopes is meant for.
     */
    public void addToken(AzureScopes scopes, AccessToken token) {
        for (Resource resource : Resource.values()) {
            if (scopes.getScopes().stream().anyMatch(scope -> scope.startsWith(resource.audience))) {
                resourceTokens.put(resource, token.getToken());
            }
        }
    }

    public void addResourceToken(String token, Resource resource) {
        resourceTokens.put(resource, token);
    }

    public String getResourceToken(Resource resource) {
        return resourceTokens.get(resource);
    }

    public TokenCredential getTokenCredential(Resource resource) throws DBException {
        String token = resourceTokens.get(resource);
        if (CommonUtils.isEmpty(token)) {
            throw new DBException("No Azure " + resource + " token in the credentials");
        }
        return request -> Mono.just(new AccessToken(token, OffsetDateTime.now().plusHours(1)));
    }

    public <T> T authenticateWithToken(DBRProgressMonitor monitor, Resource resource, BiFunction<TokenCredential, AzureProfile, T> authenticator) throws DBException {
        TokenCredential credential = getTokenCredential(resource);
        AzureEnvironment environment = AzureEnvironment.AZURE;
        String endpoint = AzureUtils.getSetting("AZURE_RESOURCE_MANAGER_ENDPOINT");
        if (endpoint != null) {
            Map<String, String> endpoints = new HashMap<>(AzureEnvironment.AZURE.getEndpoints());
            endpoints.put("resourceManagerEndpointUrl", endpoint);
            environment = new AzureEnvironment(endpoints);
        }
        return authenticator.apply(credential, new AzureProfile(tenantId, AzureUtils.getSetting("AZURE_SUBSCRIPTION_ID"), environment));
    }
}
