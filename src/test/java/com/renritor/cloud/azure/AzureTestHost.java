/*
 * Shared helpers for the Azure tests. workspace writes the cloud configuration file and installs a
 * fresh platform, user session and session provider service, so each call replaces what the
 * previous one set globally. signedIn first makes sure the HTTPS server is running, with the first
 * call starting it and setting the Azure endpoint system properties to its port, then builds a
 * signed-in multi-user workspace. The remaining helpers look up clouds and sessions through that
 * global platform and build minimal configuration and driver objects.
 */
package com.renritor.cloud.azure;

import com.renritor.cloud.model.CPCloudConfiguration;
import com.renritor.cloud.model.CPCloudUtils;
import com.renritor.model.auth.SMUserSession;
import com.renritor.stubs.AzureStandIn;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.app.DBPApplication;
import org.jkiss.dbeaver.model.app.DBPApplicationType;
import org.jkiss.dbeaver.model.app.DBPPlatform;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.model.auth.SMSessionProviderService;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;

/**
 * Sets the host up as the multi-user back end (or a desktop) on a workspace folder, and starts the
 * Azure stand-in once, on a free port, with the test data file.
 */
final class AzureTestHost {
    /**
     * The token given to the server at start and placed in the user's sign-in data by signedIn.
     */
    static final String TOKEN = "test-token";
    /**
     * Resource id prefix for subscription s1 and resource group g, matching the subscription id
     * set in signedIn.
     */
    static final String RESOURCES = "/subscriptions/s1/resourceGroups/g/providers/";
    static final String AZURE_CLOUD = "{\"configurations\": [{\"cloudId\": \"Azure\"}]}";
    static final VoidProgressMonitor MONITOR = new VoidProgressMonitor();
    /**
     * Set by the first signedIn call and kept for later calls; this class does not stop it.
     */
    private static HttpsServer azure;

    /**
     * Overwrites cloud-azure.json in the folder and sets the workbench platform globally, so a
     * test that calls it twice works against the second workspace afterwards. The sign-in data is
     * stored under the azure key, or left empty when signIn is null.
     */
    static DBPWorkspace workspace(Path folder, DBPApplicationType type, String configurations, Map<String, Object> signIn) throws IOException {
        Files.writeString(folder.resolve("cloud-azure.json"), configurations);
        SMUserSession user = new SMUserSession("alice", signIn == null ? Map.of() : Map.of("azure", signIn));
        DBPWorkspace workspace = new DBPWorkspace(folder, user.getSessionContext());
        DBWorkbench.setPlatform(new DBPPlatform(workspace, new DBPApplication(type)));
        // A fresh session provider service is registered on each call, which undoes a test that
        // registered null.
        DBWorkbench.registerService(SMSessionProviderService.class, new SMSessionProviderService() { });
        return workspace;
    }

    /**
     * The multi-user back end with the global Azure cloud, for a user signed in to Azure with the
     * token the stand-in accepts.
     */
    static synchronized DBPWorkspace signedIn(Path folder) throws Exception {
        // The method's lock keeps parallel callers from starting two servers; port 0 lets the
        // system choose a free port.
        if (azure == null) {
            azure = AzureStandIn.start(0, Path.of("src/test/resources/azure-test.json"), TOKEN);
            String endpoint = "https://localhost:" + azure.getAddress().getPort();
            // Both endpoint properties point at the local server's port, and the subscription id
            // matches RESOURCES.
            System.setProperty("AZURE_RESOURCE_MANAGER_ENDPOINT", endpoint);
            System.setProperty("AZURE_KEY_VAULT_ENDPOINT", endpoint);
            System.setProperty("AZURE_SUBSCRIPTION_ID", "s1");
        }
        return workspace(folder, DBPApplicationType.MULTIUSER, AZURE_CLOUD, Map.of("resources", Map.of(
            "MANAGEMENT", token(TOKEN, "https://management.azure.com/.default"),
            "KEY_VAULT", token(TOKEN, "https://vault.azure.net/.default"))));
    }

    /**
     * Builds one resource entry of the sign-in data: an access-token map holding the token value
     * and its scope.
     */
    static Map<String, Object> token(String value, String scope) {
        return Map.of("access-token", Map.of("access_token", value, "scope", scope));
    }

    /**
     * Looks the cloud up by id in the Azure provider of the current platform.
     */
    static AzureCloud cloud(String cloudId) throws DBException {
        return (AzureCloud) CPCloudUtils.findCloudInProvider(AzureCloudUtils.getAzureCloudProvider(), cloudId);
    }

    static AzureCloudSession session(AzureCloud cloud) throws DBException {
        // Goes through the current workspace's auth context, so the session belongs to whichever
        // workspace was set last.
        return (AzureCloudSession) DBWorkbench.getPlatform().getWorkspace().getAuthContext().getSpaceSession(MONITOR, cloud, true);
    }

    /**
     * A plain CPCloudConfiguration, not an Azure one, with only id and name: the provider makes no
     * cloud from it, and a merge takes just these two values.
     */
    static CPCloudConfiguration otherCloudConfiguration(String cloudId) {
        return new CPCloudConfiguration() {
            public String getCloudId() {
                return cloudId;
            }

            public String getCloudName() {
                return cloudId + " cloud";
            }
        };
    }

    /**
     * A minimal driver with the given provider and driver ids, for tests that need a driver
     * matching no Azure service or matching only one of the two ids.
     */
    static DBPDriver driver(String providerId, String id) {
        return new DBPDriver() {
            public String getId() {
                return id;
            }

            public String getProviderId() {
                return providerId;
            }

            public String getName() {
                return id;
            }

            public String getFullName() {
                return providerId + " " + id;
            }

            public DBPImage getIcon() {
                return null;
            }
        };
    }
}
