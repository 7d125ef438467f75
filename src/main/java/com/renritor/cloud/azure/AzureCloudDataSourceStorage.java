/*
 * Data source storage tied to one Azure cloud, with ids read from that cloud's id on each call.
 * For cloud id "Azure" the storage id is "Azure" and the sub id is "-Azure".
 */
package com.renritor.cloud.azure;

import org.jkiss.dbeaver.model.DBPDataSourceConfigurationStorage;

public class AzureCloudDataSourceStorage implements DBPDataSourceConfigurationStorage {

    private final AzureCloud cloud;

    public AzureCloudDataSourceStorage(AzureCloud cloud) {
        this.cloud = cloud;
    }

    public String getStorageId() {
        return cloud.getCloudId();
    }

    public boolean isValid() {
        return true;
    }

    public boolean isDefault() {
        return false;
    }

    public boolean isVirtual() {
        return false;
    }

    public String getStorageSubId() {
        return "-" + cloud.getCloudId();
    }
}
