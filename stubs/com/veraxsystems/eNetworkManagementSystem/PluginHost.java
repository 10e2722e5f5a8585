/*
 * Stand-in for the Verax NMS host program (not the host's code): it loads the
 * BroadsoftAS plug-in and plays the host's part for one managed object.
 * Arguments: the device's IP address, then code=value settings.
 */
package com.veraxsystems.eNetworkManagementSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.remoting.caucho.HessianServiceExporter;

import com.sun.net.httpserver.HttpServer;
import com.veraxsystems.eNetworkManagementSystem.core.counter.common.Counter;
import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.core.sensor.Sensor;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;
import com.veraxsystems.eNetworkManagementSystem.module.MoSpecificDataAware;

import fenberen.bss.enetworkmanagementsystem.modules.BroadsoftAS;

public class PluginHost implements ICoreModule {
    private final Map<Long, Collection<ManagedObjectSpecificDataDTO>> managedObjects =
            new HashMap<Long, Collection<ManagedObjectSpecificDataDTO>>();

    @Override
    public Collection<ManagedObjectSpecificDataDTO> getManagedApplicationSpecificParameters(Long id) {
        return managedObjects.get(id);
    }

    /**
     * Adds a managed object with the plug-in's settings form filled as the
     * host fills it: each entry's default with %IP% replaced by the address,
     * then the code=value overrides.
     */
    public ManagedObjectDTO addManagedObject(MoSpecificDataAware plugin, String ipAddress,
            String... overrides) {
        Collection<ManagedObjectSpecificDataDTO> form = plugin.getMoSpecificData();
        for (ManagedObjectSpecificDataDTO entry : form) {
            entry.setValue(entry.getValue().replace("%IP%", ipAddress));
            for (String override : overrides) {
                if (override.startsWith(entry.getCode() + "=")) {
                    entry.setValue(override.substring(entry.getCode().length() + 1));
                }
            }
        }
        ManagedObjectDTO managedObject = new ManagedObjectDTO(managedObjects.size() + 1L);
        managedObjects.put(managedObject.getId(), form);
        return managedObject;
    }

    /**
     * @return the managed object's settings, code to value, as sensors and
     *         counters are handed them
     */
    public Map<String, String> getSettings(ManagedObjectDTO managedObject) {
        Map<String, String> settings = new LinkedHashMap<String, String>();
        for (ManagedObjectSpecificDataDTO entry : managedObjects.get(managedObject.getId())) {
            settings.put(entry.getCode(), entry.getValue());
        }
        return settings;
    }

    /**
     * Serves each exporter over HTTP on 127.0.0.1, at the simple name of its
     * service interface.
     */
    public static HttpServer serve(Collection<HessianServiceExporter> exporters, int port)
            throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (HessianServiceExporter exporter : exporters) {
            String path = "/" + exporter.getServiceInterface().getSimpleName();
            server.createContext(path, exchange -> {
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                try {
                    exporter.invoke(exchange.getRequestBody(), response);
                    exchange.getResponseHeaders().set("Content-Type", "application/x-hessian");
                    exchange.sendResponseHeaders(200, response.size());
                    response.writeTo(exchange.getResponseBody());
                } catch (Throwable t) {
                    exchange.sendResponseHeaders(500, -1);
                }
                exchange.close();
            });
            System.out.println("serving http://127.0.0.1:" + server.getAddress().getPort() + path);
        }
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.WARN);

        BroadsoftAS.pluginInitialize();
        PluginHost host = new PluginHost();
        BroadsoftAS plugin = new BroadsoftAS(host, null, null);
        System.out.println("plug-in: " + plugin.getPluginName() + ", device class "
                + plugin.getDeviceClass() + ", device type " + plugin.getDeviceType()
                + ", jar " + plugin.getJarFile());

        BroadsoftAS device = plugin.discoverDevice(args[0]);
        ManagedObjectDTO managedObject = host.addManagedObject(device, args[0],
                Arrays.copyOfRange(args, 1, args.length));
        Map<String, String> settings = host.getSettings(managedObject);
        System.out.println("settings: " + settings);

        System.out.println("properties:");
        for (Object record : device.loadManagedObjectPropertiesData(managedObject)) {
            System.out.println("  " + Arrays.deepToString((Object[]) record));
        }

        System.out.println("counters:");
        for (CounterTemplateDTO template : device.getDeviceCounterTemplatesV2()) {
            Counter counter = device.getCounterManager().get(template.getCounterType());
            try {
                System.out.println("  " + template.getName() + ": "
                        + counter.measure(template.getParams(), settings) + " " + template.getUnit());
            } catch (Exception e) {
                System.out.println("  " + template.getName() + ": error " + e.getMessage());
            }
        }

        System.out.println("sensors:");
        for (Map.Entry<String, Sensor> sensor : device.getSensorManager().getItems().entrySet()) {
            System.out.println("  " + device.getSensorManager().getCategory(sensor.getKey()) + " "
                    + sensor.getKey() + ": " + (sensor.getValue().check(settings) ? "up" : "down"));
        }

        serve(device.exportServices(managedObject), Integer.getInteger("hessian.port", 8090));
    }
}
