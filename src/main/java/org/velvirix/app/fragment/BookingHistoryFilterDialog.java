/*
 * Lets the user narrow booking history by any set of dates, one mandram or all, and a booking
 * status, then hands the choice to a FilterListener as a HistoryPostModel. The selectable dates
 * are the complete history cached when the dialog is created. The date adapter reports each check
 * through onCheckChanged, which keeps selectedDates and the date label in step. Mandram choices
 * come from the session cache or, when it is empty, from the server, and the spinner gets its
 * adapter only once that list is present. Apply builds the request, notifies the listener and
 * closes the dialog; cancel closes without notifying.
 */
package org.velvirix.app.fragment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.velvirix.app.R;
import org.velvirix.app.adapter.FilterDateAdapter;
import org.velvirix.app.callbacks.PositionCheckedListener;
import org.velvirix.app.model.CompleteHistoryModel;
import org.velvirix.app.model.HistoryPostModel;
import org.velvirix.app.model.MandramCompleteModel;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.session.SessionManager;
import org.velvirix.app.util.DateTimeUtils;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.RevealAnimator;

public class BookingHistoryFilterDialog extends DialogFragment implements PositionCheckedListener {

    private Spinner mandramSpinner, statusSpinner;

    private Button applyButton, cancelButton;

    private ImageView resetButton;

    private SessionManager appController;

    private FilterDateAdapter dateAdapter;

    private TextView dateTextView;

    private RecyclerView dateList;

    /**
     * Same list the date adapter shows, so adapter positions index it directly.
     */
    private List<CompleteHistoryModel> historyDates;

    /**
     * Backs spinner positions 1 and up: spinner position p maps to mandrams.get(p - 1), because
     * position 0 is the all-mandrams entry.
     */
    private List<MandramCompleteModel> mandrams;

    /**
     * Maps each checked adapter position to its formatted date label. As a TreeMap it keeps
     * positions sorted, so the label and the request both follow list order.
     */
    private Map<Integer, String> selectedDates;

    private ProgressDialog progressDialog;

    /**
     * Null unless setFilterListener was called; applying then builds the model but notifies
     * nobody.
     */
    private FilterListener listener;

    public interface FilterListener {

        void onFilterApplied( HistoryPostModel requestModel );
    }

