/*
 * Ordered list of per-device requests that starts as an empty ArrayList; createCopy copies it
 * deeply.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The details of every requested device, in request order.
 */
public class DevicesDetails implements Serializable {

    private List<DeviceDetails> deviceDetails = new ArrayList<>();

    public DevicesDetails() {
    }

    /**
     * Keeps the given list itself, so later changes to it show here.
     */
    public DevicesDetails(List<DeviceDetails> deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public List<DeviceDetails> getDeviceDetails() {
        return deviceDetails;
    }

    public void setDeviceDetails(List<DeviceDetails> deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    /**
     * Copies each device's details, so the copy shares none with this one.
     */
    public DevicesDetails createCopy() {
        // A null list copies as null, not as an empty list, so the copy matches the original.
        if (deviceDetails == null) {
            return new DevicesDetails(null);
        }
        List<DeviceDetails> deviceDetailsCopy = new ArrayList<>();
        for (DeviceDetails details : deviceDetails) {
            // Null entries stay null in place, keeping positions; for example [a, null] copies to
            // [copy of a, null].
            deviceDetailsCopy.add(details == null ? null : details.createCopy());
        }
        return new DevicesDetails(deviceDetailsCopy);
    }

    @Override
    public String toString() {
        return "DevicesDetails{" +
                "deviceDetails=" + deviceDetails +
                '}';
    }

}
