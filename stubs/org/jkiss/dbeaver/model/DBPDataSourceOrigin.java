// Stand-in for the host: where a data source comes from.
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBPDataSourceOrigin {

    DBPObject getObjectDetails(DBRProgressMonitor monitor, SMSessionContext sessionContext, DBPDataSourceContainer dataSource) throws DBException;
}
