// Stand-in for the host: a data source that may read its parameters from an external provider.
package com.renritor.model;

import com.renritor.model.datasource.parameters.DBPDatasourceExternalParameters;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;

public interface DBPDataSourceContainerPro extends DBPDataSourceContainer {

    DBPDatasourceExternalParameters getExternalParametersConfig();
}
