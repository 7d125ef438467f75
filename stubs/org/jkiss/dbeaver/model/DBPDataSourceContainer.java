// Stand-in for the host: a data source of a project.
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.connection.DBPDriver;

public interface DBPDataSourceContainer {

    DBPDriver getDriver();

    DBPProject getProject();
}
