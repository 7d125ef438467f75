// Stand-in for the host: base of a cloud service account.
package com.renritor.cloud.impl;

import com.renritor.cloud.model.CPCloudServiceAccount;

public abstract class AbstractCloudServiceAccount<C> implements CPCloudServiceAccount {
    private String id;
    private C credentials = createCredentials();

    protected AbstractCloudServiceAccount() {
    }

    protected AbstractCloudServiceAccount(String id) {
        this.id = id;
    }

    protected abstract C createCredentials();

    @Override
    public String getId() {
        return id;
    }

    @Override
    public C getCredentials() {
        return credentials;
    }
}
