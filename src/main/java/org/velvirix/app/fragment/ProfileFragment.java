/*
 * Lets the signed-in user see and edit their own profile. onCreate takes the current user from the
 * app controller, and onViewCreated fills the form from that user and the controller's district.
 * attemptUpdate checks the editable fields and builds a new UserModel from them, adding the name
 * and profile name from the stored user. It then enqueues updateSelfUser. onProfileResponse copies
 * the returned user name, password, email and contact number back onto the stored user, so the
 * form and the held model agree. The updating flag blocks a second request while one is pending.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.velvirix.app.R;
import org.velvirix.app.model.SelfUserModel;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.model.UserModel;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.InputValidator;
import org.velvirix.app.util.KeyboardUtils;
import org.velvirix.app.util.ToolbarConfig;

public class ProfileFragment extends BaseFragment {

    private EditText districtField;
    private EditText profileNameField;
    private EditText nameField;
    private EditText userNameField;
    private EditText passwordField;
    private EditText mobileField;
    private EditText emailField;
    private Button updateButton;

    private boolean updating;
    private UserModel user;

    /**
     * A null body and a transport failure both show the generic toast. A result that
     * FieldUtils.isPresent rejects updates nothing and shows no toast.
     */
    private void onProfileResponse(ServiceCall<SelfUserModel> response, boolean error) {
        getProgressDialog().dismiss();
        updating = false;
        if (error) {
            Toast.makeText(getActivity(), getString(R.string.toast_something_wrong), Toast.LENGTH_SHORT).show();
        } else {
            if (FieldUtils.isPresent(response.getResult())) {
                user.setUserName(response.getResult().getUserName());
                user.setPassword(response.getResult().getPassword());
                user.setEmailId(response.getResult().getEmailId());
                user.setContactNumber(response.getResult().getContactNumber());
                showToast(R.string.toast_profile_updated);
            }
        }
    }

    public static Fragment newInstance() {
        return new ProfileFragment();
    }

    /**
     * The district is set first. If it is null, the throw skips every later setText, so all the
     * profile fields stay empty while the listener is still attached by onViewCreated.
     */
    private void populateFields() {
        if (getAppController().getDistrict() != null) {
            districtField.setText(getAppController().getDistrict().getName());
        } else {
            throw new NullPointerException(getString(R.string.exp_user_district_null));
        }
        profileNameField.setText(user.getProfileName());
        nameField.setText(user.getName());
        userNameField.setText(user.getUserName());
        passwordField.setText(user.getPassword());
        mobileField.setText(user.getContactNumber());
        emailField.setText(user.getEmailId());
    }

    private void attemptUpdate() {
        if (!updating && validateFields()) {
            updating = true;
            KeyboardUtils.hideKeyboard(getActivity());
            UserModel userModel = buildUpdatedUser();
            requestUpdate(userModel);
            getProgressDialog().show();
        }
    }

    /**
     * Checks stop at the first failure and focus that field. The order is: email empty, mobile
     * empty, mobile fails InputValidator.isValidPhone, user name empty, password empty. An empty
     * mobile therefore reports the empty-field error rather than the format error.
     */
    private boolean validateFields() {
        boolean valid = false;
        if (!FieldUtils.hasText(emailField)) {
            emailField.requestFocus();
            emailField.setError(getString(R.string.str_empty_field), getErrorIcon());
        } else if (!FieldUtils.hasText(mobileField)) {
            mobileField.requestFocus();
            mobileField.setError(getString(R.string.str_empty_field), getErrorIcon());
        } else if (!InputValidator.isValidPhone(mobileField.getText().toString())) {
            mobileField.requestFocus();
            mobileField.setError(getString(R.string.str_mobile_number_not_valid), getErrorIcon());
        } else if (!FieldUtils.hasText(userNameField)) {
            userNameField.requestFocus();
            userNameField.setError(getString(R.string.str_empty_field), getErrorIcon());
        } else if (!FieldUtils.hasText(passwordField)) {
            passwordField.requestFocus();
            passwordField.setError(getString(R.string.str_empty_field), getErrorIcon());
        } else {
            valid = true;
        }
        return valid;
    }

    protected void setupListeners() {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptUpdate();
            }
        });
    }

    public void requestUpdate(UserModel user) {
        getAppController().getApiService().updateSelfUser(user).enqueue(
                new Callback<ServiceCall<SelfUserModel>>() {
                    @Override
                    public void onResponse(Call<ServiceCall<SelfUserModel>> call, Response<ServiceCall<SelfUserModel>> response) {
                        if (response.body() != null) {
                            onProfileResponse(response.body(), false);
                        } else {
                            onProfileResponse(null, true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ServiceCall<SelfUserModel>> call, Throwable error) {
                        onProfileResponse(null, true);
                    }
                }
        );
    }

    /**
     * Name and profile name are not taken from the form; they come from the user loaded in
     * onCreate, so the request always carries the stored values.
     */
    public UserModel buildUpdatedUser() {
        UserModel userModel = new UserModel();
        userModel.setEmailId(emailField.getText().toString());
        userModel.setContactNumber(mobileField.getText().toString());
        userModel.setUserName(userNameField.getText().toString());
        userModel.setPassword(passwordField.getText().toString());
        userModel.setName(user.getName());
        userModel.setProfileName(user.getProfileName());
        return userModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, because populateFields and buildUpdatedUser read this
        // user.
        user = getAppController().getUser();
    }

    @Override
    public int onCreateLayout() {
        return R.layout.fragment_profile;
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar() {
        return new ToolbarConfig<>(R.id.toolbar, getString(R.string.str_profile));
    }

    @Override
    public void onToolbarNavigationClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        districtField = view.findViewById(R.id.districtField);
        profileNameField = view.findViewById(R.id.profileNameField);
        nameField = view.findViewById(R.id.nameField);
        userNameField = view.findViewById(R.id.userNameField);
        passwordField = view.findViewById(R.id.passwordField);
        mobileField = view.findViewById(R.id.mobileField);
        emailField = view.findViewById(R.id.emailField);
        updateButton = view.findViewById(R.id.btnUpdate);
        try {
            populateFields();
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
        setupListeners();
    }
}
