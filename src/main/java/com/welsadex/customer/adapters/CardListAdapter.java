/*
 * Shows saved payment cards with holder name, masked number and expiry, and forwards taps to the
 * hosting PaymentActivity. Tapping a row marks its radio icon active and asks the activity for the
 * CVV of that list position. Tapping the delete icon asks the activity to confirm deleting that
 * position. Each bind first resets the radio icon to inactive, so the active mark lasts only until
 * that row is rebound. Both taps are ignored when the host is another Activity.
 */
package com.welsadex.customer.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsadex.R;
import com.welsadex.customer.activities.PaymentActivity;
import com.welsadex.customer.data.CardModel;
import com.welsadex.util.CommonMethods;

import java.util.List;

//Payment Card list.
public class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Held by reference; the positions passed to PaymentActivity index into this same list.
     */
    private List<CardModel> cards;

    public CardListAdapter(Activity activity, List<CardModel> cards) {
        this.activity = activity;
        this.cards = cards;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_card_list_item, viewGroup, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        final CardModel card = cards.get(listPosition);
        CardViewHolder viewHolder = (CardViewHolder) holder;
        holder.getAdapterPosition();
        // Reset first because rows are recycled; only a click sets the active drawable.
        viewHolder.radioButton.setImageDrawable(CommonMethods.getDrawableCompat(activity,R.drawable.radio_inactive));
        if (card.getUserName() != null)
            viewHolder.userName.setText(card.getUserName());
        if (card.getCardNumber() != null) {
            // Indices 4 through 11 become X, so a 16-digit number such as 1234567890123456 shows
            // as 1234XXXXXXXX3456. The number needs at least 12 characters, or setCharAt throws
            // StringIndexOutOfBoundsException.
            String cardNo = card.getCardNumber();
            StringBuilder s = new StringBuilder(cardNo);
            s.setCharAt(4, 'X');
            s.setCharAt(5, 'X');
            s.setCharAt(6, 'X');
            s.setCharAt(7, 'X');
            s.setCharAt(8, 'X');
            s.setCharAt(9, 'X');
            s.setCharAt(10, 'X');
            s.setCharAt(11, 'X');
            viewHolder.cardNumber.setText(s);
        }
        if (card.getExpiryDate() != null)
            viewHolder.expiryDate.setText(card.getExpiryDate());
        // listPosition is the position at bind time; it is what showCvvDialog and askDeleteCard
        // receive.
        viewHolder.cardParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity instanceof PaymentActivity) {
                    CardViewHolder viewHolder = (CardViewHolder) holder;
                    // Only this row's icon is switched to active; other rows are not redrawn here.
                    viewHolder.radioButton.setImageDrawable(CommonMethods.getDrawableCompat(activity,R.drawable.radio_active));
                    ((PaymentActivity) activity).showCvvDialog(listPosition);
                }
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity instanceof PaymentActivity) {
                    ((PaymentActivity) activity).askDeleteCard(listPosition);
                }
            }
        });
    }


    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    private class CardViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout cardParent;
        TextView userName;
        TextView cardNumber;
        TextView expiryDate;
        ImageView radioButton;
        ImageView deleteButton;

        public CardViewHolder(View itemView) {
            super(itemView);
            cardParent = itemView.findViewById(R.id.parentView);
            radioButton = itemView.findViewById(R.id.radioButton);
            deleteButton = itemView.findViewById(R.id.btnDelete);
            userName = itemView.findViewById(R.id.tvUserName);
            cardNumber = itemView.findViewById(R.id.tvCardNo);
            expiryDate = itemView.findViewById(R.id.tvExpiryDate);
        }
    }
}
