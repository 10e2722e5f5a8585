/*
 * Stand-in for the Verax NMS host's API (not the host's code).
 */
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import java.util.Map;

/**
 * A counter template: what the host measures, with which counter type and
 * parameters.
 */
public class CounterTemplateDTO {
    private final String name;
    private final String unit;
    private final String counterType;
    private final Map<String, String> params;

    public CounterTemplateDTO(String name, String unit, String counterType, Map<String, String> params) {
        this.name = name;
        this.unit = unit;
        this.counterType = counterType;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public String getCounterType() {
        return counterType;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
