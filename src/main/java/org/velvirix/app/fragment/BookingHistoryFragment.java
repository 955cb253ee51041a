/*
 * Shows booking history as a list of dates and opens per-date details from it. On view creation
 * the list is filled from the session cache, or fetched with a blank HistoryPostModel when that
 * cache is empty. A date passed to newInstance then opens its detail screen at once. The menu's
 * filter item opens BookingHistoryFilterDialog, whose result switches the fragment into filter
 * mode and fetches a filtered list that is cached separately. Tapping a row opens
 * MandramHistoryFragment with the row index, its formatted date and whether the rows came from the
 * past-history cache.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.adapter.BookingHistoryAdapter;
import org.velvirix.app.callbacks.ItemClickListener;
import org.velvirix.app.model.CompleteHistoryModel;
import org.velvirix.app.model.HistoryPostModel;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.util.DateTimeUtils;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.ToolbarConfig;

/**
 * Lists booking history by date in two modes chosen by filterMode. When false, it shows
 * the full history cached as complete history. When true, it shows the last filtered result cached
 * as past history.
 */
public class BookingHistoryFragment extends BaseFragment implements BookingHistoryFilterDialog.FilterListener, ItemClickListener {

    /**
     * Set only by onFilterApplied; nothing here sets it back to false, so later loads and
     * refetches keep using the past-history cache.
     */
    public boolean filterMode;

    private SwipeRefreshLayout swipeRefresh;

    private BookingHistoryAdapter historyAdapter;

    /**
     * Starts empty in onCreate so the adapter and openSelectedDate have a list before any data
     * arrives. Later it is replaced by a cache list, not filled in place.
     */
    private List<CompleteHistoryModel> historyList;

    public BookingHistoryFragment() {
    }

    //open fragment w/o filter
    public static Fragment newInstance()
    {
        return new BookingHistoryFragment();
    }

    //open fragment w/ filter
    public static Fragment newInstance( String date )
    {
        Bundle args = new Bundle( 1 );

        // openSelectedDate compares this text with the string form of each entry's date value, so
        // it must be given in that same form.
        args.putString( "key.date", date );

        Fragment fragment = new BookingHistoryFragment();
        fragment.setArguments( args );

        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setHasOptionsMenu( true );
        historyList = new ArrayList<>();
    }

    @Override
    public int onCreateLayout()
    {
        return R.layout.fragment_booking_history;
    }

