/*
 * Stand-in for the Verax NMS host's API (not the host's code).
 */
package com.veraxsystems.eNetworkManagementSystem.enums;

/**
 * Types of the host's own sensors.
 */
public enum SensorTypeEnum {
    HTTP;

    public String getToken() {
        return name();
    }
}
