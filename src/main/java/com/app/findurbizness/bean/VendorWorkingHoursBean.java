package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Opening hours of a business for one day. Read from the vendor details, and also built by the
 * app and sent as JSON in working_hours_arr.
 */
public class VendorWorkingHoursBean {

    // "Sunday" .. "Saturday"
    @SerializedName("day")
    private String day;

    // "A" open, "I" closed
    @SerializedName("status")
    private String status;

    @SerializedName("from_hours")
    private String fromHours;

    @SerializedName("to_hours")
    private String toHours;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFromHours() {
        return fromHours;
    }

    public void setFromHours(String fromHours) {
        this.fromHours = fromHours;
    }

    public String getToHours() {
        return toHours;
    }

    public void setToHours(String toHours) {
        this.toHours = toHours;
    }
}
