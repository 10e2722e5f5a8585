/*
 * Declares two string-in, string-out provisioning calls, which the wrapper forwards to its stub.
 */
package webservice.broadsoft.com;

public interface BWProvisioningServiceService {

    public String processOCIMessage(java.lang.String ociRequest)
            throws java.rmi.RemoteException;

    public String processMessage(java.lang.String message)
            throws java.rmi.RemoteException;
}
