/*
 * Stand-in for the Verax NMS host's API (not the host's code).
 */
package com.veraxsystems.eNetworkManagementSystem.core.dto;

/**
 * One setting of a managed object, as an entry of the plug-in's settings form.
 */
public class ManagedObjectSpecificDataDTO {
    private int dataOrder;
    private String name;
    private String code;
    private String value;
    private String type;
    private String config;
    private boolean displayAsPassword;

    public void setDataOrder(int dataOrder) {
        this.dataOrder = dataOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setDisplayAsPassword(boolean displayAsPassword) {
        this.displayAsPassword = displayAsPassword;
    }
}
