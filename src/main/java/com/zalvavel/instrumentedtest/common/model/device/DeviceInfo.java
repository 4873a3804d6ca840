package com.zalvavel.instrumentedtest.common.model.device;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The properties of the device a test actually ran on (e.g. model, OS version), as name to value.
 */
public class DeviceInfo implements Serializable {

    private Map<String, String> properties = new HashMap<>();

    public DeviceInfo() {
    }

    public DeviceInfo(Map<String, String> properties) {
        this.properties = properties;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public DeviceInfo createCopy() {
        return new DeviceInfo(properties == null ? null : new HashMap<>(properties));
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "properties=" + properties +
                '}';
    }

}
