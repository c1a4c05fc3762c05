/*
 * A read-only service entry filled by Gson from JSON. Each field maps to the key in its
 * @SerializedName, spelled exactly as the server sends it, such as "maximum_acepted_weight".
 */
package com.welsadex.customer.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceItem implements Serializable {

    @SerializedName("id")
    @Expose
    private int itemId;
    @SerializedName("sub_cat_id")
    @Expose
    private int subCatId;
    @SerializedName("service_name")
    @Expose
    private String serviceName;
    /**
     * The amounts are boxed Doubles, so a key absent from the JSON leaves them null and callers
     * that unbox them must check first; the int ids default to 0 instead.
     */
    @SerializedName("price")
    @Expose
    private Double price;
    @SerializedName("emergency_price")
    @Expose
    private Double emergencyPrice;
    @SerializedName("maximum_acepted_weight")
    @Expose
    private Double maximumAcceptedWeight;
    @SerializedName("thumb_path")
    @Expose
    private String thumbPath;

    public int getItemId() {
        return itemId;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public Double getPrice() {
        return price;
    }

    public Double getEmergencyPrice() {
        return emergencyPrice;
    }

    public Double getMaximumAcceptedWeight() {
        return maximumAcceptedWeight;
    }

    public String getThumbPath() {
        return thumbPath;
    }
}
