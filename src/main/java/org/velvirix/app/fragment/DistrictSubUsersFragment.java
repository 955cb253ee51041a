/*
 * Lists the sub-users of the session's current district and opens the detail or create screens.
 * The list lives in the session through getMandramUsers and is shared with
 * DistrictSubUserDetailsFragment, which looks users up by the tapped position. When the view is
 * created, a non-empty cached list is reused; otherwise the users are fetched by district id. On
 * resume, the "Additional List" key set by the detail screen forces a refetch after an update or
 * delete.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.adapter.UserListAdapter;
import org.velvirix.app.callbacks.ItemClickListener;
import org.velvirix.app.model.MandramUserModel;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.ui.DividerItemDecoration;
import org.velvirix.app.util.DialogUtils;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.ToolbarConfig;

public class DistrictSubUsersFragment extends BaseFragment implements ItemClickListener {

    /**
     * Passed as the back-stack name when opening details, so the detail screen can pop down to it.
     */
    public static String TAG = "DistrictSubUsersFragment";

    private UserListAdapter usersAdapter;
    /**
     * The same list object goes to the adapter and to the session, so a row position is also its
     * index in getMandramUsers().
     */
    private List<MandramUserModel> users;

    /**
     * Service call to fetch the sub users of a district
     */
    private void fetchUsers(String districtId) {
        getProgressDialog().show();
        getAppController().getApiService().getDistrictUsers(districtId)
                .enqueue(new Callback<ServiceCall<List<MandramUserModel>>>() {
                    @Override
                    public void onResponse(Call<ServiceCall<List<MandramUserModel>>> call, Response<ServiceCall<List<MandramUserModel>>> response) {
                        if (FieldUtils.isPresent(response.body())) {
                            onUsersLoaded(response.body().getResult(), false);
                        } else {
                            onUsersLoaded(null, true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ServiceCall<List<MandramUserModel>>> call, Throwable t) {
                        onUsersLoaded(null, true);
                    }
                });
    }

    /**
     * Callback to handle the users fetch result
     * If users are present, they are listed,
     * else a dialog is displayed to create
     * a new user
     */
    private void onUsersLoaded(List<MandramUserModel> users, boolean failed) {
        getProgressDialog().dismiss();

        if (failed) {
            showToast(R.string.toast_something_wrong);
        } else if (FieldUtils.isPresent(users)) {
            // Stored in the session before the adapter refreshes, so detail screens opened from
            // these rows index the same list.
            getAppController().setMandramUsers(users);
            this.users = users;
            usersAdapter.setUsers(this.users);
        } else {
            // An empty reply clears both the cache and the rows so no deleted users remain on
            // screen, then offers a dialog whose button opens CreateSubUserFragment.
            this.users = new ArrayList<>();
            getAppController().setMandramUsers(this.users);
            usersAdapter.setUsers(this.users);
            DialogUtils.showConfirmMessage(getActivity(), getString(R.string.str_no_users),
                    getString(R.string.dialog_create_user_message), (dialog, which) -> openAddUser())
                    .show();
        }
    }

    public static Fragment newInstance() {
        return new DistrictSubUsersFragment();
    }

    private void loadUsers() {
        // A non-empty cache skips the network, for example when coming back from a detail screen
        // that changed nothing.
        if (FieldUtils.isPresent(getAppController().getMandramUsers())) {
            users = getAppController().getMandramUsers();
            usersAdapter.setUsers(users);
        } else {
            try {
                // loadUsersForDistrict throws NullPointerException with a message when the session
                // has no district; it is shown as a toast here.
                loadUsersForDistrict();
            } catch (NullPointerException e) {
                e.printStackTrace();
                showToast(e.getMessage());
            }
        }
    }

    /**
     * Loads sub users for the user's district
     *
     * @throws NullPointerException if district is null
     */
    private void loadUsersForDistrict() {
        if (getAppController().getDistrict() != null) {
            fetchUsers(getAppController().getDistrict().get_id());
        } else {
            throw new NullPointerException(getString(R.string.exp_user_district_null));
        }
    }

    /**
     * Opens fragment to create a new sub user
     */
    public void openAddUser() {
        getAppController().openFragment(getFragmentManager(), CreateSubUserFragment.newInstance(), R.id.activity_main, null, true);
    }

    @Override
    public void onItemClick(View v, int position) {
        // The row position doubles as the index into the session list, and TAG names the
        // back-stack entry.
        delayStart(DistrictSubUserDetailsFragment.newInstance(position, "mandram.view.mode"), TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The adapter starts empty in onCreate so onViewCreated can attach it before any data
        // arrives.
        users = new ArrayList<>();
        usersAdapter = new UserListAdapter(getActivity(), users);
        usersAdapter.setOnItemClickListener(this);
    }

    @Override
    public int onCreateLayout() {
        return R.layout.fragment_district_sub_users;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_additonal_users, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar() {
        return new ToolbarConfig<>(R.id.toolbar, getString(R.string.str_additional_users));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                openAddUser();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetches only when a detail screen set this key after an update or delete.
        if (getAppController().consumePendingKey("Additional List")) {
            loadUsersForDistrict();
        }
    }

    @Override
    public void onToolbarNavigationClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView usersList = view.findViewById(R.id.usersList);
        usersList.addItemDecoration(new DividerItemDecoration(getActivity()));
        usersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        usersList.setAdapter(usersAdapter);

        // Runs after the adapter is attached, so both the cached and fetched paths have somewhere
        // to show rows.
        loadUsers();
    }
}
