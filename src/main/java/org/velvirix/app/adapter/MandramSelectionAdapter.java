/*
 * Shows mandram entries as checkable rows and keeps each row's check state in its model object.
 * Binding copies the model's checked flag to the box. The box's change listener writes user
 * toggles back to the model at the holder's adapter position, so the list itself records what the
 * user picked.
 */
package org.velvirix.app.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.model.MandramCompleteModel;

public class MandramSelectionAdapter extends RecyclerView.Adapter {

    private List<MandramCompleteModel> items;

    public MandramSelectionAdapter(List<MandramCompleteModel> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    public MandramSelectionHolder createHolder(ViewGroup parent, int viewType) {
        return new MandramSelectionHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.model_mandram_selection, parent, false));
    }

    /**
     * Keeps a reference to the given list, so toggles are written into the caller's own model
     * objects.
     */
    public void setItems(List<MandramCompleteModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MandramSelectionHolder) holder, position);
    }

    public void bindHolder(MandramSelectionHolder holder, int position) {

        MandramCompleteModel item = items.get(position);

        // setChecked calls onCheckedChanged only when it changes the box's state, and that handler
        // writes the value back through the holder's adapter position.
        holder.checkBox.setChecked(item.isChecked());
        holder.codeView.setText(item.getCode());
        holder.nameView.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MandramSelectionHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        AppCompatCheckBox checkBox;
        TextView codeView, nameView;

        MandramSelectionHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            codeView = itemView.findViewById(R.id.mandramId);
            nameView = itemView.findViewById(R.id.mandramName);
            // The listener is attached once per holder and stays attached while the holder is
            // rebound to other rows.
            checkBox.setOnCheckedChangeListener(this);
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes the toggle back to the model so it survives scrolling and recycling. A row
            // whose position is not known yet (items replaced, no layout since) has no model.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Example: unchecking the box in the row at position 4 sets the checked flag of
            // items.get(4) to false.
            MandramCompleteModel item = items.get(getAdapterPosition());
            item.setChecked(isChecked);
        }
    }
}
