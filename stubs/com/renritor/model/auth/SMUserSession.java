// Stand-in for the host: the signed-in user's main session, holding the sign-in data of each auth
// provider; it adapts to a session that its context keeps.
package com.renritor.model.auth;

import org.jkiss.dbeaver.model.DBPAdaptable;
import org.jkiss.dbeaver.model.auth.SMAuthSpace;
import org.jkiss.dbeaver.model.auth.SMSession;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.auth.SMSessionPrincipal;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.UUID;

public class SMUserSession implements SMSession, DBPAdaptable {
    private final String userName;
    private final Map<String, Map<String, Object>> signInData;
    private final SMSessionContext sessionContext = new SMSessionContext(this);
    private final String sessionId = UUID.randomUUID().toString();
    private final LocalDateTime sessionStart = LocalDateTime.now();

    public SMUserSession(String userName, Map<String, Map<String, Object>> signInData) {
        this.userName = userName;
        this.signInData = signInData;
    }

    public Map<String, Object> getSignInData(String authProviderId) {
        return signInData.get(authProviderId);
    }

    @Override
    public SMSessionPrincipal getSessionPrincipal() {
        return () -> userName;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public LocalDateTime getSessionStart() {
        return sessionStart;
    }

    @Override
    public SMAuthSpace getSessionSpace() {
        return null;
    }

    @Override
    public SMSessionContext getSessionContext() {
        return sessionContext;
    }

    @Override
    public void close() {
    }

    @Override
    public <T> T getAdapter(Class<T> type) {
        return sessionContext.findSession(type);
    }
}
