/*
 * Stand-in for the Verax NMS host's API (not the host's code).
 */
package com.veraxsystems.eNetworkManagementSystem.enums;

/**
 * Categories of sensors.
 */
public enum SensorCategoryEnum {
    BASIC_SENSORS,
    MODULE_SPECIFIC_SENSORS;

    public String getToken() {
        return name();
    }
}
