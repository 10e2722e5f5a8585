/*
 * Stand-in for the Verax NMS host's SNMP client (not the host's code): it
 * hands the SNMP work on to snmp4j.
 */
package com.veraxsystems.eNetworkManagementSystem.core.discovery.engine;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

/**
 * SNMP v1/v2c requests to a target written as "udp:host/port". Each call
 * throws when the device does not answer.
 */
public class SNMPClient {
    private static final long DEFAULT_TIMEOUT = 1500;

    /**
     * Reads the whole of a table's columns, or the rows between the bounds.
     *
     * @return row index to (column OID as asked, without a leading dot, to
     *         value), rows in index order
     */
    public static Map<String, Map<String, String>> getTable(String target, String community,
            String[] columnOids, String lowerBound, String upperBound, int version) {
        OID[] columns = new OID[columnOids.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new OID(columnOids[i]);
        }
        Map<String, Map<String, String>> rows = new LinkedHashMap<String, Map<String, String>>();
        Snmp snmp = open();
        try {
            List<TableEvent> events = new TableUtils(snmp,
                    new DefaultPDUFactory(version == SnmpConstants.version1 ? PDU.GETNEXT : PDU.GETBULK))
                    .getTable(target(target, community, version, null), columns,
                            lowerBound == null ? null : new OID(lowerBound),
                            upperBound == null ? null : new OID(upperBound));
            for (TableEvent event : events) {
                if (event.isError()) {
                    throw new IllegalStateException("SNMP table request to " + target
                            + " failed: " + event.getErrorMessage());
                }
                Map<String, String> row = rows.computeIfAbsent(event.getIndex().toString(),
                        index -> new LinkedHashMap<String, String>());
                VariableBinding[] values = event.getColumns();
                for (int i = 0; i < values.length; i++) {
                    if (values[i] != null) {
                        row.put(columns[i].toString(), values[i].toValueString());
                    }
                }
            }
        } finally {
            close(snmp);
        }
        return rows;
    }

    /**
     * @return OID (as snmp4j writes it) to value, without the OIDs the device lacks
     */
    public static Map<String, String> getValueList(String target, String community,
            String[] oids, int version) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (VariableBinding binding : get(target(target, community, version, null), oids)) {
            if (!(binding.getVariable() instanceof Null)) {
                result.put(binding.getOid().toString(), binding.toValueString());
            }
        }
        return result;
    }

    /**
     * @param timeout milliseconds, or null for the default
     * @return the values in the order of oids; one the device lacks as snmp4j
     *         writes it (noSuchObject, noSuchInstance)
     */
    public static String[] getValues(String target, SNMPCredentialData credential,
            String[] oids, Long timeout) {
        VariableBinding[] bindings = get(target(target, credential.community,
                credential.snmpVersion, timeout), oids);
        String[] values = new String[oids.length];
        for (int i = 0; i < values.length && i < bindings.length; i++) {
            values[i] = bindings[i].toValueString();
        }
        return values;
    }

    private static VariableBinding[] get(CommunityTarget<?> target, String[] oids) {
        PDU pdu = new DefaultPDUFactory(PDU.GET).createPDU(target);
        for (String oid : oids) {
            pdu.add(new VariableBinding(new OID(oid)));
        }
        Snmp snmp = open();
        try {
            ResponseEvent<?> event = snmp.send(pdu, target);
            PDU response = event.getResponse();
            if (response == null) {
                throw new IllegalStateException("SNMP request to " + target.getAddress()
                        + " timed out");
            }
            if (response.getErrorStatus() != PDU.noError) {
                throw new IllegalStateException("SNMP request to " + target.getAddress()
                        + " failed: " + response.getErrorStatusText());
            }
            return response.toArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            close(snmp);
        }
    }

    private static CommunityTarget<?> target(String address, String community, int version,
            Long timeout) {
        CommunityTarget<Address> target = new CommunityTarget<Address>(
                GenericAddress.parse(address), new OctetString(community));
        target.setVersion(version);
        target.setTimeout(timeout == null ? DEFAULT_TIMEOUT : timeout);
        target.setRetries(1);
        return target;
    }

    private static Snmp open() {
        try {
            Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
            snmp.listen();
            return snmp;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void close(Snmp snmp) {
        try {
            snmp.close();
        } catch (IOException e) {
            // nothing left to release
        }
    }
}
