// Stand-in for the host: what writes credentials into a connection before it opens.
package org.jkiss.dbeaver.model.access;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBACredentialsProvider {

    boolean provideAuthParameters(DBRProgressMonitor monitor, DBPDataSourceContainer dataSourceContainer, DBPConnectionConfiguration configuration) throws DBException;
}
