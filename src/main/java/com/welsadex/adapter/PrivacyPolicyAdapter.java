/*
 * Shows a RecyclerView list of privacy policy sections, each a heading and a description taken
 * from one TitledItem. The adapter keeps the list it was given and reads it on every count and
 * bind, so later changes to that list appear only after the adapter is notified.
 */
package com.welsadex.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsadex.R;
import com.welsadex.model.TitledItem;

import java.util.List;

public class PrivacyPolicyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<TitledItem> items;

    public PrivacyPolicyAdapter(Activity activity, List<TitledItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // There is only one row type, so viewType is ignored.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_privacy_policy, viewGroup, false);
        return new PolicyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TitledItem titledItem = items.get(position);
        PolicyViewHolder viewHolder = (PolicyViewHolder) holder;
        holder.getAdapterPosition();
        // Null or empty text sets an empty string instead of skipping, because recycled holders
        // would otherwise keep the previous row's text.
        if (titledItem.getTitle() != null && titledItem.getTitle().length() > 0) {
            viewHolder.heading.setText(String.valueOf(titledItem.getTitle()));
        } else {
            viewHolder.heading.setText("");
        }

        if (titledItem.getSubtitle() != null && titledItem.getSubtitle().length() > 0) {
            viewHolder.description.setText(String.valueOf(titledItem.getSubtitle()));
        } else {
            viewHolder.description.setText("");
        }
    }

    /**
     * Caches the two text views once per inflated row, so binding avoids repeated view lookups.
     */
    private class PolicyViewHolder extends RecyclerView.ViewHolder {

        TextView heading, description;

        public PolicyViewHolder(View itemView) {
            super(itemView);
            heading = (TextView) itemView.findViewById(R.id.tvHeading);
            description = (TextView) itemView.findViewById(R.id.tvDescription);
        }
    }


}
