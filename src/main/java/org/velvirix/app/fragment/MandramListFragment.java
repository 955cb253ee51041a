/*
 * Shows the mandram list cached in the app controller and fetches the populated list from the API
 * when that cache is empty or the "Mandram List" pending key is set. A successful non-empty fetch
 * replaces the controller cache and the adapter items, and updates the count in the subtitle.
 * Tapping a row opens MandramDetailFragment in view mode under TAG. The add menu item opens
 * AddMandramFragment with the current district's id. A swipe only fetches when the list is empty;
 * otherwise it just stops the spinner.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.adapter.MandramListAdapter;
import org.velvirix.app.callbacks.ItemClickListener;
import org.velvirix.app.ui.DividerItemDecoration;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.ToolbarConfig;
import org.velvirix.app.model.MandramCompleteModel;
import org.velvirix.app.model.ServiceCall;

public class MandramListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ItemClickListener {

    /**
     * Back-stack name given to delayStart when opening a detail; MandramDetailFragment pops
     * inclusively to this name after a successful update.
     */
    public static String TAG = "MandramListFragment";

    /**
     * Read from the controller cache in onCreate; the adapter is built over it and onItemClick
     * indexes it by row position.
     */
    private List<MandramCompleteModel> mandrams;

    private MandramListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Stops both the swipe spinner and the progress dialog on every outcome, since either may have
     * started the fetch. A null or empty result without error changes nothing and shows no
     * message. Subtitle example: 12 items give "12" followed by the str_manrams text.
     */
    private void onMandramsLoaded(List<MandramCompleteModel> mandrams, boolean error) {
        refreshLayout.setRefreshing(false);
        getProgressDialog().dismiss();
        if (error) {
            Toast.makeText(getActivity(), R.string.toast_something_wrong, Toast.LENGTH_SHORT).show();
        } else {
            if (FieldUtils.isPresent(mandrams)) {
                getAppController().setMandrams(mandrams);
                adapter.replaceItems(mandrams);
                setActionBarSubtitle(mandrams.size() + getString(R.string.str_manrams));
            }
        }
    }

    public static Fragment newInstance() {
        return new MandramListFragment();
    }

    private void setupListeners() {
        adapter.setOnItemClickListener(this);
        // The swipe calls refreshIfEmpty rather than onRefresh, so pulling down with data present
        // only stops the spinner.
        refreshLayout.setOnRefreshListener(() -> refreshIfEmpty());
    }

    private void refreshIfEmpty() {
        if (!FieldUtils.isPresent(mandrams)) {
            fetchMandrams();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    private void fetchMandrams() {
        getProgressDialog().show();
        getAppController().getApiService().getMandramsPopulated().enqueue(new Callback<ServiceCall<List<MandramCompleteModel>>>() {
            @Override
            public void onResponse(Call<ServiceCall<List<MandramCompleteModel>>> call, Response<ServiceCall<List<MandramCompleteModel>>> response) {
                if (response.body() != null) {
                    onMandramsLoaded(response.body().getResult(), false);
                } else {
                    onMandramsLoaded(null, true);
                }
            }

            @Override
            public void onFailure(Call<ServiceCall<List<MandramCompleteModel>>> call, Throwable t) {
                onMandramsLoaded(null, true);
            }
        });

    }

    /**
     * Left empty; setupListeners registers a lambda rather than this object, so a swipe does not
     * reach this method.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // TAG is passed so MandramDetailFragment can later pop back to this entry by name.
        delayStart(MandramDetailFragment.newInstance(mandrams.get(position).get_id(), "mandram.view.mode"), TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mandrams = getAppController().getMandrams();
    }

    @Override
    public int onCreateLayout() {
        return R.layout.fragment_mandram_list;
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar() {
        return new ToolbarConfig<>(R.id.toolbar, getString(R.string.str_mandram_list));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_additonal_users, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String districtId;
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_add:
                districtId = getAppController().getDistrict().get_id();
                getAppController().openFragment(getFragmentManager(), AddMandramFragment.newInstance(districtId), R.id.activity_main, null, true);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches only when the "Mandram List" key is reported dirty, the key
        // MandramDetailFragment passes to addPendingKey after an update.
        if (getAppController().consumePendingKey("Mandram List")) {
            fetchMandrams();
        }
    }

    @Override
    public void onToolbarNavigationClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeResources(R.color.materialGreen900, R.color.materialRed900, R.color.materialIndigo900);

        adapter = new MandramListAdapter(mandrams);
        RecyclerView recyclerView = view.findViewById(R.id.mandramList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setAdapter(adapter);
        // Set from the cached list before any fetch; an empty cache shows "0" followed by the
        // str_manrams text until a fetch succeeds.
        setActionBarSubtitle(mandrams.size() + getString(R.string.str_manrams));
        // Comes after the adapter is created, since a fetch started here ends in onMandramsLoaded,
        // which uses the adapter and refreshLayout.
        refreshIfEmpty();
        setupListeners();
    }

}
