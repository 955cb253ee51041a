/*
 * Collects a new mandram and its incharge user from a form, validates it, and creates both on the
 * server in two chained calls. A submit fills the shared MandramModel and MandramUserModel and
 * sends the mandram. When that reply carries a MandramModel, its id is copied onto the user before
 * the user is sent; a reply carrying text instead ends the flow with a toast. Both network
 * callbacks feed into handleResponse, which clears the lock and, on every ending path, dismisses
 * the progress dialog. The district id arrives as a fragment argument, and listeners are bound in
 * onViewCreated, so submitting is only possible once the view exists.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.velvirix.app.R;
import org.velvirix.app.model.MandramMod;
import org.velvirix.app.model.MandramModel;
import org.velvirix.app.model.MandramUserModel;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.InputValidator;
import org.velvirix.app.util.ToolbarConfig;

public class AddMandramFragment extends BaseFragment {

    /**
     * Built once in onCreate and reused by every submit, so values from a failed attempt are
     * overwritten field by field on the next one.
     */
    private MandramModel mandram;
    /**
     * Receives the form's user fields and, once the mandram is created, the new mandram's id.
     */
    private MandramUserModel mandramUser;
    private EditText mandramIdField;
    private EditText mandramNameField;
    private EditText inchargeNameField;
    private EditText inchargeEmailField;
    private EditText mandramMobileField;
    private EditText inchargeUserNameField;
    private EditText inchargePasswordField;
    private Button createButton;


    /**
     * Stores the district id under the argument key that onCreate reads back; onCreate reads the
     * arguments unconditionally, so the fragment must be created through here.
     */
    public static Fragment newInstance(String district) {
        Bundle args = new Bundle(1);
        args.putString("mandram.district.id", district);
        Fragment fragment = new AddMandramFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Single handler for both network steps, where error is true for a missing body or a transport
     * failure. A MandramModel result means the first step succeeded and chains to user creation,
     * keeping the dialog open. Any other object, which is the text result from either step, is
     * shown as a toast, marks the "Mandram List" key pending and closes the dialog.
     */
    private void handleResponse(Object object, boolean error) {
        // Cleared on every path, including the one that chains into createMandramUser.
        super.lock = false;
        if (error) {
            getProgressDialog().dismiss();
            Toast.makeText(getActivity(), getString(R.string.toast_something_wrong), Toast.LENGTH_SHORT).show();
        } else {
            if (object instanceof MandramModel) {
                MandramModel model = (MandramModel) object;
                mandramUser.setMandram(model.getMandram().get_id());
                createMandramUser();
            } else {
                Toast.makeText(getActivity(), String.valueOf(object), Toast.LENGTH_SHORT).show();
                getAppController().addPendingKey("Mandram List");
                getProgressDialog().dismiss();
            }
        }
    }

    /**
     * The lock drops taps and keyboard actions while a request is pending; it is set only after
     * validation passes, so an invalid form can be corrected and resubmitted at once.
     */
    private void submit() {
        if (!super.lock) {
            if (validateForm()) {
                super.lock = true;
                populateModels();
                // By now populateModels has already enqueued the first request; enqueue returns
                // without waiting, so the dialog is shown while the call is pending.
                getProgressDialog().show();
            }
        }
    }

    /**
     * Copies the raw field text, untrimmed, into both models and then sends the mandram. The
     * incharge gets exactly one role, the id of the controller's mandram admin role, so that role
     * must be available when the form is submitted.
     */
    private void populateModels() {
        MandramMod mandram_ = new MandramMod();
        mandram_.setCode(mandramIdField.getText().toString());
        mandram_.setName(mandramNameField.getText().toString());

        mandram.setMandram(mandram_);

        mandramUser.setName(inchargeNameField.getText().toString());
        mandramUser.setUserName(inchargeUserNameField.getText().toString());
        mandramUser.setPassword(inchargePasswordField.getText().toString());
        mandramUser.setContactNumber(mandramMobileField.getText().toString());
        mandramUser.setEmailId(inchargeEmailField.getText().toString());
        // A retry after a failed submit must not send the role twice.
        mandramUser.getRoles().clear();
        mandramUser.getRoles().add(getAppController().getMandramAdminRole().get_id());

        createMandram();
    }

    /**
     * Checks fields from top to bottom and stops at the first failure, focusing that field and
     * showing a single error. For example, an empty incharge name together with an invalid phone
     * reports only the name. Email, user name and password are checked only for being non-empty.
     */
    private boolean validateForm() {
        boolean valid = false;
        if (!FieldUtils.hasText(mandramIdField)) {
            mandramIdField.requestFocus();
            mandramIdField.setError(getString(R.string.str_empty_field), getErrorIcon());
        } else if (!FieldUtils.hasText(mandramNameField)) {
            mandramNameField.requestFocus();
            mandramNameField.setError(getString(R.string.str_empty_field), getErrorIcon());
        } else if (!InputValidator.isValidName(mandramNameField.getText().toString())) {
            mandramNameField.requestFocus();
            mandramNameField.setError(getString(R.string.error_not_valid_name), getErrorIcon());
        } else if (!FieldUtils.hasText(inchargeNameField)) {
            inchargeNameField.requestFocus();
            inchargeNameField.setError(getString(R.string.str_empty_field), getErrorIcon());
        } else if (!InputValidator.isValidNameWithDot(inchargeNameField.getText().toString())) {
            inchargeNameField.requestFocus();
            inchargeNameField.setError(getString(R.string.error_not_valid_name), getErrorIcon());
        } else if (!FieldUtils.hasText(inchargeEmailField)) {
            inchargeEmailField.requestFocus();
            inchargeEmailField.setError(getString(R.string.str_empty_field), getErrorIcon());
        } else if (!FieldUtils.hasText(mandramMobileField)) {
            mandramMobileField.requestFocus();
            mandramMobileField.setError(getString(R.string.str_empty_field), getErrorIcon());
        } else if (!InputValidator.isValidPhone(mandramMobileField.getText().toString())) {
            mandramMobileField.requestFocus();
            mandramMobileField.setError(getString(R.string.error_not_valid_mobile), getErrorIcon());
        } else if (!FieldUtils.hasText(inchargeUserNameField)) {
            inchargeUserNameField.requestFocus();
            inchargeUserNameField.setError(getString(R.string.str_empty_field), getErrorIcon());
        } else if (!FieldUtils.hasText(inchargePasswordField)) {
            inchargePasswordField.requestFocus();
            inchargePasswordField.setError(getString(R.string.str_empty_field), getErrorIcon());
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * Sends the mandram. A body with a typed result passes that model on; otherwise the body's
     * string result is passed, which handleResponse treats as the end of the request.
     */
    private void createMandram() {
        getAppController().getApiService().createMandram(mandram).enqueue(new Callback<ServiceCall<MandramModel>>() {
            @Override
            public void onResponse(Call<ServiceCall<MandramModel>> call, Response<ServiceCall<MandramModel>> response) {
                if (response.body() != null) {
                    ServiceCall<MandramModel> body = response.body();
                    handleResponse(body.getResult() != null ? body.getResult() : body.getStringResult(), false);
                } else {
                    handleResponse(null, true);
                }
            }

            @Override
            public void onFailure(Call<ServiceCall<MandramModel>> call, Throwable t) {
                handleResponse(null, true);
            }
        });
    }

    /**
     * Second step, reached only after the mandram id is set on the user. Its reply is always
     * passed as text, so a successful body always ends in handleResponse's toast branch.
     */
    private void createMandramUser() {
        getAppController().getApiService().createUser(mandramUser).enqueue(new Callback<ServiceCall<MandramUserModel>>() {
            @Override
            public void onResponse(Call<ServiceCall<MandramUserModel>> call, Response<ServiceCall<MandramUserModel>> response) {
                if (response.body() != null) {
                    handleResponse(response.body().getStringResult(), false);
                } else {
                    handleResponse(null, true);
                }
            }

            @Override
            public void onFailure(Call<ServiceCall<MandramUserModel>> call, Throwable t) {
                handleResponse(null, true);
            }
        });
    }

    /**
     * Button taps and the keyboard's Go action on the password field both go through submit, so
     * the lock and validation apply to each.
     */
    protected void bindListeners() {
        createButton.setOnClickListener(view -> submit());
        inchargePasswordField.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_GO) {
                submit();
                handled = true;
            }
            // Returning false for any other action leaves it to the default editor handling.
            return handled;
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mandram = new MandramModel();
        mandramUser = new MandramUserModel();
        // Set once per fragment instance, so the district stays on the mandram model for every
        // submit.
        mandram.setDistrict(getArguments().getString("mandram.district.id"));
    }

    @Override
    public int onCreateLayout() {
        return R.layout.fragment_add_mandram;
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar() {
        return new ToolbarConfig<>(R.id.toolbar, getString(R.string.str_create_mandram));
    }

    @Override
    public void onToolbarNavigationClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mandramIdField = view.findViewById(R.id.mandramId);
        mandramNameField = view.findViewById(R.id.mandramName);
        inchargeNameField = view.findViewById(R.id.mandramIncharge);
        inchargeEmailField = view.findViewById(R.id.inchargeEmail);
        mandramMobileField = view.findViewById(R.id.mandramInMobile);
        inchargeUserNameField = view.findViewById(R.id.inchargeUserName);
        inchargePasswordField = view.findViewById(R.id.inchargePass);
        createButton = view.findViewById(R.id.create);

        // Listeners are attached only after every field has been found, since submit and
        // validateForm read all of them.
        bindListeners();
    }
}
