// Stand-in for the host: any object the platform shows.
package org.jkiss.dbeaver.model;

public interface DBPObject {
}
