// Stand-in for the host: the kinds of application the platform runs as.
package org.jkiss.dbeaver.model.app;

public enum DBPApplicationType {
    DESKTOP,
    MULTIUSER
}
