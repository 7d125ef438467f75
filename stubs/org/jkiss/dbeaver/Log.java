// Stand-in for the host: the platform's log, written to standard error.
package org.jkiss.dbeaver;

public class Log {
    private final String name;

    private Log(String name) {
        this.name = name;
    }

    public static Log getLog(Class<?> type) {
        return new Log(type.getSimpleName());
    }

    public void debug(Object message) {
        write("DEBUG", message, null);
    }

    public void debug(Object message, Throwable error) {
        write("DEBUG", message, error);
    }

    public void warn(Object message) {
        write("WARN", message, null);
    }

    public void error(Object message) {
        write("ERROR", message, null);
    }

    private void write(String level, Object message, Throwable error) {
        System.err.println(level + " [" + name + "] " + message + (error == null ? "" : ": " + error));
    }
}
