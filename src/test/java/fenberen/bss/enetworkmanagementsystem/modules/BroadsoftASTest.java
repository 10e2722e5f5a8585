/*
 * Drives the plug-in through PluginHost the way the host does. The first test initializes the
 * plug-in class, reads its identity strings and discovers a device. The second fills a managed
 * object's settings form and reads back the settings map. Each test builds its own PluginHost, so
 * the tests share no state.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.veraxsystems.eNetworkManagementSystem.PluginHost;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;

/**
 * The plug-in as the host loads it: its identity, discovery and settings form.
 */
public class BroadsoftASTest {

    @Test
    public void identifiesItselfAndDiscoversADevice() {
        PluginHost host = new PluginHost();
        // Initializes the plug-in class before any instance is built, in the same order as
        // PluginHost.main.
        assertTrue(BroadsoftAS.pluginInitialize());
        BroadsoftAS plugin = new BroadsoftAS(host, null, null);
        assertEquals("Broadsoft Application Server", plugin.getPluginName());
        assertEquals(BroadsoftAS.class.getName(), plugin.getDeviceClass());
        assertEquals("BroadsoftAS", plugin.getDeviceType());
        assertEquals("broadsoft-as-module.jar", plugin.getJarFile());

        BroadsoftAS device = plugin.discoverDevice("10.0.0.5");
        // assertSame checks that the discovered device keeps the very host object passed to the
        // constructor, not just an equal one.
        assertSame(host, device.getCoreReference());
        assertEquals(2, device.getSensorManager().getItems().size());
        assertEquals(1, device.getCounterManager().getItems().size());
    }

    @Test
    public void settingsFormDefaultsToTheDeviceAddress() {
        PluginHost host = new PluginHost();
        BroadsoftAS plugin = new BroadsoftAS(host, null, null);
        // Only system_password is overridden. The host entry gets its value when addManagedObject
        // replaces %IP% in the form default with 10.0.0.5.
        ManagedObjectDTO managedObject = host.addManagedObject(plugin, "10.0.0.5", "system_password=secret");

        Map<String, String> settings = host.getSettings(managedObject);
        // The expected text depends on entry order. getSettings builds a LinkedHashMap in the
        // form's order, so host, system_port, snmp_version, system_password is the order the form
        // lists them.
        assertEquals("{host=10.0.0.5, system_port=8001, snmp_version=1, system_password=secret}",
                settings.toString());
    }
}
