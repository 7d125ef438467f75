// Stand-in for the host: base of a cloud configuration (id and name).
package com.renritor.cloud.impl;

import com.renritor.cloud.model.CPCloudConfiguration;

import java.util.Objects;

public abstract class AbstractCloudConfiguration implements CPCloudConfiguration {
    private String cloudId;
    private String cloudName;

    @Override
    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    @Override
    public String getCloudName() {
        return cloudName;
    }

    public void setCloudName(String cloudName) {
        this.cloudName = cloudName;
    }

    public abstract String getGlobalCloudId();

    public boolean isDefaultConfiguration() {
        return Objects.equals(cloudId, getGlobalCloudId());
    }

    public void processPostLoadActions() {
    }

    public void mergeCloudSettings(CPCloudConfiguration other) {
        cloudId = other.getCloudId();
        cloudName = other.getCloudName();
    }

    public abstract Object getDefaultCredentials();
}
