/*
 * Supplies NamedItem rows to a spinner-style list, showing each name and a check mark on the one
 * selected position. getView reuses the recycled row and its tagged holder when one is passed in,
 * and otherwise inflates a new row and tags it with a holder.
 */
package com.welsadex.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsadex.R;
import com.welsadex.model.NamedItem;

import java.util.List;

//Home screen spinner adapter.
public class LocationSpinnerAdapter extends BaseAdapter {
    private Context context;
    private List<NamedItem> locations;
    /**
     * -1 shows no check mark on any row.
     */
    private int selectedPosition = -1;

    public LocationSpinnerAdapter(Context context, List<NamedItem> locations) {
        this.context = context;
        this.locations = locations;
    }

    /**
     * There is no notify call here, so the check mark moves only when views are next requested.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LocationViewHolder holder;

        // A null view means no row can be reused, so a new one is inflated and its holder is
        // stored as the tag for later calls.
        if (view == null) {
            view = vi.inflate(R.layout.view_homespinner_adapter, viewGroup, false);
            holder = new LocationViewHolder();
            holder.locationText = view.findViewById(R.id.location);
            holder.checkMark = view.findViewById(R.id.isChecked);
            view.setTag(holder);
        } else {
            holder = (LocationViewHolder) view.getTag();
        }

        holder.locationText.setText(locations.get(position).getName());
        // The check mark is set both ways, so a reused row never keeps an earlier mark.
        if (selectedPosition == position) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else {
            holder.checkMark.setVisibility(View.GONE);
        }
        return view;
    }

    private class LocationViewHolder {
        TextView locationText;
        ImageView checkMark;
    }
}
