/*
 * Drives an irumudi booking form. When the view is created it fetches the date slots and mandrams
 * and fills the date spinner, and each date choice fetches that date's time slots. Submitting
 * validates the selections and fields, builds a BookingModel and posts it; the response may offer
 * a waiting-list retry, a payment choice, or open a receipt. Each spinner has a prompt at position
 * 0, so positions map to list indices minus one, and skippedSlots further shifts time positions.
 * All API calls go through the session singleton and share one progress dialog, shown before each
 * request and dismissed in each handler.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.activity.PaymentActivity;
import org.velvirix.app.adapter.SearchableListAdapter;
import org.velvirix.app.model.BookingModel;
import org.velvirix.app.model.BookingStatus;
import org.velvirix.app.model.DateSlotModel;
import org.velvirix.app.model.MandramCompleteModel;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.model.TimeSlotModel;
import org.velvirix.app.util.DateTimeUtils;
import org.velvirix.app.util.DialogUtils;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.InputValidator;
import org.velvirix.app.util.KeyboardUtils;
import org.velvirix.app.util.ToolbarConfig;

public class BookingFragment extends BaseFragment {
    private Spinner dateSpinner;
    private Spinner timeSpinner;
    private AutoCompleteTextView mandramField;
    private TextView mandramName;
    private TextView mandramInMobile;
    private EditText numberOfIrumudi;
    private EditText groupLeader;
    private EditText groupLeaderMobile;
    private Spinner idTypeSpinner;
    private EditText idNumber;
    private LinearLayout idTypeLayout;
    private LinearLayout idNumberLayout;
    private EditText addressField;
    private RadioButton onlineRadio;
    private RadioButton cashRadio;
    private Button submitButton;
    private Button resetButton;
    /**
     * Full date-slot list from the server, before filtering out past dates.
     */
    private List<DateSlotModel> dateSlots;
    /**
     * Dates shown in the date spinner, rebuilt by filterAvailableDates; spinner position p maps to
     * index p - 1.
     */
    private List<DateSlotModel> availableDateSlots;
    /**
     * Slots for the selected date; an empty list when the server returned none.
     */
    private List<TimeSlotModel> timeSlots;
    /**
     * Epoch seconds of the chosen date, which is why it is multiplied by 1000 before
     * DateUtils.isToday.
     */
    private long selectedDate;

    private List<MandramCompleteModel> mandrams;
    private MandramCompleteModel selectedMandram;
    /**
     * True for every date-spinner position except 1 when that date is today, including the
     * prompt at 0. When true, getTimeLabels lists every time slot.
     */
    private boolean todaySelected;
    /**
     * Number of leading time slots left out of the time spinner by getTimeLabels;
     * buildBookingModel adds it back when mapping a spinner position to timeSlots.
     */
    private int skippedSlots;

    /**
     * Server id of the chosen date slot, sent with the booking.
     */
    private String selectedDateSlotId;

    /**
     * Access this fragment instance from outside of this class.
     *
     * @return BookingFragment instance.
     */
    public static Fragment newInstance() {
        return new BookingFragment();
    }

    /**
     * The date string is later matched in selectDateSlot against String.valueOf(slot.getDate());
     * without arguments, setupDateSpinner selects the first available date instead.
     */
    public static Fragment newInstanceWithDate(String dateSlot) {
        Bundle args = new Bundle(1);
        args.putString("key.date", dateSlot);
        BookingFragment bookingFragment = new BookingFragment();
        bookingFragment.setArguments(args);

        return bookingFragment;
    }

    private void handleDateSlots(List<DateSlotModel> dateSlots,
                                 boolean hasError) {
        // Empty or null slots with no error leave dateSpinner without an adapter, so no date is
        // offered.
        getProgressDialog().dismiss();

        if (hasError) {
            showToast(R.string.toast_something_wrong);
        } else {
            if (FieldUtils.isPresent(dateSlots)) {
                this.dateSlots = dateSlots;

                setupDateSpinner();
            }
        }
    }

    private void handleTimeSlots(List<TimeSlotModel> timeSlots,
                                 boolean hasError) {
        // On error the time spinner keeps the previous date's slots.
        getProgressDialog().dismiss();

        if (hasError) {
            showToast(R.string.toast_something_wrong);
        } else {
            if (FieldUtils.isPresent(timeSlots)) {
                this.timeSlots = timeSlots;

                setupTimeSpinner();
            } else {
                // No slots for the picked date: the previous date's slots must not stay bookable.
                this.timeSlots = new ArrayList<>();

                setupTimeSpinner();
            }
        }
    }

    private void handleMandrams(List<MandramCompleteModel> mandramModels,
                                boolean hasError) {
        // An empty result leaves mandrams as the empty list set in initMandramList, so the
        // autocomplete offers no codes.
        getProgressDialog().dismiss();

        if (hasError) {
            Toast.makeText(getActivity(), R.string.toast_something_wrong, Toast.LENGTH_SHORT).show();
        } else {

            if (FieldUtils.isPresent(mandramModels)) {
                this.mandrams = mandramModels;
                setupMandramAdapter();

            } else {
                showToast(R.string.str_no_mandram_found);
            }
        }
    }

    private void loadDateSlots() {
        fetchDateSlots();
    }

    private void selectDateSlot(String dateSlotId) {
        // The +1 skips the prompt. If no slot matches, the selection is left where the adapter put
        // it.
        for (DateSlotModel slot : availableDateSlots) {
            if (String.valueOf(slot.getDate()).equals(dateSlotId)) {
                dateSpinner.setSelection(availableDateSlots.indexOf(slot) + 1);
                break;
            }
        }
    }

    private void initMandramList() {
        mandrams = new ArrayList<>();
        fetchMandrams();
    }

    private void setupMandramAdapter() {
        SearchableListAdapter mandramAdapter = new SearchableListAdapter(
                getActivity(), android.R.layout.simple_list_item_1, getMandramCodes());

        mandramField.setAdapter(mandramAdapter);
    }

    private void selectMandram(String mandramCode) {
        // When several mandrams share a code, the last one wins; if none matches, selectedMandram
        // keeps its earlier value.
        for (MandramCompleteModel mandramModel : mandrams) {
            if (mandramModel.getCode().equals(mandramCode)) {
                selectedMandram = mandramModel;
            }
        }
        mandramName.setText(selectedMandram.getName());
        mandramInMobile.setText(selectedMandram.getInchargeMobile());
    }

    private void loadTimeSlots(String dateSlotId) {
        getProgressDialog().show();

        getAppController().getApiService().getTimeSlots(dateSlotId).enqueue(
                new Callback<ServiceCall<List<TimeSlotModel>>>() {
                    @Override
                    public void onResponse(Call<ServiceCall<List<TimeSlotModel>>> call,
                                           Response<ServiceCall<List<TimeSlotModel>>> response) {
                        if (response.body() != null) {
                            handleTimeSlots(response.body().getResult(), false);
                        } else {
                            handleDateSlots(null, true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ServiceCall<List<TimeSlotModel>>> call,
                                          Throwable t) {
                        handleTimeSlots(null, true);
                    }
                });
    }

    private List<String> getMandramCodes() {
        // Codes are listed in mandrams order for the autocomplete; selectMandram maps a picked
        // code back to its model.
        List<String> strings = new ArrayList<>();
        for (MandramCompleteModel mandramModel : mandrams) {
            strings.add(mandramModel.getCode());
        }
        return strings;
    }

    private void openPaymentPage(String url) {
        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        intent.putExtra("Payment Url", url);
        startActivityForResult(intent, 2001);
    }

    private void submit() {
        // validateSelections runs first, and its toast or field error stops validateFields from
        // running.
        if (validateSelections() && validateFields()) {
            BookingModel bookingModel = buildBookingModel();

            submitBooking(bookingModel);

            KeyboardUtils.hideKeyboard(getActivity());
        }
    }

    /**
     * Actually book the irumudi.
     */
     private void submitBooking(final BookingModel bookingModel) {
        // Used both for a normal submit and for the waiting-list retry; a null body or a failure
        // is treated as an error.
        getProgressDialog().show();

        getAppController().getApiService()
                .createBooking(bookingModel)
                .enqueue(new Callback<ServiceCall<BookingStatus>>() {
                    @Override
                    public void onResponse(Call<ServiceCall<BookingStatus>> call,
                                           Response<ServiceCall<BookingStatus>> response) {
                        if (response.body() != null) {
                            handleBookingResponse(response.body(), false);
                        } else {
                            handleBookingResponse(null, true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ServiceCall<BookingStatus>> call,
                                          Throwable t) {
                        handleBookingResponse(null, true);
                    }
                });
    }

    /**
     * Handle the response after the irumudi booking is over.
     */
    private void handleBookingResponse
            (ServiceCall<BookingStatus> statusCall, boolean error) {
        // A string result of Not Available offers the waiting list, independently of the object
        // result. On Booking success, an Online payment asks when to pay using the booking ID, and
        // any other payment opens the receipt by booking username; either way the form is reset
        // and two pending keys are added. Any other status only dismisses the dialog.
        getProgressDialog().dismiss();
        if (error) {
            showToast(R.string.toast_something_wrong);
        } else {
            if (FieldUtils.isPresent(statusCall.getStringResult())) {
                if (statusCall.getStringResult().equals("Not Available")) {
                    showWaitingListDialog();
                }
            }

            if (FieldUtils.isPresent(statusCall.getResult())) {
                if (statusCall.getResult().getStatus().equals("Booking success")) {
                    if (statusCall.getResult().getPayment().equals("Online")) {
                        showPaymentChoice(statusCall.getResult().getBookingID());
                    } else {
                        String bookingId = statusCall.getResult().getBookingUsername();
                        getAppController().openFragment(getFragmentManager(), ReceiptFragment.newInstance(bookingId), R.id.activity_main,
                                null, true);
                    }
                    resetForm();
                    getAppController().addPendingKey("Calender Data");
                    getAppController().addPendingKey("Booking History");
                }
            }
        }
    }

    /**
     * Now requests a payment URL through confirmOnlinePayment; Later only shows the success
     * dialog.
     */
    private void showPaymentChoice(final String bookingId) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.str_payment)
                .setMessage("What is your choice of online payment?")
                .setPositiveButton(R.string.str_now, (dialog, which) -> confirmOnlinePayment(bookingId))
                .setNegativeButton(R.string.str_later, (dialog, which) ->
                        DialogUtils.showTitledMessage(getActivity(), getString(R.string.str_done),
                                getString(R.string.str_booking_success)).show()).
                create().show();
    }

    /**
     * Sends a BookingStatus carrying only the booking ID to initializePayment.
     */
    private void confirmOnlinePayment(String bookingId) {
        BookingStatus status = new BookingStatus();
        status.setBookingID(bookingId);
        submitBookingStatus(status);
    }

    private void submitBookingStatus(BookingStatus status) {
        getProgressDialog().show();

        getAppController().getApiService()
                .initializePayment(status)
                .enqueue(new Callback<ServiceCall<BookingStatus>>() {
                    @Override
                    public void onResponse(Call<ServiceCall<BookingStatus>> call,
                                           Response<ServiceCall<BookingStatus>> response) {
                        if (response.body() != null) {
                            handlePaymentResponse(response.body(), false);
                        } else {
                            handlePaymentResponse(null, true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ServiceCall<BookingStatus>> call,
                                          Throwable t) {
                        handlePaymentResponse(null, true);
                    }
                });
    }

    /**
     * When a result is present, opens PaymentActivity with the returned URL under request code
     * 2001.
     */
    private void handlePaymentResponse
            (ServiceCall<BookingStatus> statusCall, boolean error) {
        getProgressDialog().dismiss();
        if (error) {
            showToast(R.string.toast_something_wrong);
        } else {
            if (FieldUtils.isPresent(statusCall.getResult())) {
                openPaymentPage(statusCall.getResult().getUrl());
            }
        }
    }

    /**
     * OK resubmits the same form with waiting allowed; Cancel only closes the dialog.
     */
    private void showWaitingListDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.str_booking_full)
                .setMessage(R.string.dialog_waiting_list_booking)
                .setPositiveButton(R.string.btn_ok_caps, (dialog, which) -> bookWaitingList())
                .setNegativeButton(R.string.str_cancel_caps, null)
                .create()
                .show();
    }

    /**
     * Rebuilds the model from the form, so it depends on resetForm not having run;
     * handleBookingResponse resets only on Booking success.
     */
    private void bookWaitingList() {
        if (validateSelections() && validateFields()) {
            BookingModel bookingModel = buildBookingModel();
            bookingModel.setCanBookIfWaiting(true);

            submitBooking(bookingModel);
        }
    }

    private void resetForm() {
        KeyboardUtils.clearFields(true, numberOfIrumudi, groupLeader, groupLeaderMobile,
                idNumber, addressField);

        // Position 0 is the date prompt, and the date listener loads nothing for it.
        dateSpinner.setSelection(0);
        timeSpinner.setSelection(0);
        cashRadio.setChecked(true);

        idTypeSpinner.setSelection(0);

        mandramField.setText("");
        mandramName.setText("");
        mandramInMobile.setText("");
    }

    /**
     * Validate all the text fields.
     *
     * @return true when all fields are filled.
     */
    private boolean validateFields() {
        List<EditText> fields = new ArrayList<>();
        fields.add(numberOfIrumudi);
        fields.add(groupLeader);
        fields.add(groupLeaderMobile);
        fields.add(addressField);
        fields.add(idNumber);

        return FieldUtils.validateRequiredWithIcon(fields, getResources(), getErrorIcon());
    }

    private BookingModel buildBookingModel() {
        BookingModel bookingModel = new BookingModel();
        bookingModel.setMandram(selectedMandram.get_id());
        bookingModel.setMemberCount(numberOfIrumudi.getText().toString());
        // selectedDate is a long; parseInt of its text throws NumberFormatException for values
        // outside the int range.
        bookingModel.setDate(Integer.parseInt(String.valueOf(selectedDate)));

        // Spinner position minus the prompt, plus the slots hidden by getTimeLabels, gives the
        // timeSlots index; for example, with 2 earlier slots skipped, position 1 maps to
        // timeSlots.get(2).
        bookingModel.setAvailabilityTimeSlot(timeSlots.get(timeSpinner.getSelectedItemPosition() - 1 +
                skippedSlots).get_id());
        bookingModel.setContactNumber(groupLeaderMobile.getText().toString());
        bookingModel.setContactAddress(addressField.getText().toString());
        bookingModel.setName(groupLeader.getText().toString().toUpperCase());
        bookingModel.setOnlinePayment(onlineRadio.isChecked());
        bookingModel.setIDType(idTypeSpinner.getSelectedItem().toString());
        bookingModel.setIDNumber(idNumber.getText().toString());
        bookingModel.setDateSlotID(selectedDateSlotId);

        return bookingModel;
    }

    private void setupDateSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (getActivity(), android.R.layout.simple_spinner_item, getDateLabels());

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(adapter);

        if (getArguments() != null) {
            selectDateSlot(getArguments().getString("key.date"));
        } else {
            // Selecting position 1, the first available date, lets the date listener load its time
            // slots without user action.
            dateSpinner.setSelection(1);
        }
    }

    private List<String> getDateLabels() {
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.str_select_date));

        List<DateSlotModel> models = filterAvailableDates();

        for (DateSlotModel model : models) {
            strings.add(DateTimeUtils.formatEpochSeconds(Long.valueOf(model.getDate())));
        }

        return strings;
    }

    /**
     * Keeps the first slot that falls on today or later and every slot after it in list order.
     */
    private List<DateSlotModel> filterAvailableDates() {
        // Rebuilt on every call, so it always matches the labels just made for the date spinner.
        // Example: slots for yesterday, today and tomorrow give [today, tomorrow], and the labels
        // become [prompt, today, tomorrow].
        availableDateSlots = new ArrayList<>();

        boolean todayFound = false;
        for (DateSlotModel model : dateSlots) {
            if (DateUtils.isToday(model.getDate() * 1000L) || model.getDate() * 1000L > System.currentTimeMillis()) {
                availableDateSlots.add(model);
                todayFound = true;
            } else {
                if (todayFound) {
                    availableDateSlots.add(model);
                }
            }
        }

        return availableDateSlots;
    }

    private void setupTimeSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (getActivity(), android.R.layout.simple_spinner_item, getTimeLabels());

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(adapter);
    }

    /**
     * Until the first slot whose start hour from minutesToHours is at or after the current hour,
     * slots are counted in skippedSlots instead of listed; once filterTime becomes true it stays
     * true, so every later slot is listed. When todaySelected is true, nothing is skipped.
     * Example: current hour 14, start hours 9, 12, 15, 18, todaySelected false: labels for 15 and
     * 18 are listed and skippedSlots is 2.
     */
    private List<String> getTimeLabels() {
        // Reset on each rebuild so the count matches only the current spinner contents.
        skippedSlots = 0;
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.str_select_time));
        boolean filterTime = false;

        for (TimeSlotModel model : timeSlots) {
            if (DateTimeUtils.minutesToHours(model.getStartTime()) >= DateTimeUtils.getCurrentHour() ||
                    todaySelected) {
                filterTime = true;
            }

            if (filterTime) {
                try {
                    strings.add(DateTimeUtils.formatMinutes(model.getStartTime()) +
                            " - " + DateTimeUtils.formatMinutes(model.getEndTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                skippedSlots++;
            }
        }

        return strings;
    }

    private void setupIdTypeSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (getActivity(), android.R.layout.simple_spinner_item, getIdTypes());

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        idTypeSpinner.setAdapter(adapter);
    }

    private List<String> getIdTypes() {
        List<String> types = new ArrayList<>();
        // The array's first entry sits at position 0, which validateSelections treats as no ID
        // type chosen.
        Collections.addAll(types, getResources().getStringArray(R.array.id_types));
        return types;
    }

    private void fetchDateSlots() {
        getProgressDialog().show();

        getAppController().getApiService().getDateSlots().enqueue(
                new Callback<ServiceCall<List<DateSlotModel>>>() {
                    @Override
                    public void onResponse(Call<ServiceCall<List<DateSlotModel>>> call,
                                           Response<ServiceCall<List<DateSlotModel>>> response) {
                        if (response.body() != null) {
                            handleDateSlots(response.body().getResult(), false);
                        } else {
                            handleDateSlots(null, true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ServiceCall<List<DateSlotModel>>> call,
                                          Throwable t) {
                        handleDateSlots(null, true);
                    }
                });
    }

    private void fetchMandrams() {
        getProgressDialog().show();

        getAppController().getApiService().getBookingMandrams().enqueue(
                new Callback<ServiceCall<List<MandramCompleteModel>>>() {
                    @Override
                    public void onResponse(Call<ServiceCall<List<MandramCompleteModel>>> call,
                                           Response<ServiceCall<List<MandramCompleteModel>>> response) {
                        if (response.body() != null) {
                            handleMandrams(response.body().getResult(), false);
                        } else {
                            handleMandrams(null, true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ServiceCall<List<MandramCompleteModel>>> call,
                                          Throwable t) {
                        handleMandrams(null, true);
                    }
                });
    }

    protected void bindListeners() {
        submitButton.setOnClickListener(v -> submit());

        resetButton.setOnClickListener(v -> resetForm());

        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt, so it loads nothing and keeps the previous date
                // values.
                if (position != 0) {
                    selectedDateSlotId = availableDateSlots.get(position - 1).get_id();
                    selectedDate = availableDateSlots.get(position - 1).getDate();

                    loadTimeSlots(availableDateSlots.get(position - 1).get_id());
                }

                // Computed after loadTimeSlots is enqueued; the Retrofit callback is delivered
                // later on the main thread, so getTimeLabels sees this value. For any position
                // other than 1 the result is true.
                todaySelected = (position != 1 || !DateUtils.isToday(selectedDate * 1000L));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The picked code selects the mandram and fills its name and incharge mobile;
        // validateSelections checks that name text to know a mandram was chosen.
        mandramField.setOnItemClickListener((parent, view, position, id) ->
                selectMandram(parent.getItemAtPosition(position).toString()));
    }

    /**
     * Validate spinner selections.
     *
     * @return true when valid
     */
    public boolean validateSelections() {

        // Branches that only toast fall through to return false at the end; field branches return
        // the false from setError directly. The count is parsed only after hasText confirms it is
        // filled, and a count of 0 is rejected.
        if (dateSpinner.getSelectedItemPosition() == 0) {
            showToast(getString(R.string.str_select_date));
        } else if (timeSpinner.getSelectedItemPosition() == 0) {
            showToast(getString(R.string.str_select_time));
        } else if (!(FieldUtils.isNotEmpty(mandramName.getText().toString()))) {
            showToast(getString(R.string.str_select_mandram));
        } else if (!(FieldUtils.hasText(numberOfIrumudi))) {
            return setError(numberOfIrumudi, getString(R.string.error_enter_number_of_irumudi));
        } else if (Integer.parseInt(numberOfIrumudi.getText().toString()) == 0) {
            return setError(numberOfIrumudi, getString(R.string.msg_count_zero));
        } else if (!InputValidator.isValidNameWithDot(groupLeader.getText().toString())) {
            return setError(groupLeader, getString(R.string.msg_not_valid_name));
        } else if (!InputValidator.isValidPhone(groupLeaderMobile.getText()
                .toString())) {
            return setError(groupLeaderMobile, getString(R.string.str_mobile_number_not_valid));
        } else if (idTypeSpinner.getSelectedItemPosition() == 0) {
            showToast(getString(R.string.toast_select_id_type));
        } else if (!InputValidator.isValidAddress(addressField.getText().toString())) {
            return setError(addressField, getString(R.string.str_not_valid_address));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public int onCreateLayout() {
        return R.layout.fragment_booking;
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar() {
        // The title is the second entry of the menu_home array.
        return new ToolbarConfig<>(R.id.toolbar, getResources().getStringArray(R.array.menu_home)[1]);
    }

    @Override
    public void onToolbarNavigationClick() {
        // Navigation up behaves like the back button.
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dateSpinner = view.findViewById(R.id.dateSpinner);
        timeSpinner = view.findViewById(R.id.timeSpinner);
        mandramField = view.findViewById(R.id.mandramId);
        mandramName = view.findViewById(R.id.mandramName);
        mandramInMobile = view.findViewById(R.id.mandramInMobile);
        numberOfIrumudi = view.findViewById(R.id.numberOfIrumudi);
        groupLeader = view.findViewById(R.id.groupLeader);
        groupLeaderMobile = view.findViewById(R.id.groupLeaderMobile);
        idTypeSpinner = view.findViewById(R.id.idType);
        idNumber = view.findViewById(R.id.idNumber);
        addressField = view.findViewById(R.id.addressField);
        onlineRadio = view.findViewById(R.id.rbOnline);
        cashRadio = view.findViewById(R.id.rbCash);
        submitButton = view.findViewById(R.id.submitBtn);
        resetButton = view.findViewById(R.id.resetBtn);
        idTypeLayout = view.findViewById(R.id.lltIdType);
        idNumberLayout = view.findViewById(R.id.lltIdNumber);

        // The keyboard flag capitalises typed ID numbers.
        idNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        // Listeners are bound before the requests start, so the date selection made when slots
        // arrive triggers a time-slot load.
        bindListeners();

        setupIdTypeSpinner();

        // Both requests share the one progress dialog, so the first response to arrive dismisses
        // it.
        loadDateSlots();

        initMandramList();
    }
}
