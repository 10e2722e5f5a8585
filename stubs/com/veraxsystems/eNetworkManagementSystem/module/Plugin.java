/*
 * Stand-in for the Verax NMS host's API (not the host's code): the base class
 * of the host's plug-ins, with only what this plug-in and the host program use.
 */
package com.veraxsystems.eNetworkManagementSystem.module;

import java.io.Serializable;

import com.veraxsystems.eNetworkManagementSystem.core.counter.common.Counter;
import com.veraxsystems.eNetworkManagementSystem.core.sensor.Sensor;

/**
 * Base class of a plug-in: its name and the host's core, and the sensors and
 * counters it registers for the host.
 */
public abstract class Plugin implements Serializable {
    private static final long serialVersionUID = 0l;

    protected PluginItemManager<Sensor> sensorManager = new PluginItemManager<Sensor>();
    protected PluginItemManager<Counter> counterManager = new PluginItemManager<Counter>();

    private String pluginName;
    private ICoreModule coreReference;

    public Plugin() {
    }

    public Plugin(String pluginName, String description, String flashFile,
            String localeFile, String icon, String smallIcon, ICoreModule coreReference) {
        this.pluginName = pluginName;
        this.coreReference = coreReference;
    }

    public String getPluginName() {
        return pluginName;
    }

    public ICoreModule getCoreReference() {
        return coreReference;
    }

    public PluginItemManager<Sensor> getSensorManager() {
        return sensorManager;
    }

    public PluginItemManager<Counter> getCounterManager() {
        return counterManager;
    }
}
