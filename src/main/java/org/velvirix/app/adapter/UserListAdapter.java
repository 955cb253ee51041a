/*
 * Shows a list of users by name, leaves out the logged-in user, and reports row taps to an
 * optional ItemClickListener. The session singleton supplies the logged-in user's id that setUsers
 * filters on. Only lists given to setUsers are filtered, not the one given to the constructor.
 */
package org.velvirix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.callbacks.ItemClickListener;
import org.velvirix.app.model.MandramUserModel;
import org.velvirix.app.session.SessionManager;

public class UserListAdapter extends RecyclerView.Adapter {

    private List<MandramUserModel> users;
    private ItemClickListener listener;
    private SessionManager session;

    public UserListAdapter(Context context, List<MandramUserModel> users) {
        session = SessionManager.getInstance(context);
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    public UserHolder createHolder(ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.model_user_list, parent, false));
    }

    /**
     * Removes entries from the given list in place, so the caller's list loses the logged-in user
     * too and must support removal through its iterator. Every user needs a non-null id, since
     * equals is called on it. Example: ids a, b, c with logged-in b leave a and c.
     */
    public void setUsers(List<MandramUserModel> usersIn) {
        this.users = usersIn;
        // The logged-in user is not shown in the list
        String idLoggedUser = session.getUser().get_id();
        Iterator<MandramUserModel> iterator = users.iterator();
        while (iterator.hasNext()) {
            MandramUserModel user = iterator.next();
            // Every match is removed, so repeated entries with the logged-in id all go.
            if (user.get_id().equals(idLoggedUser)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((UserHolder) holder, position);
    }

    public void bindHolder(UserHolder holder, int position) {

        MandramUserModel item = users.get(position);
        holder.nameView.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;


        UserHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored. The position may be RecyclerView.NO_POSITION
            // right after setUsers, before the next layout pass.
            if (listener != null) {
                listener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
