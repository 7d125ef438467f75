// Stand-in for the host: the Azure auth model; moves credentials to and from property maps.
package com.renritor.net.auth.azure;

import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.utils.CommonUtils;

import java.util.Map;

public abstract class AuthModelAzureAbstract {
    private static final String PROP_AUTH_TYPE = "azure.auth-type";
    private static final String PROP_CLIENT_ID = "azure.client-id";
    private static final String PROP_TENANT_ID = "azure.tenant-id";
    private static final String PROP_USER_ID = "azure.user-id";
    private static final String PROP_TOKEN = "azure.token.";

    public static void saveCredentialsToMap(AuthModelAzureCredentials credentials, Map<String, String> properties) {
        put(properties, PROP_AUTH_TYPE, credentials.getAuthType() == null ? null : credentials.getAuthType().name());
        put(properties, PROP_CLIENT_ID, credentials.getClientId());
        put(properties, PROP_TENANT_ID, credentials.getTenantId());
        put(properties, PROP_USER_ID, credentials.getAzureUserId());
        for (AuthModelAzureCredentials.Resource resource : AuthModelAzureCredentials.Resource.values()) {
            put(properties, PROP_TOKEN + resource.name(), credentials.getResourceToken(resource));
        }
    }

    public static void loadCredentialsFromMap(AuthModelAzureCredentials credentials, Map<String, String> properties) {
        credentials.setAuthType(CommonUtils.valueOf(AzureAuthType.class, properties.get(PROP_AUTH_TYPE)));
        credentials.setClientId(properties.get(PROP_CLIENT_ID));
        credentials.setTenantId(properties.get(PROP_TENANT_ID));
        credentials.setAzureUserId(properties.get(PROP_USER_ID));
        for (AuthModelAzureCredentials.Resource resource : AuthModelAzureCredentials.Resource.values()) {
            credentials.addResourceToken(properties.get(PROP_TOKEN + resource.name()), resource);
        }
    }

    /**
     * Writes the credentials into the connection's auth properties.
     */
    public static void setAzureCredentialsFromContext(DBPConnectionConfiguration configuration, AuthModelAzureCredentials credentials) {
        saveCredentialsToMap(credentials, configuration.getAuthProperties());
    }

    private static void put(Map<String, String> properties, String name, String value) {
        if (value != null) {
            properties.put(name, value);
        }
    }
}
