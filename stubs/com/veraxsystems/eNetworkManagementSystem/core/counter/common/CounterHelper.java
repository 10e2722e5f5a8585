/*
 * Stand-in for the Verax NMS host's API (not the host's code).
 */
package com.veraxsystems.eNetworkManagementSystem.core.counter.common;

import java.util.Map;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;

/**
 * Builds counter templates. The thresholds, scale and interval are for the
 * host's charts and alarms, which this stand-in does not have.
 */
public class CounterHelper {

    public static CounterTemplateDTO makeCounterTemplateMultiParams(String name,
            int minWarning, int maxWarning, int minAlarm, int maxAlarm, int alarmLevel,
            int minValue, int minScale, int warningValue, int alarmValue, int maxValue,
            String history, String unit, int interval, String counterType,
            Map<String, String> params, boolean alarmsEnabled, boolean common) {
        return new CounterTemplateDTO(name, unit, counterType, params);
    }
}
