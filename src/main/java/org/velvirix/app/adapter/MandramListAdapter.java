/*
 * Shows mandram entries as rows of code and name and reports taps to an optional
 * ItemClickListener. The adapter keeps the list it was built with and refills that same list in
 * replaceItems, so the caller's reference matches what is shown.
 */
package org.velvirix.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.callbacks.ItemClickListener;
import org.velvirix.app.model.MandramCompleteModel;

public class MandramListAdapter extends RecyclerView.Adapter {

    private List<MandramCompleteModel> items;
    private ItemClickListener listener;

    public MandramListAdapter(List<MandramCompleteModel> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MandramListHolder createHolder(ViewGroup parent, int viewType) {
        return new MandramListHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.model_mandram_list, parent, false));
    }

    /**
     * Copies the new entries into the held list instead of swapping references. Passing the held
     * list itself would clear it before the copy and leave it empty.
     */
    public void replaceItems(List<MandramCompleteModel> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MandramListHolder) holder, position);
    }

    public void bindHolder(MandramListHolder holder, int position) {

        MandramCompleteModel item = items.get(position);

        holder.codeView.setText(item.getCode());
        holder.nameView.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class MandramListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView codeView, nameView;
        LinearLayout containerLayout;

        MandramListHolder(View itemView) {
            super(itemView);
            codeView = itemView.findViewById(R.id.tvCode);
            nameView = itemView.findViewById(R.id.tvName);

            // Only this child layout listens for taps, so touches on parts of the row outside it
            // are not reported.
            containerLayout = itemView.findViewById(R.id.lltChild);
            containerLayout.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // With no listener set, taps are dropped. The reported view is the whole row even
            // though the tap came from the child layout. The position can be
            // RecyclerView.NO_POSITION while the list is being refreshed.
            if (listener != null) {
                listener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
