/*
 * Lists history entries as dated checkboxes and records which positions are ticked in a sparse
 * array keyed by adapter position. Each tick change updates that array and is reported to an
 * optional listener. Binding restores each box from the array, and clearSelection unticks
 * everything.
 */
package org.velvirix.app.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.callbacks.PositionCheckedListener;
import org.velvirix.app.model.CompleteHistoryModel;
import org.velvirix.app.util.DateTimeUtils;

public class FilterDateAdapter extends RecyclerView.Adapter<FilterDateAdapter.FilterDateViewHolder> {

    private List<CompleteHistoryModel> items;
    /**
     * Keyed by position rather than by entry, so the ticks stay with positions if the list's order
     * or size changes.
     */
    private SparseBooleanArray checkedStates;
    private PositionCheckedListener listener;

    class FilterDateViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        TextView dateText;
        AppCompatCheckBox checkBox;

        FilterDateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.title);
            checkBox = itemView.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // This also fires when onBindViewHolder changes the box through setChecked. The
            // listener therefore hears about rebinds as well as user taps.
            checkedStates.put(getAdapterPosition(), isChecked);
            if (listener != null) {
                listener.onCheckChanged(getAdapterPosition(), isChecked);
            }
        }
    }

    public FilterDateAdapter(List<CompleteHistoryModel> items) {
        this.items = items;
        this.checkedStates = new SparseBooleanArray();
    }

    @Override
    public FilterDateAdapter.FilterDateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterDateViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.model_filter_date, parent, false));
    }

    public void clearSelection() {
        // The listener is not told about each cleared position here. The rebinding that follows
        // calls setChecked(false), which can fire it for visible rows that were ticked.
        checkedStates.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FilterDateAdapter.FilterDateViewHolder holder, int position) {
        CompleteHistoryModel item = items.get(position);
        holder.dateText.setText(DateTimeUtils.formatEpochSeconds(item.getAvailabilityDateSlot().getDate()));
        // Positions with no recorded state default to unticked.
        holder.checkBox.setChecked(checkedStates.get(position, false));
    }

    public void setOnPositionCheckedListener(PositionCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
