// Stand-in for the host: the running application.
package org.jkiss.dbeaver.model.app;

public class DBPApplication {
    private final DBPApplicationType applicationType;

    public DBPApplication(DBPApplicationType applicationType) {
        this.applicationType = applicationType;
    }

    public DBPApplicationType getApplicationType() {
        return applicationType;
    }

    public boolean isMultiuser() {
        return applicationType == DBPApplicationType.MULTIUSER;
    }
}
