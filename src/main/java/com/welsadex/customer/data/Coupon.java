package com.welsadex.customer.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one promo code. Type 1 means value is a percent taken off the total; any other
 * type means value is a flat amount. discount is the offer's display text.
 */
public class Coupon {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("discount")
    @Expose
    private String discount;
    @SerializedName("type")
    @Expose
    private int type;
    /**
     * With type 1 and value 10, the coupon takes 10 percent off the total; any other type with
     * value 10 takes a flat 10 off.
     */
    @SerializedName("value")
    @Expose
    private double value;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getDiscount() {
        return discount;
    }

    public int getType() {
        return type;
    }

    public double getValue() {
        return value;
    }
}
