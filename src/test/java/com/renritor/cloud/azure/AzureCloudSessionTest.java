/*
 * Covers how an Azure cloud session gets its credentials and how testConnection uses one. Sessions
 * come from the workspace auth context. In the multi-user host the signed-in user's Azure data
 * supplies tokens, and a second cloud's session reuses tokens and a user id set on the first. On a
 * desktop host a cloud with a same-id service account takes that account's credentials, and
 * otherwise its own. testConnection opens a session, lists SQL servers with their databases and
 * closes it again, and it fails without a token or a session provider.
 */
package com.renritor.cloud.azure;

import com.renritor.net.auth.azure.AuthModelAzureCredentials.Resource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.app.DBPApplicationType;
import org.jkiss.dbeaver.model.auth.SMSessionProviderService;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class AzureCloudSessionTest {
    /**
     * Team has both its own credentials and a service account of the same id, while Own has only
     * its own; the second test relies on that difference.
     */
    private static final String CLOUDS = """
        {"configurations": [
          {"cloudId": "Azure"},
          {"cloudId": "Team", "credentials": {"authType": "SESSION_CREDENTIALS", "clientId": "own"}},
          {"cloudId": "Own", "credentials": {"authType": "SESSION_CREDENTIALS", "clientId": "own"}}],
         "serviceAccounts": [{"id": "Team", "credentials": {"clientId": "account"}}]}""";

    @TempDir
    Path folder;

    @Test
    void opensASessionFromTheSignInDataAndReusesItsTokensForAnotherCloud() throws Exception {
        // Each token carries a scope; the MANAGEMENT entry is taken, while the KEY_VAULT entry
        // with an empty scope yields no token.
        AzureTestHost.workspace(folder, DBPApplicationType.MULTIUSER, CLOUDS, Map.of("resources", Map.of(
            "MANAGEMENT", AzureTestHost.token("management", "https://management.azure.com/.default"),
            "KEY_VAULT", AzureTestHost.token("no-scope", ""),
            "STORAGE", AzureTestHost.token("unknown", "https://vault.azure.net/.default"))));
        AzureCloud azure = AzureTestHost.cloud("Azure");
        // No session exists until one is requested, and the request makes it the cloud's active
        // session.
        assertNull(azure.getActiveSession());
        AzureCloudSession session = AzureTestHost.session(azure);
        assertSame(session, azure.getActiveSession());
        assertEquals("management", session.getCredentials().getResourceToken(Resource.MANAGEMENT));
        assertNull(session.getCredentials().getResourceToken(Resource.KEY_VAULT));

        // Values added to this session show up in the Team session opened next, while Team keeps
        // its own client id.
        session.getCredentials().addResourceToken("vault", Resource.KEY_VAULT);
        session.getCredentials().setAzureUserId("alice@example.com");
        AzureCloudSession team = AzureTestHost.session(AzureTestHost.cloud("Team"));
        assertEquals("vault", team.getCredentials().getResourceToken(Resource.KEY_VAULT));
        assertEquals("alice@example.com", team.getCredentials().getAzureUserId());
        assertEquals("own", team.getCredentials().getClientId());
    }

    @Test
    void takesASingleSignInTokenOrElseTheServiceAccountOrTheCloudsOwnCredentials() throws Exception {
        // Here the sign-in data is a single token rather than a map of resources, and it is used
        // as the management token.
        AzureTestHost.workspace(folder, DBPApplicationType.MULTIUSER, AzureTestHost.AZURE_CLOUD,
            AzureTestHost.token("single", "https://management.azure.com/.default"));
        assertEquals("single", AzureTestHost.session(AzureTestHost.cloud("Azure")).getCredentials().getResourceToken(Resource.MANAGEMENT));

        // A second workspace in a sub-folder acts as a desktop host. There Team takes the service
        // account's client id, and Own keeps its own client id and gets no management token from
        // the sign-in data.
        Path desktop = Files.createDirectory(folder.resolve("desktop"));
        AzureTestHost.workspace(desktop, DBPApplicationType.DESKTOP, CLOUDS, AzureTestHost.token("single", "https://management.azure.com/.default"));
        assertEquals("account", AzureTestHost.session(AzureTestHost.cloud("Team")).getCredentials().getClientId());
        AzureCloudSession own = AzureTestHost.session(AzureTestHost.cloud("Own"));
        assertEquals("own", own.getCredentials().getClientId());
        assertNull(own.getCredentials().getResourceToken(Resource.MANAGEMENT));
    }

    @Test
    void testConnectionListsTheSqlServersAndTheirDatabasesThenClosesTheSession() throws Exception {
        AzureTestHost.signedIn(folder);
        AzureCloud azure = AzureTestHost.cloud("Azure");
        // The result lists each server on its own line, followed by its databases with their ids.
        assertEquals("sql1:\n - db1 (0d1c4e5f-0000-4000-8000-000000000001)", azure.testConnection(AzureTestHost.MONITOR));
        // The session opened for the test is closed again.
        assertNull(azure.getActiveSession());
    }

    @Test
    void testConnectionFailsWithoutASessionProviderOrAToken() throws Exception {
        // Without sign-in data the session has no management token; once a null provider service
        // is registered, the same call fails with another message.
        AzureTestHost.workspace(folder, DBPApplicationType.MULTIUSER, AzureTestHost.AZURE_CLOUD, null);
        AzureCloud azure = AzureTestHost.cloud("Azure");
        assertEquals("No Azure MANAGEMENT token in the credentials",
            assertThrows(DBException.class, () -> azure.testConnection(AzureTestHost.MONITOR)).getMessage());
        assertNull(azure.getActiveSession());

        DBWorkbench.registerService(SMSessionProviderService.class, null);
        assertEquals("Can't obtain session provider",
            assertThrows(DBException.class, () -> azure.testConnection(AzureTestHost.MONITOR)).getMessage());
    }
}
