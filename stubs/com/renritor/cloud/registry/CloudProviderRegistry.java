// Stand-in for the host: learns the plug-ins' cloud and parameters providers from each plugin.xml
// on the class path and creates their classes.
package com.renritor.cloud.registry;

import com.renritor.net.auth.azure.parameters.AzureKeyVaultParametersProvider;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;

public class CloudProviderRegistry {
    private static final CloudProviderRegistry instance = new CloudProviderRegistry();

    private final Map<String, CloudProviderDescriptor> cloudProviders = new LinkedHashMap<>();
    private final Map<String, AzureKeyVaultParametersProvider> parametersProviders = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private CloudProviderRegistry() {
        try {
            Enumeration<URL> plugins = getClass().getClassLoader().getResources("plugin.xml");
            while (plugins.hasMoreElements()) {
                try (InputStream in = plugins.nextElement().openStream()) {
                    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                    NodeList clouds = root.getElementsByTagName("cloudProvider");
                    for (int i = 0; i < clouds.getLength(); i++) {
                        Element cloud = (Element) clouds.item(i);
                        cloudProviders.put(cloud.getAttribute("id"), new CloudProviderDescriptor(
                            cloud.getAttribute("id"),
                            create(cloud, "class"),
                            create(cloud, "sessionProvider"),
                            create(cloud, "configurationProvider")));
                    }
                    NodeList parameters = root.getElementsByTagName("parametersProvider");
                    for (int i = 0; i < parameters.getLength(); i++) {
                        Element provider = (Element) parameters.item(i);
                        parametersProviders.put(provider.getAttribute("id"), create(provider, "class"));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load plugin.xml", e);
        }
    }

    public static CloudProviderRegistry getInstance() {
        return instance;
    }

    public CloudProviderDescriptor getCloudProvider(String id) {
        return cloudProviders.get(id);
    }

    public Collection<CloudProviderDescriptor> getCloudProviders() {
        return cloudProviders.values();
    }

    public AzureKeyVaultParametersProvider getParametersProvider(String id) {
        return parametersProviders.get(id);
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(Element element, String attribute) throws ReflectiveOperationException {
        return (T) Class.forName(element.getAttribute(attribute)).getConstructor().newInstance();
    }
}
