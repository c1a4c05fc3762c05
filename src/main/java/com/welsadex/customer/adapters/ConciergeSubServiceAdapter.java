/*
 * Lists service items as tiles with an image, a name and an optional weight limit, and tells
 * ConciergeSubServiceActivity which position was tapped so it can open a map for that service.
 * Binding reads the thumbnail path, the name and the maximum accepted weight of the item at the
 * given position. The click passes the adapter position read at bind time as the index.
 */
package com.welsadex.customer.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsadex.R;
import com.welsadex.customer.activities.ConciergeSubServiceActivity;
import com.welsadex.customer.data.ServiceItem;
import com.welsadex.network.ApiClient;

import java.util.List;

//Sub service adapter.
public class ConciergeSubServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Held by reference; getItemCount reads its current size.
     */
    private List<ServiceItem> services;

    public ConciergeSubServiceAdapter(Activity activity, List<ServiceItem> services) {
        this.activity = activity;
        this.services = services;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_concierge_sub_service, viewGroup, false);
        return new ConciergeSubServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        final ServiceItem service = services.get(listPosition);
        ConciergeSubServiceViewHolder viewHolder = (ConciergeSubServiceViewHolder) holder;
        // Read once at bind and captured by the listener below, so the click reports this value.
        final int adapterPosition = holder.getAdapterPosition();
        if (service.getThumbPath() != null) {
                // Builds the full URL from the relative path and center-crops the image into the
                // tile.
                String imageUrl = new ApiClient(activity).buildUrl(service.getThumbPath());
                com.bumptech.glide.Glide.with(activity).load(imageUrl).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into(viewHolder.imageView);
        } else {
            com.bumptech.glide.Glide.with(activity).clear(viewHolder.imageView);
        }
        // The name is written only when it is non-null and non-empty.
        if (service.getServiceName() != null && service.getServiceName().length() > 0)
            viewHolder.nameView.setText(service.getServiceName());

        // Shown only when the weight is present and above zero; Math.round rounds half up to a
        // whole number, so 12.5 gives "Upto 13 lbs".
        if (service.getMaximumAcceptedWeight() != null && service.getMaximumAcceptedWeight() > 0) {
            viewHolder.quantityView.setVisibility(View.VISIBLE);
            viewHolder.quantityView.setText(String.valueOf("Upto "+ Math.round(service.getMaximumAcceptedWeight()) +" lbs"));
        }else{
            // GONE rather than INVISIBLE, so the label takes no space when there is no limit.
            viewHolder.quantityView.setVisibility(View.GONE);
        }

        viewHolder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity instanceof ConciergeSubServiceActivity) {
                    ((ConciergeSubServiceActivity) activity).openMapForService(adapterPosition);
                }
            }
        });
    }

    /**
     * Holds the tile's container, image, name and weight views.
     */
    private class ConciergeSubServiceViewHolder extends RecyclerView.ViewHolder {

        LinearLayout parentView;
        ImageView imageView;
        TextView nameView,quantityView;

        public ConciergeSubServiceViewHolder(View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.conciergeSubServiceParent);
            imageView = itemView.findViewById(R.id.imSubService);
            nameView = itemView.findViewById(R.id.tvSubServiceName);
            quantityView = itemView.findViewById(R.id.tvSubServiceQuantity);
        }
    }
}
