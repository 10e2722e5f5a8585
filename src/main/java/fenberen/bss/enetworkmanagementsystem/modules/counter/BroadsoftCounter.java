package fenberen.bss.enetworkmanagementsystem.modules.counter;

import java.util.Map;

import com.veraxsystems.eNetworkManagementSystem.core.counter.common.Counter;

import fenberen.bss.enetworkmanagementsystem.modules.BroadsoftSnmp;

/**
 * Counter of a Broadsoft device: the value of the template's oid, read over SNMP.
 */
public class BroadsoftCounter implements Counter {

    public static String getName() {
        return "BroadsoftCounter";
    }

    @Override
    public double measure(Map<String, String> params, Map<String, String> settings) {
        return Double.parseDouble(BroadsoftSnmp.getValue(settings, params.get("oid")));
    }
}
