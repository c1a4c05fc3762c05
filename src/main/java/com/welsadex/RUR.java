/*
 * Holds app-wide state shared by every screen: the last known coordinates, a geocoded address,
 * city, device token, selected item, coupon, result callback, current activity and one Socket.IO
 * client. City and device token are written through to Prefs and read back from Prefs on every
 * get, so they outlast the process. The other fields live only in memory. The socket is built once
 * in onCreate; BaseActivity takes it from getSocket, adds its listeners and connects it.
 */
package com.welsadex;

import android.app.Activity;
import android.app.Application;

import io.socket.client.IO;
import io.socket.client.Socket;
import com.crashlytics.android.Crashlytics;
import com.welsadex.customer.data.Coupon;
import com.welsadex.model.NamedItem;
import com.welsadex.network.ResultCallback;
import com.welsadex.util.Prefs;

import io.fabric.sdk.android.Fabric;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class RUR extends Application {

    private String address;
    private String deviceToken;
    protected String city;
    private NamedItem namedItem;
    /**
     * Both stay 0 until a location fix is stored, so 0,0 here can mean no fix has arrived yet.
     */
    private double latitude = 0;
    private double longitude = 0;
    private Activity activity;
    private ResultCallback resultCallback;
    private Coupon coupon;
    private List<NamedItem> items;
    public Socket socket;
    private String firstText = "";
    private String secondText = "";
    private String thirdText = "";

    /**
     * Reads Prefs on each call and overwrites the field, so a token stored by setDeviceToken in an
     * earlier run is returned; the result is an empty string when nothing was ever stored.
     */
    public String getDeviceToken() {
        deviceToken = Prefs.getString(this, "device_token", "");
        return deviceToken;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setNamedItem(NamedItem namedItem) {
        this.namedItem = namedItem;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        Prefs.putString(this, "device_token", deviceToken);
    }

    public void setItems(List<NamedItem> items) {
        this.items = items;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCity(String city) {
        this.city = city;
        Prefs.putString(this, "city", city);
    }

    public double getLongitude() {
        return longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * As with getDeviceToken, the stored value wins over the field, and it is empty until setCity
     * has run once.
     */
    public String getCity() {
        city = Prefs.getString(this, "city", "");
        return city;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public List<NamedItem> getItems() {
        return items;
    }

    public String getAddress() {
        return address;
    }

    public Coupon getCoupon() {
        return coupon;
    }


    public Socket getSocket() {
        return socket;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Starting with an empty list keeps getItems from returning null unless setItems is later
        // given null.
        items = new ArrayList<>();
        try {
            // IO.socket only builds the client from the welsadex.socket system property or the
            // fixed fallback URL; no connection is made until registerSocketListeners calls
            // connect.
            socket = IO.socket(System.getProperty("welsadex.socket", "http://203.0.113.10:3024/"));
        } catch (URISyntaxException e) {
            // A malformed URL stops the app at startup instead of leaving socket null.
            throw new RuntimeException(e);
        }
    }
}
