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

import b.a.c.e_2;
import b.a.e.d.c_2;
import app.order.f_2;
import app.order.g_2;
import app.order.j;
import b.a.j_2;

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
    private static f_2 transactionRequest;
    private static c_2 card;
    private BookingInfo bookingDetails;
    private String userName, password;
    private TextView totalPayableView, newCardView, noRecordView, promoCodeView;
    private RecyclerView cardListView;
    private LinearLayout promoCodeLayout;
    private List<CardModel> cards;
    private CardListAdapter cardAdapter;
    private int selectedIndex;
    private ApiService apiClient;
    private User user;
    private ServiceOrder serviceRequest;
    private PaymentActivity.PaymentTask paymentTask;
    private boolean deviceRegistered;
    private b.a.d_2 merchantController;
    private PaymentActivity.DeviceRegisterTask deviceTask = null;
    private b.a.a.a.a_2 sessionToken;
    private b.a.a.a.b_2 sessionKey;
    private BigDecimal[] amounts;
    private boolean suppressProgress;
    protected String deviceId = "testDeviceID";

    public BigDecimal[] buildLocationRequest() {
        BigDecimal[] returnData = new BigDecimal[0];
        try {
            transactionRequest = f_2.a();
            String api_base_value = totalPayableView.getText().toString();
            if (api_base_value.contains(getResources().getString(R.string.dolor))) {
                api_base_value = api_base_value.substring(1);
                if (api_base_value.length() > 0) {
                    double base_value = Double.parseDouble(api_base_value);
                    transactionRequest.a(new BigDecimal(base_value));
                    g_2 li = g_2.a();
                        li.a(String.valueOf(serviceRequest.getServiceId()));
                        li.b(String.valueOf(serviceRequest.getDeliveryType()));
                        li.c("test1Description");
                        li.d("1");
                        li.a(new BigDecimal(serviceRequest.getPaymentAmount()));
                        li.a(false);
                        transactionRequest.a(li);
                        transactionRequest.c("9999");
                        BigDecimal amount = new BigDecimal(base_value);
                        BigDecimal invoiceCode = new BigDecimal(transactionRequest.e().size() + 1);
                        returnData = new BigDecimal[]{invoiceCode, amount};
                        bookingDetails.setDuration(base_value);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return returnData;
    }

    private void setupMerchant() {
        e_2 connector = e_2.a(userName, password, deviceId);
        merchantController = b.a.d_2.a(b.a.b_2.PRODUCTION, connector);
        merchantController.a(30);
    }

    protected class PaymentTask extends AsyncTask {
        protected b.a.a.a_2 response;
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

        public b.a.a.b_2 buildTransaction(j_2 type) {
            BigDecimal base_value = getAmount();
            b.a.a.b_2 transaction = merchantController.a(type, base_value);
            transaction.a(card);
            j adjustment = j.a();
            adjustment.a(new BigDecimal(5.0));
            adjustment.a("Sales Tax");
            adjustment.b(new BigDecimal(6.0));
            adjustment.d("Shipping and Handling");
            transactionRequest.a(base_value);
            transactionRequest.a(transactionRequest.e());
            transaction.a(adjustment);
            transaction.a(transactionRequest);
            b.a.e.b_2 booking = b.a.e.b_2.a();
            b.a.e.a_2 details = b.a.e.a_2.a();
            details.g("");
            details.a("John");
            details.b("Doe");
            details.d("Main Street");
            details.e("MyCity");
            details.h("USA");
            details.f("WA");
            transaction.a(booking);
            return transaction;
        }

        protected Void runPayment(Object... params) {
            try {
                Thread.sleep(3000);
                b.a.a.b_2 transaction = buildTransaction(j_2.AUTH_CAPTURE);
                response = (b.a.a.a_2)merchantController.a(transaction);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public BigDecimal getAmount() {
            return amounts[1];
        }

        protected void finishPayment(b.a.a.a_2 result) {
            if(result != null) {
                result.p();
                setResult(result.l() ? -1 : -2);
            }
        }

        protected void onPaymentDone(Void result) {
            finishPayment(response);
            if(response != null && response.l()) {
                logSuccess();
                if(response.c() != null && response.c().equals("0")) {
                    serviceRequest.setTransactionId("TESTING" + serviceRequest.getUserId());
                } else {
                    serviceRequest.setTransactionId(response.c());
                }
                saveServiceRequest();
                CommonMethods.logDebug("trans detail", response.b() + " " + response.f() + " " + response.d() + " " + response.g() +
                        response.e() + response.a() + response.c());
            } else {
                CommonMethods.showToast(PaymentActivity.this, "ERROR");
            }
            merchantController.a(sessionToken);
            merchantController.a(sessionKey);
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

    public void checkPermissionsAndStart() {
        paymentTask = new PaymentActivity.PaymentTask(this);
        paymentTask.execute();
    }

   public class DeviceRegisterTask extends AsyncTask {
        b.a.f.a_2 deviceResponse;

        protected Integer registerDevice(Void... params) {
            setupMerchant();
            int resultCode = -2;
            try {
                b.a.f.b_2 deviceRequest = merchantController.a(b.a.f.c_2.MOBILE_DEVICE_LOGIN);
                b.a.e.f.b_2 descriptor = b.a.e.f.b_2.a(deviceId , "Device description", "425-555-0000", "Android");
                deviceRequest.a(descriptor);
                deviceResponse = (b.a.f.a_2) merchantController.a(deviceRequest);
                int loginResult = deviceResponse.n() ? -1 : -2;
                if(deviceResponse.m() == false) {
                    Log.e("EMVResponse", deviceResponse.o());
                } else {
                    try {
                        b.a.c.f token = b.a.c.f.a(merchantController.a().b(), deviceResponse.h(), "Test EMV Android");
                        if(deviceResponse.h() != null && token != null) {
                            merchantController.a(token);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    resultCode = loginResult;
                }
            } catch(Exception e) {

            }
            return resultCode;
        }

        protected void onDeviceRegistered(Integer status) {
            deviceTask = null;
            if(status == -1 && deviceResponse.m()) {
                String token = deviceResponse.h();
                b.a.c.f deviceToken = b.a.c.f.a(merchantController.a().b(), token, deviceId);
                merchantController.a(deviceToken);

                sessionToken = merchantController.e();
                sessionKey = merchantController.d();
                deviceRegistered = true;
                amounts = buildLocationRequest();
            }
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

    private void saveServiceRequest() {
        controller.setCallback(this);
        String jsonStr = gson.toJson(serviceRequest);
        CommonMethods.logDebug("jsonStr=============", jsonStr);
        HashMap<String, Object> params = networkClient.toParamMap("json_str", jsonStr);
        d.b_2<JsonElement> call = apiClient.postForm(
                getString(R.string.saveservicerequest), params
        );
        if (networkClient != null)
            networkClient.callApi(PaymentActivity.this, controller, call, getResources().getString(R.string.saveservicerequest));
    }

    private void updateTotal() {
        double total = serviceRequest.getPaymentAmount();
        if (controller.getCoupon().getType() == 1) {
            String totalAmount = getResources().getString(R.string.dolor) + CommonMethods.applyDiscount(total, controller.getCoupon().getValue());
            bookingDetails.setDuration(Double.parseDouble(CommonMethods.applyDiscount(total, controller.getCoupon().getValue())));
            if (Double.parseDouble(CommonMethods.applyDiscount(total, controller.getCoupon().getValue())) > 0)
                totalPayableView.setText(totalAmount);
            else {
                totalAmount = getResources().getString(R.string.dolor) + CommonMethods.formatPrice(total);
                totalPayableView.setText(totalAmount);
                CommonMethods.showToast(PaymentActivity.this, "coupon cannot be applied!" + "total payable amount is less than service charge..");
            }
        } else {
            total = total - (controller.getCoupon().getValue());
            bookingDetails.setDuration(total);
            String transtotalAmount = getResources().getString(R.string.dolor) + CommonMethods.formatPrice(total);
            if (total > 0)
                totalPayableView.setText(String.valueOf(transtotalAmount));
            else {
                transtotalAmount = getResources().getString(R.string.dolor) + CommonMethods.formatPrice(serviceRequest.getPaymentAmount());
                totalPayableView.setText(transtotalAmount);
                CommonMethods.showToast(PaymentActivity.this, "coupon cannot be applied!" + "total payable amount is less than service charge..");
            }

        }
        controller.setCoupon(null);
    }

    private void prepareCard(String cvv) {
        CardModel selectedCard = cards.get(selectedIndex);
        if (selectedCard.getExpiry() != null && selectedCard.getCardNumber() != null)
            card = c_2.b();

        String[] split = selectedCard.getExpiry().split("/");
        card.d(split[0]);
        String year = String.valueOf(2000 + Integer.valueOf(split[1]));
        card.e(year);
        card.a(selectedCard.getCardNumber());
        card.g(cvv);

        if(deviceRegistered) {
            checkPermissionsAndStart();
        }
    }

    @Override
    protected boolean initServices() {
        return true;
    }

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

    private void initViews() {
        try {
            apiClient = ApiClient.createAuthService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        totalPayableView = (TextView) findViewById(R.id.tvTotalPayable);
        newCardView = (TextView) findViewById(R.id.tvNewCard);
        noRecordView = (TextView) findViewById(R.id.tvnoRecordFound);
        promoCodeView = (TextView) findViewById(R.id.tvPromoCode);
        promoCodeLayout = (LinearLayout) findViewById(R.id.llPromoCode);
        cardListView = (RecyclerView) findViewById(R.id.cardList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        cardListView.setLayoutManager(layoutManager);
        newCardView.setOnClickListener(this);
        promoCodeLayout.setOnClickListener(this);
        cards = new ArrayList<>();
    }

    private void loadServiceRequest() {
        String json = Prefs.get(this, "user", "");
        user = gson.fromJson(json, User.class);
        if (bookingDetails != null) {
            serviceRequest = new ServiceOrder();
            serviceRequest.setServiceId(bookingDetails.getServiceItem().getId());
            serviceRequest.setUserId(bookingDetails.getUserId());
            serviceRequest.setFrom(bookingDetails.getStartLat() + "," + bookingDetails.getStartLng());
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
            serviceRequest.setTransactionId("0");
            serviceRequest.setPaymentAmount(bookingDetails.getDuration());
            String totalAmount = getResources().getString(R.string.dolor) + CommonMethods.formatPrice(bookingDetails.getDuration());
            totalPayableView.setText(totalAmount);
            serviceRequest.setPaymentType("Authorize.net");
            String distance = "";
            if(bookingDetails.getVehicle() != null && bookingDetails.getVehicle().length() > 0) {
                String[] parts = bookingDetails.getVehicle().split("mi");
                if(parts[0] != null) {
                    distance = parts[0].trim();
                }
            }
            serviceRequest.setTripDistance(distance);
            serviceRequest.setTaskDetails("");
            serviceRequest.setEstimatedSize(bookingDetails.getPickupNote() != null && bookingDetails.getPickupNote().length() > 0 ?
                    bookingDetails.getPickupNote() :
                    ""
            );
            serviceRequest.setArrivalTime(bookingDetails.getOtpCode() != null && bookingDetails.getOtpCode().length() > 0 ?
                    bookingDetails.getOtpCode() :
                    ""
            );
            ArrayList<Object> answerList = new ArrayList<>();
            serviceRequest.setAnswerList(answerList);
            if (user != null) {
                serviceRequest.setUserId(user.getUserId());
            }
        }
        fetchCards();
    }

    private void fetchCards() {
        controller.setCallback(this);
        String endPoint = getResources().getString(R.string.api_get_card) + user.getUserId();
        d.b_2<JsonElement> call = apiClient.getPath(endPoint);
        if (networkClient != null)
            networkClient.callApi(PaymentActivity.this, controller, call, getResources().getString(R.string.api_get_card));
    }

    private void refreshCardList() {
        if (cardAdapter == null) {
            cardAdapter = new CardListAdapter(PaymentActivity.this, cards);
            cardListView.setAdapter(cardAdapter);
        } else {
            cardAdapter.notifyChanged();
            if (cards != null && cards.size() == 0) {
                cardListView.setVisibility(View.GONE);
                noRecordView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void deleteCard() {
        int cardId = cards.get(selectedIndex).getId();
        int userId = cards.get(selectedIndex).getUserId();
        controller.setCallback(this);
        HashMap<String, Object> params = networkClient.toParamMap(
                "user_id", Integer.valueOf(userId),
                "card_id", Integer.valueOf(cardId)
        );
        d.b_2<JsonElement> call = apiClient.postForm(getString(R.string.api_delete_card), params);
        if (networkClient != null)
            networkClient.callApi(PaymentActivity.this, controller, call, getResources().getString(R.string.api_delete_card));
    }

    @Override
    public void onResult(JsonObject response, String from) {
        CommonMethods.logDebug("from ", "====== " + response);
        if (response.get("status").getAsInt() == 200) {
            if (from.equals(getResources().getString(R.string.api_get_card))) {
                cards.clear();
                cards = networkClient.parseList(response, "data", CardModel.class);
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
        if(cardAdapter != null) {
            cardAdapter.notifyChanged();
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

    public void showDeviceDialog(int i) {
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
            case R.id.tvNewCard:
                i = new Intent(PaymentActivity.this, AddCardActivity.class);
                i.putExtra("finalModel", bookingDetails);
                i.putExtra("userName", userName);
                i.putExtra("password", password);
                break;
            case R.id.llPromoCode :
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
        controller.setCallback(this);
        String json = Prefs.get(this, "user", "");
        user = gson.fromJson(json, User.class);
        if (controller.getCoupon() != null && controller.getCoupon().getCode() != null) {
            if (controller.getCoupon() != null && controller.getCoupon().getCode() != null)
                promoCodeView.setText(controller.getCoupon().getCode());
            updateTotal();
        }
    }

}
