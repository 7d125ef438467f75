// Stand-in for the host: the platform, with its workspace and application.
package org.jkiss.dbeaver.model.app;

public class DBPPlatform {
    private final DBPWorkspace workspace;
    private final DBPApplication application;

    public DBPPlatform(DBPWorkspace workspace, DBPApplication application) {
        this.workspace = workspace;
        this.application = application;
    }

    public DBPWorkspace getWorkspace() {
        return workspace;
    }

    public DBPApplication getApplication() {
        return application;
    }
}
