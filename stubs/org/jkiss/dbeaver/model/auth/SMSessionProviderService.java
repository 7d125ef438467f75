// Stand-in for the host: the service through which a multi-user back end hands out user sessions.
package org.jkiss.dbeaver.model.auth;

public interface SMSessionProviderService {
}
