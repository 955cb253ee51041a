/*
 * Looks up a booking by a combined receipt number and lets the user cancel it. When the view is
 * created, date slots are loaded from the API into a spinner. Picking a slot stores its "ddMMM"
 * date, typing in the receipt-number field stores a suffix, and updateSearchField writes the two
 * joined together into the search field. When that field holds exactly ten characters, a watcher
 * calls searchReceipt, and bindReceipt fills the receipt panel from the response. The cancel
 * button sends the bound receipt's id, and a successful cancellation hides the panel again; every
 * network call shows the shared progress dialog and its handler dismisses it.
 */
package org.velvirix.app.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.velvirix.app.R;
import org.velvirix.app.callbacks.SimpleTextWatcher;
import org.velvirix.app.model.DateSlotModel;
import org.velvirix.app.model.ReceiptModel;
import org.velvirix.app.model.ResponseStatus;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.util.DateTimeUtils;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.KeyboardUtils;
import org.velvirix.app.util.ToolbarConfig;

public class CancelBookingFragment extends BaseFragment {

    private ImageView backButton;
    private EditText searchField;
    private AppCompatSpinner dateSpinner;
    private EditText receiptNumberField;
    private View receiptLayout;
    private TextView receiptNumberText;
    private TextView mandramIdText;
    private TextView dateText;
    private TextView memberCountText;
    private TextView bookingStatusText;
    private TextView districtNameText;
    private TextView mandramNameText;
    private TextView groupLeaderText;
    private TextView mobileText;
    private TextView addressText;
    private TextView bookedDateText;
    private TextView timeText;
    private TextView termsLink;
    private TextView termsDescText;

    private String selectedDate;
    private String searchText;

    /**
     * Starts as an empty list in onCreate and is replaced only by a non-empty server result, so
     * spinner position n maps to index n-1 here.
     */
    private List<DateSlotModel> dateSlots;

    private Button cancelButton;

    /**
     * Holds the request model while a search is in flight, then is replaced by the first record
     * the server returns; cancelCurrentBooking reads its id.
     */
    private ReceiptModel receipt;

