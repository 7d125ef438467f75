/*
 * Azure-specific cloud session that holds one set of Azure credentials and acts as the credentials
 * provider for connections. Its principal, id and start time come from the parent session it
 * wraps. Closing it only removes it from the session context given at construction.
 * provideAuthParameters is where the held credentials reach a connection configuration.
 */
package com.renritor.cloud.azure;

import com.renritor.cloud.model.CPCloudSession;
import com.renritor.net.auth.azure.AuthModelAzureAbstract;
import com.renritor.net.auth.azure.AuthModelAzureCredentials;

import java.time.LocalDateTime;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.access.DBACredentialsProvider;
import org.jkiss.dbeaver.model.auth.SMAuthSpace;
import org.jkiss.dbeaver.model.auth.SMSession;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.auth.SMSessionPrincipal;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class AzureCloudSession implements CPCloudSession<AzureCloudZone>, DBACredentialsProvider
{
    private final SMSession parentSession;
    private final SMSessionContext sessionContext;
    private final AzureCloud cloud;
    private final AuthModelAzureCredentials credentials;

    public AzureCloudSession(SMSession parentSession, SMSessionContext sessionContext, AzureCloud cloud, AuthModelAzureCredentials credentials)
    {
        this.parentSession = parentSession;
        this.sessionContext = sessionContext;
        this.cloud = cloud;
        this.credentials = credentials;
    }

    @Override
    public AzureCloud getCloud() {
        return cloud;
    }

    /**
     * Removal from the context is the only cleanup done here; the credentials and the parent
     * session are left untouched.
     */
    public void closeSession() {
        sessionContext.removeSession(this);
    }

    /**
     * The cloud itself serves as the authentication space of this session.
     */
    public SMAuthSpace getSessionSpace() {
        return cloud;
    }

    public SMSessionContext getSessionContext() {
        return sessionContext;
    }

    @Override
    public SMSessionPrincipal getSessionPrincipal() {
        return parentSession.getSessionPrincipal();
    }

    @Override
    public String getSessionId() {
        return parentSession.getSessionId();
    }

    @Override
    public LocalDateTime getSessionStart() {
        return parentSession.getSessionStart();
    }

    public void close() {
        closeSession();
    }

    /**
     * Copies the held credentials into the connection configuration and returns true whenever that
     * copy does not throw, whatever the credentials contain.
     */
    public boolean provideAuthParameters(DBRProgressMonitor monitor, DBPDataSourceContainer dataSourceContainer, DBPConnectionConfiguration configuration) throws DBException
    {
        AuthModelAzureAbstract.setAzureCredentialsFromContext(configuration, credentials);
        return true;
    }

    /**
     * Matches the key under which the session provider looks up Azure credentials stored in the
     * main session.
     */
    public String getAuthContextType() {
        return "azure";
    }

    public AuthModelAzureCredentials getCredentials() {
        return credentials;
    }
}
