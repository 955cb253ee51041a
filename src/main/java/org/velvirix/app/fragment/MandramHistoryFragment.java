/*
 * Lists the mandrams of one history entry and opens that mandram's bookings when a row is tapped.
 * filterMode picks the complete or the past history held by the app controller, and position picks
 * the entry, whose first district supplies the list. A tap opens BookingListFragment with the
 * history position, the row position, a code-and-name label and the same filter mode. The toolbar
 * title is the date passed in the arguments.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;


import java.util.ArrayList;
import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.adapter.MandramHistoryAdapter;
import org.velvirix.app.callbacks.ItemClickListener;
import org.velvirix.app.util.ToolbarConfig;
import org.velvirix.app.model.MandramModel;

public class MandramHistoryFragment extends BaseFragment implements ItemClickListener {

    private RecyclerView recyclerView;
    private MandramHistoryAdapter adapter;

    private List<MandramModel> mandrams;
    /**
     * Index of the history entry, not of a row; onItemClick's parameter shadows it, so that method
     * reads it as this.position.
     */
    private int position;
    /**
     * false reads getCompleteHistory, true reads getPastHistory, both here and in the
     * BookingListFragment opened on a tap.
     */
    private boolean filterMode;

    public static Fragment newInstance(int position, String date, boolean filterMode) {
        Bundle bundle = new Bundle(3);
        bundle.putInt("position.id", position);
        bundle.putString("key.date", date);
        bundle.putBoolean("key.filter.mode", filterMode);
        Fragment fragment = new MandramHistoryFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Only the first district of the entry is used. Any exception on the way, such as an
     * out-of-range position, an entry with no districts or a null in the chain, shows the no-data
     * toast and pops this fragment off the back stack.
     */
    private void loadMandrams(int position) {
        try {
            if (!filterMode) {
                mandrams = getAppController().getCompleteHistory().get(position).getDistricts().get(0).getMandrams();
            } else {
                mandrams = getAppController().getPastHistory().get(position).getDistricts().get(0).getMandrams();
            }
            adapter.addItems(mandrams);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.str_no_data_found);
            getFragmentManager().popBackStack();
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        // The label joins code and name with a space; code "A1" and name "North" give "A1 North".
        Fragment fragment = BookingListFragment.newInstance(this.position, position, mandrams.get(position).getMandram().getCode() + " " + mandrams.get(position).getMandram().getName(), filterMode);
        getAppController().openFragment(getFragmentManager(), fragment, R.id.activity_main, null, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position.id");
        filterMode = getArguments().getBoolean("key.filter.mode");
        // Starts empty so the adapter built in onViewCreated has a non-null list before
        // loadMandrams fills it.
        mandrams = new ArrayList<>();
    }

    @Override
    public int onCreateLayout() {
        return R.layout.fragment_mandram_history;
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar() {
        return new ToolbarConfig<>(R.id.toolbar, getArguments().getString("key.date"));
    }

    @Override
    public void onToolbarNavigationClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new MandramHistoryAdapter(mandrams);
        adapter.setOnItemClickListener(this);

        recyclerView = view.findViewById(R.id.historyList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Runs after the adapter exists, because loadMandrams calls adapter.addItems.
        loadMandrams(position);
    }

}
