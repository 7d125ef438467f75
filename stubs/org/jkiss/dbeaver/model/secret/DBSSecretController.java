// Stand-in for the host: keeps secrets in a properties file of the workspace folder.
package org.jkiss.dbeaver.model.secret;

import org.jkiss.dbeaver.DBException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * A concrete class over one properties file, read again on every get and rewritten whole on every
 * set; in DBeaver this is an interface with pluggable implementations.
 */
public class DBSSecretController {
    private final Path file;

    public DBSSecretController(Path file) {
        this.file = file;
    }

    public String getPrivateSecretValue(String id) throws DBException {
        return load().getProperty(id);
    }

    /**
     * A null value removes the secret.
     */
    public void setPrivateSecretValue(String id, String value) throws DBException {
        Properties secrets = load();
        if (value == null) {
            secrets.remove(id);
        } else {
            secrets.setProperty(id, value);
        }
        try (Writer writer = Files.newBufferedWriter(file)) {
            secrets.store(writer, null);
        } catch (IOException e) {
            throw new DBException("Cannot save secrets to " + file, e);
        }
    }

    private Properties load() throws DBException {
        Properties secrets = new Properties();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                secrets.load(reader);
            } catch (IOException e) {
                throw new DBException("Cannot read secrets from " + file, e);
            }
        }
        return secrets;
    }
}
