/*
 * Starts a real snmpd on a free loopback UDP port once for the whole class. Each test then points
 * managed objects at it through PluginHost and checks the plug-in's property records, its counter
 * and its sensor against the values that configuration serves. Another free port with nothing
 * listening plays a silent device. The snmpd process and its port are static and shared by every
 * test, while host and plugin are instance fields, so each test gets fresh ones.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.veraxsystems.eNetworkManagementSystem.PluginHost;
import com.veraxsystems.eNetworkManagementSystem.core.counter.common.Counter;
import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.sensor.Sensor;

import fenberen.bss.enetworkmanagementsystem.modules.sensor.BroadsoftSensor;

/**
 * Properties, counters and sensors read from Debian's snmpd serving
 * stubs/device/snmpd.conf.
 */
public class DeviceSnmpTest {
    private static Process snmpd;
    private static int port;

    private final PluginHost host = new PluginHost();
    private final BroadsoftAS plugin = new BroadsoftAS(host, null, null);

    @BeforeClass
    public static void startSnmpd() throws Exception {
        port = freePort();
        // -f keeps snmpd in the foreground as this Process, so destroy() stops it. -Lo logs to
        // stdout, -C skips the default config files so only the given one applies, and -m with an
        // empty list loads no MIBs. Merging stderr lets the single reader below see all output.
        snmpd = new ProcessBuilder("snmpd", "-f", "-Lo", "-C", "-m", "", "-c",
                "stubs/device/snmpd.conf", "udp:127.0.0.1:" + port).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(snmpd.getInputStream()));
        String line = out.readLine();
        // Blocks until the startup banner so no test sends a request before snmpd is listening. If
        // the output ends first, line is null and the assertion below fails.
        while (line != null && !line.startsWith("NET-SNMP version")) {
            line = out.readLine();
        }
        assertNotNull("snmpd did not start", line);
        // snmpd logs each request: keep reading, or it blocks once the pipe is full
        new Thread(() -> out.lines().count()).start();
    }

    @AfterClass
    public static void stopSnmpd() {
        snmpd.destroy();
    }

    private static int freePort() throws Exception {
        // Port 0 makes the OS choose an unused UDP port. try-with-resources closes the socket
        // before the number is returned, so nothing is bound to it afterwards.
        try (DatagramSocket socket = new DatagramSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private ManagedObjectDTO managedObject(int devicePort) {
        return host.addManagedObject(plugin, "127.0.0.1", "system_port=" + devicePort);
    }

    private List<Object> properties(int devicePort) {
        return new ArrayList<Object>(plugin.loadManagedObjectPropertiesData(managedObject(devicePort)));
    }

    /**
     * Reads records as Object arrays whose index 2 is the property name and index 3 its value. The
     * result is null when no record has that name, which the concurrency test uses to assert that
     * a record is absent.
     */
    private static Object value(List<Object> records, String name) {
        for (Object record : records) {
            if (((Object[]) record)[2].equals(name)) {
                return ((Object[]) record)[3];
            }
        }
        return null;
    }

    @Test
    public void loadsPropertiesFromTheDevice() {
        List<Object> records = properties(port);
        assertEquals("Rel_22.0_1.1123", value(records, "softwareVersion"));
        assertEquals("primary", value(records, "redundancyType"));
        assertArrayEquals(new String[][] {
            { "AS", "Rel_21.sp1_1.551", "2025-03-02", "installed" },
            { "AS", "Rel_22.0_1.1123", "2026-06-14", "active" } },
                (Object[]) value(records, "softwareVersionTable"));
        // Row 3 of the moduleParams table, where an empty third column is expected.
        assertArrayEquals(new String[] { "sipModule", "bwSIPTcpTotalConnections", "" },
                ((String[][]) value(records, "moduleParams"))[3]);
        assertArrayEquals(new String[][] { { "1", "bwSystemInternalQueueName", "CallP" } },
                (Object[]) value(records, "queueList"));
    }

    @Test
    public void silentDeviceGivesAConnectionError() throws Exception {
        // Nothing answers on this fresh port, so the SNMP request gets no reply. The whole result
        // is expected to be a single error record named connection.
        List<Object> records = properties(freePort());
        assertEquals(1, records.size());
        assertEquals("error", ((Object[]) records.get(0))[0]);
        assertEquals("connection", ((Object[]) records.get(0))[2]);
    }

    @Test
    public void concurrentLoadsEachQueryTheirOwnDevice() throws Exception {
        ManagedObjectDTO device = managedObject(port);
        ManagedObjectDTO silent = managedObject(freePort());
        List<Object> silentRecords = new ArrayList<Object>();
        Thread silentLoads = new Thread(() -> {
            for (int i = 0; i < 2; i++) {
                silentRecords.addAll(plugin.loadManagedObjectPropertiesData(silent));
            }
        });
        // One load of the live device before the background thread starts; its result is not
        // checked.
        plugin.loadManagedObjectPropertiesData(device);
        silentLoads.start();
        while (silentLoads.isAlive()) {
            List<Object> records = new ArrayList<Object>(plugin.loadManagedObjectPropertiesData(device));
            assertNull(value(records, "connection"));
            assertNull(value(records, "system"));
        }
        // Each silent load yields exactly one record, so two loads give 2, and the second is again
        // the connection error.
        assertEquals(2, silentRecords.size());
        assertEquals("connection", ((Object[]) silentRecords.get(1))[2]);
    }

    @Test
    public void counterMeasuresTheTemplateOid() throws Exception {
        // Takes the first device template and finds its Counter by the template's counter type.
        // BroadsoftCounter reads the template's oid over SNMP and parses the reply as a double. A
        // delta of 0 demands exactly 1250.
        CounterTemplateDTO numberOfUsers = plugin.getDeviceCounterTemplatesV2().iterator().next();
        Counter counter = plugin.getCounterManager().get(numberOfUsers.getCounterType());
        assertEquals(1250.0, counter.measure(numberOfUsers.getParams(),
                host.getSettings(managedObject(port))), 0);
    }

    @Test
    public void sensorIsUpWhileTheDeviceIsEnabled() throws Exception {
        Sensor sensor = plugin.getSensorManager().get(BroadsoftSensor.getName());
        // The same sensor is up against the running snmpd and down against a port with no
        // listener.
        assertTrue(sensor.check(host.getSettings(managedObject(port))));
        assertFalse(sensor.check(host.getSettings(managedObject(freePort()))));
    }
}
