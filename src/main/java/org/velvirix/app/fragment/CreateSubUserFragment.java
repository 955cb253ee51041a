/*
 * Creates an additional user for the current district. The create button runs attemptCreate, which
 * checks the shared lock and validates the form. It then builds a model carrying the sub-district
 * admin role and the controller's district, and posts it. handleCreateResponse releases the lock,
 * shows a success dialog, registers a pending key and clears the form.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.model.MandramUserModel;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.util.DialogUtils;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.InputValidator;
import org.velvirix.app.util.KeyboardUtils;
import org.velvirix.app.util.ToolbarConfig;

public class CreateSubUserFragment extends BaseFragment {
  private EditText nameField, profileNameField, contactNumberField, emailField, userNameField, passwordField;
  private Button createButton;

  public static Fragment newInstance() {
    return new CreateSubUserFragment();
  }

  private void submitUser(MandramUserModel model) {
    getProgressDialog().show();
    getAppController().getApiService().createUser(model).enqueue(new Callback<ServiceCall<MandramUserModel>>() {
      @Override
      public void onResponse(Call<ServiceCall<MandramUserModel>> call, Response<ServiceCall<MandramUserModel>> response) {
        // A missing body is treated as an exception; a body with a null result still reaches the
        // handler and ends in the same toast.
        if (FieldUtils.isPresent(response.body())) {
          handleCreateResponse(response.body().getResult(), false);
        } else {
          handleCreateResponse(null, true);
        }
      }

      @Override
      public void onFailure(Call<ServiceCall<MandramUserModel>> call, Throwable t) {
        handleCreateResponse(null, true);
      }
    });
  }

  private void handleCreateResponse(MandramUserModel model, boolean isException) {
    getProgressDialog().dismiss();
    // Released on every outcome so that another user can be submitted.
    lock = false;
    if (isException) {
      showToast(R.string.toast_something_wrong);
    } else {
      if (FieldUtils.isPresent(model)) {
        DialogUtils.showTitledMessage(getActivity(), "Success", getString(R.string.dialog_additonal_user_created)).show();
        // Registers the key through addPendingKey only after a successful create.
        getAppController().addPendingKey("Additional List");
        setFieldsEnabled();
      } else {
        showToast(R.string.toast_something_wrong);
      }
    }
  }


  private void setListeners() {
    createButton.setOnClickListener(view -> {
      attemptCreate();
    });
  }

  private void setFieldsEnabled() {
    // Clears all six form fields through KeyboardUtils.clearFields.
    KeyboardUtils.clearFields(true,nameField,profileNameField,contactNumberField,emailField,userNameField,passwordField );
  }

  private void attemptCreate() {
    // Validation runs only when no request is pending, and the lock is set before sending so
    // repeated taps are ignored.
    if (!lock && validateFields()) {
      lock = true;
      KeyboardUtils.hideKeyboard(getActivity());
      submitUser(buildUserModel());
    }
  }

  /**
   * The required check covers all six fields first. Name, profile name, phone and email are then
   * checked in that order, returning setError's result at the first failure. User name and
   * password are only checked for presence, and the email only for an "@".
   */
  private boolean validateFields() {
    //Empty Validation
    if (checkRequiredFields()) {
      //Name with dot validation
      if (!InputValidator.isValidNameWithDot(nameField.getText().toString())) {
        return setError(nameField, getString(R.string.error_not_valid_name));
      }
      //Profile name with dot validation
      else if (!InputValidator.isValidNameWithDot(profileNameField.getText().toString())) {
        return setError(profileNameField, getString(R.string.error_not_valid_name));
      }
      //Phone Validation
      else if (!InputValidator.isValidPhone(contactNumberField.getText().toString())) {
        return setError(contactNumberField, getString(R.string.error_not_valid_mobile));
      }
      //Email Validation
      else if (!emailField.getText().toString().contains("@")) {
        return setError(emailField, getString(R.string.error_enter_valid_email));
      }
      return true;
    }
    return false;
  }

  private boolean checkRequiredFields() {
    List<EditText> editTexts = new ArrayList<>();
    editTexts.add(nameField);
    editTexts.add(profileNameField);
    editTexts.add(contactNumberField);
    editTexts.add(emailField);
    editTexts.add(userNameField);
    editTexts.add(passwordField);
    // The field list, resources and error icon are passed to validateRequiredWithIcon, whose
    // result decides whether the format checks run.
    return FieldUtils.validateRequiredWithIcon(editTexts, getResources(), getErrorIcon());
  }

  private MandramUserModel buildUserModel() {
    MandramUserModel model = new MandramUserModel();
    model.setName(nameField.getText().toString());
    model.setProfileName(profileNameField.getText().toString());
    model.setContactNumber(contactNumberField.getText().toString());
    model.setEmailId(emailField.getText().toString());
    model.setUserName(userNameField.getText().toString());
    model.setPassword(passwordField.getText().toString());
    List<String> roles=new ArrayList<>();
    // The model carries a single role, the id of the controller's sub-district admin role.
    roles.add(getAppController().getSubDistrictAdminRole().get_id());
    model.setRoles(roles);
    // Without a district the method throws here, before submitUser is ever called.
    if(getAppController().getDistrict()==null){
      throw new NullPointerException(getString(R.string.exp_user_district_null));
    }
    model.setDistrict(getAppController().getDistrict().get_id());
    return model;
  }

  @Override
  public int onCreateLayout() {
    return R.layout.fragment_create_district_sub_user;
  }

  @Override
  public ToolbarConfig<Integer, String> onCreateToolbar() {
    return new ToolbarConfig<>(R.id.toolbar, getString(R.string.str_create_user));
  }

  @Override
  public void onToolbarNavigationClick() {
    getActivity().onBackPressed();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    nameField = view.findViewById(R.id.name);
    profileNameField = view.findViewById(R.id.profileName);
    contactNumberField = view.findViewById(R.id.contactNumber);
    emailField = view.findViewById(R.id.emailId);
    userNameField = view.findViewById(R.id.userName);
    passwordField = view.findViewById(R.id.password);
    createButton = view.findViewById(R.id.btnCreate);
    setListeners();
  }
}
