// Stand-in for the host: an image of the platform, by location.
package org.jkiss.dbeaver.model;

public interface DBPImage {

    String getLocation();
}
