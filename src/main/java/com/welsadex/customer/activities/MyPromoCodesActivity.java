/*
 * Lists the coupons the server offers and lets the user apply one, either by typing a code or
 * through showCouponSheet, whose apply button verifies the given coupon. Each onResume empties the
 * list and requests all coupons, and onResult refills it and binds the adapter. Both apply paths
 * post the code to the verify endpoint under one tag, guarded by the verifying flag. A 200 reply
 * stores the first returned coupon in app and closes the screen; any other status shows the
 * server's msg as a toast.
 */
package com.welsadex.customer.activities;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.customer.adapters.PromoCodesAdapter;
import com.welsadex.customer.data.Coupon;
import com.welsadex.network.ApiClient;
import com.welsadex.network.ApiService;
import com.welsadex.network.ResultCallback;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the ResultCallback for both of its requests, which onResult tells apart by the from tag.
 */
public class MyPromoCodesActivity extends BaseConsumerActivity implements ResultCallback
{
  private static final String TAG = "MyPromoCodesActivity";
  private RecyclerView recyclerView;
  private PromoCodesAdapter couponAdapter;
  private LinearLayoutManager layoutManager;
  private TextView applyText;
  private EditText codeInput;
  /**
   * The sheet and its inflated view are created once in setupCouponSheet and reused by every
   * showCouponSheet call.
   */
  private BottomSheetDialog couponSheet;
  private View sheetView;
  private Coupon selectedCoupon;
  /**
   * Stops a second verify request while one is running; set only when a request is sent, cleared
   * when the server rejects the code or the request cannot be made.
   */
  private boolean verifying;
  /**
   * Stays the same list object for the life of the screen. The adapter is built on it, so it is
   * cleared and refilled in place rather than replaced.
   */
  private List<Coupon> coupons;
  private ApiService apiService;

  public MyPromoCodesActivity()
  {
  }

