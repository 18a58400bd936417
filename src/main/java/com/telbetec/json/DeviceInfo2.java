package com.telbetec.json;

import java.io.Serializable;

/**
 * One local device, a row of the Facility table. It goes to the device screens as the
 * "FAC_MAC" extra. Of the row it keeps the values the screens read.
 */
public class DeviceInfo2 implements Serializable {
    private String facilityid;
    private Integer raw;
    private String quality;
    private Integer all;
    private String mac;
    private String name;

    public DeviceInfo2(String facilityid, Integer raw, String quality, Integer allf, String mac, String type,
                       String name, Integer lock, Integer password, Integer facid, Integer subdevice, String key) {
        this.facilityid = facilityid;
        this.raw = raw;
        this.quality = quality;
        this.all = allf;
        this.mac = mac;
        this.name = name;
    }

    public String getFacilityid() {
        return facilityid;
    }

    public Integer getRaw() {
        return raw;
    }

    public String getQuality() {
        return quality;
    }

    public Integer getAll() {
        return all;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
