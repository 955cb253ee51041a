/*
 * Shows the date slots as a three-column grid and, on a tap, a dialog with that date's booking
 * counts. Slots and full history both come from the session cache when present; otherwise they are
 * fetched, and each successful slot fetch is followed by a history fetch. Tapping a slot needs the
 * history cache: the slot's date is looked up there. The dialog offers a history button when
 * bookings exist and a book button unless the date is past. onResume refetches slots when the
 * "Calender Data" key is pending.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.adapter.CalendarAdapter;
import org.velvirix.app.callbacks.ItemClickListener;
import org.velvirix.app.model.CompleteHistoryModel;
import org.velvirix.app.model.DateSlotModel;
import org.velvirix.app.model.HistoryPostModel;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.ui.GridSpacingItemDecoration;
import org.velvirix.app.util.DateTimeUtils;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.ToolbarConfig;

public class CalendarFragment extends BaseFragment implements ItemClickListener {

    private CalendarAdapter calendarAdapter;

    /**
     * Backs the adapter until a load supplies a new list through updateData.
     */
    private List<DateSlotModel> dateSlots = new ArrayList<>();

    private SwipeRefreshLayout swipeRefresh;

    public CalendarFragment()
    {
    }

    public static Fragment newInstance()
    {
        return new CalendarFragment();
    }

    private void onDateSlotsLoaded( List<DateSlotModel> dateSlots, boolean error )
    {
        // A reply that arrives after the screen has left its activity is dropped.
        if( getActivity() == null )
        {
            return;
        }

        swipeRefresh.setRefreshing( false );

        getProgressDialog().dismiss();

        if( error )
        {
            showToast( R.string.toast_something_wrong );
        }
        else if( FieldUtils.isPresent( dateSlots ) )
        {
            // Slots are cached before the grid updates, since onItemClick indexes the cached list
            // by grid position.
            getAppController().setDateSlots( dateSlots );

            calendarAdapter.updateData( dateSlots );

            // History is fetched after every successful slot load, even when it is already cached.
            fetchHistory();
        }
        else
        {
            showToast( getString( R.string.toast_no_history ) );
        }
    }

    private void showDateDetailDialog( CompleteHistoryModel historyModel )
    {
        // A null model, e.g. a date missing from the history, shows nothing.
        if( historyModel != null )
        {
            AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );

            builder.setView( R.layout.model_calender_detail );

            // The title is left off when the date value is zero.
            if( historyModel.getAvailabilityDateSlot().getDate() != 0L )
            {
                String date = DateTimeUtils.formatEpochSeconds( historyModel.getAvailabilityDateSlot().getDate() );

                builder.setTitle( date );
            }

            // The history button is offered only when the date has bookings.
            if( historyModel.getBookedCount() != 0 )
            {
                builder.setNegativeButton( R.string.str_history, ( dialog, which ) -> {

                    openHistoryForDate( historyModel.getDate() );
                } );
            }

            // The book button is left off for past dates; a date that fails to parse throws from
            // here, outside the try below.
            if( !isPastDate( String.valueOf( historyModel.getAvailabilityDateSlot().getDate() ) ) )
            {
                builder.setPositiveButton( R.string.str_book, ( ( dialog, which ) -> {

                    openBookingForDate( historyModel );
                } ) );
            }

            AlertDialog dialog = builder.create();

            // The dialog must be shown before findViewById, because its content view is only set
            // up when it is shown.
            dialog.show();

            try
            {
                ( (TextView) dialog.findViewById( R.id.waiting ) ).setText( String.valueOf( historyModel.getWaitingCount()));

                ( (TextView) dialog.findViewById( R.id.arrival ) ).setText( String.valueOf( historyModel.getArrivedCount()));

                ( (TextView) dialog.findViewById( R.id.paid ) ).setText( String.valueOf( historyModel.getPaidCount() ));

                ( (TextView) dialog.findViewById( R.id.booked ) ).setText( String.valueOf( historyModel.getBookedCount()));

                // For a past date the message view is made visible; a parse failure here is caught
                // and printed.
                if( isPastDate( historyModel.getDate() ) )
                {
                    dialog.findViewById( R.id.message ).setVisibility( View.VISIBLE );
                }
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    private void onHistoryLoaded( List<CompleteHistoryModel> history, boolean error )
    {
        if( getActivity() == null )
        {
            return;
        }

        getProgressDialog().hide();

        if( error )
        {
            showToast( R.string.toast_something_wrong );
        }
        else if( FieldUtils.isPresent( history ) )
        {
            // Only the cache is updated; onItemClick reads it on the next tap.
            getAppController().setCompleteHistory( history );
        }
        else
        {
            showToast( R.string.toast_no_history );
        }
    }

    private void openBookingForDate( CompleteHistoryModel historyModel )
    {
        getAppController().openFragment( getFragmentManager(), BookingFragment.newInstanceWithDate( historyModel.getDate() ), R.id.activity_main, null, true );
    }

    private void openHistoryForDate( String date )
    {
        getAppController().openFragment( getFragmentManager(), BookingHistoryFragment.newInstance( date ), R.id.activity_main, null, true );
    }

    private boolean isPastDate( String dateSlot )
    {
        // Both strings are parsed as int and compared; strictly less means past, so today itself
        // is not past.
        return Integer.parseInt( dateSlot ) < Integer.parseInt( DateTimeUtils.getTodayString() );
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        calendarAdapter = new CalendarAdapter( dateSlots, getActivity() );
    }

    @Override
    public int onCreateLayout()
    {
        return R.layout.fragment_calender;
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar()
    {
        return new ToolbarConfig<>( R.id.toolbar, getResources().getStringArray( R.array.menu_home )[0] );
    }

    private void setupListeners()
    {
        calendarAdapter.setOnItemClickListener( this );

        swipeRefresh.setOnRefreshListener( () -> {

            refreshData();
        } );
    }

    private void refreshData()
    {
        // The two caches are checked separately: slots are shown from the cache or fetched, and
        // history is fetched whenever its cache is empty.
        if( FieldUtils.isPresent( getAppController().getDateSlots() ) )
        {
            calendarAdapter.updateData( getAppController().getDateSlots() );

            swipeRefresh.setRefreshing( false );
        }
        else
        {
            fetchDateSlots();
        }

        if( !FieldUtils.isPresent( getAppController().getCompleteHistory() ) )
        {
            fetchHistory();
        }
        else
        {
            // When history is cached the spinner stops here, even while a slot fetch is still
            // running; onDateSlotsLoaded stops it again.
            swipeRefresh.setRefreshing( false );
        }
    }

    private void fetchDateSlots()
    {
        // Closed in onDateSlotsLoaded; a response without a body counts as a failure.
        getProgressDialog().show();

        Call<ServiceCall<List<DateSlotModel>>> apiCall = getAppController().getApiService().getDateSlots();

        apiCall.enqueue( new Callback<ServiceCall<List<DateSlotModel>>>() {

            @Override
            public void onResponse( Call<ServiceCall<List<DateSlotModel>>> call, Response<ServiceCall<List<DateSlotModel>>> response )
            {
                if( response.body() != null )
                    onDateSlotsLoaded( response.body().getResult(), false );

                else
                    onDateSlotsLoaded( null, true );
            }

            @Override
            public void onFailure( Call<ServiceCall<List<DateSlotModel>>> call, Throwable t )
            {
                onDateSlotsLoaded( null, true );
            }
        } );
    }

    private void fetchHistory()
    {
        getProgressDialog().show();

        // A blank HistoryPostModel is sent, and the result is stored as complete history.
        getAppController().getApiService().getProcessedHistory( new HistoryPostModel() ).enqueue( new Callback<ServiceCall<List<CompleteHistoryModel>>>() {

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

    @Override
    public void onToolbarNavigationClick()
    {
        getActivity().onBackPressed();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if( getAppController().consumePendingKey( "Calender Data" ) )
        {
            // A pending slots key refetches the slots, and a successful load then refetches
            // history too.
            fetchDateSlots();
        }

        // The history key is consumed here with its result ignored.
        getAppController().consumePendingKey( "Booking History" );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        swipeRefresh = view.findViewById( R.id.swipeRefresh );

        swipeRefresh.setColorSchemeResources( R.color.materialGreen900,
                                              R.color.materialRed900,
                                              R.color.materialIndigo900 );

        RecyclerView historyRecycler = view.findViewById( R.id.historyList );

        // Three columns, matching the 3 given to the spacing decoration.
        historyRecycler.setLayoutManager( new GridLayoutManager( getActivity(), 3 ) );

        historyRecycler.addItemDecoration( new GridSpacingItemDecoration( 3, 5, true ) );

        historyRecycler.setAdapter( calendarAdapter );

        // Fills the grid before the listeners are attached.
        refreshData();

        setupListeners();
    }

    @Override
    public void onItemClick( View clickedView, int position )
    {
        // Without cached history no dialog opens; the history is fetched instead and the user has
        // to tap again.
        if( FieldUtils.isPresent( getAppController().getCompleteHistory() ) )
        {
            // position indexes the cached slot list, which matches the grid once slots have been
            // set from the cache or a fetch.
            String dateSlot = String.valueOf( getAppController().getDateSlots().get( position ).getDate() );

            CompleteHistoryModel dateHistory = getAppController().findHistoryByDate( dateSlot );

            showDateDetailDialog( dateHistory );
        }
        else
        {
            fetchHistory();
        }
    }
}
