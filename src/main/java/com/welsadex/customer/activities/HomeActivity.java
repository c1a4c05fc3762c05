/*
 * Shows the customer home screen with three category tiles and sends a tap on each tile to the
 * next step of booking. Every onResume registers the activity as app's result callback and calls
 * fetchCities and loadServices(0). Replies come back to onResult, tagged with the request's
 * resource string; they fill the city list held by app and the services list behind the tiles. A
 * tap on the first or third tile opens the next screen straight from services. The second tile
 * first asks the server for the services of its category's first sub-category, and the map screen
 * is opened from onResult. Until a city is set and enough categories have arrived, a tap shows the
 * select-city dialog instead.
 */
package com.welsadex.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsadex.R;
import com.welsadex.customer.BaseConsumerActivity;
import com.welsadex.customer.data.ServiceItem;
import com.welsadex.model.Category;
import com.welsadex.model.NamedItem;
import com.welsadex.network.ApiClient;
import com.welsadex.network.ApiService;
import com.welsadex.network.ResultCallback;
import com.welsadex.util.CommonMethods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the three tile layouts and as the ResultCallback for every
 * request it sends, so onResult must tell replies apart by their from tag.
 */
public class HomeActivity extends BaseConsumerActivity implements View.OnClickListener, ResultCallback
{
  private LinearLayout conciergeLayout;
  private LinearLayout tripLayout;
  private LinearLayout lineLayout;
  private TextView conciergeLabel;
  private TextView tripLabel;
  private TextView lineLabel;
  private ImageView conciergeIcon;
  private ImageView tripIcon;
  private ImageView lineIcon;
  /**
   * Filled only by a getservicelist result; each tile click needs its own index in it: the
   * Concierge tile reads index 0, the Trip and Line tiles index 1 and 2.
   */
  private List<Category> services;
  private ApiService apiService;
  /**
   * Holds the first service returned for the second tile's sub-category; it is used only as an
   * extra for the map screen.
   */
  private ServiceItem serviceBySubCat;

  public HomeActivity()
  {
  }

  /**
   * Creates the auth service and binds the tiles; if creating the service throws, apiService
   * stays null and later calls that use it fail.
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

    conciergeLayout = (LinearLayout) findViewById(R.id.viewLLConcierge);
    tripLayout = (LinearLayout) findViewById(R.id.viewLLTrip);
    lineLayout = (LinearLayout) findViewById(R.id.viewLLLine);
    conciergeIcon = (ImageView) findViewById(R.id.imConcierge);
    tripIcon = (ImageView) findViewById(R.id.imTrip);
    lineIcon = (ImageView) findViewById(R.id.imLine);
    conciergeLabel = (TextView) findViewById(R.id.tvConcierge);
    tripLabel = (TextView) findViewById(R.id.tvTrip);
    lineLabel = (TextView) findViewById(R.id.tvLine);
    conciergeLayout.setOnClickListener(this);
    tripLayout.setOnClickListener(this);
    lineLayout.setOnClickListener(this);
    services = new ArrayList<>();
  }

  /**
   * Runs on every onResume, so the city list and the tiles are fetched again each time the screen
   * returns to the front.
   */
  private void loadCitiesAndServices()
  {
    fetchCities();
    loadServices(0);
  }

  /**
   * Posts the get-all-cities path with no body and passes the same resource string as the tag,
   * which is how onResult recognises the reply. The callback is registered again right before
   * sending so the reply is routed to this activity.
   */
  private void fetchCities()
  {
    app.setResultCallback(this);
    retrofit2.Call<JsonElement> call = apiService.postPath(getResources().
        getString(R.string.getallcities));
    if (apiClient != null)
      apiClient.callApi(this, app, call, getResources().
          getString(R.string.getallcities));
  }

  /**
   * Asks for the services of the first sub-category of services[pos]. For pos 1, sub_cat_id is the
   * id of services.get(1).getSubCategories().get(0), turned into a string. The caller must ensure
   * services has more than pos entries and that this category has at least one sub-category. The
   * reply is handled in onResult under the get_service_by_subcat tag.
   */
  private void loadServicesBySubCat(int pos)
  {
    app.setResultCallback(this);
    HashMap<String, Object> params = apiClient.toParamMap("sub_cat_id", "" + services.get(pos).
        getSubCategories().get(0).getId());
    retrofit2.Call<JsonElement> call = apiService.postForm(getResources().
            getString(R.string.get_service_by_subcat), params);
    if (apiClient != null)
      apiClient.callApi(this, app, call, getResources().
          getString(R.string.get_service_by_subcat));
  }

