/*
 * Reports a Broadsoft device as up by reading one SNMP value, its operational state, through
 * BroadsoftSnmp with the managed object's settings and comparing it with the enabled code.
 */
package fenberen.bss.enetworkmanagementsystem.modules.sensor;

import java.util.Map;

import org.apache.log4j.Logger;

import com.veraxsystems.eNetworkManagementSystem.core.sensor.Sensor;

import fenberen.bss.enetworkmanagementsystem.modules.BroadsoftSnmp;

/**
 * Sensor of a Broadsoft device: up while its operational state is enabled.
 */
public class BroadsoftSensor implements Sensor {
    private static final Logger logger = Logger.getLogger(BroadsoftSensor.class);

    /**
     * operationalState, whose values are enabled (0) and disabled (1)
     */
    private static final String OPERATIONAL_STATE_OID = ".1.3.6.1.4.1.6431.1.1.2.1.5";
    private static final String ENABLED = "0";

    public static String getName() {
        return "BroadsoftSensor";
    }

    @Override
    public boolean check(Map<String, String> settings) {
        // Any failure of the SNMP read, including errors as well as exceptions, is logged and
        // counted as down instead of reaching the caller.
        try {
            return ENABLED.equals(BroadsoftSnmp.getValue(settings, OPERATIONAL_STATE_OID));
        } catch (Throwable t) {
            logger.error("Broadsoft sensor check error: " + t.getMessage());
            return false;
        }
    }
}
