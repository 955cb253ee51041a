/*
 * Lists the bookings of one mandram on one date, taken from the cached history the previous screen
 * showed. newInstance packs the date index, mandram index, title and a filter-mode flag into the
 * arguments. onCreate reads the flag, and onViewCreated looks the bookings up. With filterMode
 * false the indexes point into the complete-history cache, otherwise into the past-history cache,
 * and a lookup that fails closes the screen.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.adapter.ReceiptAdapter;
import org.velvirix.app.model.BookingListModel;
import org.velvirix.app.util.ToolbarConfig;

public class BookingListFragment extends BaseFragment {

    /**
     * Decides which cache loadBookings reads; taken from the arguments in onCreate.
     */
    private boolean filterMode;

    private ReceiptAdapter bookingAdapter;

    private List<BookingListModel> bookings;

    public static Fragment newInstance( int dateIndex, int mandramIndex, String title, boolean filterMode )
    {
        Bundle args = new Bundle( 4 );

        args.putInt( "date.pos", dateIndex );

        args.putInt( "mandram.pos", mandramIndex );

        args.putString( "title.", title );

        args.putBoolean( "key.filter.mode", filterMode );

        Fragment fragment = new BookingListFragment();

        fragment.setArguments( args );

        return fragment;
    }

    @Override
    public int onCreateLayout() {
        return R.layout.fragment_booking_history;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Arguments are required here, and only newInstance sets them.
        filterMode = getArguments().getBoolean( "key.filter.mode" );

        bookings = new ArrayList<>();

        // Starts on an empty list with a blank code and a zero date until loadBookings supplies
        // real data.
        bookingAdapter = new ReceiptAdapter( bookings, "", 0L );
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar()
    {
        return new ToolbarConfig<>( R.id.toolbar, getArguments().getString( "title." ) );

    }

    @Override
    public void onToolbarNavigationClick() {

        getActivity().onBackPressed();
    }

    private void loadBookings()
    {
        try
        {
            int datePosition = getArguments().getInt( "date.pos" );

            int mandramPosition = getArguments().getInt( "mandram.pos" );

            String code = "";

            long date = 0;

            if( !filterMode )
            {
                // The path is the date entry, then its first district only, then the mandram at
                // mandramPosition; both indexes must match the list the caller indexed.
                bookings = getAppController().getCompleteHistory()
                                  .get( datePosition )
                                  .getDistricts()
                                  .get( 0 )
                                  .getMandrams()
                                  .get( mandramPosition )
                                  .getBookingList();

                date =
                        getAppController().getCompleteHistory().get( datePosition ).getAvailabilityDateSlot().getDate();

                code = getAppController().getCompleteHistory()
                                         .get( datePosition )
                                         .getDistricts()
                                         .get( 0 )
                                         .getMandrams()
                                         .get( mandramPosition )
                                         .getMandram()
                                         .getCode();
            }
            else
            {
                bookings = getAppController().getPastHistory()
                                  .get( datePosition )
                                  .getDistricts()
                                  .get( 0 )
                                  .getMandrams()
                                  .get( mandramPosition )
                                  .getBookingList();

                date = getAppController().getPastHistory().get( datePosition ).getAvailabilityDateSlot().getDate();

                code = getAppController().getPastHistory()
                                         .get( datePosition )
                                         .getDistricts()
                                         .get( 0 )
                                         .getMandrams()
                                         .get( mandramPosition )
                                         .getMandram()
                                         .getCode();
            }

            // The adapter receives the bookings together with their mandram code and the date's
            // epoch value.
            bookingAdapter.updateData( bookings, code, date );

        }
        catch( Exception e )
        {
            // Any failure on the path, e.g. a date index of 5 with 3 cached entries or a null
            // link, shows a toast and pops this screen off the back stack.
            e.printStackTrace();

            showToast( R.string.str_bookings_not_found );

            getFragmentManager().popBackStack();
        }


    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );

        SwipeRefreshLayout swipeRefresh = view.findViewById( R.id.swipeRefresh );

        // Reusing the history layout brings its swipe-refresh, which is disabled since this screen
        // has nothing to reload.
        swipeRefresh.setEnabled( false );

        RecyclerView historyRecycler = view.findViewById( R.id.historyList );

        historyRecycler.setLayoutManager( new LinearLayoutManager( getActivity() ) );

        historyRecycler.setAdapter( bookingAdapter );

        // Looks the bookings up once per view creation, with the adapter already attached.
        loadBookings();
    }
}
