/*
 * Shows one booking receipt, fetched by receipt number. newInstance stores the number in the
 * arguments under "receipt.no", and onViewCreated binds the views and passes that number to
 * loadReceipt. loadReceipt builds a query ReceiptModel and requestReceipt sends it to
 * getBookingDetails with the progress dialog showing. onReceiptResponse takes the first element of
 * the returned list and bindReceipt writes its fields into the views. The options menu's Done item
 * and the toolbar navigation both go back.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.ParseException;
import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.model.ReceiptModel;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.util.DateTimeUtils;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.ToolbarConfig;

public class ReceiptFragment extends BaseFragment {

    //Variables
    private TextView dateText;
    private TextView memberCountText;
    private TextView statusText;
    private TextView districtText;
    private TextView mandramCodeText;
    private TextView mandramNameText;
    private TextView groupLeaderText;
    private TextView mobileText;
    private TextView idTypeText;
    private TextView idNumberText;
    private TextView addressText;
    private TextView bookedDateText;
    private TextView timeText;
    private TextView termsLink;
    private TextView termsDescText;
    private TextView receiptNumberText;

    /**
     * Holds the query model until a response replaces it with the first returned receipt, which
     * bindReceipt then reads.
     */
    private ReceiptModel receipt;

    //Methods
    public static Fragment newInstance(String receiptNo) {
        Bundle bundle = new Bundle(1);
        bundle.putString("receipt.no", receiptNo);
        Fragment fragment = new ReceiptFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both times of the slot pass through minutesToHours and then formatHour, and are joined as
     * "start - end". Both dates are strings parsed with Long.valueOf and formatted by
     * formatEpochSeconds. If that formatting throws ParseException, the views set before it keep
     * their values and the rest stay empty.
     */
    private void bindReceipt() throws ParseException {
        int startTime = DateTimeUtils.minutesToHours(receipt.getAvailabilityTimeSlot().getStartTime());
        int endTime = DateTimeUtils.minutesToHours(receipt.getAvailabilityTimeSlot().getEndTime());
        // The receipt-number view is filled from the booking user's user name, not from
        // getReceiptNumber.
        receiptNumberText.setText(receipt.getBookingUser().getUserName());
        dateText.setText(DateTimeUtils.formatEpochSeconds(Long.valueOf(receipt.getAvailabilityTimeSlot().getAvailabilityDateSlot().getDate())));
        memberCountText.setText(receipt.getMemberCount());
        statusText.setText(receipt.getBookingStatus());
        districtText.setText(receipt.getMandram().getDistrict().getName());
        mandramCodeText.setText(receipt.getMandram().getCode());
        mandramNameText.setText(receipt.getMandram().getName());
        groupLeaderText.setText(receipt.getBookingUser().getName());
        mobileText.setText(receipt.getBookingUser().getContactNumber());
        addressText.setText(receipt.getBookingUser().getContactAddress());
        bookedDateText.setText(DateTimeUtils.formatEpochSeconds(Long.valueOf(receipt.getBookedDate())));
        timeText.setText(DateTimeUtils.formatHour(startTime) + " - " + DateTimeUtils.formatHour(endTime));
        idTypeText.setText(receipt.getBookingUser().getIDType());
        idNumberText.setText(receipt.getBookingUser().getIDNumber());
    }

    private void requestReceipt(ReceiptModel receiptModel) {
        // Shown before enqueue; every branch of onReceiptResponse dismisses it.
        getProgressDialog().show();
        getAppController().getApiService().getBookingDetails(receiptModel).enqueue(
                new Callback<ServiceCall<List<ReceiptModel>>>() {
                    @Override
                    public void onResponse(Call<ServiceCall<List<ReceiptModel>>> call, Response<ServiceCall<List<ReceiptModel>>> response) {
                        if (response.body() != null) {
                            onReceiptResponse(response.body(), false);
                        } else {
                            onReceiptResponse(null, true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ServiceCall<List<ReceiptModel>>> call, Throwable error) {
                        onReceiptResponse(null, true);
                    }
                }
        );
    }

    /**
     * The toast for a null body or a failure differs from the one for an absent result: the first
     * says something went wrong, the second says no record was found. When several receipts come
     * back, only index 0 is shown.
     */
    private void onReceiptResponse(ServiceCall<List<ReceiptModel>> response, boolean error) {
        getProgressDialog().dismiss();
        if (error) {
            showToast(R.string.toast_something_wrong);
        } else {
            if (FieldUtils.isPresent(response.getResult())) {
                receipt = response.getResult().get(0);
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

    private void loadReceipt(String receiptNo) {
        // The query carries the receipt number and an empty contact number; no other field is set.
        receipt = new ReceiptModel();
        receipt.setReceiptNumber(receiptNo);
        receipt.setContactNumber("");
        requestReceipt(receipt);
    }


    //Overrode Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never called and the Done item does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public int onCreateLayout() {
        return R.layout.fragment_receipt;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_receipt, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar() {
        return new ToolbarConfig<>(R.id.toolbar, getString(R.string.str_receipt));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean selected;
        switch (item.getItemId()) {
            // Done does the same as the toolbar navigation: it goes back.
            case R.id.menuDone:
                getActivity().onBackPressed();
                selected = true;
                break;
            default:
                selected = super.onOptionsItemSelected(item);
        }
        return selected;
    }

    @Override
    public void onToolbarNavigationClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        dateText = view.findViewById(R.id.abishekamDate);
        memberCountText = view.findViewById(R.id.numberOfIrumudi);
        statusText = view.findViewById(R.id.bookingStatus);
        districtText = view.findViewById(R.id.districtName);
        mandramCodeText = view.findViewById(R.id.mandramId);
        mandramNameText = view.findViewById(R.id.mandramName);
        groupLeaderText = view.findViewById(R.id.groupLeader);
        mobileText = view.findViewById(R.id.mobileNumber);
        addressText = view.findViewById(R.id.addressField);
        bookedDateText = view.findViewById(R.id.bookedDate);
        timeText = view.findViewById(R.id.abishekamTime);
        termsLink = view.findViewById(R.id.terms);
        termsDescText = view.findViewById(R.id.termsDesc);
        receiptNumberText = view.findViewById(R.id.receiptNumber);
        idTypeText = view.findViewById(R.id.IdType);
        idNumberText = view.findViewById(R.id.IdNumber);

        // Tapping the terms link only reveals the description; nothing hides it again.
        termsLink.setOnClickListener(v -> termsDescText.setVisibility(View.VISIBLE));
        // Must run after every findViewById above, because the response binds into these views.
        loadReceipt(getArguments().getString("receipt.no")); //Load the receipt into UI
    }
}