    /**
     * Runs on every change to the search field, including the programmatic ones from
     * updateSearchField. Example: date "05JAN" plus suffix "12345" gives "05JAN12345", ten
     * characters, which starts a search; any other length does nothing.
     */
    private TextWatcher searchWatcher=new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if(editable.toString().length()==10){
                searchReceipt(editable.toString());
                KeyboardUtils.hideKeyboard(getActivity());
            }
        }
    };

    /**
     * Stores the latest suffix and rebuilds the search field, which may in turn trigger
     * searchWatcher.
     */
    private TextWatcher receiptNumberWatcher=new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            searchText=editable.toString();
            updateSearchField();
        }
    };

    public static Fragment newInstance() {
        return new CancelBookingFragment();
    }

    private void searchReceipt(String receiptNumber) {
        // A fresh model is built for each search, with an empty contact number so that only the
        // receipt number identifies the booking.
        receipt = new ReceiptModel();
        receipt.setReceiptNumber(receiptNumber);
        receipt.setContactNumber("");
        fetchReceipt(receipt);
    }

    private void handleDateSlots(List<DateSlotModel> result, boolean isException) {
        // An exception shows a toast; a missing or empty list leaves the spinner untouched and
        // keeps the previous dateSlots.
        getProgressDialog().dismiss();
        if (isException) {
            showToast(R.string.toast_something_wrong);
        } else {
            if (FieldUtils.isPresent(result)) {
                this.dateSlots = result;
                populateSpinner();
            }
        }
    }

    private void fetchReceipt(ReceiptModel model) {
        getProgressDialog().show();
        getAppController().getApiService().getBookingDetails(model).enqueue(new Callback<ServiceCall<List<ReceiptModel>>>() {
            @Override
            public void onResponse(Call<ServiceCall<List<ReceiptModel>>> call, Response<ServiceCall<List<ReceiptModel>>> response) {
                // A missing body is handled the same way as a transport failure.
                if (response.body() != null) {
                    handleReceiptResponse(response.body(), false);
                } else {
                    handleReceiptResponse(null, true);
                }
            }

            @Override
            public void onFailure(Call<ServiceCall<List<ReceiptModel>>> call, Throwable t) {
                handleReceiptResponse(null, true);
            }
        });
    }

    private void handleCancelResponse(ResponseStatus responseStatus, boolean exceptionOccurred) {
        getProgressDialog().dismiss();
        if (exceptionOccurred) {
            showToast(R.string.toast_something_wrong);
        } else {
            // Callers pass a non-null status whenever exceptionOccurred is false. Any non-null
            // message is toasted, but only the exact text "Booking cancelled" hides the panel and
            // registers the two keys through addPendingKey.
            if(responseStatus.getStringResult()!=null){
                if(responseStatus.getStringResult().equals("Booking cancelled")){
                    receiptLayout.setVisibility(View.INVISIBLE);
                    getAppController().addPendingKey("Calender Data");
                    getAppController().addPendingKey("Booking History");
                }
                showToast(responseStatus.getStringResult());
            }
        }
    }

    private void handleReceiptResponse(ServiceCall<List<ReceiptModel>> result, boolean exceptionOccurred) {
        getProgressDialog().dismiss();
        if (exceptionOccurred) {
            showToast(R.string.toast_something_wrong);
        } else {
            // Only the first matching record is used; an empty list shows the no-record toast and
            // leaves the panel as it was.
            if (FieldUtils.isPresent(result.getResult())) {
                receipt = result.getResult().get(0);
                try {
                    bindReceipt();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(R.string.str_no_record_found);
            }
        }
    }


    @SuppressLint("SetTextI18n")
    private void updateSearchField() {
        // Shows the date alone, the suffix alone, or both with the date first; when both are empty
        // the field is left unchanged.
        if (FieldUtils.isNotEmpty(selectedDate) && FieldUtils.isNotEmpty(searchText)) {
            searchField.setText(selectedDate + searchText);
        } else if (FieldUtils.isNotEmpty(selectedDate)) {
            searchField.setText(selectedDate);
        } else if (FieldUtils.isNotEmpty(searchText)) {
            searchField.setText(searchText);
        }
    }

    private void cancelBookingById(String receiptId) {
        getProgressDialog().show();
        getAppController().getApiService().cancelBooking(receiptId).enqueue(new Callback<ResponseStatus>() {
            @Override
            public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                if (response.body() != null) {
                    handleCancelResponse(response.body(), false);
                } else {
                    handleCancelResponse(null, true);
                }
            }

            @Override
            public void onFailure(Call<ResponseStatus> call, Throwable t) {
                handleCancelResponse(null, true);
            }
        });
    }

    private void populateSpinner() {
        // Items come from buildSpinnerItems, so position 0 is the placeholder and each later
        // position is one past its dateSlots index.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, buildSpinnerItems());
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(spinnerArrayAdapter);
        // Starting on the placeholder means no date counts as chosen until the user picks one.
        dateSpinner.setSelection(0);
    }

    private List<String> buildSpinnerItems() {
        List<String> items = new ArrayList<>();
        // The placeholder comes first; onItemSelected skips it by comparing its text.
        items.add(getString(R.string.str_select_date));
        for (DateSlotModel slotModel : dateSlots) {
            // Each slot date is turned into a string before it is formatted, then upper-cased for
            // display.
            String date = DateTimeUtils.formatEpochDate(String.valueOf(slotModel.getDate()));
            items.add(date.toUpperCase());
        }
        return items;
    }

    private void cancelCurrentBooking() {
        getProgressDialog().show();
        // Uses the id of the receipt most recently bound from the server response.
        cancelBookingById(receipt.get_id());
    }

    private void bindReceipt() throws ParseException {
        int startTime = DateTimeUtils.minutesToHours(receipt.getAvailabilityTimeSlot().getStartTime());
        int endTime = DateTimeUtils.minutesToHours(receipt.getAvailabilityTimeSlot().getEndTime());
        receiptLayout.setVisibility(View.VISIBLE);
        // The receipt number shown is the searched text taken from the search field, not a value
        // read from the receipt.
        receiptNumberText.setText(searchField.getText().toString());
        // Slot and booked dates are epoch seconds, converted through Long.valueOf before
        // formatting.
        dateText.setText(DateTimeUtils.formatEpochSeconds(Long.valueOf(receipt.getAvailabilityTimeSlot().getAvailabilityDateSlot().getDate())));
        memberCountText.setText(receipt.getMemberCount());
        bookingStatusText.setText(receipt.getBookingStatus());
        districtNameText.setText(receipt.getMandram().getDistrict().getName());
        mandramIdText.setText(receipt.getMandram().getCode());
        mandramNameText.setText(receipt.getMandram().getName());
        groupLeaderText.setText(receipt.getBookingUser().getName());
        mobileText.setText(receipt.getBookingUser().getContactNumber());
        addressText.setText(receipt.getBookingUser().getContactAddress());
        bookedDateText.setText(DateTimeUtils.formatEpochSeconds(Long.valueOf(receipt.getBookedDate())));
        // The start and end minutes are converted with minutesToHours and then formatted as a
        // range.
        timeText.setText(DateTimeUtils.formatHour(startTime) + " - " + DateTimeUtils.formatHour(endTime));
        //Cancel btn validation
        if (!(receipt.getBookingStatus().equals("Cancelled")) && Integer.parseInt(String.valueOf(receipt.getAvailabilityTimeSlot().getAvailabilityDateSlot().getDate())) >= Integer.parseInt(DateTimeUtils.getTodayString())) {
            // Shown only when the status is not exactly "Cancelled" and the slot date, parsed as
            // an int, is not less than today's date string parsed as an int; otherwise GONE frees
            // its space.
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    private void loadDateSlots() {
        getProgressDialog().show();
        getAppController().getApiService().getDateSlots().enqueue(new Callback<ServiceCall<List<DateSlotModel>>>() {


            @Override
            public void onResponse(Call<ServiceCall<List<DateSlotModel>>> call, Response<ServiceCall<List<DateSlotModel>>> response) {
                if (response.body() != null) {
                    // Only the result list is passed on, so a null list counts as no slots rather
                    // than as an error.
                    handleDateSlots(response.body().getResult(), false);
                } else {
                    handleDateSlots(null, true);
                }
            }

            @Override
            public void onFailure(Call<ServiceCall<List<DateSlotModel>>> call, Throwable t) {
                handleDateSlots(null, true);
            }
        });

    }

    public String formatSlotDate(int position) {
        // position - 1 skips the placeholder, and slot dates are epoch seconds, hence the
        // multiplication by 1000 for Date's milliseconds. Position 1 reads dateSlots[0] and yields
        // a five-character upper-cased day and month in the default time zone.
        String date = String.valueOf(dateSlots.get(position - 1).getDate());
        SimpleDateFormat format= new SimpleDateFormat("ddMMM", Locale.US);
        return format.format(new Date(Long.parseLong(date) * 1000)).toUpperCase();
    }

    protected void setListeners(View view) {
        // Navigates back, then hides the keyboard using the fragment's root view.
        backButton.setOnClickListener(clickedView -> {
            getActivity().onBackPressed();
            KeyboardUtils.hideKeyboard(getActivity(),view);
        });
        termsLink.setOnClickListener(clickedView -> {
            // Reveals the terms text on tap; nothing here hides it again.
            termsDescText.setVisibility(View.VISIBLE);
        });
        cancelButton.setOnClickListener(clickedView -> {
            cancelCurrentBooking();
        });

        searchField.addTextChangedListener(searchWatcher);
        receiptNumberField.addTextChangedListener(receiptNumberWatcher);
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Selecting the placeholder leaves selectedDate unchanged, so a date chosen
                // earlier stays in the search field.
                if (!dateSpinner.getSelectedItem().equals(getString(R.string.str_select_date))) {
                    selectedDate = formatSlotDate(position);
                    updateSearchField();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised here so that buildSpinnerItems never iterates a null list.
        dateSlots = new ArrayList<>();
    }

    @Override
    public int onCreateLayout() {
        return R.layout.fragment_cancel_booking;
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar() {
        // No toolbar configuration is supplied; the layout has its own back button.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches both watchers; this relies on the views looked up in onViewCreated.
        searchField.removeTextChangedListener(searchWatcher);
        receiptNumberField.removeTextChangedListener(receiptNumberWatcher);
    }

    @Override
    public void onToolbarNavigationClick() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Top
        backButton = view.findViewById(R.id.backButton);
        searchField = view.findViewById(R.id.searchField);
        dateSpinner = view.findViewById(R.id.dateSpinner);
        receiptNumberField = view.findViewById(R.id.receiptNumber);

        //Receipt
        receiptLayout = view.findViewById(R.id.receiptLayout);
        // The panel's fields are looked up inside receiptLayout only.
        dateText = receiptLayout.findViewById(R.id.abishekamDate);
        memberCountText = receiptLayout.findViewById(R.id.numberOfIrumudi);
        bookingStatusText = receiptLayout.findViewById(R.id.bookingStatus);
        districtNameText = receiptLayout.findViewById(R.id.districtName);
        mandramIdText = receiptLayout.findViewById(R.id.mandramId);
        mandramNameText = receiptLayout.findViewById(R.id.mandramName);
        groupLeaderText = receiptLayout.findViewById(R.id.groupLeader);
        mobileText = receiptLayout.findViewById(R.id.mobileNumber);
        addressText = receiptLayout.findViewById(R.id.addressField);
        bookedDateText = receiptLayout.findViewById(R.id.bookedDate);
        timeText = receiptLayout.findViewById(R.id.abishekamTime);
        termsLink = receiptLayout.findViewById(R.id.terms);
        termsDescText = receiptLayout.findViewById(R.id.termsDesc);
        receiptNumberText = receiptLayout.findViewById(R.id.receiptNumber);
        cancelButton=receiptLayout.findViewById(R.id.cancelBtn);
        // Hidden until a receipt is bound; INVISIBLE keeps the panel's space in the layout.
        receiptLayout.setVisibility(View.INVISIBLE);

        // Listeners are attached before the slot request, so the spinner listener is in place when
        // populateSpinner sets the adapter.
        setListeners(view);
        loadDateSlots();
    }
}
