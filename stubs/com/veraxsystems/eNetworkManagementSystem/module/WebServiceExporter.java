/*
 * Stand-in for the Verax NMS host's API (not the host's code).
 */
package com.veraxsystems.eNetworkManagementSystem.module;

import java.util.Collection;

import org.springframework.remoting.caucho.HessianServiceExporter;

import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;

/**
 * A plug-in that exports web services for the host to serve over Hessian.
 */
public interface WebServiceExporter {

    Collection<HessianServiceExporter> exportServices(DeviceDTO device);

    Collection<HessianServiceExporter> exportServices(ManagedObjectDTO managedObject);
}
