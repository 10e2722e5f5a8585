/*
 * Stand-in for the Broadsoft Application Server's SOAP provisioning service
 * (not Broadsoft's code): a small SOAP 1.1 server on 127.0.0.1 that answers
 * processOCIMessage and processMessage with an OCI document computed from the
 * request.
 */
package device;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ProvisioningServer {
    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NAMESPACE = "urn:com:broadsoft:webservice";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("provisioning stand-in at http://127.0.0.1:" + args[0]
                + "/webservice/services/ProvisioningService");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ProvisioningServer::handle);
        server.start();
        return server;
    }

    /**
     * Answers &lt;operation&gt;&lt;in0&gt;…&lt;/in0&gt;&lt;/operation&gt; with
     * &lt;operationResponse&gt;&lt;operationReturn&gt;…, or a SOAP fault.
     */
    private static void handle(HttpExchange exchange) throws IOException {
        Document response = newDocument();
        Element body = response.createElementNS(SOAP, "soapenv:Body");
        response.appendChild(response.createElementNS(SOAP, "soapenv:Envelope")).appendChild(body);
        int status = 200;
        try {
            Element operation = firstElement(parse(new InputSource(exchange.getRequestBody()))
                    .getElementsByTagNameNS(SOAP, "Body").item(0));
            String name = operation.getLocalName();
            if (!name.equals("processOCIMessage") && !name.equals("processMessage")) {
                throw new IllegalArgumentException("no operation " + name);
            }
            Element result = response.createElementNS(NAMESPACE, name + "Response");
            body.appendChild(result).appendChild(response.createElementNS(NAMESPACE, name + "Return"))
                    .setTextContent(answer(firstElement(operation).getTextContent()));
        } catch (Exception e) {
            status = 500;
            Element fault = response.createElementNS(SOAP, "soapenv:Fault");
            body.appendChild(fault).appendChild(response.createElement("faultcode"))
                    .setTextContent("soapenv:Client");
            fault.appendChild(response.createElement("faultstring")).setTextContent(String.valueOf(e));
        }
        byte[] bytes = write(response).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * @return a BroadsoftDocument with the request's sessionId and a
     *         SuccessResponse, or an ErrorResponse where the request is not a
     *         BroadsoftDocument
     */
    private static String answer(String ociRequest) throws Exception {
        Document response = newDocument();
        Element root = response.createElementNS("C", "BroadsoftDocument");
        root.setAttribute("protocol", "OCI");
        response.appendChild(root);
        Element command = response.createElementNS(null, "command");
        String summary = null;
        try {
            Element request = parse(new InputSource(new StringReader(ociRequest))).getDocumentElement();
            if (!"BroadsoftDocument".equals(request.getLocalName())) {
                summary = "request is not a BroadsoftDocument: " + request.getLocalName();
            }
            NodeList sessionId = request.getElementsByTagNameNS("*", "sessionId");
            if (sessionId.getLength() > 0) {
                root.appendChild(response.createElementNS(null, "sessionId"))
                        .setTextContent(sessionId.item(0).getTextContent());
            }
        } catch (org.xml.sax.SAXException e) {
            summary = "request is not a BroadsoftDocument: " + e.getMessage();
        }
        // Unlike a real provisioning server, this stub neither carries out nor checks the commands
        // in the request, so any well-formed BroadsoftDocument gets a SuccessResponse.
        command.setAttributeNS(XSI, "xsi:type", summary == null ? "SuccessResponse" : "ErrorResponse");
        if (summary != null) {
            command.appendChild(response.createElementNS(null, "summary")).setTextContent(summary);
        }
        root.appendChild(command);
        return write(response);
    }

    private static Element firstElement(Node parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        throw new IllegalArgumentException("no element in " + parent.getNodeName());
    }

    private static Document parse(InputSource in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(in);
    }

    private static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String write(Document document) {
        try {
            StringWriter out = new StringWriter();
            TransformerFactory.newInstance().newTransformer()
                    .transform(new DOMSource(document), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
