/*
 * Serves the plug-in's exported services over Hessian on a port the OS picks. It starts the
 * provisioning server on the port named by the broadsoft.provisioning.endpoint system property,
 * then calls processOCIMessage through a Hessian client proxy. The first call must return the
 * request's sessionId with a SuccessResponse. Once the provisioning server is stopped, a second
 * call must throw.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URL;

import org.junit.Test;

import com.caucho.hessian.client.HessianProxyFactory;
import com.sun.net.httpserver.HttpServer;
import com.veraxsystems.eNetworkManagementSystem.PluginHost;

import device.ProvisioningServer;
import webservice.broadsoft.com.BWProvisioningServiceService;

/**
 * The exported provisioning service as the host serves it over Hessian,
 * forwarding to the SOAP stand-in at broadsoft.provisioning.endpoint.
 */
public class ProvisioningServiceTest {

    @Test
    public void forwardsOciMessagesToTheProvisioningServer() throws Exception {
        PluginHost host = new PluginHost();
        BroadsoftAS plugin = new BroadsoftAS(host, null, null);
        // Port 0 lets the OS pick the Hessian port. The proxy URL below reads the bound port back
        // and uses the service interface's simple name as the path, matching how serve maps each
        // exporter.
        HttpServer hessian = PluginHost.serve(plugin.exportServices(
                host.addManagedObject(plugin, "127.0.0.1")), 0);
        HttpServer provisioning = ProvisioningServer.start(
                new URL(System.getProperty("broadsoft.provisioning.endpoint")).getPort());
        BWProvisioningServiceService service = (BWProvisioningServiceService) new HessianProxyFactory()
                .create(BWProvisioningServiceService.class, "http://127.0.0.1:"
                        + hessian.getAddress().getPort() + "/BWProvisioningServiceService");
        try {
            // The sessionId sent here must come back unchanged in the response, which shows the
            // reply belongs to this request.
            String response = service.processOCIMessage("<BroadsoftDocument protocol=\"OCI\" xmlns=\"C\">"
                    + "<sessionId xmlns=\"\">session-42</sessionId><command xmlns=\"\"/></BroadsoftDocument>");
            assertTrue(response, response.contains("<sessionId xmlns=\"\">session-42</sessionId>"));
            assertTrue(response, response.contains("SuccessResponse"));

            provisioning.stop(0);
            try {
                service.processOCIMessage("<BroadsoftDocument/>");
                fail("no provisioning server, yet an answer");
            } catch (Exception expected) {
                // the wrapper's retry failed as well
            }
        } finally {
            // The finally block releases both servers even when an assertion or a call fails
            // before the end of the try block.
            provisioning.stop(0);
            hessian.stop(0);
        }
    }
}
