// Stand-in for the host: the user a session belongs to.
package org.jkiss.dbeaver.model.auth;

public interface SMSessionPrincipal {

    String getUserName();
}
