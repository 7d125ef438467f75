// Stand-in for the host: what a session is opened for (a cloud is one).
package org.jkiss.dbeaver.model.auth;

public interface SMAuthSpace {
}
