/*
 * Exposes an Azure Region as a cloud zone, with the region name as zone id and its label as
 * display name.
 */
package com.renritor.cloud.azure;

import com.azure.core.management.Region;
import com.renritor.cloud.model.CPCloudZone;

public class AzureCloudZone implements CPCloudZone {
    private final Region region;
    
    public AzureCloudZone(Region region){
        this.region = region;
    }

    public String getZoneId() {
        return region.name();
    }

    public String getName() {
        return region.label();
    }

}
