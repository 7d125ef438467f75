// Stand-in for the host: how Azure credentials are obtained.
package com.renritor.net.auth.azure;

import org.jkiss.dbeaver.model.app.DBPApplicationType;

public enum AzureAuthType {
    DEFAULT_CREDENTIALS("Default credentials"),
    SESSION_CREDENTIALS("Session credentials");

    private final String title;

    AzureAuthType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Session credentials only mean something where users sign in to a multi-user application.
     */
    public boolean supportsApplicationType(DBPApplicationType applicationType) {
        return this != SESSION_CREDENTIALS || applicationType == DBPApplicationType.MULTIUSER;
    }
}
