/*
 * Wraps an Axis2 client stub so that string provisioning requests go to one endpoint, with
 * sessions kept and a two-minute timeout. Both calls share one stub field. On any throwable, a
 * call logs it, rebuilds the stub and retries once; a second failure reaches the caller.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;
import org.apache.log4j.Logger;

import webservice.broadsoft.com.BWProvisioningServiceService;
import webservice.broadsoft.com.BWProvisioningServiceServiceStub;

public class BWProvisioningServiceWrapper implements BWProvisioningServiceService {
    /**
     * Read once, at class load; a set system property overrides this default.
     */
    private static final String ENDPOINT = System.getProperty("broadsoft.provisioning.endpoint", "http://provisioning-host.example/webservice/services/ProvisioningService");
    protected Logger logger = Logger.getLogger(getClass());
    
    BWProvisioningServiceServiceStub stub;
    
    public BWProvisioningServiceWrapper() {
        initStub();
    }
    
    private void initStub() {
        try {
            stub = new BWProvisioningServiceServiceStub(ENDPOINT);
            stub._getServiceClient().getOptions().setManageSession(true);
            // 2 * 60000 ms gives a 120000 ms, or two-minute, timeout.
            stub._getServiceClient().getOptions().setTimeOutInMilliSeconds(2 * 60000);
        } catch (AxisFault e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public String processOCIMessage(String ociRequest) throws RemoteException {
        try {
            return stub.processOCIMessage(ociRequest);
        } catch (Throwable t) {
            logger.error("trying to reinit stub due to " + t, t);
            // The retry after this line is not caught.
            initStub();
            return stub.processOCIMessage(ociRequest);
        }
    }

    @Override
    public String processMessage(String message) throws RemoteException {
        try {
            return stub.processMessage(message);
        } catch (Throwable t) {
            logger.error("trying to reinit stub due to " + t, t);
            initStub();
            return stub.processMessage(message);
        }
    }
}
