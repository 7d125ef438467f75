// Stand-in for the host: data source parameters read through a cloud.
package com.renritor.cloud.model;

public interface DBPCloudParametersConfiguration {

    String getCloudId();
}
