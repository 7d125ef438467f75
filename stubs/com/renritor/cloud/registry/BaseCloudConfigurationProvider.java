// Stand-in for the host: loads and saves the configurations and service accounts of one cloud type
// as a JSON file of the workspace folder; secure properties go to the secret controller instead.
package com.renritor.cloud.registry;

import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ExclusionStrategy;
import com.renritor.cloud.impl.AbstractCloudConfiguration;
import com.renritor.cloud.model.CPCloudServiceAccount;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.meta.SecureProperty;
import org.jkiss.dbeaver.model.secret.DBSSecretController;
import org.jkiss.dbeaver.runtime.DBWorkbench;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseCloudConfigurationProvider<T extends AbstractCloudConfiguration> {
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().addSerializationExclusionStrategy(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return field.getAnnotation(SecureProperty.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    }).create();

    private Path loadedFrom;
    private List<T> configurations;
    private List<CPCloudServiceAccount> serviceAccounts;

    protected abstract String getCloudTypeId();

    public abstract Class<T> getCloudConfigurationClass();

    public abstract Class<? extends CPCloudServiceAccount> getCloudServiceAccountClass();

    protected boolean loadSecureProperties(T cfg) throws DBException {
        return false;
    }

    protected boolean saveSecureProperties(T cfg) throws DBException {
        return false;
    }

    public DBSSecretController getSecretController() {
        return new DBSSecretController(DBWorkbench.getPlatform().getWorkspace().getAbsolutePath().resolve("secrets.properties"));
    }

    /**
     * Unique per cloud type, cloud and key.
     */
    public String getSecretId(T cfg, String key) {
        return "cloud/" + getCloudTypeId() + "/" + cfg.getCloudId() + "/" + key;
    }

    public synchronized List<T> getConfigurations() throws DBException {
        load();
        return configurations;
    }

    public synchronized List<CPCloudServiceAccount> getServiceAccounts() throws DBException {
        load();
        return serviceAccounts;
    }

    public synchronized void saveConfigurations() throws DBException {
        load();
        JsonObject json = new JsonObject();
        JsonArray savedConfigurations = new JsonArray();
        for (T cfg : configurations) {
            saveSecureProperties(cfg);
            savedConfigurations.add(gson.toJsonTree(cfg));
        }
        json.add("configurations", savedConfigurations);
        json.add("serviceAccounts", gson.toJsonTree(serviceAccounts));
        try {
            Files.writeString(loadedFrom, gson.toJson(json));
        } catch (IOException e) {
            throw new DBException("Cannot save cloud configurations to " + loadedFrom, e);
        }
    }

    /**
     * Loads again when the workspace changed since the last load.
     */
    private void load() throws DBException {
        Path file = DBWorkbench.getPlatform().getWorkspace().getAbsolutePath().resolve("cloud-" + getCloudTypeId() + ".json");
        if (file.equals(loadedFrom)) {
            return;
        }
        configurations = new ArrayList<>();
        serviceAccounts = new ArrayList<>();
        if (Files.exists(file)) {
            try {
                JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                for (JsonElement element : array(json, "configurations")) {
                    T cfg = gson.fromJson(element, getCloudConfigurationClass());
                    cfg.processPostLoadActions();
                    loadSecureProperties(cfg);
                    configurations.add(cfg);
                }
                for (JsonElement element : array(json, "serviceAccounts")) {
                    serviceAccounts.add(gson.fromJson(element, getCloudServiceAccountClass()));
                }
            } catch (IOException | RuntimeException e) {
                throw new DBException("Cannot load cloud configurations from " + file, e);
            }
        }
        loadedFrom = file;
    }

    private static JsonArray array(JsonObject json, String name) {
        return json.has(name) ? json.getAsJsonArray(name) : new JsonArray();
    }
}
