// Stand-in for the host: an object that adapts to other types.
package org.jkiss.dbeaver.model;

public interface DBPAdaptable {

    <T> T getAdapter(Class<T> type);
}
