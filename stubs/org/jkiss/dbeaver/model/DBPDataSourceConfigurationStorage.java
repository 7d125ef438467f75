// Stand-in for the host: where data source configurations are kept.
package org.jkiss.dbeaver.model;

public interface DBPDataSourceConfigurationStorage {

    String getStorageSubId();
}
