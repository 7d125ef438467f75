// Stand-in for the host: a short example that does the multi-user back end's part and drives each
// job of the Azure plug-in on a workspace folder holding cloud-azure.json (cloud configurations),
// secrets.properties, signin.json (the signed-in user and their sign-in data) and
// external-parameters.json (data source id -> external parameters).
// Start: HostExample <workspace folder>
package com.renritor.stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renritor.cloud.azure.AzureCloud;
import com.renritor.cloud.azure.AzureCloudConstants;
import com.renritor.cloud.azure.AzureCloudExplorer;
import com.renritor.cloud.azure.AzureCloudSession;
import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.services.CPDatabaseInstance;
import com.renritor.cloud.model.services.CPDatabaseNode;
import com.renritor.cloud.registry.CloudProviderDescriptor;
import com.renritor.cloud.registry.CloudProviderRegistry;
import com.renritor.cloud.registry.DataSourceOriginCloud;
import com.renritor.model.auth.SMUserSession;
import com.renritor.model.datasource.parameters.DBPDatasourceExternalParameters;
import org.jkiss.dbeaver.model.DBPDataSourceOrigin;
import org.jkiss.dbeaver.model.access.DBACredentialsProvider;
import org.jkiss.dbeaver.model.app.DBPApplication;
import org.jkiss.dbeaver.model.app.DBPApplicationType;
import org.jkiss.dbeaver.model.app.DBPDataSourceRegistry;
import org.jkiss.dbeaver.model.app.DBPPlatform;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.model.auth.SMSessionProviderService;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;
import org.jkiss.dbeaver.registry.DataSourceDescriptor;
import org.jkiss.dbeaver.runtime.DBWorkbench;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public class HostExample {
    private static final String[] SERVICE_IDS = {
        AzureCloudConstants.SERVICE_ID_MYSQL, AzureCloudConstants.SERVICE_ID_MYSQL_FLEXIBLE,
        AzureCloudConstants.SERVICE_ID_POSTGRESQL, AzureCloudConstants.SERVICE_ID_POSTGRESQL_FLEXIBLE,
        AzureCloudConstants.SERVICE_ID_SQLSERVER, AzureCloudConstants.SERVICE_ID_COSMOS,
        AzureCloudConstants.SERVICE_ID_COSMOS_NOSQL, AzureCloudConstants.SERVICE_ID_COSMOS_CASSANDRA};

    private interface Step {
        void run() throws Exception;
    }

    public static void main(String[] args) throws Exception {
        Path folder = Path.of(args[0]);
        Gson gson = new Gson();
        SignIn signIn = gson.fromJson(Files.readString(folder.resolve("signin.json")), SignIn.class);
        Map<String, DBPDatasourceExternalParameters> externalParameters = gson.fromJson(
            Files.readString(folder.resolve("external-parameters.json")),
            new TypeToken<Map<String, DBPDatasourceExternalParameters>>() { }.getType());

        SMUserSession userSession = new SMUserSession(signIn.user, signIn.providers);
        DBPWorkspace workspace = new DBPWorkspace(folder, userSession.getSessionContext());
        DBWorkbench.setPlatform(new DBPPlatform(workspace, new DBPApplication(DBPApplicationType.MULTIUSER)));
        DBWorkbench.registerService(SMSessionProviderService.class, new SMSessionProviderService() { });
        DBRProgressMonitor monitor = new VoidProgressMonitor();
        DBPProject project = new DBPProject(workspace);
        DBPDataSourceRegistry registry = new DBPDataSourceRegistry(project);
        CloudProviderDescriptor azure = CloudProviderRegistry.getInstance().getCloudProvider(AzureCloudConstants.CLOUD_PROVIDER_ID);

        for (CPCloud<?, ?> cpCloud : azure.getInstance().getAvailableClouds()) {
            AzureCloud cloud = (AzureCloud) cpCloud;
            System.out.println("== Cloud " + cloud.getCloudId() + " (" + cloud.getCloudConfiguration().getCloudName() + ")");
            step("Session", () -> {
                AzureCloudSession session = (AzureCloudSession) workspace.getAuthContext().getSpaceSession(monitor, cloud, true);
                System.out.println("Session of " + session.getSessionPrincipal().getUserName() + ", auth type " + session.getCredentials().getAuthType());
            });
            step("Test connection", () -> System.out.println("Test connection:\n" + cloud.testConnection(monitor)));
            step("Browse", () -> {
                AzureCloudSession session = (AzureCloudSession) workspace.getAuthContext().getSpaceSession(monitor, cloud, true);
                AzureCloudExplorer explorer = cloud.createExplorer(monitor, session);
                for (String serviceId : SERVICE_IDS) {
                    System.out.println("Service " + serviceId + ":");
                    for (CPDatabaseNode node : explorer.getDatabaseInstances(monitor, serviceId, null)) {
                        System.out.println("  " + node.getNodeName() + " in " + node.getZone().getZoneId() + " at "
                            + ((CPDatabaseInstance) node).getInstanceEndpoint() + "\n    " + node.getNodeId());
                        step("Add data source", () -> ((CPDatabaseInstance) node).createDataSourceContainer(monitor, registry));
                    }
                }
            });
        }

        for (DataSourceDescriptor dataSource : registry.getDataSources()) {
            DBPConnectionConfiguration cfg = dataSource.getConnectionConfiguration();
            System.out.println("== Data source " + dataSource.getName() + (dataSource.isHidden() ? " (hidden)" : "") + " in storage " + dataSource.getStorage().getStorageSubId()
                + "\n  id " + dataSource.getId()
                + "\n  host " + cfg.getHostName() + ", port " + cfg.getHostPort() + ", server " + cfg.getServerName()
                + ", database " + cfg.getDatabaseName() + ", user " + cfg.getUserName() + ", password " + cfg.getUserPassword()
                + ", auth model " + cfg.getAuthModelId() + "\n  properties " + cfg.getProperties() + ", provider properties " + cfg.getProviderProperties());
            step("Origin", () -> {
                Map<String, Object> saved = ((DataSourceOriginCloud<?, ?>) dataSource.getOrigin()).getDataSourceConfiguration();
                DBPDataSourceOrigin origin = azure.getInstance().createDataSourceOrigin(saved, null);
                Object details = origin.getObjectDetails(monitor, project.getSessionContext(), dataSource);
                System.out.println("  object details: " + (details instanceof CPDatabaseNode node ? node.getNodeName() + " (" + node.getClass().getSimpleName() + ")" : null));
                ((DBACredentialsProvider) origin).provideAuthParameters(monitor, dataSource, cfg);
                System.out.println("  auth parameters: " + cfg.getAuthProperties());
            });
            DBPDatasourceExternalParameters parameters = externalParameters.get(dataSource.getId());
            if (parameters != null) {
                dataSource.setExternalParametersConfig(parameters);
                step("Key Vault", () -> System.out.println("  parameters from " + parameters.getProviderId() + ": "
                    + CloudProviderRegistry.getInstance().getParametersProvider(parameters.getProviderId()).readParameters(monitor, dataSource)));
            }
        }
        step("Save", () -> {
            azure.getConfigurationProvider().saveConfigurations();
            System.out.println("== Configurations saved to " + folder.resolve("cloud-azure.json"));
        });
    }

    /**
     * Prints an error the way the host does, by its message, and goes on.
     */
    private static void step(String name, Step step) {
        try {
            step.run();
        } catch (Exception e) {
            System.out.println("  " + name + " failed: " + e.getMessage());
        }
    }

    private static class SignIn {
        String user;
        Map<String, Map<String, Object>> providers;
    }
}
