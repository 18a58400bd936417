/*
 * Plain mutable holder for a facility id and three int values, raw, quality and all, with an empty
 * constructor, an all-fields constructor and a getter and setter for each field.
 */
package com.telbetec.utils.DButils;

public class FacilityData {
    String facilityid;
    int raw;
    int quality;
    /**
     * Named all here, while the matching Facility table column is allf.
     */
    int all;


    public FacilityData() {

    }
    public FacilityData(String facilityid, int raw, int quality,int all) {
        this.facilityid = facilityid;
        this.raw = raw;
        this.quality =quality;
        this.all = all;
    }

    public String getFacilityid() {
        return facilityid;
    }

    public void setFacilityid(String facilityid) {
        this.facilityid = facilityid;
    }

    public int getRaw() {
        return raw;
    }

    public void setRaw(int raw) {
        this.raw = raw;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }
}
