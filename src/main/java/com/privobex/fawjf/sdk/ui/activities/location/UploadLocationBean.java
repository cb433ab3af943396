/*
 * Has setters only and no getters, so its string fields are read by whatever serializes it for the
 * upload, not by app code.
 */
package com.privobex.fawjf.sdk.ui.activities.location;

/** The vehicle's position record, as uploaded. */
public class UploadLocationBean {

    private String vin;
    private String techAccount;
    private String workOrderNo;
    private String position;
    private String latitude;
    private String longitude;
    /**
     * Time is a plain string, and no format is imposed here.
     */
    private String time;

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setTechAccount(String techAccount) {
        this.techAccount = techAccount;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
