/*
 * Fills the home menu with tiles, each showing an icon resource and a title from its model. Taps
 * on a whole tile go to an optional listener with its adapter position.
 */
package org.velvirix.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.velvirix.app.R;
import org.velvirix.app.callbacks.ItemClickListener;
import org.velvirix.app.model.HomeMenuModel;

public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.HomeMenuViewHolder> {

    /**
     * The caller's list is used directly, and changes to it appear only after the adapter is
     * notified.
     */
    private ArrayList<HomeMenuModel> items;
    private ItemClickListener listener;

    class HomeMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        ImageView iconView;

        HomeMenuViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.menuTitle);
            iconView = itemView.findViewById(R.id.menuIcon);
            // The whole tile is clickable, not just the icon or the title.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }

    public HomeMenuAdapter(ArrayList<HomeMenuModel> items) {
        this.items = items;
    }

    @Override
    public HomeMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.model_home_menu, parent, false);
        return new HomeMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeMenuViewHolder holder, int position) {
        HomeMenuModel item = items.get(position);

        // The model supplies a drawable resource id, so icons come from app resources.
        holder.iconView.setImageResource(item.getImageResourceId());
        holder.titleText.setText(item.getTitle());
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
