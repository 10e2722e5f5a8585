/*
 * Stand-in for the Verax NMS host's API (not the host's code).
 */
package com.veraxsystems.eNetworkManagementSystem.core.counter.common;

import java.util.Map;

/**
 * A counter the host measures for a managed object, one template at a time.
 */
public interface Counter {

    /**
     * @param params the counter template's parameters
     * @param settings the managed object's settings, code to value
     * @return the measured value
     */
    double measure(Map<String, String> params, Map<String, String> settings) throws Exception;
}
