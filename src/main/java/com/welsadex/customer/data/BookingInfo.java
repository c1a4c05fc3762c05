/*
 * Holds one booking while it is being put together: start and end points with their coordinates
 * and addresses, three separate amounts, the chosen category and service item, and trip details
 * such as distance, arrival time and payment type. Each field is set and read through plain
 * accessors. Nothing here derives one value from another, so callers must keep the amounts
 * consistent themselves.
 */
package com.welsadex.customer.data;

import com.welsadex.model.Category;

import java.io.Serializable;

public class BookingInfo implements Serializable {

    /**
     * Coordinates are primitive doubles, so a booking whose points were never set reports 0.0, 0.0
     * rather than null.
     */
    private double startLat;
    private double startLng;
    private String startAddress;
    private double endLat;
    private double endLng;
    private String endAddress;
    /**
     * price, payableAmount and servicePrice are stored independently; no setter recomputes one
     * from the others.
     */
    private double price;
    private double payableAmount;
    private double servicePrice;
    private boolean selected;
    /**
     * userId has no setter in this class, so objects filled through the setters keep the default
     * 0.
     */
    private int userId;
    /**
     * Because the class is Serializable, a non-null category must itself be serializable, or
     * writing the booking throws NotSerializableException; ServiceItem already implements
     * Serializable.
     */
    private Category category;
    /**
     * Trip distance and arrival time are kept as preformatted strings, not numbers.
     */
    private String tripDistance;
    private ServiceItem serviceItem;
    private String arrivalTime;
    private String paymentType;
    /**
     * Has no setter here, so getEstimatedSize returns null unless the value is set through
     * serialization.
     */
    private String estimatedSize;

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setServiceItem(ServiceItem serviceItem) {
        this.serviceItem = serviceItem;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public double getStartLng() {
        return startLng;
    }

    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    public void setTripDistance(String tripDistance) {
        this.tripDistance = tripDistance;
    }

    public double getEndLat() {
        return endLat;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public double getEndLng() {
        return endLng;
    }

    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public double getPrice() {
        return price;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(double servicePrice) {
        this.servicePrice = servicePrice;
    }

    public void setPayableAmount(double payableAmount) {
        this.payableAmount = payableAmount;
    }

    public boolean isSelected() {
        return selected;
    }

    public Category getCategory() {
        return category;
    }

    public double getPayableAmount() {
        return payableAmount;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public int getUserId() {
        return userId;
    }

    public ServiceItem getServiceItem() {
        return serviceItem;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getEstimatedSize() {
        return estimatedSize;
    }

    public String getTripDistance() {
        return tripDistance;
    }
}
