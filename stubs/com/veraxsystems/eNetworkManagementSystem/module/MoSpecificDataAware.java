/*
 * Stand-in for the Verax NMS host's API (not the host's code).
 */
package com.veraxsystems.eNetworkManagementSystem.module;

import java.util.Collection;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;

/**
 * A plug-in that gives the form of its managed objects' settings.
 */
public interface MoSpecificDataAware {

    Collection<ManagedObjectSpecificDataDTO> getMoSpecificData();
}
