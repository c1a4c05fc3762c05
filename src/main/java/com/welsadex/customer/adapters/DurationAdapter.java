/*
 * Shows duration options as rows of time, price and a radio icon, with a single selection tracked
 * in selectedId. onBindViewHolder fills the text and delegates to bindItem, which draws the radio
 * icon as active when the duration's index equals selectedId and installs the click listener. A
 * click stores that index, reports the Duration to DurationListActivity, and rebinds every row so
 * only the matching one shows as active. setSelected lets the caller preset the value.
 */
package com.welsadex.customer.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsadex.R;
import com.welsadex.customer.activities.DurationListActivity;
import com.welsadex.model.Duration;
import com.welsadex.util.CommonMethods;

import java.util.List;

//Duration options adapter.
public class DurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Duration> durations;
    /**
     * -1 means nothing is selected, provided no Duration has index -1; it is compared with
     * Duration.getIndex, not with the list position.
     */
    private int selectedId = -1;

    public DurationAdapter(Context context, List<Duration> durations) {
        this.context = context;
        this.durations = durations;
    }

    private void bindItem(final Duration duration, final RecyclerView.ViewHolder holder, int listPosition, final Context context) {
        // The icon reflects the stored index, so recycled rows always show the right state after a
        // rebind.
        if (duration.getIndex() == selectedId) {
            ((DurationViewHolder) holder).radioButton.setImageDrawable(CommonMethods.getDrawableCompat(context, R.drawable.radio_active));
        } else {
            ((DurationViewHolder) holder).radioButton.setImageDrawable(CommonMethods.getDrawableCompat(context, R.drawable.radio_inactive));
        }
        ((DurationViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the Duration, so the index stored is that item's own
                // index.
                selectedId = duration.getIndex();
                if (context instanceof DurationListActivity) {
                    ((DurationListActivity) context).onDurationSelected(duration);
                }
                // Rebinding the full range is what turns the previous row's icon back to inactive;
                // with 3 rows this is (0, 3).
                notifyItemRangeChanged(0, durations.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return durations.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_duration, viewGroup, false);
        return new DurationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        Duration duration = durations.get(listPosition);
        DurationViewHolder viewHolder = (DurationViewHolder) holder;
        // Time and price are written only when non-null and non-empty.
        if (duration.getTime() != null && duration.getTime().length() > 0) {
            viewHolder.timeView.setText(duration.getTime());
        }
        if (duration.getPrice() != null && duration.getPrice().length() > 0) {
            viewHolder.priceView.setText(duration.getPrice());
        }
        bindItem(duration, holder, listPosition, context);
    }

    /**
     * Stores the value as selectedId, which bindItem compares with Duration.getIndex, and returns
     * it; there is no notify call, so icons change on the next bind.
     */
    public int setSelected(int position) {
        selectedId = position;
        return selectedId;
    }

    private class DurationViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView timeView;
        TextView priceView;
        ImageView radioButton;

        public DurationViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.durationLinearItem);
            radioButton = itemView.findViewById(R.id.durationImageSelect);
            timeView = itemView.findViewById(R.id.durationTextTime);
            priceView = itemView.findViewById(R.id.durationTextPrice);
        }
    }
}
