/*
 * Shows coupons as rows with a code button, a name text and a description, and sends the tapped
 * coupon to MyPromoCodesActivity either to show its details sheet or to verify it.
 * onCreateViewHolder and onBindViewHolder delegate to the public inflateViewHolder and bindPromo,
 * which work on PromoCodeViewHolder. bindPromo reads the coupon at the given position from the
 * list held by reference.
 */
package com.welsadex.customer.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welsadex.R;
import com.welsadex.customer.activities.MyPromoCodesActivity;
import com.welsadex.customer.data.Coupon;

import java.util.List;

//Promo code of coupon.
public class PromoCodesAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference; getItemCount reads its current size.
     */
    private List<Coupon> promoCodes;

    public PromoCodesAdapter(Context context, List<Coupon> promoCodes) {
        this.context = context;
        this.promoCodes = promoCodes;
    }

    @Override
    public int getItemCount() {
        return promoCodes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PromoCodeViewHolder promoCodeViewHolder = (PromoCodeViewHolder) holder;
        bindPromo(promoCodeViewHolder, position);
    }

    /**
     * position must be a valid index into promoCodes, or List.get throws
     * IndexOutOfBoundsException.
     */
    public void bindPromo(PromoCodeViewHolder holder, final int position) {
        final Coupon coupon = promoCodes.get(position);
        if (coupon.getCode() != null) {
            // A null code clears the button, so a recycled row does not show another coupon's
            // code.
            holder.offerButton.setText(coupon.getCode());
        } else {
            holder.offerButton.setText(null);
        }
        // Like the button, the name is cleared when the code is null.
        holder.couponName.setText(coupon.getCode());
        // A null description clears the previous text.
        if (coupon.getDescription() != null) {
            String description = coupon.getDescription();
            holder.offerDescription.setText(description);
        } else {
            holder.offerDescription.setText(null);
        }
        // Both listeners capture the Coupon object itself, so the activity receives the item bound
        // to this row.
        holder.moreDetailsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored unless the context is MyPromoCodesActivity.
                if (context instanceof MyPromoCodesActivity) {
                    ((MyPromoCodesActivity) context).showCouponSheet(coupon);
                }
            }
        });
        holder.applyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof MyPromoCodesActivity) {
                    ((MyPromoCodesActivity) context).verifyCoupon(coupon);
                }
            }
        });
    }

    /**
     * viewType is ignored; every row uses the same layout.
     */
    public PromoCodeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_my_promo_codes, parent, false);
        return new PromoCodeViewHolder(view);
    }

    /**
     * Holds the row's code button and its text views, looked up once per inflated row.
     */
    public class PromoCodeViewHolder extends RecyclerView.ViewHolder {
        private TextView offerDescription, applyText, moreDetailsText, couponName;
        private Button offerButton;

        public PromoCodeViewHolder(View itemView) {
            super(itemView);
            offerButton = itemView.findViewById(R.id.buttonOfferCode);
            couponName = itemView.findViewById(R.id.tvCouponName);
            offerDescription = itemView.findViewById(R.id.textViewOfferDescription);
            applyText = itemView.findViewById(R.id.textViewApply);
            moreDetailsText = itemView.findViewById(R.id.textViewMoreDetails);
        }
    }
}
