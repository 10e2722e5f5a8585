/*
 * Sends OCI or other provisioning messages as string payloads to a Broadsoft SOAP endpoint and
 * returns the string reply. The constructor builds an empty Axis2 configuration whose only
 * transport is HTTP, backed by the HttpClient 4 sender, then binds a service client to the given
 * endpoint. Both public operations share that client and its options through invoke.
 */
package webservice.broadsoft.com;

import java.rmi.RemoteException;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.description.TransportOutDescription;
import org.apache.axis2.kernel.http.HTTPConstants;
import org.apache.axis2.transport.http.impl.httpclient4.HTTPClient4TransportSender;

/**
 * Client of the Broadsoft SOAP provisioning service (SOAP 1.1 over HTTP).
 */
public class BWProvisioningServiceServiceStub extends Stub {
    private static final String NAMESPACE = "urn:com:broadsoft:webservice";

    public BWProvisioningServiceServiceStub(String targetEndpoint) throws AxisFault {
        ConfigurationContext context = ConfigurationContextFactory.createEmptyConfigurationContext();
        TransportOutDescription http = new TransportOutDescription("http");
        HTTPClient4TransportSender sender = new HTTPClient4TransportSender();
        http.setSender(sender);
        // The sender is initialised against the same context before the transport is registered,
        // so the empty configuration gets a working outbound HTTP transport.
        sender.init(context, http);
        context.getAxisConfiguration().addTransportOut(http);
        _serviceClient = new ServiceClient(context, null);
        _serviceClient.getOptions().setTo(new EndpointReference(targetEndpoint));
        // Has Axis2 clean up the transport after each call, so repeated calls on one stub need no
        // separate cleanup step.
        _serviceClient.getOptions().setCallTransportCleanup(true);
    }

    public String processOCIMessage(String ociRequest) throws RemoteException {
        return invoke("processOCIMessage", ociRequest);
    }

    public String processMessage(String message) throws RemoteException {
        return invoke("processMessage", message);
    }

    /**
     * Sends &lt;operation&gt;&lt;in0&gt;in&lt;/in0&gt;&lt;/operation&gt; and
     * returns the text of the response's return element.
     */
    private String invoke(String operation, String in) throws AxisFault {
        Options options = _serviceClient.getOptions();
        // Copies the client's overall timeout into the socket read timeout before each call,
        // narrowing the long value to int.
        options.setProperty(HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds());
        OMFactory factory = OMAbstractFactory.getOMFactory();
        OMNamespace namespace = factory.createOMNamespace(NAMESPACE, "");
        OMElement request = factory.createOMElement(operation, namespace);
        factory.createOMElement("in0", namespace, request).setText(in);
        OMElement response = _serviceClient.sendReceive(request);
        return response.getFirstElement().getText();
    }
}
