/*
 * Changes the signed-in user's password. The submit button, or the GO key on the confirm field,
 * runs attemptChange, which validates the form, sets the shared lock and sends a user model built
 * from the cached user plus the confirmed password. handlePasswordResponse then releases the lock,
 * stores the returned password on the cached user and clears the three fields.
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
import org.velvirix.app.model.SelfUserModel;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.model.UserModel;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.KeyboardUtils;
import org.velvirix.app.util.ToolbarConfig;

public class ChangePasswordFragment extends BaseFragment {
  private EditText currentPasswordField, newPasswordField, confirmPasswordField;
  private Button submitButton;
  /**
   * Read from the app controller in onCreate; its identity fields are copied into every request.
   */
  private UserModel currentUser;

  private void handlePasswordResponse(ServiceCall<SelfUserModel> result, boolean isException) {
    getProgressDialog().dismiss();
    // Released on both success and failure so the user can try again.
    lock = false;
    if (isException) {
      Toast.makeText(getActivity(), getString(R.string.toast_something_wrong), Toast.LENGTH_SHORT).show();
    } else {
      // When the result is absent, the only effect is dismissing the dialog.
      if (FieldUtils.isPresent(result.getResult())) {
        // Keeps the cached password in step with the value the server returned.
        currentUser.setPassword(result.getResult().getPassword());
        showToast(R.string.toast_password_changed);
        resetFields();
      }
    }
  }


  private void submitPasswordChange(final UserModel userModel) {
    getAppController().getApiService().updateSelfUser(userModel).enqueue(new Callback<ServiceCall<SelfUserModel>>() {
      @Override
      public void onResponse(Call<ServiceCall<SelfUserModel>> call, Response<ServiceCall<SelfUserModel>> response) {
        // A missing body is treated as a failure.
        if (response.body() != null) {
          handlePasswordResponse(response.body(), false);
        } else {
          handlePasswordResponse(null, true);
        }

      }

      @Override
      public void onFailure(Call<ServiceCall<SelfUserModel>> call, Throwable t) {
        handlePasswordResponse(null, true);
      }
    });
  }

  public static Fragment newInstance() {
    return new ChangePasswordFragment();
  }

  private void attemptChange() {
    // Ignores repeated taps while a request is still pending.
    if (lock) {
      return;
    }
    if (validateInputs()) {
      lock = true;
      KeyboardUtils.hideKeyboard(getActivity());
      submitPasswordChange(buildUserModel());
      getProgressDialog().show();
    }
  }

  private UserModel buildUserModel() {
    UserModel userModel = new UserModel();
    userModel.setEmailId(currentUser.getEmailId());
    userModel.setContactNumber(currentUser.getContactNumber());
    // Validation has already required the confirm field to equal the new-password field, so it
    // supplies the new password.
    userModel.setPassword(confirmPasswordField.getText().toString());
    userModel.setName(currentUser.getName());
    userModel.setProfileName(currentUser.getProfileName());
    return userModel;
  }

  private boolean validateInputs() {
    // Checks run in order and stop at the first failure, and the value setError returns becomes
    // the result.
    boolean validated = true;
    //Empty validation
    if (!FieldUtils.hasText(currentPasswordField)) {
      validated = setError(currentPasswordField, getString(R.string.str_empty_field));
    } else if (!FieldUtils.hasText(newPasswordField)) {
      validated = setError(newPasswordField, getString(R.string.str_empty_field));
    } else if (!FieldUtils.hasText(confirmPasswordField)) {
      validated = setError(confirmPasswordField, getString(R.string.str_empty_field));
    }
    //Password change validation
    else if (!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
      validated = setError(confirmPasswordField, getString(R.string.erro_password_mismatch));
    }
    //Existing password validation
    else if (!currentPasswordField.getText().toString().equals(getAppController().getUser().getPassword())) {
      validated = setError(currentPasswordField, getString(R.string.error_enter_correct_password));
    }
    //Old password and new password match check
    else if (confirmPasswordField.getText().toString().equals(currentPasswordField.getText().toString())) {
      validated = false;
      resetFields();
      showToast(R.string.toast_same_password);
    }
    return validated;
  }

  private void resetFields() {
    KeyboardUtils.clearFields(true, currentPasswordField, newPasswordField, confirmPasswordField);
  }

  protected void setListeners() {
    submitButton.setOnClickListener(view -> attemptChange());
    // Only IME_ACTION_GO submits; returning false for any other action leaves it to the default
    // handling.
    confirmPasswordField.setOnEditorActionListener((textView, actionId, keyEvent) -> {
      boolean isHandled = false;
      if (actionId == EditorInfo.IME_ACTION_GO) {
        attemptChange();
        isHandled = true;
      }
      return isHandled;
    });

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read once, when the fragment is created.
    currentUser = getAppController().getUser();
  }

  @Override
  public int onCreateLayout() {
    return R.layout.fragment_change_password;
  }

  @Override
  public ToolbarConfig<Integer, String> onCreateToolbar() {
    return new ToolbarConfig<>(R.id.toolbar, getString(R.string.str_change_password));
  }

  @Override
  public void onToolbarNavigationClick() {
    getActivity().onBackPressed();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    currentPasswordField = view.findViewById(R.id.currentPassword);
    newPasswordField = view.findViewById(R.id.newPassword);
    confirmPasswordField = view.findViewById(R.id.confirmPassword);
    submitButton = view.findViewById(R.id.btnSubmit);
    setListeners();
  }
}