    private void onHistoryLoaded( List<CompleteHistoryModel> history, boolean error )
    {
        // The refresh spinner and progress dialog are stopped on every outcome.
        swipeRefresh.setRefreshing( false );

        getProgressDialog().hide();

        if( error )
        {
            showToast( R.string.toast_something_wrong );
        }
        else if( FieldUtils.isPresent( history ) )
        {
            // Both branches show the new list; filterMode only chooses which cache receives it, so
            // a filtered result never replaces the full history.
            if( !filterMode )
            {

                getAppController().setCompleteHistory( history );

                historyList = history;
            }
            else
            {
                //save history list to be used later again
                getAppController().setPastHistory( history );

                historyList = history;
            }

            historyAdapter.setItems( historyList );

        }
        else
        {
            // An empty or null result keeps the list already shown.
            showToast( R.string.toast_no_history );
        }
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
    {
        inflater.inflate( R.menu.menu_booking_history, menu );

        super.onCreateOptionsMenu( menu, inflater );
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar()
    {
        return new ToolbarConfig<>( R.id.toolbar, getResources().getStringArray( R.array.menu_home )[4] );
    }

    private void fetchHistory( HistoryPostModel requestModel )
    {
        // Closed again in onHistoryLoaded; a response without a body counts as a failure.
        getProgressDialog().show();

        getAppController().getApiService().getProcessedHistory( requestModel ).enqueue( new Callback<ServiceCall<List<CompleteHistoryModel>>>() {

            @Override
            public void onResponse( Call<ServiceCall<List<CompleteHistoryModel>>> call, Response<ServiceCall<List<CompleteHistoryModel>>> response )
            {
                if( response.body() != null )
                    onHistoryLoaded( response.body().getResult(), false );

                else
                    onHistoryLoaded( null, true );
            }

            @Override
            public void onFailure( Call<ServiceCall<List<CompleteHistoryModel>>> call, Throwable t )
            {
                onHistoryLoaded( null, true );
            }
        } );
    }

    /**
     * Opens the booking list for every history entry whose date matches the argument. It runs
     * right after loadHistory, so while history is still being fetched the list is empty and
     * nothing opens.
     */
    private void openSelectedDate()
    {
        if( getArguments() != null )
        {
            String selectedDate = getArguments().getString( "key.date" );

            for( int i = 0; i < historyList.size(); i++ )
            {
                String historyDate = String.valueOf( historyList.get( i ).getAvailabilityDateSlot().getDate() );

                if( historyDate.equals( selectedDate ) )
                {
                    openBookingList( i );
                }
            }
        }
    }

    private void setupListeners()
    {
        historyAdapter.setOnItemClickListener( this );

        swipeRefresh.setOnRefreshListener( () -> {

            // Refresh reloads from the cache whenever it has data. A pull only reaches the server
            // while the full-history cache is empty and filter mode is off.
            loadHistory();

        } );
    }

    private void showFilterDialog()
    {
        BookingHistoryFilterDialog filterDialog = new BookingHistoryFilterDialog();

        filterDialog.setFilterListener( this );

        // A new dialog is made for each tap, with this fragment set as its listener before it is
        // shown.
        filterDialog.show( getFragmentManager(), "BookingHistoryFilterDialog" );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {

        // True marks the filter item as handled; other items go to the superclass.
        boolean result = true;

        switch( item.getItemId() )
        {

            case R.id.menufilter:

                showFilterDialog();

                break;

            default:

                result = super.onOptionsItemSelected( item );

                break;

        }

        return result;
    }

    private void loadHistory()
    {

        if( !filterMode )
        {
            if( !FieldUtils.isPresent( getAppController().getCompleteHistory() ) )
            {
                // A missing cache triggers a fetch with a blank model, and because filterMode is
                // false the result lands in the complete-history cache.
                HistoryPostModel postModel = new HistoryPostModel();

                fetchHistory( postModel );
            }
            else
            {
                historyList = getAppController().getCompleteHistory();

                historyAdapter.setItems( historyList );

                swipeRefresh.setRefreshing( false );
            }

        }
        else
        {
            // Filter mode shows the last filtered result from the cache as it is, without
            // refetching.
            historyList = getAppController().getPastHistory();

            historyAdapter.setItems( historyList );

            swipeRefresh.setRefreshing( false );
        }
    }

    /**
     * parentPosition indexes historyList, so whether that is the past-history list is passed along
     * with the index. A filter whose fetch failed or found nothing leaves the full list shown.
     */
    public void openBookingList( int parentPosition )
    {

        // The title date is formatted from the same entry's epoch-seconds value. The last argument
        // is a reference comparison, true only when historyList is the very list object the cache
        // returns.
        getAppController().openFragment( getFragmentManager(),
                                         MandramHistoryFragment.newInstance( parentPosition,
                                                                          DateTimeUtils.formatEpochSeconds(
                                                                                  historyList.get( parentPosition )
                                                                                             .getAvailabilityDateSlot()
                                                                                             .getDate() ),
                                                                          historyList == getAppController().getPastHistory() ),
                                         R.id.activity_main, null, true );
    }

    @Override
    public void onToolbarNavigationClick()
    {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );

        swipeRefresh = view.findViewById( R.id.swipeRefresh );

        swipeRefresh.setColorSchemeResources( R.color.materialGreen900,
                                              R.color.materialRed900,
                                              R.color.materialIndigo900 );

        // The adapter starts on the list from onCreate; loadHistory swaps in cached data via
        // setItems.
        historyAdapter = new BookingHistoryAdapter( historyList );

        RecyclerView historyRecycler = view.findViewById( R.id.historyList );

        historyRecycler.setLayoutManager( new LinearLayoutManager( getActivity() ) );

        historyRecycler.setAdapter( historyAdapter );

        // Must precede openSelectedDate, which can only match dates once historyList is filled
        // from the cache.
        loadHistory();

        setupListeners();

        openSelectedDate();
    }

    @Override
    public void onItemClick( View clickedView, int position )
    {
        openBookingList( position );
    }

    @Override
    public void onFilterApplied( HistoryPostModel requestModel )
    {
        // Set before the fetch so onHistoryLoaded stores the result as past history.
        filterMode = true;

        fetchHistory( requestModel );
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if(getAppController().consumePendingKey( "Booking History" ))
        {
            // A pending history key triggers a refetch with a blank model; if filter mode is on,
            // that result is also stored as past history.
            fetchHistory( new HistoryPostModel() );
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if( getArguments() != null )
        {
            // Clearing the arguments stops openSelectedDate from reopening the same date when
            // the view is rebuilt after going back.
            getArguments().clear();
        }
    }
}