  /**
   * Creates the auth service and binds the entry field; apiService stays null if creation throws.
   */
  private void setupViews()
  {
    //create api service for server communication
    try
    {
      apiService = ApiClient.createAuthService();
    } catch (Exception e)
    {
      e.printStackTrace();
    }

    codeInput = (EditText) findViewById(R.id.promoEditCode);
    applyText = (TextView) findViewById(R.id.promoTextApply);
    coupons = new ArrayList<>();
    recyclerView = (RecyclerView) findViewById(R.id.promoRecyclerView);
    applyText.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        String promoCode = codeInput.getText().toString();
        if (Validator.isRequired(codeInput, true))
        {
          // The code is upper-cased before sending; for example, save10 is sent as SAVE10.
          String manualCode = promoCode.toUpperCase();
          verifyCode(manualCode);
        }
      }
    });
  }

  /**
   * Inflates the sheet layout without a parent. It also gives the recycler its linear layout
   * manager, which is then in place before setupAdapter binds the adapter.
   */
  private void setupCouponSheet()
  {
    couponSheet = new BottomSheetDialog(this);
    sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_promo_code, null);
    couponSheet.setContentView(sheetView);
    layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
  }

  /**
   * Sends a GET for all coupons, tagged with the same resource string so onResult can match it. If
   * building the call throws, the error is printed and no request is sent.
   */
  private void fetchCoupons()
  {
    try
    {
      retrofit2.Call<JsonElement> call = apiService.getPath(getString(R.string.
          api_get_all_coupons));
      if (apiClient != null)
        apiClient.callApi(this, app, call, getResources().
            getString(R.string.api_get_all_coupons));
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Binds the adapter only once, on the one coupon list; later calls tell it the list changed.
   */
  private void setupAdapter()
  {
    if (couponAdapter == null)
    {
      couponAdapter = new PromoCodesAdapter(this, coupons);
      recyclerView.setAdapter(couponAdapter);
    } else
      couponAdapter.notifyDataSetChanged();
  }

  @Override
  protected boolean hasToolbar()
  {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_promo_codes);
    setupViews();
    setupCouponSheet();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home)
      onBackPressed();
    return super.onOptionsItemSelected(item);
  }

  /**
   * The list is emptied and the adapter notified before the new fetch, so old coupons are not
   * shown while the request runs.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    setFooterVisible(false);
    updateFooterSelection(homeTab);
    setToolbarTitle(true, getResources().getString(R.string.coupons));
    setBackButtonVisible(true);
    setSpinnerVisible(false);
    app.setResultCallback(this);
    coupons.clear();
    if (couponAdapter != null)
      couponAdapter.notifyDataSetChanged();
    fetchCoupons();
  }

  @Override
  public void onResult(JsonObject jsonObject, String from)
  {
    // The status is read before the tag is checked, so every reply must carry a status field. A
    // coupon-list reply with any other status changes nothing.
    int status = jsonObject.get("status").getAsInt();
    if (from.equals(getResources().getString(R.string.api_get_all_coupons)))
    {
      if (status == 200)
      {
        // Refills the list the adapter shows.
        coupons.clear();
        coupons.addAll(apiClient.parseList(jsonObject, "data", Coupon.class));
        // setupAdapter runs only for a non-empty list. After an empty reply, the list stays as
        // cleared in onResume, where the adapter was already notified.
        if (coupons != null && coupons.size() > 0)
        {
          setupAdapter();
        }
      }
    }else if (from.equals(getResources().getString(R.string.api_verify_coupon)))
    {
      if (status == 200)
      {
        List<Coupon> coupons = apiClient.parseList(jsonObject, "data", Coupon.class);
        if (coupons != null && coupons.size() > 0)
        {
          // A 200 reply with no coupon still closes the screen, but app's coupon is left
          // unchanged.
          app.setCoupon(coupons.get(0));
        }
        finish();
      }else
      {
        // A rejection clears the flag; status 200 finishes the screen, so it stays set.
        verifying = false;
        CommonMethods.showToast(this, jsonObject.get("msg").getAsString());
      }
    }
  }

  /**
   * Fills the shared sheet from the given coupon and replaces the apply button's listener each
   * time, so the button always verifies the coupon shown last.
   */
  public void showCouponSheet(final Coupon coupon)
  {
    TextView offerDescription = (TextView) sheetView.findViewById(R.id.textViewOfferDescription);
    TextView offerbrand = (TextView) sheetView.findViewById(R.id.tvCouponName);
    Button offerCode = (Button) sheetView.findViewById(R.id.buttonOfferCode);
    Button applyCode = (Button) sheetView.findViewById(R.id.buttonApplyCode);
    if (coupon.getCode() != null)
    {
      offerCode.setText(coupon.getCode());
    }

    if (coupon.getDiscount() != null)
    {
      offerbrand.setText(coupon.getCode());
    }
    // Left empty when the coupon has no discount.
    offerDescription.setText(coupon.getDiscount() != null ? coupon.getDiscount() + " " + getResources().getString(R.string.discount_on_service) : "");
    applyCode.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        verifyCoupon(coupon);
      }
    });
    // show is called only when the sheet is not already open, so a second call updates the open
    // sheet in place.
    if (couponSheet != null && !couponSheet.isShowing())
    {
      couponSheet.show();
    }
  }

  /**
   * A null coupon or code sends nothing and leaves verifying false, so the next call is not
   * blocked. selectedCoupon is stored before that check, so it changes even when no request goes
   * out.
   */
  public void verifyCoupon(Coupon coupon)
  {
    if (!verifying)
    {
      verifying = coupon != null && coupon.getCode() != null;
      selectedCoupon = coupon;
      app.setResultCallback(this);
      if (coupon != null && coupon.getCode() != null)
      {
        HashMap<String, Object> params = apiClient.toParamMap("code", coupon.getCode());
        try
        {
          retrofit2.Call<JsonElement> call = apiService.postForm(getString(R.string.
              api_verify_coupon), params);
          if (apiClient != null)
            apiClient.callApi(this, app, call, getResources().
                getString(R.string.api_verify_coupon));
        } catch (Exception e)
        {
          verifying = false;
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Sends a typed code to the same endpoint under the same tag as verifyCoupon, so onResult
   * handles both paths the same way. A null or empty code sends nothing and leaves the guard open.
   */
  public void verifyCode(String code)
  {
    // Same guard as verifyCoupon.
    if (!verifying)
    {
      verifying = code != null && code.length() > 0;
      app.setResultCallback(this);
      if (code != null && code.length() > 0)
      {
        HashMap<String, Object> params = apiClient.toParamMap("code", code);
        try
        {
          retrofit2.Call<JsonElement> call = apiService.postForm(getString(R.string.
              api_verify_coupon), params);
          if (apiClient != null)
            apiClient.callApi(this, app, call, getResources().
                getString(R.string.api_verify_coupon));
        } catch (Exception e)
        {
          verifying = false;
          e.printStackTrace();
        }
      }
    }
  }
}
