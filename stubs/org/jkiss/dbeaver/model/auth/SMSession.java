// Stand-in for the host: a session of the signed-in user, or one opened for an auth space.
package org.jkiss.dbeaver.model.auth;

import java.time.LocalDateTime;

public interface SMSession {

    SMSessionPrincipal getSessionPrincipal();

    String getSessionId();

    LocalDateTime getSessionStart();

    SMAuthSpace getSessionSpace();

    SMSessionContext getSessionContext();

    void close();
}
