/*
 * Stand-in for the Verax NMS host's API (not the host's code): the SNMP
 * credential of a device.
 */
package com.veraxsystems.eNetworkManagementSystem.core.discovery.engine;

import java.util.Map;

/**
 * SNMP v1/v2c credential: the community and snmp4j's version number
 * (0 is v1, 1 is v2c).
 */
public class SNMPCredentialData {
    public String community;
    public int snmpVersion;

    /**
     * @param data the keys snmpCommunity and snmpVersion (and snmpPort, which
     *        the target carries)
     */
    public SNMPCredentialData(Map<String, Object> data) {
        community = (String) data.get("snmpCommunity");
        snmpVersion = Integer.parseInt((String) data.get("snmpVersion"));
    }
}
