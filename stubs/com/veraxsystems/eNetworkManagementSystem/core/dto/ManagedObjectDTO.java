/*
 * Stand-in for the Verax NMS host's API (not the host's code).
 */
package com.veraxsystems.eNetworkManagementSystem.core.dto;

/**
 * A managed object: a device the host monitors.
 */
public class ManagedObjectDTO {
    private Long id;

    public ManagedObjectDTO(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
