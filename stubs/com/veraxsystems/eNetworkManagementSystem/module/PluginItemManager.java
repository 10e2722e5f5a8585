/*
 * Stand-in for the Verax NMS host's API (not the host's code): the registry in
 * which a plug-in registers its sensors and counters for the host.
 */
package com.veraxsystems.eNetworkManagementSystem.module;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Items of one kind by name, each in a category.
 */
public class PluginItemManager<T> implements Serializable {
    private static final long serialVersionUID = 0l;

    private final Map<String, T> items = new LinkedHashMap<String, T>();
    private final Map<String, String> categories = new LinkedHashMap<String, String>();

    public void add(String category, T item, String name) {
        items.put(name, item);
        categories.put(name, category);
    }

    public T get(String name) {
        return items.get(name);
    }

    public String getCategory(String name) {
        return categories.get(name);
    }

    /**
     * @return the items by name, in the order they were added
     */
    public Map<String, T> getItems() {
        return items;
    }
}
