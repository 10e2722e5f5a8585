package fenberen.bss.enetworkmanagementsystem.modules;

import java.util.HashMap;
import java.util.Map;

import com.veraxsystems.eNetworkManagementSystem.core.discovery.engine.SNMPClient;
import com.veraxsystems.eNetworkManagementSystem.core.discovery.engine.SNMPCredentialData;

/**
 * SNMP access to a Broadsoft device from its managed object's settings
 * (host, system_port, system_password, snmp_version).
 */
public class BroadsoftSnmp {

    /**
     * @param settings the managed object's settings, code to value
     * @param oid the OID to read
     * @return the device's value of the OID
     */
    public static String getValue(Map<String, String> settings, String oid) {
        String target = "udp:" + settings.get("host") + "/" + settings.get("system_port");
        Map<String, Object> credential = new HashMap<String, Object>();
        credential.put("snmpCommunity", settings.get("system_password"));
        credential.put("snmpVersion", settings.get("snmp_version"));
        return SNMPClient.getValues(target, new SNMPCredentialData(credential),
                new String[] { oid }, null)[0];
    }
}
