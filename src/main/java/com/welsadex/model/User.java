/*
 * Gson model of the signed-in user, stored as JSON in Prefs. SplashActivity reads it to decide
 * where to go: an id of 0 means no user, and the role is compared with the customer string.
 */
package com.welsadex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * A primitive int, so a missing "user_id" becomes 0, the value SplashActivity treats as no
     * user.
     */
    @SerializedName("user_id")
    @Expose
    private int userId;

    @SerializedName("user_name")
    @Expose
    private String userName;

    @SerializedName("user_email")
    @Expose
    private String userEmail;

    @SerializedName("user_phn")
    @Expose
    private String userPhone;

    /**
     * SplashActivity compares this with the customer resource string; any other value is routed to
     * the runner screen.
     */
    @SerializedName("role")
    @Expose
    private String role;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRole() {
        return role;
    }
}
