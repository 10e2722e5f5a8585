/*
 * Stand-in for the Verax NMS host's API (not the host's code).
 */
package com.veraxsystems.eNetworkManagementSystem.core.dto;

/**
 * A device known to the host.
 */
public class DeviceDTO {
}
