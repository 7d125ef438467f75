// Stand-in for the host: a database driver of a data source provider.
package org.jkiss.dbeaver.model.connection;

import org.jkiss.dbeaver.model.DBPImage;

public interface DBPDriver {

    String getId();

    String getProviderId();

    String getName();

    String getFullName();

    DBPImage getIcon();
}
