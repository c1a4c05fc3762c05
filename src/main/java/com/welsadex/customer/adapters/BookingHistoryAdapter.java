/*
 * Binds a list of service requests to history rows in a RecyclerView, showing thumbnail, name,
 * date, price and a status badge, and opens a detail screen for the tapped request.
 * onCreateViewHolder inflates a row, and its holder keeps the price view's original text colours.
 * onBindViewHolder then fills each row from the request's status code and the isRunner flag fixed
 * at construction. isRunner decides the status wording and whether the price column is shown.
 * removeItem and getRequestId work on the same list by position.
 */
package com.welsadex.customer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsadex.R;
import com.welsadex.customer.activities.BookingDetailActivity;
import com.welsadex.customer.data.ServiceRequest;
import com.welsadex.network.ApiClient;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.DateUtils;

import java.util.List;

// BookingHistory adapter.
public class BookingHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only as the tag of the two Log.i calls in onBindViewHolder.
     */
    private static final String TAG = "a";
    private Activity activity;
    /**
     * Kept by reference, so removeItem changes the list the caller passed in and getItemCount
     * follows it.
     */
    private List<ServiceRequest> bookings;
    /**
     * When true, status 0 always reads as accepted and the price view is hidden on every row; when
     * false, status 0 depends on the runner-acceptance flag and the OTP.
     */
    private boolean isRunner;

    public BookingHistoryAdapter(Activity activity, List<ServiceRequest> bookings, boolean isRunner) {
        this.activity = activity;
        this.bookings = bookings;
        this.isRunner = isRunner;
    }

    @Override
    public int getItemCount() {
        return bookings.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_booking_history, viewGroup, false);
        return new BookingHistoryViewHolder(view);
    }

    @SuppressLint("LogNotTimber")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int listPosition) {
        final ServiceRequest booking = bookings.get(listPosition);
        final BookingHistoryViewHolder viewHolder = (BookingHistoryViewHolder) holder;
        // The thumbnail is loaded only when a path exists; otherwise the image view is cleared of
        // whatever it last showed or was still loading.
        if(booking.getServiceThumbPath()!=null){
            String imageUrl = new ApiClient(activity).buildUrl(booking.getServiceThumbPath());
            com.bumptech.glide.Glide.with(activity).load(imageUrl).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into(viewHolder.bookingImage);
        } else {
            com.bumptech.glide.Glide.with(activity).clear(viewHolder.bookingImage);
        }
        if(booking.getServiceName()!=null)
            viewHolder.heading.setText(booking.getServiceName());
        else
            viewHolder.heading.setText(null);
        // The date text is written only when the formatter returns a non-null string.
        String date = DateUtils.formatDate(booking.getDate());
        if (date != null) {
            viewHolder.date.setText(date);
        }
        // The price text is the currency string followed by the value from roundTwoDecimals.
        String price = activity.getResources().getString(R.string.dolor) + CommonMethods.roundTwoDecimals(booking.getServicePrice());
        viewHolder.price.setText(price);
        // Restores the colours read from the layout when the holder was made; the OTP and fallback
        // branches below change this colour, and a recycled row would otherwise keep it.
        viewHolder.price.setTextColor(viewHolder.priceColors);

        //0 for upcoming/accepted,1 for completed,2 cancelled,3 for ongoing

        Log.i(TAG, "" + booking.getStatus());
        Log.i(TAG, "isRunner" + isRunner);

        if (booking.getStatus() == 0) {
            if(isRunner) {
                viewHolder.status.setText(activity.getResources().getString(R.string.accepted));
                viewHolder.status.setBackground(CommonMethods.getDrawableCompat(activity,R.drawable.bg_round_green_btn));
                viewHolder.price.setVisibility(View.GONE);
            }else{
                // For a customer, a flag of 0 shows upcoming on a gray badge, and a flag of 1
                // shows accepted on a green badge.
                if(booking.getIsAcceptedByRunner() != 0){
                    if(booking.getIsAcceptedByRunner()==1){
                        viewHolder.status.setText(activity.getResources().getString(R.string.accepted));
                        viewHolder.status.setBackground(CommonMethods.getDrawableCompat(activity,R.drawable.bg_round_green_btn));
                        // A non-empty OTP takes the price slot, prefixed with the OTP label and
                        // drawn in the bg_spinner colour; a null or empty OTP falls back to the
                        // price.
                        if(booking.getOtp()!=null && booking.getOtp().length()>0){
                            String otp = activity.getResources().getString(R.string.otp_colon) + booking.getOtp();
                            viewHolder.price.setText(otp);
                            viewHolder.price.setTextColor(CommonMethods.getColorCompat(activity, R.color.bg_spinner));
                        }else {
                            // This price is rounded to two decimals like the one built above, and
                            // the colour is reset to black.
                            viewHolder.price.setText(activity.getResources().getString(R.string.dolor) + CommonMethods.roundTwoDecimals(booking.getServicePrice()));
                            viewHolder.price.setTextColor(CommonMethods.getColorCompat(activity, android.R.color.black));
                        }



                    }
                }
                else {
                    viewHolder.status.setText(activity.getResources().getString(R.string.upcoming));
                    viewHolder.status.setBackground(CommonMethods.getDrawableCompat(activity,R.drawable.bg_round_gray_button));
                }
            }
        } else if (booking.getStatus() == 1) {
            viewHolder.status.setText(activity.getResources().getString(R.string.completed));
            viewHolder.status.setBackground(CommonMethods.getDrawableCompat(activity,R.drawable.bg_round_green_btn));
        } else if (booking.getStatus() == 2) {
            viewHolder.status.setText(activity.getResources().getString(R.string.cancelled));
            viewHolder.status.setBackground(CommonMethods.getDrawableCompat(activity,R.drawable.bg_round_red_button));
        } else if (booking.getStatus() == 3) {
            viewHolder.status.setText(activity.getResources().getString(R.string.ongoing));
            viewHolder.status.setBackground(CommonMethods.getDrawableCompat(activity,R.drawable.bg_small_round_purple_button));
        }

        // Runs after the status branches, so it overrides the GONE set for runners above and also
        // resets recycled rows; only non-runners see the price.
        if(isRunner){
            viewHolder.price.setVisibility(View.GONE);
        }else{
            viewHolder.price.setVisibility(View.VISIBLE);
        }

        // The listener captures this row's ServiceRequest object, so the detail screen gets the
        // same item that was bound, under the extra key bookingHistoryModel.
        viewHolder.bookingParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, BookingDetailActivity.class);
                intent.putExtra("bookingHistoryModel", booking);
                activity.startActivity(intent);
            }
        });
    }

    //Method to remove Item.
    public void removeItem(int position) {
        // position must be between 0 and size minus one, or List.remove throws
        // IndexOutOfBoundsException.
        bookings.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward, passing the new size as the count;
        // for example, with 5 items and position 2 removed, this is called with (2, 4).
        notifyItemRangeChanged(position, bookings.size());
    }

    public int getRequestId(int position) {
        // Same bounds rule as removeItem; the position indexes the current list.
        return bookings.get(position).getRequestId();

    }

    /**
     * Looks up the row's views once per inflated row, so binds only set values.
     */
    private class BookingHistoryViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout bookingParent;
        ImageView bookingImage;
        TextView price;
        TextView status;
        TextView date;
        TextView heading;
        ColorStateList priceColors;

        public BookingHistoryViewHolder(View itemView) {
            super(itemView);
            bookingParent = itemView.findViewById(R.id.bookingHistoryParent);
            bookingImage = itemView.findViewById(R.id.bookingImage);
            heading = itemView.findViewById(R.id.historyHeading);
            price = itemView.findViewById(R.id.historyPrice);
            priceColors = price.getTextColors();
            date = itemView.findViewById(R.id.historyDate);
            status = itemView.findViewById(R.id.historyStatus);
        }
    }
}
