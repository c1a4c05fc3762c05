/*
 * Takes payment for a booked service. The screen shows the payable total and loads the user's
 * saved cards, then charges a chosen card through the net.authorize merchant library and saves the
 * service request. Tapping a card starts a device login task and a CVV dialog at the same time;
 * whichever finishes second starts PaymentTask, using deviceTask, cardPending and deviceRegistered
 * to coordinate. The login swaps the merchant authentication to a session token and builds the
 * order amounts from the displayed total, which buildTransaction reads later. API replies for
 * fetching cards, deleting cards and saving the request all arrive in onResult, told apart by
 * their endpoint tag.
 */
package com.welsadex.customer.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.authorize.auth.PasswordAuthentication;
import net.authorize.data.creditcard.CreditCard;
import app.order.Quote;
import app.order.LineItem;
import app.order.Adjustment;
import app.order.Booking;
import app.order.Details;
import net.authorize.TransactionType;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.customer.adapters.CardListAdapter;
import com.welsadex.customer.data.BookingInfo;
import com.welsadex.customer.data.CardModel;
import com.welsadex.customer.data.ServiceOrder;
import com.welsadex.dialog.CvvDialogFragment;
import com.welsadex.dialog.MessageDialogFragment;
import com.welsadex.model.User;
import com.welsadex.network.ApiClient;
import com.welsadex.network.ApiService;
import com.welsadex.network.ResultCallback;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.DateUtils;
import com.welsadex.util.Prefs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentActivity extends BaseConsumerActivity implements View.OnClickListener, MessageDialogFragment.ResultListener, CvvDialogFragment.CvvListener, ResultCallback {
    /**
     * Static order shared between buildOrder, which creates it and adds the line item, and
     * PaymentTask.buildTransaction, which attaches it to the charge.
     */
    private static Quote transactionRequest;
    /**
     * Static card filled by prepareCard from the selected saved card and the typed CVV;
     * buildTransaction attaches it to the charge.
     */
    private static CreditCard card;
    private BookingInfo bookingDetails;
    private String userName, password;
    private TextView totalPayableView, newCardView, noRecordView, promoCodeView;
    private RecyclerView cardListView;
    private LinearLayout promoCodeLayout;
    private List<CardModel> cards;
    private CardListAdapter cardAdapter;
    /**
     * Position in cards of the card the user last tapped, set by askDeleteCard and showCvvDialog
     * and read by prepareCard, deleteCard and the delete reply in onResult.
     */
    private int selectedIndex;
    private ApiService apiService;
    private User user;
    private ServiceOrder serviceRequest;
    private PaymentTask paymentTask;
    /**
     * Set only after a successful device login; prepareCard starts a payment directly only when
     * this is true.
     */
    private boolean deviceRegistered;
    /**
     * True when the CVV arrived while the login task was still running, so onDeviceRegistered must
     * start the payment itself.
     */
    private boolean cardPending;
    private net.authorize.Merchant merchantController;
    /**
     * Non-null while a device login is in flight; cleared in onDeviceRegistered and onCancelled.
     */
    private DeviceRegisterTask deviceTask = null;
    /**
     * Captured after login and re-applied to the merchant once each payment completes.
     */
    private net.authorize.aim.cardpresent.DeviceType deviceType;
    private net.authorize.aim.cardpresent.MarketType marketType;
    /**
     * Two-element array {invoiceCode, amount} from buildOrder; PaymentTask.getAmount reads index
     * 1, so a payment needs buildOrder to have succeeded.
     */
    private BigDecimal[] amounts;
    /**
     * When true, the next PaymentTask skips its "Processing" toast; onPreExecute resets it, so it
     * affects one run only.
     */
    private boolean suppressProgress;
    protected String deviceId = "testDeviceID";

    /**
     * Parses the displayed total back into a number and builds the static order from it. The first
     * character is removed only when the text contains the R.string.dolor prefix, so a text of
     * "$12.50" becomes 12.50. Any exception is caught and an empty array is returned, which
     * getAmount cannot read.
     */
    public BigDecimal[] buildOrder() {
        BigDecimal[] returnData = new BigDecimal[0];
        try {
            transactionRequest = Quote.create();
            String api_base_value = totalPayableView.getText().toString();
            if (api_base_value.contains(getResources().getString(R.string.dolor))) {
                api_base_value = api_base_value.substring(1);
                if (api_base_value.length() > 0) {
                    double base_value = Double.parseDouble(api_base_value);
                    transactionRequest.setTotal(BigDecimal.valueOf(base_value));
                    LineItem li = LineItem.create();
                        li.setProductCode(String.valueOf(serviceRequest.getServiceId()));
                        li.setUnit(String.valueOf(serviceRequest.getDeliveryType()));
                        li.setDescription("test1Description");
                        li.setQuantityFromText("1");
                        li.setPrice(BigDecimal.valueOf(serviceRequest.getPaymentAmount()));
                        li.setTaxable(false);
                        transactionRequest.addLine(li);
                        transactionRequest.setReference("9999");
                        BigDecimal amount = BigDecimal.valueOf(base_value);
                        // With the single line added above, getLines().size() is 1, so invoiceCode
                        // is 2.
                        BigDecimal invoiceCode = new BigDecimal(transactionRequest.getLines().size() + 1);
                        returnData = new BigDecimal[]{invoiceCode, amount};
                        // Keeps the booking's payable amount equal to what will be charged.
                        bookingDetails.setPayableAmount(base_value);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return returnData;
    }

    /**
     * Builds a merchant that logs in with the user name and password from the intent plus
     * deviceId, in the production environment; the same transaction repeated within 30 seconds is
     * treated as a duplicate.
     */
    private void setupMerchant() {
        PasswordAuthentication connector = PasswordAuthentication.createMerchantAuthentication(userName, password, deviceId);
        merchantController = net.authorize.Merchant.createMerchant(net.authorize.Environment.PRODUCTION, connector);
        merchantController.setDuplicateTxnWindowSeconds(30);
    }

    /**
     * Runs one AUTH_CAPTURE charge on a background thread and, on the UI thread, records the
     * outcome and saves the service request if approved. It reads the static card and order and
     * the amounts array, so prepareCard and onDeviceRegistered must have run first.
     */
    protected class PaymentTask extends AsyncTask {
        protected net.authorize.aim.Result response;
        private PaymentActivity activity = null;

        PaymentTask(PaymentActivity taskActivity) {
            activity = taskActivity;
        }

        private void logSuccess() {
            if(activity != null) {
                String msg = "Your transaction of $" + getAmount() + " has successfully been processed";
                CommonMethods.logDebug("Payemnt Activity ", "Transaction Successful!  " + msg);
            }
        }

        /**
         * The charge amount comes from amounts[1]. The order total is overwritten with that same
         * amount before the order is attached, so the order and the transaction carry one figure.
         */
        public net.authorize.aim.Transaction buildTransaction(TransactionType type) {
            BigDecimal base_value = getAmount();
            net.authorize.aim.Transaction transaction = merchantController.createAIMTransaction(type, base_value);
            transaction.setCreditCard(card);
            Adjustment adjustment = Adjustment.create();
            adjustment.setTax(new BigDecimal(5.0));
            adjustment.setType("Sales Tax");
            adjustment.setAmount(new BigDecimal(6.0));
            adjustment.setLabel("Shipping and Handling");
            transactionRequest.setTotal(base_value);
            transactionRequest.setLines(transactionRequest.getLines());
            transaction.setShippingCharges(adjustment);
            transaction.setOrder(transactionRequest);
            Booking booking = Booking.create();
            Details details = Details.create();
            details.setZip("");
            details.setName("John");
            details.setCode("Doe");
            details.setStreet("Main Street");
            details.setCity("MyCity");
            details.setCountry("USA");
            details.setState("WA");
            transaction.setCustomer(booking);
            return transaction;
        }

        /**
         * Waits three seconds, then posts the charge. Any failure is only printed, leaving
         * response null, which onPaymentDone treats as not approved.
         */
        protected Void runPayment(Object... params) {
            try {
                Thread.sleep(3000);
                net.authorize.aim.Transaction transaction = buildTransaction(TransactionType.AUTH_CAPTURE);
                response = (net.authorize.aim.Result)merchantController.postTransaction(transaction);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public BigDecimal getAmount() {
            return amounts[1];
        }

        /**
         * Sets the activity result to RESULT_OK when approved and -2 otherwise; a null result
         * leaves the activity result unchanged.
         */
        protected void finishPayment(net.authorize.aim.Result result) {
            if(result != null) {
                result.clearRequest();
                setResult(result.isApproved() ? RESULT_OK : -2);
            }
        }

        /**
         * On approval, stores the gateway transaction id in the service request and saves it;
         * saveServiceRequest's reply later opens ThankYouActivity. An id of "0" is replaced by
         * "TESTING" followed by the user id. Every outcome re-applies the device and market types
         * captured at login.
         */
        protected void onPaymentDone(Void result) {
            finishPayment(response);
            if(response != null && response.isApproved()) {
                logSuccess();
                if(response.getTransId() != null && response.getTransId().equals("0")) {
                    serviceRequest.setTransactionId("TESTING" + serviceRequest.getUserId());
                } else {
                    serviceRequest.setTransactionId(response.getTransId());
                }
                saveServiceRequest();
                CommonMethods.logDebug("trans detail", response.getResponseText() + " " + response.getTransHash() + " " + response.getAuthCode() + " " + response.getRefTransId() +
                        response.getResultCode() + response.getResponseCode() + response.getTransId());
            } else {
                CommonMethods.showToast(PaymentActivity.this, "ERROR");
            }
            merchantController.setDeviceType(deviceType);
            merchantController.setMarketType(marketType);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return runPayment(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onPaymentDone((Void) o);
        }

        @Override
        protected void onPreExecute() {
            if(!suppressProgress) {
                CommonMethods.showToast(PaymentActivity.this, "Processing transaction...");
            }
            suppressProgress = false;
        }
    }

    /**
     * A new task is created each time because an AsyncTask can be executed only once.
     */
    public void startPayment() {
        paymentTask = new PaymentTask(this);
        paymentTask.execute();
    }

   /**
    * Logs this device in to the merchant gateway in the background and replaces password
    * authentication with the returned session token. On success it builds the order amounts and,
    * when the CVV is already in, starts the payment.
    */
   public class DeviceRegisterTask extends AsyncTask {
        net.authorize.mobile.Result deviceResponse;

        /**
         * Returns -1 for success and -2 for failure, the codes onDeviceRegistered checks.
         * setupMerchant runs here, so every login starts from a fresh password-authenticated
         * merchant.
         */
        protected Integer registerDevice(Void... params) {
            setupMerchant();
            int resultCode = -2;
            try {
                net.authorize.mobile.Transaction deviceRequest = merchantController.createMobileTransaction(net.authorize.mobile.TransactionType.MOBILE_DEVICE_LOGIN);
                net.authorize.data.mobile.MobileDevice descriptor = net.authorize.data.mobile.MobileDevice.createMobileDevice(deviceId , "Device description", "425-555-0000", "Android");
                deviceRequest.setMobileDevice(descriptor);
                deviceResponse = (net.authorize.mobile.Result) merchantController.postTransaction(deviceRequest);
                int loginResult = deviceResponse.isResponseOk() ? -1 : -2;
                // When isOk() is false the raw XML reply is logged and resultCode stays -2.
                if(deviceResponse.isOk() == false) {
                    Log.e("EMVResponse", deviceResponse.getXmlResponse());
                } else {
                    try {
                        net.authorize.auth.SessionTokenAuthentication token = net.authorize.auth.SessionTokenAuthentication.createMerchantAuthentication(merchantController.getMerchantAuthentication().getName(), deviceResponse.getSessionToken(), "Test EMV Android");
                        if(deviceResponse.getSessionToken() != null && token != null) {
                            merchantController.setMerchantAuthentication(token);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    // resultCode takes loginResult only on this path, so it is -1 only when isOk()
                    // and isResponseOk() both hold.
                    resultCode = loginResult;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            return resultCode;
        }

        /**
         * Runs on the UI thread. Clearing deviceTask first makes later prepareCard calls treat the
         * login as finished. The authentication is set again with deviceId as the token's device
         * name. cardPending is cleared on every outcome, so after a failed login a pending CVV
         * does not start a payment.
         */
        protected void onDeviceRegistered(Integer status) {
            deviceTask = null;
            if(status == -1 && deviceResponse.isOk()) {
                String token = deviceResponse.getSessionToken();
                net.authorize.auth.SessionTokenAuthentication deviceToken = net.authorize.auth.SessionTokenAuthentication.createMerchantAuthentication(merchantController.getMerchantAuthentication().getName(), token, deviceId);
                merchantController.setMerchantAuthentication(deviceToken);

                deviceType = merchantController.getDeviceType();
                marketType = merchantController.getMarketType();
                deviceRegistered = true;
                amounts = buildOrder();
                if(cardPending) {
                    startPayment();
                }
            } else {
                CommonMethods.showToast(PaymentActivity.this, "ERROR");
            }
            cardPending = false;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return registerDevice((Void[])params);
        }

        @Override
        protected void onCancelled() {
            deviceTask = null;
        }

        @Override
        protected void onPostExecute(Object o) {
            onDeviceRegistered((Integer)o);
        }
    }

    /**
     * Sends the whole service request as JSON in one form field, "json_str"; the reply comes to
     * onResult under the saveservicerequest tag.
     */
    private void saveServiceRequest() {
        app.setResultCallback(this);
        String jsonStr = gson.toJson(serviceRequest);
        CommonMethods.logDebug("jsonStr=============", jsonStr);
        HashMap<String, Object> params = super.apiClient.toParamMap("json_str", jsonStr);
        retrofit2.Call<JsonElement> call = apiService.postForm(
                getString(R.string.saveservicerequest), params
        );
        if (super.apiClient != null)
            super.apiClient.callApi(PaymentActivity.this, app, call, getResources().getString(R.string.saveservicerequest));
    }

    /**
     * Applies the coupon the user picked on the promo code screen. Type 1 goes through
     * CommonMethods.applyDiscount; any other type subtracts the coupon value. If the result is not
     * above zero, the full amount is kept and a toast is shown: for a 20 total and a coupon of 25,
     * 20 - 25 = -5, so 20 stays. The coupon is then cleared so the next onResume does not apply it
     * again.
     */
    private void updateTotal() {
        double total = serviceRequest.getPaymentAmount();
        if (app.getCoupon().getType() == 1) {
            String totalAmount = getResources().getString(R.string.dolor) + CommonMethods.applyDiscount(total, app.getCoupon().getValue());
            bookingDetails.setPayableAmount(Double.parseDouble(CommonMethods.applyDiscount(total, app.getCoupon().getValue())));
            if (Double.parseDouble(CommonMethods.applyDiscount(total, app.getCoupon().getValue())) > 0)
                totalPayableView.setText(totalAmount);
            else {
                totalAmount = getResources().getString(R.string.dolor) + CommonMethods.formatPrice(total);
                bookingDetails.setPayableAmount(total);
                totalPayableView.setText(totalAmount);
                CommonMethods.showToast(PaymentActivity.this, "coupon cannot be applied!" + "total payable amount is less than service charge..");
            }
        } else {
            total = total - (app.getCoupon().getValue());
            bookingDetails.setPayableAmount(total);
            String transtotalAmount = getResources().getString(R.string.dolor) + CommonMethods.formatPrice(total);
            if (total > 0)
                totalPayableView.setText(transtotalAmount);
            else {
                transtotalAmount = getResources().getString(R.string.dolor) + CommonMethods.formatPrice(serviceRequest.getPaymentAmount());
                bookingDetails.setPayableAmount(serviceRequest.getPaymentAmount());
                totalPayableView.setText(transtotalAmount);
                CommonMethods.showToast(PaymentActivity.this, "coupon cannot be applied!" + "total payable amount is less than service charge..");
            }

        }
        app.setCoupon(null);
    }

    /**
     * The expiry is read as month/two-digit year, so "08/27" gives month "08" and year 2000 + 27 =
     * "2027". A fresh card is created only when both expiry and number are present.
     */
    private void prepareCard(String cvv) {
        CardModel selectedCard = cards.get(selectedIndex);
        if (selectedCard.getExpiryDate() != null && selectedCard.getCardNumber() != null)
            card = CreditCard.createCreditCard();

        String[] split = selectedCard.getExpiryDate().split("/");
        card.setExpirationMonth(split[0]);
        String year = String.valueOf(2000 + Integer.valueOf(split[1]));
        card.setExpirationYear(year);
        card.setCreditCardNumber(selectedCard.getCardNumber());
        card.setCardCode(cvv);

        // If the login task is still running, the payment is left to onDeviceRegistered; otherwise
        // it starts here, but only after a successful login.
        cardPending = deviceTask != null;
        if(deviceRegistered && !cardPending) {
            startPayment();
        }
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    /**
     * Each extra replaces its field only when present; the same three extras are passed on to
     * AddCardActivity in onClick.
     */
    private void readIntentExtras() {
        Intent dataIntent = getIntent();
        if (dataIntent != null) {
            if (dataIntent.getSerializableExtra("finalModel") != null) {
                bookingDetails = (BookingInfo) dataIntent.getSerializableExtra("finalModel");
            }
            if (dataIntent.getStringExtra("userName") != null)
                userName = dataIntent.getStringExtra("userName");

            if (dataIntent.getStringExtra("password") != null)
                password = dataIntent.getStringExtra("password");
        }
    }

    /**
     * A failure to create the API service is only printed, leaving apiService null. cards starts
     * empty so later code has a list before the first fetch returns.
     */
    private void initViews() {
        try {
            apiService = ApiClient.createAuthService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        totalPayableView = findViewById(R.id.tvTotalPayable);
        newCardView = findViewById(R.id.tvNewCard);
        noRecordView = findViewById(R.id.tvnoRecordFound);
        promoCodeView = findViewById(R.id.tvPromoCode);
        promoCodeLayout = findViewById(R.id.llPromoCode);
        cardListView = findViewById(R.id.cardList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        cardListView.setLayoutManager(layoutManager);
        newCardView.setOnClickListener(this);
        promoCodeLayout.setOnClickListener(this);
        cards = new ArrayList<>();
    }

    /**
     * Builds the service order from the booking, then fetches the user's saved cards, which needs
     * a stored user.
     */
    private void loadServiceRequest() {
        String json = Prefs.getString(this, "user", "");
        user = gson.fromJson(json, User.class);
        if (bookingDetails != null) {
            serviceRequest = new ServiceOrder();
            serviceRequest.setServiceId(bookingDetails.getServiceItem().getItemId());
            serviceRequest.setUserId(bookingDetails.getUserId());
            serviceRequest.setFrom(bookingDetails.getStartLat() + "," + bookingDetails.getStartLng());
            // An end point with latitude or longitude equal to 0 is sent as an empty destination.
            serviceRequest.setTo(
                    bookingDetails.getEndLat() != 0 && bookingDetails.getEndLng() != 0 ?
                    bookingDetails.getEndLat() + "," + bookingDetails.getEndLng() :
                    ""
            );
            serviceRequest.setDate(DateUtils.getCurrentTimeSeconds());
            serviceRequest.setDeliveryType(bookingDetails.isSelected() ? "emergency" : "standard");
            serviceRequest.setFromName(bookingDetails.getStartAddress());
            serviceRequest.setToName(bookingDetails.getEndAddress() != null && bookingDetails.getEndAddress().length() > 0 ?
                    bookingDetails.getEndAddress() :
                    "NA"
            );
            // "0" stays until an approved payment replaces it in onPaymentDone.
            serviceRequest.setTransactionId("0");
            serviceRequest.setPaymentAmount(bookingDetails.getPayableAmount());
            String totalAmount = getResources().getString(R.string.dolor) + CommonMethods.formatPrice(bookingDetails.getPayableAmount());
            totalPayableView.setText(totalAmount);
            serviceRequest.setPaymentType("Authorize.net");
            String distance = "";
            // Keeps the text before "mi", so "12.3 mi" becomes "12.3"; the trim removes the space.
            if(bookingDetails.getTripDistance() != null && bookingDetails.getTripDistance().length() > 0) {
                String[] parts = bookingDetails.getTripDistance().split("mi");
                if(parts[0] != null) {
                    distance = parts[0].trim();
                }
            }
            serviceRequest.setTripDistance(distance);
            serviceRequest.setTaskDetails("");
            serviceRequest.setEstimatedSize(bookingDetails.getEstimatedSize() != null && bookingDetails.getEstimatedSize().length() > 0 ?
                    bookingDetails.getEstimatedSize() :
                    ""
            );
            serviceRequest.setArrivalTime(bookingDetails.getArrivalTime() != null && bookingDetails.getArrivalTime().length() > 0 ?
                    bookingDetails.getArrivalTime() :
                    ""
            );
            ArrayList<Object> answerList = new ArrayList<>();
            serviceRequest.setAnswerList(answerList);
            // The user stored in preferences takes precedence over the booking's user id.
            if (user != null) {
                serviceRequest.setUserId(user.getUserId());
            }
        }
        fetchCards();
    }

    private void fetchCards() {
        app.setResultCallback(this);
        String endPoint = getResources().getString(R.string.api_get_card) + user.getUserId();
        retrofit2.Call<JsonElement> call = apiService.getPath(endPoint);
        if (super.apiClient != null)
            super.apiClient.callApi(PaymentActivity.this, app, call, getResources().getString(R.string.api_get_card));
    }

    /**
     * The first call creates the adapter; onResult has already set which view is visible. Later
     * calls redraw and switch to the empty message when the list has become empty, as after
     * deleting the last card.
     */
    private void refreshCardList() {
        if (cardAdapter == null) {
            cardAdapter = new CardListAdapter(PaymentActivity.this, cards);
            cardListView.setAdapter(cardAdapter);
        } else {
            cardAdapter.notifyDataSetChanged();
            if (cards != null && cards.size() == 0) {
                cardListView.setVisibility(View.GONE);
                noRecordView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes the card at selectedIndex; askDeleteCard must have set it, and the reply handler
     * removes the same index locally.
     */
    private void deleteCard() {
        int cardId = cards.get(selectedIndex).getId();
        int userId = cards.get(selectedIndex).getUserId();
        app.setResultCallback(this);
        HashMap<String, Object> params = super.apiClient.toParamMap(
                "user_id", Integer.valueOf(userId),
                "card_id", Integer.valueOf(cardId)
        );
        retrofit2.Call<JsonElement> call = apiService.postForm(getString(R.string.api_delete_card), params);
        if (super.apiClient != null)
            super.apiClient.callApi(PaymentActivity.this, app, call, getResources().getString(R.string.api_delete_card));
    }

    /**
     * Only replies with status 200 are handled; others are ignored. A card fetch replaces the list
     * and shows either the list or the empty message, a save opens the thank-you screen, and a
     * delete removes the card locally. The fetch and delete paths end in refreshCardList, except
     * an empty fetch, which returns before it.
     */
    @Override
    public void onResult(JsonObject response, String from) {
        CommonMethods.logDebug("from ", "====== " + response);
        if (response.get("status").getAsInt() == 200) {
            if (from.equals(getResources().getString(R.string.api_get_card))) {
                cards.clear();
                cards = super.apiClient.parseList(response, "data", CardModel.class);
                if (cards != null && cards.size() > 0) {
                    cardListView.setVisibility(View.VISIBLE);
                    noRecordView.setVisibility(View.GONE);
                }
                else {
                    cardListView.setVisibility(View.GONE);
                    noRecordView.setVisibility(View.VISIBLE);
                    return;
                }
            } else if(from.equals(getResources().getString(R.string.saveservicerequest))) {
                Intent intent = new Intent(PaymentActivity.this, ThankYouActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            } else if (from.equals(getResources().getString(R.string.api_delete_card))) {
                cards.remove(selectedIndex);
            } else {
                return;
            }
            refreshCardList();
        }
    }

    /** implementation from CvvDialogFragment.CvvListener */
    @Override
    public void onCvvEntered(String cvv, boolean isCancelled) {
        // Redraws the list whether or not the dialog was cancelled. A cancel leaves cardPending
        // false, so the login started in showCvvDialog still runs but starts no payment.
        if(cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
        if(!isCancelled) {
            prepareCard(cvv);
        }
    }

    /** implementation from MessageDialogFragment.ResultListener */
    @Override
    public void onResult(boolean isOk) {
        if (isOk)
            deleteCard();
    }

    /**
     * Shows a confirmation dialog that cannot be dismissed by tapping outside; the answer comes
     * back to onResult(boolean).
     */
    public void askDeleteCard(int i) {
        this.selectedIndex = i;
        if (cards != null) {
            FragmentManager fm = getSupportFragmentManager();
            Bundle args = new Bundle();
            args.putString("title", getResources().getString(R.string.exit));
            args.putString("msg", getResources().getString(R.string.sure_delete));
            args.putString("btnPos", getResources().getString(R.string.ok));
            args.putString("btnNeg", getResources().getString(R.string.btn_cancel));
            args.putBoolean("continue", true);
            MessageDialogFragment fragment = new MessageDialogFragment();
            fragment.setArguments(args);
            fragment.setCancelable(false);
            fragment.show(fm, "");
        }
    }

    /**
     * Starts the device login before showing the CVV dialog so the login runs while the user
     * types; prepareCard decides which of the two starts the payment.
     */
    public void showCvvDialog(int i) {
        this.selectedIndex = i;
        if (cards != null) {
            deviceTask = new DeviceRegisterTask();
            deviceTask.execute(new Void[]{null});
            FragmentManager fm = getSupportFragmentManager();
            Bundle args = new Bundle();
            CvvDialogFragment fragment = new CvvDialogFragment();
            fragment.setArguments(args);
            fragment.setCancelable(false);
            fragment.show(fm, "");
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            // Passes the booking and the gateway credentials on so AddCardActivity has the same
            // data this screen received.
            case R.id.tvNewCard:
                i = new Intent(PaymentActivity.this, AddCardActivity.class);
                i.putExtra("finalModel", bookingDetails);
                i.putExtra("userName", userName);
                i.putExtra("password", password);
                break;
            case R.id.llPromoCode :
                // A coupon chosen there is read back in onResume.
                i = new Intent(PaymentActivity.this, MyPromoCodesActivity.class);
                break;
            default:
                return;
        }
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Views are bound before loadServiceRequest because it writes totalPayableView, and
        // fetchCards needs apiService from initViews.
        readIntentExtras();
        initViews();
        loadServiceRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFooterVisible(false);
        updateFooterSelection(homeTab);
        setToolbarTitle(true, getResources().getString(R.string.payment));
        setBackButtonVisible(true);
        setSpinnerVisible(false);
        app.setResultCallback(this);
        String json = Prefs.getString(this, "user", "");
        user = gson.fromJson(json, User.class);
        // Runs on every resume; updateTotal clears the coupon, so each coupon is applied once.
        if (app.getCoupon() != null && app.getCoupon().getCode() != null) {
            if (app.getCoupon() != null && app.getCoupon().getCode() != null)
                promoCodeView.setText(app.getCoupon().getCode());
            updateTotal();
        }
    }

}
