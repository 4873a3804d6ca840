/*
 * Requested device properties as a mutable map that starts as an empty HashMap. DevicesDetails
 * holds a list of these and copies each one through createCopy.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The properties a requested device must have (e.g. model, OS version), as name to value.
 */
public class DeviceDetails implements Serializable {

    private Map<String, String> properties = new HashMap<>();

    public DeviceDetails() {
    }

    /**
     * Keeps the given map itself, not a copy, and accepts null.
     */
    public DeviceDetails(Map<String, String> properties) {
        this.properties = properties;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * Copies the map so it can be changed alone; keys and values are immutable Strings, so the
     * copy shares nothing mutable.
     */
    public DeviceDetails createCopy() {
        return new DeviceDetails(properties == null ? null : new HashMap<>(properties));
    }

    @Override
    public String toString() {
        return "DeviceDetails{" +
                "properties=" + properties +
                '}';
    }

}
