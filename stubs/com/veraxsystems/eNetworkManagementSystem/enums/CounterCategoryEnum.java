/*
 * Stand-in for the Verax NMS host's API (not the host's code).
 */
package com.veraxsystems.eNetworkManagementSystem.enums;

/**
 * Categories of counters.
 */
public enum CounterCategoryEnum {
    APPLICATION_COUNTERS;

    public String getToken() {
        return name();
    }
}
