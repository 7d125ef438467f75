// Stand-in for the host: a service account whose credentials a cloud of the same id uses.
package com.renritor.cloud.model;

public interface CPCloudServiceAccount {

    String getId();

    Object getCredentials();
}
