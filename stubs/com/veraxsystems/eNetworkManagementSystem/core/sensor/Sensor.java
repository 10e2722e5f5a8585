/*
 * Stand-in for the Verax NMS host's API (not the host's code).
 */
package com.veraxsystems.eNetworkManagementSystem.core.sensor;

import java.util.Map;

/**
 * A sensor the host checks for a managed object.
 */
public interface Sensor {

    /**
     * @param settings the managed object's settings, code to value
     * @return true when the managed object is up
     */
    boolean check(Map<String, String> settings);
}
