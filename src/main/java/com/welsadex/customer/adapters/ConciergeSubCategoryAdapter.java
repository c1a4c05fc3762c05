/*
 * Lists sub-categories as image-and-name tiles and hands the tapped SubCategory object to
 * ConciergeSubCategoryActivity. Each bind loads the thumbnail from the URL that ApiClient builds
 * from the item's path. The listener captures the item itself rather than its position.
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
import com.welsadex.customer.activities.ConciergeSubCategoryActivity;
import com.welsadex.model.SubCategory;
import com.welsadex.network.ApiClient;

import java.util.List;

//Sub category of main category Adapter.
public class ConciergeSubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Held by reference; getItemCount reads its current size.
     */
    private List<SubCategory> categories;

    public ConciergeSubCategoryAdapter(Activity activity, List<SubCategory> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_concierge_sub_category, viewGroup, false);
        return new ConciergeSubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        final SubCategory subCategory = categories.get(listPosition);
        ConciergeSubCategoryViewHolder viewHolder = (ConciergeSubCategoryViewHolder) holder;
        holder.getAdapterPosition();
        // Without a thumbnail path no image request is made, and the image view is cleared of its
        // previous content.
        if (subCategory.getThumbPath() != null) {
            // The relative thumbnail path becomes a full URL through ApiClient.buildUrl; Glide
            // center-crops the image to fill the view, and Glide.with(activity) ties the request
            // to the activity's lifecycle.
            String imageUrl = new ApiClient(activity).buildUrl(subCategory.getThumbPath());
            com.bumptech.glide.Glide.with(activity).load(imageUrl).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into(viewHolder.imageView);
        } else {
            com.bumptech.glide.Glide.with(activity).clear(viewHolder.imageView);
        }
        // The name is written only when non-null.
        if (subCategory.getSubCategoryName() != null)
            viewHolder.nameView.setText(subCategory.getSubCategoryName());
        // The listener sends the SubCategory object captured at bind time, not an index.
        viewHolder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing when the host activity is of any other type.
                if (activity instanceof ConciergeSubCategoryActivity) {
                    ((ConciergeSubCategoryActivity) activity).onSubServiceClicked(subCategory);
                }
            }
        });
    }


    /**
     * Holds the tile's container, image and name views, looked up once per inflated row.
     */
    private class ConciergeSubCategoryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout parentView;
        ImageView imageView;
        TextView nameView;

        public ConciergeSubCategoryViewHolder(View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.conciergeSubServiceParent);
            imageView = itemView.findViewById(R.id.imSubService);
            nameView = itemView.findViewById(R.id.tvSubServiceName);
        }
    }
}