    private void setupMandramSpinner()
    {
        try
        {
            // Any exception while building the entries is printed and leaves the spinner without
            // an adapter.
            ArrayAdapter<String> mandramAdapter =
                    new ArrayAdapter<>( getActivity(), android.R.layout.simple_spinner_item, getMandramList() );
            mandramAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
            mandramSpinner.setAdapter( mandramAdapter );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    private List<String> getMandramList()
    {

        List<String> list = new ArrayList<String>();
        // The all-mandrams entry takes position 0, so every cached mandram sits one place later;
        // buildFilterModel undoes that shift.
        list.add( getString( R.string.str_all_mandams ) );

        for( MandramCompleteModel mandram : appController.getMandrams() )
        {
            // Label is code, two spaces, name, e.g. code M01 and name North give "M01  North".
            list.add( mandram.getCode() + "  " + mandram.getName() );
        }

        return list;
    }


    private void loadMandrams()
    {
        // Reads the session cache, so a list fetched earlier in the session is reused without a
        // network call.
        if( FieldUtils.isPresent( appController.getMandrams() ) )
        {
            mandrams = appController.getMandrams();

            setupMandramSpinner();
        }
        else
        {
            fetchMandrams();
        }
    }

    private void fetchMandrams()
    {
        appController.getApiService().getBookingMandrams().enqueue( new Callback<ServiceCall<List<MandramCompleteModel>>>() {

            @Override
            public void onResponse( Call<ServiceCall<List<MandramCompleteModel>>> call,
                                                     Response<ServiceCall<List<MandramCompleteModel>>> response )
            {
                // A response with no body is handled like a network failure.
                if( response.body() != null )
                    onMandramsResult( response.body().getResult(), false );

                else
                    onMandramsResult( null, true );
            }

            @Override
            public void onFailure( Call<ServiceCall<List<MandramCompleteModel>>> call, Throwable t )
            {
                onMandramsResult( null, true );
            }
        } );
    }

    /**
     * A failure only shows a toast, unless the dialog was closed meanwhile, and leaves the cache
     * alone. An empty or null success shows nothing and leaves the spinner without an adapter.
     */
    private void onMandramsResult( List<MandramCompleteModel> mandrams, boolean failed )
    {
        getProgressDialog().dismiss();

        if( failed )
        {
            if( getActivity() != null )
                Toast.makeText( getActivity(), R.string.toast_something_wrong, Toast.LENGTH_SHORT ).show();
        }
        else if( FieldUtils.isPresent( mandrams ) )
        {
            // The cache must be set before setupMandramSpinner, because getMandramList builds the
            // labels from the cache, not from this parameter.
            appController.setMandrams( mandrams );
            this.mandrams = mandrams;
            setupMandramSpinner();
        }
    }

    private void initProgressDialog()
    {
        // Needs the activity, so it is created in onViewCreated before loadMandrams, whose result
        // handler dismisses it.
        progressDialog = new ProgressDialog( getActivity() );
        progressDialog.setMessage( getString( R.string.dialog_processing ) );
        progressDialog.setCancelable( false );
    }

    public ProgressDialog getProgressDialog()
    {
        return progressDialog;
    }

    private void bindClickListeners()
    {
        dateTextView.setOnClickListener( view -> toggleDateList() );

        applyButton.setOnClickListener( view -> {

            // The listener gets the request before the dialog closes.
            applyFilter();
            dismiss();
        } );

        cancelButton.setOnClickListener( view -> dismiss() );

        resetButton.setOnClickListener( view -> onResetClicked() );
    }

    private void onResetClicked()
    {
        // The adapter's checks and selectedDates are cleared together so the list and the label
        // agree. updateDateText then shows the all-dates text and hides the reset icon.
        dateAdapter.clearSelection();

        selectedDates.clear();

        updateDateText();
    }

    private void applyFilter()
    {
        HistoryPostModel postModel = buildFilterModel();

        if( listener != null )
        {
            listener.onFilterApplied( postModel );
        }
    }

    private HistoryPostModel buildFilterModel()
    {
        HistoryPostModel postModel = new HistoryPostModel();

        // Date slot ids are gathered in ascending position order, e.g. checks at positions 4 and 1
        // give the ids of entries 1 then 4. No checks give an empty list.
        List<String> dates = new ArrayList<>( selectedDates.size() );

        for( Integer position : selectedDates.keySet() )
        {
            dates.add( historyDates.get( position ).getAvailabilityDateSlot().get_id() );
        }

        postModel.setDateList( dates );

        List<String> mandrams = new ArrayList<>( 1 );

        // position 0 is the "all mandrams" entry; an unfilled spinner reports -1
        if(mandramSpinner.getSelectedItemPosition() > 0)
        {
            // Spinner position p maps to mandrams.get(p - 1), e.g. position 2 picks the second
            // cached mandram.
            mandrams.add( this.mandrams.get( mandramSpinner.getSelectedItemPosition() - 1 ).get_id() );
        }

        postModel.setMandrams( mandrams );

        // Sends the displayed status label text; String.valueOf turns a missing selection into the
        // text "null".
        postModel.setBookingStatus( String.valueOf( statusSpinner.getSelectedItem() ) );

        return postModel;
    }

    private void toggleDateList()
    {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            // The reveal centre is the middle of the top edge, e.g. a 600 px wide list animates
            // from (300, 0).
            int cx = dateList.getWidth() / 2;
            int cy = 0;

            // A visible list collapses; any other state reveals it.
            if( dateList.getVisibility() == View.VISIBLE )
                RevealAnimator.toggleAnimationAt( dateList, false, cx, cy );

            else
                RevealAnimator.toggleAnimationAt( dateList, true, cx, cy );

        }
        else
        {
            // Before Lollipop the list just toggles visibility, and any state other than GONE,
            // INVISIBLE included, becomes GONE.
            dateList.setVisibility( dateList.getVisibility() == View.GONE
                                    ? View.VISIBLE : View.GONE );
        }
    }

    private void updateDateText()
    {
        // With no checked dates the label shows the all-dates text rather than going blank, and
        // there is nothing to reset.
        if( selectedDates.size() == 0 )
        {
            dateTextView.setText( R.string.str_all_dates );

            resetButton.setVisibility( View.INVISIBLE );
        }
        else
        {

            StringBuilder builder = new StringBuilder();

            for( Integer position : selectedDates.keySet() )
            {
                builder.append( selectedDates.get( position ) );

                // Every label is followed by a comma and space, so checks at positions 1 and 3
                // show "first date, third date, ".
                builder.append( ", " );

            }

            dateTextView.setText( builder.toString() );
            resetButton.setVisibility( View.VISIBLE );
        }
    }

    private void setupStatusSpinner()
    {
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>( getActivity(),
                                                                         android.R.layout.simple_spinner_item,
                                                                         getStatusList() );


        statusAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );

        statusSpinner.setAdapter( statusAdapter );
    }

