// Stand-in for the host: the saved settings of one cloud.
package com.renritor.cloud.model;

public interface CPCloudConfiguration {

    String getCloudId();

    String getCloudName();
}
