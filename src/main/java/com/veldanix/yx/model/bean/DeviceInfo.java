/*
 * One shared instance holds three device strings. Each starts as "", so a getter returns null only
 * if a setter was passed null.
 */
package com.veldanix.yx.model.bean;

/** The device the SDK runs on, filled at init and sent with each account request. */
public class DeviceInfo {
    /**
     * Created when the class loads, so getInstance needs no lock and always returns the same
     * object.
     */
    private static final DeviceInfo instance = new DeviceInfo();
    private String release = "";
    private String manufacturer = "";
    private String model = "";

    public static DeviceInfo getInstance() {
        return instance;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
