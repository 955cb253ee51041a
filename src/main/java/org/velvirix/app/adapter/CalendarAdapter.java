/*
 * Displays one row per date slot with the formatted date and the day name. Each row also has a
 * progress bar filled to the booked count out of the quota, and a background colour graded by how
 * full the slot is. Row clicks go to an optional listener with the adapter position. updateData
 * copies new slots into the list given to the constructor, so the caller's list changes too.
 */
package org.velvirix.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.ParseException;
import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.callbacks.ItemClickListener;
import org.velvirix.app.model.DateSlotModel;
import org.velvirix.app.util.DateTimeUtils;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {

    /**
     * Package-private and shared with the constructor's caller; updateData empties and refills
     * this same list object.
     */
    List<DateSlotModel> dateSlots;
    private Context context;
    private ItemClickListener listener;

    class CalendarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        TextView dayText;
        ProgressBar progressBar;
        LinearLayout slotLayout;

        CalendarViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar);
            titleText = itemView.findViewById(R.id.title);
            slotLayout = itemView.findViewById(R.id.llt_calenderItem);
            dayText = itemView.findViewById(R.id.day);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }

    /**
     * Works on an integer percentage, truncated. For example, quota 40 with 21 booked gives 2100 /
     * 40 = 52, which is orange. Below 50 is green and above 90 is the primary colour. A quota of
     * zero throws ArithmeticException.
     */
    private int colorForQuota(int quota, int booked) {
        int percentage = (booked * 100 / quota);
        int quotaColorId = R.color.materialGreen600;
        if (percentage >= 50 && percentage <= 90) {
            quotaColorId = R.color.orange;
        } else if (percentage > 90) {
            quotaColorId = R.color.colorPrimary;
        }

        return ContextCompat.getColor(context, quotaColorId);
    }

    public CalendarAdapter(List<DateSlotModel> dateSlots, Context context) {
        this.dateSlots = dateSlots;
        this.context = context;
    }

    @Override
    public CalendarAdapter.CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CalendarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.model_calender_list, parent, false));
    }

    public void updateData(List<DateSlotModel> dateSlots) {
        // The list is cleared before copying, so passing this adapter's own list would leave it
        // empty.
        this.dateSlots.clear();
        this.dateSlots.addAll(dateSlots);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CalendarAdapter.CalendarViewHolder holder, int position) {
        DateSlotModel dateSlot = dateSlots.get(position);
        String date = DateTimeUtils.formatEpochSeconds(dateSlot.getDate());
        // This stays 0 only if getBooked itself throws. A day-name failure after it leaves booked
        // set and the day text unchanged.
        int booked = 0;

        // The quota is stored as text and parsed here and again below; a non-numeric quota throws
        // NumberFormatException outside the try.
        holder.progressBar.setMax(Integer.parseInt(dateSlot.getQuota()));

        holder.titleText.setText(date);

        try {
            booked = dateSlot.getBooked();

            holder.dayText.setText(DateTimeUtils.getDayNameFromDate(context, date));
        } catch (ParseException | NumberFormatException e) {
            e.printStackTrace();
        }

        holder.progressBar.setProgress(booked);

        holder.slotLayout.setBackgroundColor(
                colorForQuota(Integer.parseInt(dateSlot.getQuota()), booked));
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;

    }

    @Override
    public int getItemCount() {
        return dateSlots.size();
    }
}
