/*
 * Stand-in for the Verax NMS host's API (not the host's code).
 */
package com.veraxsystems.eNetworkManagementSystem.module;

import java.util.Collection;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;

/**
 * A plug-in that manages one kind of device.
 */
public interface IPluginApplication {

    String getDeviceClass();

    String getDeviceType();

    String getJarFile();

    IPluginApplication discoverDevice(String ipAddress);

    void initializeSensors();

    void initializeCounters();

    Collection<Object> loadManagedObjectPropertiesData(ManagedObjectDTO managedObject);
}
