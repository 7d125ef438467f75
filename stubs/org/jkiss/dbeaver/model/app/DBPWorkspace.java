// Stand-in for the host: the workspace folder and the signed-in user's auth context.
package org.jkiss.dbeaver.model.app;

import org.jkiss.dbeaver.model.auth.SMSessionContext;

import java.nio.file.Path;

public class DBPWorkspace {
    private final Path folder;
    private final SMSessionContext authContext;

    public DBPWorkspace(Path folder, SMSessionContext authContext) {
        this.folder = folder;
        this.authContext = authContext;
    }

    public Path getAbsolutePath() {
        return folder;
    }

    public SMSessionContext getAuthContext() {
        return authContext;
    }
}
