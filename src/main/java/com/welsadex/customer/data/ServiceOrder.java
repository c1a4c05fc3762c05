/*
 * An order payload that the app fills through setters and Gson turns into JSON under the
 * snake_case keys given in @SerializedName. Only serviceId, userId, date, deliveryType and
 * paymentAmount have getters; the other fields are only set here and written out through
 * serialization.
 */
package com.welsadex.customer.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServiceOrder implements Serializable {

    /**
     * Primitive fields such as date, serviceId, userId and paymentAmount are always written by
     * Gson, as 0 when never set.
     */
    @SerializedName("date")
    @Expose
    private long date;
    /**
     * String fields left unset stay null, and by default Gson leaves null fields out of its
     * output, so their keys are absent rather than empty.
     */
    @SerializedName("to")
    @Expose
    private String to;
    @SerializedName("from")
    @Expose
    private String from;
    @SerializedName("serviceid")
    @Expose
    private int serviceId;
    @SerializedName("userid")
    @Expose
    private int userId;
    @SerializedName("delivery_type")
    @Expose
    private String deliveryType;
    @SerializedName("from_name")
    @Expose
    private String fromName;
    @SerializedName("payment_amount")
    @Expose
    private double paymentAmount;
    @SerializedName("to_name")
    @Expose
    private String toName;
    @SerializedName("transaction_id")
    @Expose
    private String transactionId;
    @SerializedName("payment_type")
    @Expose
    private String paymentType;
    @SerializedName("trip_distance")
    @Expose
    private String tripDistance;
    @SerializedName("task_details")
    @Expose
    private String taskDetails;
    @SerializedName("estimated_size")
    @Expose
    private String estimatedSize;
    @SerializedName("arrival_time")
    @Expose
    private String arrivalTime;
    /**
     * answerList starts null, which by that same default drops it from the output; its element
     * type is Object, so Gson serializes each element by its runtime class.
     */
    @SerializedName("answer_list")
    @Expose
    private List<Object> answerList = null;

    public int getServiceId() {
        return serviceId;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * The list is stored as passed, not copied, so later changes to the caller's list show up when
     * the order is serialized.
     */
    public void setAnswerList(List<Object> answerList) {
        this.answerList = answerList;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getDate() {
        return date;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setTripDistance(String tripDistance) {
        this.tripDistance = tripDistance;
    }

    public void setTaskDetails(String taskDetails) {
        this.taskDetails = taskDetails;
    }

    public void setEstimatedSize(String estimatedSize) {
        this.estimatedSize = estimatedSize;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

}
