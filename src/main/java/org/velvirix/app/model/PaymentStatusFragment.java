/*
 * Shows the outcome of a payment. newInstance copies the amount, status code and reference from a
 * response map into arguments, onCreate reads them back and resolves the status code into a status
 * text and reason, and onViewCreated binds the views and fills them through fetchData. Because
 * onCreate runs before onViewCreated, the resolved values are ready when the views are filled.
 * While resumed, the fragment registers itself as the host activity's back-press handler, and it
 * clears that registration on pause.
 */
package org.velvirix.app.model;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import org.velvirix.app.R;
import org.velvirix.app.activity.PaymentActivity;
import org.velvirix.app.fragment.BaseFragment;
import org.velvirix.app.callbacks.BackPressListener;
import org.velvirix.app.util.BilldeskResponses;
import org.velvirix.app.util.ToolbarConfig;

public class PaymentStatusFragment extends BaseFragment implements BackPressListener {

    public static final String PARM_AMOUNT = "param.amount";
    public static final String PARM_STATUS = "param.status";
    public static final String PARM_REFERENCE = "param.reference";
    private LinearLayout lltDescription;

    private String referenceId;
    private String response;
    private String status;
    private int amount;
    private TextView tvReferenceId, tvAmount, tvStatus, tvResponse;
    private ImageView statusImage;

    public PaymentStatusFragment () {

    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar() {
        return null;
    }

    @Override
    public int onCreateLayout() {
        return R.layout.fragment_payment_status;
    }

    public static Fragment newInstance (Map<String, String> response) {

        // A capacity of three matches the three keys stored. The map keys a, s and r supply the
        // amount, the status code and the reference.
        Bundle args = new Bundle(3);
        args.putString(PARM_AMOUNT, response.get("a"));
        args.putString(PARM_STATUS, response.get("s"));
        args.putString(PARM_REFERENCE, response.get("r"));

        PaymentStatusFragment statusFragment = new PaymentStatusFragment();
        statusFragment.setArguments(args);

        return statusFragment;

    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvAmount = view.findViewById(R.id.amount);
        tvStatus = view.findViewById(R.id.status);
        tvResponse = view.findViewById(R.id.response);
        statusImage = view.findViewById(R.id.statusImage);
        tvReferenceId = view.findViewById(R.id.referenceId);
        lltDescription = view.findViewById(R.id.lltDescription);

        fetchData();
    }

    @Override
    public void onBackPressed () {


    }

    @Override
    public void onToolbarNavigationClick () {


    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        referenceId = getArguments().getString(PARM_REFERENCE);
        String statusCode = getArguments().getString(PARM_STATUS);
        // The amount arrives as text and may carry decimals. Parsing it as a double and then
        // casting truncates, so "150.75" becomes 150 and is shown as "150".
        amount = (int)Double.parseDouble(getArguments().getString(PARM_AMOUNT));

        BilldeskResponseModel responseModel = BilldeskResponses.findResponseByCode(statusCode);

        status = responseModel.getStatus();
        response = responseModel.getReason();
    }

    /**
     * The host must be a PaymentActivity, since both onResume and onPause cast to it. Registering
     * here and clearing in onPause keeps back presses routed to this fragment only while it is
     * resumed.
     */
    @Override
    public void onResume () {
        super.onResume();

        ((PaymentActivity)getActivity()).setBackPressHandler(this);
    }

    @Override
    public void onPause () {
        super.onPause();

        ((PaymentActivity)getActivity()).setBackPressHandler(null);
    }

    private void fetchData () {

        tvAmount.setText(String.valueOf(amount));
        tvStatus.setText(status);
        tvResponse.setText(response);
        tvReferenceId.setText(referenceId);

        // Only an exact, case-sensitive match on Success gets the success icon and the green
        // background. Any other status, such as Failure, gets the failure icon and the primary
        // colour.
        if (status.equals("Success")) {
            statusImage.setImageResource(R.drawable.ic_success);
            lltDescription.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.materialGreen500));
        } else {
            statusImage.setImageResource(R.drawable.ic_failure);
            lltDescription.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        }
    }
}
