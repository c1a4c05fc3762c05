/*
 * A request record that Gson reads from JSON; it has getters only, so its values come from
 * deserialization. It bundles the service, both endpoints as address text and as one lat-lng
 * string each, timestamps, status flags, price, distance and both parties' contact details.
 */
package com.welsadex.customer.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceRequest implements Serializable {
    @SerializedName("request_id")
    @Expose
    private int requestId;
    @SerializedName("runner_id")
    @Expose
    private int runnerId;
    @SerializedName("service_name")
    @Expose
    private String serviceName;
    @SerializedName("service_thumb_path")
    @Expose
    private String serviceThumbPath;
    @SerializedName("from")
    @Expose
    private String from;
    @SerializedName("to")
    @Expose
    private String to;
    /**
     * Each endpoint's coordinates arrive as a single string; this class does not split or parse
     * them.
     */
    @SerializedName("from_lat_lng")
    @Expose
    private String fromLatLng;
    @SerializedName("to_lat_lng")
    @Expose
    private String toLatLng;
    /**
     * date and deliveryDate are longs and read as 0 when the key is absent.
     */
    @SerializedName("date")
    @Expose
    private long date;
    @SerializedName("delivery_date")
    @Expose
    private long deliveryDate;
    /**
     * status and isAcceptedByRunner are plain ints whose meanings this class does not define; a
     * missing key reads as 0.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("is_accepted_by_runner")
    @Expose
    private int isAcceptedByRunner;
    /**
     * otp is a String, so leading zeros are kept when the server sends the code as text.
     */
    @SerializedName("otp")
    @Expose
    private String otp;
    @SerializedName("service_price")
    @Expose
    private double servicePrice;
    @SerializedName("runner_phn_no")
    @Expose
    private String runnerPhnNo;
    /**
     * distance is a double whose unit this class does not fix.
     */
    @SerializedName("distance")
    @Expose
    private double distance;
    @SerializedName("user_phn_no")
    @Expose
    private String userPhnNo;
    @SerializedName("user_name")
    @Expose
    private String userName;

    public int getRequestId() {
        return requestId;
    }

    public int getRunnerId() {
        return runnerId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceThumbPath() {
        return serviceThumbPath;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getFromLatLng() {
        return fromLatLng;
    }

    public String getToLatLng() {
        return toLatLng;
    }

    public long getDate() {
        return date;
    }

    public long getDeliveryDate() {
        return deliveryDate;
    }

    public int getStatus() {
        return status;
    }

    public int getIsAcceptedByRunner() {
        return isAcceptedByRunner;
    }

    public String getOtp() {
        return otp;
    }

    public double getServicePrice() {
        return servicePrice;
    }

    public String getRunnerPhnNo() {
        return runnerPhnNo;
    }

    public double getDistance() {
        return distance;
    }

    public String getUserPhnNo() {
        return userPhnNo;
    }

    public String getUserName() {
        return userName;
    }
}
