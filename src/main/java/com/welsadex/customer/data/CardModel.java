/*
 * Read-only Gson model filled from the keys named in @SerializedName; it has no setters, so its
 * values come only from parsing the card list response.
 */
package com.welsadex.customer.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one saved card from the card list; the expiry date is "MM/YY".
 */
public class CardModel {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("card_number")
    @Expose
    private String cardNumber;
    /**
     * Kept as one string, while AddCardActivity sends the month and the year as separate fields.
     */
    @SerializedName("expiry_date")
    @Expose
    private String expiryDate;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