    private List<String> getStatusList()
    {
        List<String> list = new ArrayList<>();
        // Entries come straight from the status string array, and their text is what
        // buildFilterModel sends as the status.
        Collections.addAll( list, getResources().getStringArray( R.array.status ) );
        return list;
    }

    @Override
    @SuppressLint( "UseSparseArrays" )
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setStyle( DialogFragment.STYLE_NORMAL, R.style.CustomDialog );

        appController = SessionManager.getInstance( getActivity() );

        selectedDates = new TreeMap<>();

        // Read once, so the dialog works on the history cached when it was created.
        historyDates = appController.getCompleteHistory();

        dateAdapter = new FilterDateAdapter( historyDates );

        // The adapter reports each check back to onCheckChanged.
        dateAdapter.setOnPositionCheckedListener( this );

        // Back presses and outside taps do not close the dialog; only apply and cancel do.
        setCancelable( false );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        return inflater.inflate( R.layout.dialog_booking_history_filter, container, false );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );

        mandramSpinner = view.findViewById( R.id.mandramSpinner );

        statusSpinner = view.findViewById( R.id.statusSpinner );

        applyButton = view.findViewById( R.id.applyFilter );

        cancelButton = view.findViewById( R.id.cancelBtn );

        resetButton = view.findViewById( R.id.reset );

        dateTextView = view.findViewById( R.id.dateView );

        dateList = view.findViewById( R.id.dateList );

        dateList.setLayoutManager( new LinearLayoutManager( getActivity() ) );

        dateList.setAdapter( dateAdapter );

        // Raises the list above its sibling views so the opened date list draws over them.
        dateList.bringToFront();

        // Shows the all-dates text before any date is checked.
        updateDateText();

        bindClickListeners();

        initProgressDialog();
        
        setupStatusSpinner();
        
        // Runs last because a cache miss fetches from the server and relies on the progress dialog
        // created just above.
        loadMandrams();
    }

    public void setFilterListener( FilterListener listener )
    {
        this.listener = listener;
    }

    @Override
    public void onCheckChanged( int position, boolean isChecked )
    {
        if( isChecked )
        {

            // position indexes historyDates, the list given to the adapter; checking the same
            // position again overwrites its label.
            selectedDates.put( position,
                               DateTimeUtils.formatEpochSeconds(
                                       historyDates.get( position ).getAvailabilityDateSlot().getDate() ) );
        }
        else
        {
            selectedDates.remove( position );
        }

        updateDateText();
    }
}
