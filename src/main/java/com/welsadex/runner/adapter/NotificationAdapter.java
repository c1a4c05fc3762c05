/*
 * RecyclerView adapter that lists ServiceRequest items, showing each one's service name and
 * requester name. The route layout, accept button and decline button all report clicks through one
 * OnItemClickListener with the clicked view and the bound position, so the listener must tell them
 * apart by view. Every item uses the single view_notification layout.
 */
package com.welsadex.runner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsadex.R;
import com.welsadex.runner.request.ServiceRequest;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {

    private static final String TAG = "a";

    /**
     * The caller's list is kept by reference, so later changes to it show after the adapter is
     * notified.
     */
    private List<ServiceRequest> notifications;

    private Context context;
    private OnItemClickListener listener;

    public NotificationAdapter(Context context, List<ServiceRequest> notifications, NotificationAdapter.OnItemClickListener listener) {
        this.context = context;
        this.notifications = notifications;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Returns the list size, 0 when empty; a null list throws.
        if (notifications.size() != 0) {
            return notifications.size();
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return inflateViewHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(ViewHolder holder, int position) {

        // Listeners are set again on every bind, replacing those left from the item this holder
        // showed before.
        ServiceRequest notification = this.notifications.get(position);
        holder.serviceNameView.setText(notification.getServiceName());
        holder.requesterNameView.setText(notification.getUserName());

        holder.routeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, not the holder's current adapter
                // position.
                listener.onItemClick(v, position);
            }
        });
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
        holder.declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
    }


    public ViewHolder inflateViewHolder(ViewGroup parent, int position) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent only
        // supplies layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notification, parent, false);
        return new ViewHolder(view);
    }


    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView serviceNameView;
        protected TextView requesterNameView;
        protected LinearLayout routeLayout;
        protected Button acceptButton,declineButton;

        public ViewHolder(View itemView) {
            super(itemView);
            routeLayout = itemView.findViewById(R.id.linearlayoutShowRoute);
            serviceNameView = itemView.findViewById(R.id.textViewServiceName);
            requesterNameView = itemView.findViewById(R.id.textViewRequesterName);
            acceptButton = itemView.findViewById(R.id.buttonAccept);
            declineButton = itemView.findViewById(R.id.buttonDecline);

        }
    }
}
