/*
 * Shows one row per history entry: its slot date, then the waiting, booked, paid and arrived
 * counts as text. Clicks on a row's root layout go to an optional listener along with the adapter
 * position. The list is held by reference, so setItems swaps it and redraws every row.
 */
package org.velvirix.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.callbacks.ItemClickListener;
import org.velvirix.app.model.CompleteHistoryModel;
import org.velvirix.app.util.DateTimeUtils;

public class BookingHistoryAdapter extends RecyclerView.Adapter<BookingHistoryAdapter.BookingHistoryViewHolder> {

    /**
     * Used directly rather than copied; getItemCount and binding read it, so it must not be null.
     */
    private List<CompleteHistoryModel> items;
    private ItemClickListener listener;

    class BookingHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dateText;
        TextView waitingText;
        TextView bookedText;
        TextView paidText;
        TextView arrivalText;
        RelativeLayout rootLayout;

        BookingHistoryViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date);
            waitingText = itemView.findViewById(R.id.waiting);
            bookedText = itemView.findViewById(R.id.booked);
            paidText = itemView.findViewById(R.id.paid);
            arrivalText = itemView.findViewById(R.id.arrival);
            rootLayout = itemView.findViewById(R.id.rel);
            // Only the root layout takes clicks, and the listener receives the whole item view
            // rather than the view that was clicked.
            rootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the row is tapped
                // while its data is changing; the listener gets whatever value it returns.
                listener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }

    public BookingHistoryAdapter(List<CompleteHistoryModel> items) {
        this.items = items;
    }

    @Override
    public BookingHistoryAdapter.BookingHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookingHistoryViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.model_booking_history, parent, false));

    }

    public void setItems(List<CompleteHistoryModel> items) {
        this.items = items;
        // No diff is computed, so notifyDataSetChanged rebinds every row.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BookingHistoryAdapter.BookingHistoryViewHolder holder, int position) {
        CompleteHistoryModel model = items.get(position);
        // Each entry must carry a date slot; its date is turned into text by
        // DateTimeUtils.formatEpochSeconds.
        holder.dateText.setText(DateTimeUtils.formatEpochSeconds(model.getAvailabilityDateSlot().getDate()));
        // String.valueOf is needed because passing a bare int to setText would be read as a string
        // resource id.
        holder.waitingText.setText(String.valueOf(model.getWaitingCount()));
        holder.bookedText.setText(String.valueOf(model.getBookedCount()));
        holder.paidText.setText(String.valueOf(model.getPaidCount()));
        holder.arrivalText.setText(String.valueOf(model.getArrivedCount()));
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
