// Stand-in for the host: a project of the workspace.
package org.jkiss.dbeaver.model.app;

import org.jkiss.dbeaver.model.auth.SMSessionContext;

public class DBPProject {
    private final DBPWorkspace workspace;

    public DBPProject(DBPWorkspace workspace) {
        this.workspace = workspace;
    }

    public DBPWorkspace getWorkspace() {
        return workspace;
    }

    public SMSessionContext getSessionContext() {
        return workspace.getAuthContext();
    }
}
