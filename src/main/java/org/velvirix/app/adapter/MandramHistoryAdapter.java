/*
 * Binds a list of MandramModel rows into a RecyclerView. onCreateViewHolder inflates
 * model_booking_history into a BookingHistoryHolder, and onBindViewHolder casts the holder back
 * and fills its five TextViews from the item at that position. The adapter keeps the list it was
 * given and appends to that same list in addItems, so the caller's list and the shown rows share
 * state. The click listener is read when a row is clicked, so it may be set before or after rows
 * are bound.
 */
package org.velvirix.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.callbacks.ItemClickListener;
import org.velvirix.app.model.MandramModel;
import org.velvirix.app.util.FieldUtils;

/**
 * Shows one row per mandram with its booked, waiting, arrived and paid counts.
 */
public class MandramHistoryAdapter extends RecyclerView.Adapter {

    /**
     * The constructor's list, used directly for the count and for binding; addItems changes it in
     * place.
     */
    private List<MandramModel> items;
    private ItemClickListener listener;

    public MandramHistoryAdapter(List<MandramModel> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Always builds a BookingHistoryHolder, which the cast in onBindViewHolder depends on.
        return createHolder(parent, viewType);
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself, while parent still
     * supplies layout params and theme.
     */
    public BookingHistoryHolder createHolder(ViewGroup parent, int viewType) {
        return new BookingHistoryHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.model_booking_history, parent, false));
    }

    public void addItems(List<MandramModel> items) {
        // Items are appended only when FieldUtils.isPresent reports the current list as not
        // present.
        if (!FieldUtils.isPresent(this.items)) {
            this.items.addAll(items);
            // notifyDataSetChanged rebinds every row, not only the appended range.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BookingHistoryHolder) holder, position);
    }

    public void bindHolder(BookingHistoryHolder holder, int position) {

        MandramModel item = items.get(position);
        // Shows code and name joined by a slash, for example code "12" and name "Main" give
        // "12/Main".
        holder.dateView.setText(item.getMandram().getCode() + "/" + item.getMandram().getName());

        // Counts go through String.valueOf because a bare int passed to setText is read as a
        // string resource id.
        holder.bookedView.setText(String.valueOf(item.getBooked()));
        holder.waitingView.setText(String.valueOf(item.getWaiting()));
        holder.arrivalView.setText(String.valueOf(item.getArrived()));
        holder.paidView.setText(String.valueOf(item.getPaid()));
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly; a null list passed to the constructor makes this throw
        // NullPointerException.
        return items.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The whole row is clickable and reports its adapter position to the listener.
     */
    class BookingHistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Looked up once per inflated row, so rebinding a recycled holder needs no findViewById.
         */
        TextView dateView, bookedView, waitingView, arrivalView, paidView;

        BookingHistoryHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.date);
            bookedView = itemView.findViewById(R.id.booked);
            waitingView = itemView.findViewById(R.id.waiting);
            arrivalView = itemView.findViewById(R.id.arrival);
            paidView = itemView.findViewById(R.id.paid);
            // The holder itself is the row's click listener, so a recycled row keeps a single
            // listener for its whole life.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) while the data is changing,
                // and it is passed on as is.
                listener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
