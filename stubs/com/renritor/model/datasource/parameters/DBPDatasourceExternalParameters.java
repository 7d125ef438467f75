// Stand-in for the host: the external parameters provider of a data source and its configuration.
package com.renritor.model.datasource.parameters;

import java.util.Map;

public class DBPDatasourceExternalParameters {
    private final String providerId;
    private final Map<String, Object> configuration;

    public DBPDatasourceExternalParameters(String providerId, Map<String, Object> configuration) {
        this.providerId = providerId;
        this.configuration = configuration;
    }

    public String getProviderId() {
        return providerId;
    }

    public Map<String, Object> getConfiguration() {
        return configuration;
    }
}
