/*
 * Stand-in for the Verax NMS host's API (not the host's code).
 */
package com.veraxsystems.eNetworkManagementSystem.module;

import java.util.Collection;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;

/**
 * A plug-in that gives the host counter templates.
 */
public interface CounterTemplateProvider {

    Collection<CounterTemplateDTO> getCommonCounterTemplatesV2();

    Collection<CounterTemplateDTO> getDeviceCounterTemplatesV2();
}