  /**
   * Each branch returns once it has acted, so only a break reaches the dialog at the end. Each
   * size threshold follows the index its branch reads. For example, the third tile needs at least
   * three categories because it reads services.get(2).
   */
  @Override
  public void onClick(View view)
  {
    Intent intent;
    switch (view.getId())
    {
      // Each case opens its screen only when a city is chosen and its category is loaded; otherwise
      // break falls through to the select-city dialog below.
      case R.id.viewLLConcierge:
        if (app.getCity() != null && app.getCity().length() > 0
            && services != null && services.size() > 0)
        {
          intent = new Intent(this, ConciergeSubCategoryActivity.class);
          // Category is cast to Serializable for the extra, so the cast throws if Category does
          // not implement it.
          intent.putExtra("serviceModel", (Serializable) services.get(0));
          startActivity(intent);
          return;
        }
        break;
      case R.id.viewLLTrip:
        if (app.getCity() != null && app.getCity().length() > 0
            && services != null && services.size() > 1)
        {
          // No screen opens here; the map screen opens from onResult when the sub-category reply
          // arrives.
          loadServicesBySubCat(1);
          return;
        }
        break;
      case R.id.viewLLLine:
        if (app.getCity() != null && app.getCity().length() > 0
            && services != null && services.size() > 2)
        {
          intent = new Intent(this, ConciergeSubServiceActivity.class);
          intent.putExtra("serviceModel", (Serializable) services.get(2));
          // Passes the third category's first sub-category as serviceBySubCat, so that category
          // needs at least one sub-category.
          intent.putExtra("serviceBySubCat", (Serializable) services.get(2).
              getSubCategories().get(0));
          startActivity(intent);
          return;
        }
        break;
      // Taps on any other view do nothing and show no dialog.
      default:
        return;
    }
    showTitleDialog(getResources().getString(R.string.select_city));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);
    setupViews();
  }

  /**
   * The toolbar home button acts as back, and the item is still passed to the superclass.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home)
      onBackPressed();
    return super.onOptionsItemSelected(item);
  }

  /**
   * Sets the toolbar, footer and spinner for the home tab before refreshing data.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    setCurrentActivity(homeTab);
    setToolbarTitle(false,getResources().getString(R.string.home));
    setBackButtonVisible(false);
    updateFooterSelection(homeTab);
    setSpinnerVisible(true);
    app.setResultCallback(this);
    loadCitiesAndServices();
  }

  /**
   * Any reply whose status is not 200 is ignored, so a failed request leaves the tiles and the
   * city list unchanged. The from tag picks the branch, and each branch parses the data array into
   * its own model class.
   */
  @Override
  public void onResult(JsonObject jsonObject, String from)
  {

    CommonMethods.logDebug("from " + from, "====== " + jsonObject);
    int status = jsonObject.get("status").getAsInt();
    if (status == 200)
    {
      if (from.equals(getResources().getString(R.string.getallcities)))
      {
        List<NamedItem> cities = apiClient.parseList(jsonObject, "data", NamedItem.class);
        if (cities != null && cities.size() > 0)
        {
          // The old cities are cleared only when the new list is non-empty, so an empty or missing
          // reply keeps the cities already loaded.
          app.getItems().clear();
          app.setItems(cities);
        }
      }
      else if (from.equals(getResources().getString(R.string.getservicelist)))
      {
        // This local list shadows the field, and the field is updated only through this.services.
        List<Category> services = apiClient.
            parseList(jsonObject, "data", Category.class);
        if (services != null && services.size() > 0)
        {
          this.services.clear();
          this.services.addAll(services);
          // Indexes 1 and 2 are read only when the reply has them, so a reply with fewer than
          // three categories leaves the other tiles as they were.
          if (services.get(0).getThumbPath() != null && services.get(0).getThumbPath().
              length() > 0)
          {
            // Icons load at half size through Glide's sizeMultiplier of 0.5, from a URL built from
            // the thumb path. A missing or empty path keeps the current icon, and a missing name
            // keeps the current label.
            com.bumptech.glide.Glide.with(this).load(apiClient.buildUrl(services.get(0).getThumbPath())).
                sizeMultiplier(0.5f).into(conciergeIcon);
          }
          if (services.get(0).getCategoryName() != null && services.get(0).
              getCategoryName().length() > 0)
            conciergeLabel.setText(services.get(0).getCategoryName());
          if (services.size() > 1 && services.get(1).getThumbPath() != null && services.get(1).getThumbPath().
              length() > 0)
          {
            com.bumptech.glide.Glide.with(this).load(apiClient.buildUrl(services.get(1).getThumbPath())).
                sizeMultiplier(0.5f).into(tripIcon);
          }
          if (services.size() > 1 && services.get(1).getCategoryName() != null && services.get(1).
              getCategoryName().length() > 0)
            tripLabel.setText(services.get(1).getCategoryName());
          if (services.size() > 2 && services.get(2).getThumbPath() != null && services.get(2).getThumbPath().
              length() > 0)
          {
            com.bumptech.glide.Glide.with(this).load(apiClient.buildUrl(services.get(2).getThumbPath())).
                sizeMultiplier(0.5f).into(lineIcon);
          }
          if (services.size() > 2 && services.get(2).getCategoryName() != null && services.get(2).
              getCategoryName().length() > 0)
            lineLabel.setText(services.get(2).getCategoryName());
        }
      }
      // This is a separate if, not an else-if; the tags are different strings, so only one branch
      // can match a reply.
      if (from.equals(getResources().getString(R.string.get_service_by_subcat)))
      {
        List<ServiceItem> services = apiClient.
            parseList(jsonObject, "data", ServiceItem.class);
        // Sends the second category, its name as from, and the first returned service to the map
        // screen; an empty list opens nothing. this.services.get(1) exists here because the second
        // tile's click required more than one category before sending.
        if (services.size() > 0)
        {
          serviceBySubCat = services.get(0);
          Intent intent = new Intent(this, CustomerMapActivity.class);
          intent.putExtra("serviceModel", (Serializable) this.services.get(1));
          intent.putExtra("from", this.services.get(1).getCategoryName());
          intent.putExtra("serviceBySubCat", serviceBySubCat);
          startActivity(intent);
        }
      }
    }
  }
}
