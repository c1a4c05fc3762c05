/*
 * Serializable Gson model of one job: each field maps to the JSON key in its @SerializedName, and
 * the setters let screens build one by hand. All fields are ints or Strings, so the object can
 * travel as an intent extra.
 */
package com.welsadex.runner.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A runner's job: parsed from the new-request list, or built from a booking for the track screens,
 * and carried to them as the "runnerRouteData" extra. Places are "lat,lng" strings. Category 5 is
 * line standing.
 */
public class ServiceRequest implements Serializable {

    /**
     * TrackServiceActivity sends this, through String.valueOf, as the request id when it asks to
     * track.
     */
    @SerializedName("request_id")
    @Expose
    private int requestId;
    @SerializedName("cat_id")
    @Expose
    private int catId;
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("service_name")
    @Expose
    private String serviceName;
    @SerializedName("user_name")
    @Expose
    private String userName;
    /**
     * Held as text, so a leading zero or plus sign stays as given.
     */
    @SerializedName("user_phn_no")
    @Expose
    private String phoneNo;
    @SerializedName("from")
    @Expose
    private String fromAddress;
    /**
     * TrackServiceActivity.toLatLng parses this as "lat,lng"; a null or empty value means no
     * marker is drawn.
     */
    @SerializedName("from_lat_lng")
    @Expose
    private String fromLatLng;
    @SerializedName("to")
    @Expose
    private String toAddress;
    @SerializedName("to_lat_lng")
    @Expose
    private String toLatLng;
    /**
     * Free text from the backend; TrackServiceActivity passes it on as the runner id when it
     * starts tracking.
     */
    @SerializedName("remarks")
    @Expose
    private String remarks;

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getFromLatLng() {
        return fromLatLng;
    }

    public void setFromLatLng(String fromLatLng) {
        this.fromLatLng = fromLatLng;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getToLatLng() {
        return toLatLng;
    }

    public void setToLatLng(String toLatLng) {
        this.toLatLng = toLatLng;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
