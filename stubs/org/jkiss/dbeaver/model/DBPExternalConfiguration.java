// Stand-in for the host: configuration handed to a data source origin from outside.
package org.jkiss.dbeaver.model;

public interface DBPExternalConfiguration {
}
