// Stand-in for the host: the sessions of the signed-in user, one per auth space.
package org.jkiss.dbeaver.model.auth;

import com.renritor.cloud.impl.AbstractCloud;
import com.renritor.cloud.registry.CloudProviderRegistry;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

import java.util.LinkedHashMap;
import java.util.Map;

public class SMSessionContext {
    private final SMSession mainSession;
    private final Map<SMAuthSpace, SMSession> sessions = new LinkedHashMap<>();

    public SMSessionContext(SMSession mainSession) {
        this.mainSession = mainSession;
    }

    /**
     * The session kept for that space. With open and none kept, a cloud's session is opened for the
     * main session by the session provider its cloud provider registered, and kept.
     */
    public synchronized SMSession getSpaceSession(DBRProgressMonitor monitor, SMAuthSpace space, boolean open) throws DBException {
        SMSession session = sessions.get(space);
        if (session == null && open && space instanceof AbstractCloud<?, ?, ?, ?> cloud) {
            session = CloudProviderRegistry.getInstance().getCloudProvider(cloud.getProvider().getCloudProviderId())
                .getSessionProvider().openSession(monitor, this, mainSession, cloud);
            sessions.put(space, session);
        }
        return session;
    }

    public synchronized void removeSession(SMSession session) {
        sessions.values().remove(session);
    }

    public synchronized <T> T findSession(Class<T> type) {
        return sessions.values().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }
}
