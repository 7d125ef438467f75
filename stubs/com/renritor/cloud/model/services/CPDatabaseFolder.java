// Stand-in for the host: a folder of database instances.
package com.renritor.cloud.model.services;

public interface CPDatabaseFolder {
}
