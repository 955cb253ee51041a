/*
 * Shows one mandram's code, name, incharge and mobile, found through the app controller by the id
 * in the arguments, and in edit mode lets the incharge and mobile be changed and sent as an
 * update. onCreate builds the update request with the id and district, and onViewCreated binds the
 * views and fills them. It enables editing only when the mode is edit mode. Submitting validates,
 * sets lock, copies the field text into the request and posts it. The callback clears lock, and on
 * success marks "Mandram List" pending and pops the back stack to the list's entry. In view mode
 * the edit menu item opens a new instance in edit mode.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.InputValidator;
import org.velvirix.app.util.KeyboardUtils;
import org.velvirix.app.util.ToolbarConfig;
import org.velvirix.app.model.MandramCompleteModel;
import org.velvirix.app.model.MandramUpdateRequestModel;
import org.velvirix.app.model.MandramUpdateResponseModel;
import org.velvirix.app.model.ServiceCall;

public class MandramDetailFragment extends BaseFragment {

    /**
     * Compared against "mandram.view.mode" and "mandram.edit.mode"; onCreate reads it with view
     * mode as the default when the argument is absent.
     */
    private String mode;
    private EditText codeInput;
    private EditText nameInput;
    private EditText inchargeInput;
    private EditText mobileInput;
    private Button updateButton;

    private MandramCompleteModel mandram;

    private String mandramId;

    /**
     * Built once in onCreate with the id and optional district; collectFields overwrites its four
     * text fields before each send, so a retry reuses the same object with fresh values.
     */
    private MandramUpdateRequestModel updateRequest;

    /**
     * The keys "mandram.id" and "mode" are read back in onCreate; onCreateOptionsMenu,
     * onCreateToolbar and onViewCreated only act on the two mode strings used in this class.
     */
    public static Fragment newInstance(String mandramId, String mode) {
        Bundle bundle = new Bundle(2);
        bundle.putString("mandram.id", mandramId);
        bundle.putString("mode", mode);
        Fragment fragment = new MandramDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shared end point of both Retrofit callbacks; response is null exactly when error is true.
     * Clearing lock here lets the user submit again after any outcome.
     */
    private void onUpdateResponse(ServiceCall<MandramUpdateResponseModel> response, boolean error) {
        getProgressDialog().dismiss();
        lock = false;
        if (error) {
            getProgressDialog().dismiss();
            Toast.makeText(getActivity(), getString(R.string.toast_something_wrong), Toast.LENGTH_SHORT).show();
        } else {
            // A body carrying either a result object or a string result counts as success; a body
            // with neither keeps the screen open and shows the not-updated message instead of the
            // generic error.
            if (response.getResult() != null || response.getStringResult() != null) {
                Toast.makeText(getActivity(), R.string.toast_update_successful, Toast.LENGTH_SHORT).show();
                // MandramListFragment.onResume consumes this key and refetches, so the list shows
                // the edited values.
                getAppController().addPendingKey("Mandram List");
                closeAfterUpdate();
            } else {
                showToast(R.string.str_not_updated);
            }
        }
    }

    private void fillFields() {
        codeInput.setText(mandram.getCode());
        nameInput.setText(mandram.getName());
        inchargeInput.setText(mandram.getIncharge());
        mobileInput.setText(mandram.getInchargeMobile());
    }

    /**
     * lock stays set from the first accepted tap until onUpdateResponse runs, so the button and
     * the IME action cannot post twice; a failed validation leaves lock false so the user can fix
     * and retry.
     */
    private void submit() {
        if (lock) {
            return;
        }

        if (validate()) {
            lock = true;
            collectFields();
            sendUpdate();
        }
    }

    private void collectFields() {
        updateRequest.setCode(codeInput.getText().toString());
        updateRequest.setName(nameInput.getText().toString());
        updateRequest.setIncharge(inchargeInput.getText().toString());
        updateRequest.setInchargeMobile(mobileInput.getText().toString());
    }

    /**
     * Checks fields in screen order and stops at the first problem, focusing it and attaching the
     * error, so only one error shows at a time. Example: empty name plus a bad mobile number marks
     * only the name. Code and name are checked even though enableEditing never makes them
     * editable.
     */
    private boolean validate() {
        boolean valid = false;
        if (!FieldUtils.hasText(codeInput)) {
            codeInput.requestFocus();
            codeInput.setError(getString(R.string.str_empty_field),getErrorIcon());
        } else if (!FieldUtils.hasText(nameInput)) {
            nameInput.requestFocus();
            nameInput.setError(getString(R.string.str_empty_field), getErrorIcon());
        } else if (!FieldUtils.hasText(inchargeInput)) {
            inchargeInput.requestFocus();
            inchargeInput.setError(getString(R.string.str_empty_field), getErrorIcon());
        } else if (!InputValidator.isValidNameWithDot(inchargeInput.getText().toString())) {
            inchargeInput.requestFocus();
            inchargeInput.setError(getString(R.string.error_not_valid_name), getErrorIcon());
        } else if (!FieldUtils.hasText(mobileInput)) {
            mobileInput.requestFocus();
            mobileInput.setError(getString(R.string.str_empty_field), getErrorIcon());
        } else if(!InputValidator.isValidPhone(mobileInput.getText().toString())) {
            mobileInput.requestFocus();
            mobileInput.setError(getString(R.string.error_not_valid_mobile), getErrorIcon());
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Only incharge and mobile are made editable; code and name keep whatever state the layout
     * gives them. The update button, hidden in onViewCreated, appears only through this method.
     */
    private void enableEditing() {
        List<EditText> editableFields = new ArrayList<>();
        editableFields.add(inchargeInput);
        editableFields.add(mobileInput);

        for (EditText field : editableFields) {
            field.setClickable(true);
            field.setCursorVisible(true);
            field.setFocusable(true);
            field.setFocusableInTouchMode(true);
            field.setBackground(getDrawable(R.drawable.bg_edit_text_editable));
        }

        updateButton.setVisibility(View.VISIBLE);
    }

    /**
     * The progress dialog shown here is dismissed in onUpdateResponse on every path. A response
     * with no body, as Retrofit gives for a non-2xx status, is handled as an error.
     */
    private void sendUpdate() {
        getProgressDialog().show();
        getAppController().getApiService().updateMandram(updateRequest).enqueue(new Callback<ServiceCall<MandramUpdateResponseModel>>() {
            @Override
            public void onResponse(Call<ServiceCall<MandramUpdateResponseModel>> call, Response<ServiceCall<MandramUpdateResponseModel>> response) {
                if (response.body() != null) {
                    onUpdateResponse(response.body(), false);
                } else {
                    onUpdateResponse(null, true);
                }
            }

            @Override
            public void onFailure(Call<ServiceCall<MandramUpdateResponseModel>> call, Throwable t) {
                onUpdateResponse(null, true);
            }
        });

    }

    /**
     * Pops every entry down to and including the one named MandramListFragment.TAG, the name
     * MandramListFragment passes to delayStart when it opens the view screen, so both the edit
     * screen and the view screen beneath it are removed.
     */
    private void closeAfterUpdate() {
        KeyboardUtils.hideKeyboard(getActivity());
        getFragmentManager().popBackStack(MandramListFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected void bindListeners() {
        updateButton.setOnClickListener(v -> submit());

        // IME GO on the mobile field, the last input, submits just like the button; other actions
        // return false so the default editor handling still runs.
        mobileInput.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_GO) {
                submit();
                handled = true;
            }
            return handled;
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        updateRequest = new MandramUpdateRequestModel();
        // Without a district in the controller the request is sent with no district set.
        if (getAppController().getDistrict() != null) {
            updateRequest.setDistrict(getAppController().getDistrict().get_id());
        }

        mode = getArguments().getString("mode", "mandram.view.mode");
        mandramId = getArguments().getString("mandram.id");
        mandram = getAppController().findMandramById(mandramId);
        updateRequest.set_id(mandramId);
    }

    @Override
    public int onCreateLayout() {
        return R.layout.fragment_mandram_detail;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The edit item exists only in view mode, so the edit screen cannot open another edit
        // screen.
        if (mode.equals("mandram.view.mode")) {
            inflater.inflate(R.menu.menu_mandram_details, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar() {
        return new ToolbarConfig<>(R.id.toolbar,
                mode.equals("mandram.edit.mode") ? getString(R.string.str_mandram_edit) : getResources().getStringArray(R.array.menu_home)[3]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_edit:
                // Opens a fresh instance for the same id in edit mode rather than switching this
                // instance, leaving the view screen on the stack under it.
                delayStart(newInstance(mandramId, "mandram.edit.mode"));
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onToolbarNavigationClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        codeInput = view.findViewById(R.id.mandramId);
        nameInput = view.findViewById(R.id.mandramName);
        inchargeInput = view.findViewById(R.id.mandramIncharge);
        mobileInput = view.findViewById(R.id.mandramInMobile);
        updateButton = view.findViewById(R.id.btnUpdate);

        // Stays hidden in view mode; enableEditing makes it visible, so the click listener bound
        // below is reachable only in edit mode.
        updateButton.setVisibility(View.INVISIBLE);

        // Must follow the findViewById calls, since fillFields writes into those views.
        fillFields();
        bindListeners();

        if (mode.equals("mandram.edit.mode")) {
            enableEditing();
        }

    }

}
