// Stand-in for the host: a zone (region) of a cloud.
package com.renritor.cloud.model;

public interface CPCloudZone {

    String getZoneId();

    String getName();
}
