// Stand-in for the host: base of what opens cloud sessions.
package com.renritor.cloud.impl;

import com.renritor.cloud.model.CPCloudServiceAccount;
import com.renritor.cloud.model.CPCloudSession;
import com.renritor.cloud.registry.CloudProviderRegistry;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.auth.SMSession;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public abstract class AbstractCloudSessionProvider<CLOUD extends AbstractCloud<?, ?, ?, ?>, CREDS> {

    public abstract CPCloudSession<?> openSession(DBRProgressMonitor monitor, SMSessionContext context, SMSession mainSession, CLOUD cloud) throws DBException;

    public abstract boolean updateCredentialsFromSession(SMSession mainSession, CREDS credentials);

    /**
     * The credentials of the service account whose id is the cloud's id, else those given.
     */
    protected Object updateCredentialsFromService(CLOUD cloud, CREDS credentials) throws DBException {
        for (CPCloudServiceAccount account : CloudProviderRegistry.getInstance()
            .getCloudProvider(cloud.getProvider().getCloudProviderId()).getConfigurationProvider().getServiceAccounts()) {
            if (account.getId().equals(cloud.getCloudId())) {
                return account.getCredentials();
            }
        }
        return credentials;
    }
}
