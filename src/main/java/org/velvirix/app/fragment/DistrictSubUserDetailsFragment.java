/*
 * Shows one district sub-user and lets it be edited or deleted. The user is picked by list
 * position from the session's cached user list. onCreate reads the position and mode arguments.
 * onViewCreated fills the fields, and only in "mandram.edit.mode" does it unlock them and reveal
 * the update button. The view-mode menu's edit item stacks a fresh edit-mode copy of this screen.
 * Update and delete send asynchronous API calls whose callbacks dismiss the progress dialog, set
 * the "Additional List" pending key so the list screen refetches on resume, and pop back.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import org.velvirix.app.model.MandramUserModel;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.util.DialogUtils;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.InputValidator;
import org.velvirix.app.util.KeyboardUtils;
import org.velvirix.app.util.ToolbarConfig;

public class DistrictSubUserDetailsFragment extends BaseFragment {

    /**
     * Taken from getMandramUsers() at the argument position, so it matches the tapped row only
     * while that cached list keeps the order the list screen displayed.
     */
    private MandramUserModel user;
    private int position;
    private EditText nameInput, profileNameInput, contactNumberInput,
            emailInput, userNameInput, passwordInput;
    private Button updateButton;
    private String mode;

    /**
     * The bundle is sized for its two arguments; position must be a valid index into the session's
     * getMandramUsers() list, or the get in onCreate throws.
     */
    public static Fragment newInstance(int position, String mode) {
        Bundle args = new Bundle(2);
        args.putInt("key.position", position);
        args.putString("mode", mode);

        Fragment fragment = new DistrictSubUserDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Callback to handle user delete request
     * if users is present, back navigate can happen
     * else show error message
     */
    private void onDeleteResult(List<MandramUserModel> users, boolean failed) {
        // A reply that arrives after the screen has left its activity is dropped.
        if (getActivity() == null) {
            return;
        }
        // Dismissed before branching, so every outcome closes the dialog that deleteUser opened.
        getProgressDialog().dismiss();

        if (failed) {
            showToast(R.string.toast_something_wrong);
        } else if (FieldUtils.isPresent(users)) {
            // Marks the list stale; DistrictSubUsersFragment checks this key in onResume and
            // refetches the district's users when it is set.
            getAppController().addPendingKey("Additional List");
            DialogUtils.showConfirmMessage(getActivity(), getString(R.string.str_success),
                    getString(R.string.dialog_user_deleted_success), (dialog, which) -> {
                // Pops only the top entry, unlike returnToList, which pops down to the entry named
                // DistrictSubUsersFragment.TAG.
                getFragmentManager().popBackStack();
                dialog.dismiss();
            }).show();
        } else {
            showToast(R.string.toast_something_wrong);
        }
    }

    /**
     * Initiates user update service call
     */
    private void updateUser(MandramUserModel user) {
        getProgressDialog().show();
        getAppController().getApiService().updateUser(user).enqueue(new Callback<ServiceCall<MandramUserModel>>() {

            @Override
            public void onResponse(Call<ServiceCall<MandramUserModel>> call, Response<ServiceCall<MandramUserModel>> response) {
                // A reply with no body, such as an HTTP error status, counts as failed; a body
                // whose result is absent reaches onUpdateResult as not failed and shows
                // str_not_updated instead.
                if (FieldUtils.isPresent(response.body())) {
                    onUpdateResult(response.body().getResult(), false);
                } else {
                    onUpdateResult(null, true);
                }
            }

            @Override
            public void onFailure(Call<ServiceCall<MandramUserModel>> call, Throwable t) {
                onUpdateResult(null, true);
            }
        });
    }

    /**
     * Callback to handle user update result
     * if user is present, navigate back
     * else show error
     */
    private void onUpdateResult(MandramUserModel user, boolean failed) {
        // The reply can arrive after the screen has been detached, when getActivity() is null and
        // no dialog, toast or navigation may be touched.
        if (getActivity() == null) {
            return;
        }
        getProgressDialog().dismiss();

        if (failed) {
            showToast(R.string.toast_something_wrong);
        } else if (FieldUtils.isPresent(user)) {
            Toast.makeText(getActivity(), R.string.toast_update_successful, Toast.LENGTH_SHORT).show();
            getAppController().addPendingKey("Additional List");
            returnToList();
        } else {
            showToast(R.string.str_not_updated);
        }
    }

    /**
     * Displays user details on initial load
     */
    private void showUserDetails() {
        nameInput.setText(user.getName());
        profileNameInput.setText(user.getProfileName());
        contactNumberInput.setText(user.getContactNumber());
        emailInput.setText(user.getEmailId());
        userNameInput.setText(user.getUserName());
        passwordInput.setText(user.getPassword());
    }

    /**
     * Enables editing on user fields
     */
    private void enableEditing() {
        List<EditText> inputList = new ArrayList<>();
        inputList.add(nameInput);
        inputList.add(profileNameInput);
        inputList.add(contactNumberInput);
        inputList.add(emailInput);
        inputList.add(userNameInput);
        inputList.add(passwordInput);

        // All four flags are set because focusable alone does not let a tap place the cursor; the
        // background swap is the only visual cue that the field is now editable.
        for (EditText inputField : inputList) {
            inputField.setClickable(true);
            inputField.setCursorVisible(true);
            inputField.setFocusable(true);
            inputField.setFocusableInTouchMode(true);
            inputField.setBackground(getDrawable(R.drawable.bg_edit_text_editable));
        }

        // onViewCreated hides the button first, so it is visible only on the edit-mode path.
        updateButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows delete confirmation before deleting
     */
    private void showDeleteConfirmation() {

        // deleteUser runs only from the positive button; the negative button just closes the
        // dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.str_caution)
                .setIcon(R.drawable.ic_alert_octagon)
                .setMessage("Are you sure want to delete this user?")
                .setPositiveButton(R.string.str_delete, (dialog, which) -> {
                        deleteUser();
                })
                .setNegativeButton(getString(R.string.str_no), (dialog, which) -> {
                    dialog.dismiss();
                })
                .create().show();

    }

    /**
     * Submit deatils for updation
     */
    private void submitUpdate() {
        // Validation stops at the first bad field and marks only that one, so nothing is sent
        // until every check passes.
        if (validateInputs()) {
            KeyboardUtils.hideKeyboard(getActivity());
            // buildUpdatedUser throws NullPointerException with a readable message when the
            // session lacks the role or district; it is caught here and shown as a toast, and no
            // request is sent.
            try {
                updateUser(buildUpdatedUser());
            } catch (NullPointerException e) {
                e.printStackTrace();
                showToast(e.getMessage());
            }
        }
    }

    /**
     * Validates user inputs
     */
    private boolean validateInputs() {

        // The required check covers all six fields, but user name and password get no format check
        // after it.
        if (checkFieldsFilled()) {

            if (!InputValidator.isValidNameWithDot(nameInput.getText().toString())) {
                return setError(nameInput, getString(R.string.error_not_valid_name));
            }

            if (!InputValidator.isValidNameWithDot(profileNameInput.getText().toString())) {
                return setError(profileNameInput, getString(R.string.error_not_valid_name));
            }

            if (!InputValidator.isValidPhone(contactNumberInput.getText().toString())) {
                return setError(contactNumberInput, getString(R.string.error_not_valid_mobile));
            }

            // Email only has to contain "@", so "a@" passes.
            if (!emailInput.getText().toString().contains("@")) {
                return setError(emailInput, getString(R.string.error_enter_valid_email));
            }
            return true;
        }

        return false;
    }

    private boolean checkFieldsFilled() {

        List<EditText> inputList = new ArrayList<>();
        inputList.add(nameInput);
        inputList.add(profileNameInput);
        inputList.add(contactNumberInput);
        inputList.add(emailInput);
        inputList.add(userNameInput);
        inputList.add(passwordInput);

        // Result comes from FieldUtils.validateRequiredWithIcon with the screen's error icon;
        // false ends validateInputs before any format check runs.
        return FieldUtils.validateRequiredWithIcon(inputList, getResources(), getErrorIcon());
    }

    /**
     * Creates user model with updated user details
     *
     * @throws NullPointerException if role or user's district is null
     */
    private MandramUserModel buildUpdatedUser() {
        MandramUserModel updatedUser = new MandramUserModel();

        // Keeping the original _id tells the server which record to replace; every other value
        // comes from the inputs, not from the cached user.
        updatedUser.set_id(user.get_id());
        updatedUser.setName(nameInput.getText().toString());
        updatedUser.setProfileName(profileNameInput.getText().toString());
        updatedUser.setContactNumber(contactNumberInput.getText().toString());
        updatedUser.setEmailId(emailInput.getText().toString());
        updatedUser.setUserName(userNameInput.getText().toString());
        updatedUser.setPassword(passwordInput.getText().toString());

        // The roles list always holds exactly one id, the session's sub-district admin role,
        // whatever roles the user had before.
        if (getAppController().getSubDistrictAdminRole() != null) {
            List<String> roles = new ArrayList<>();
            roles.add(getAppController().getSubDistrictAdminRole().get_id());
            updatedUser.setRoles(roles);
        } else {
            throw new NullPointerException(getString(R.string.exp_sub_district_user_roll_null));
        }

        if (getAppController().getDistrict() != null) {
            updatedUser.setDistrict(getAppController().getDistrict().get_id());
        } else {
            throw new NullPointerException(getString(R.string.exp_user_district_null));
        }

        return updatedUser;
    }

    /**
     * Close keyboard & navigate back to previous screen
     */
    private void returnToList() {
        KeyboardUtils.hideKeyboard(getActivity());
        // Pops every entry down to and including the one named DistrictSubUsersFragment.TAG, the
        // name the list screen passes when opening details, so a view screen and the edit screen
        // stacked on it both close.
        getFragmentManager().popBackStack(DistrictSubUsersFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Initiates user delete request
     */
    private void deleteUser() {
        getProgressDialog().show();
        // Deletes by the _id of the user resolved in onCreate.
        getAppController().getApiService().deleteUser(user.get_id()).enqueue(new Callback<ServiceCall<List<MandramUserModel>>>() {

            @Override
            public void onResponse(Call<ServiceCall<List<MandramUserModel>>> call, Response<ServiceCall<List<MandramUserModel>>> response) {
                if (FieldUtils.isPresent(response.body())) {
                    onDeleteResult(response.body().getResult(), false);
                } else {
                    onDeleteResult(null, true);
                }
            }

            @Override
            public void onFailure(Call<ServiceCall<List<MandramUserModel>>> call, Throwable t) {
                onDeleteResult(null, true);
            }
        });
    }

    protected void setupListeners() {
        updateButton.setOnClickListener(v -> submitUpdate());
        // GO on the password keyboard submits like the button; other actions return false so the
        // default editor handling still runs.
        passwordInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                submitUpdate();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Without a mode argument the screen opens read-only.
        mode = getArguments().getString("mode", "mandram.view.mode");
        position = getArguments().getInt("key.position");
        user = getAppController().getMandramUsers().get(position);
    }

    @Override
    public int onCreateLayout() {
        return R.layout.fragment_district_sub_user_details;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The edit and delete menu exists only in view mode, so an edit screen cannot stack
        // another edit screen.
        if (mode.equals("mandram.view.mode")) {
            inflater.inflate(R.menu.menu_district_sub_user_details, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar() {
        return new ToolbarConfig<>(R.id.toolbar, mode.equals("mandram.edit.mode") ?
                getString(R.string.str_user_edit) : getString(R.string.str_user_detail));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit:
                // Opens a new instance for the same position in edit mode on top of this one;
                // returnToList later pops both.
                delayStart(newInstance(position, "mandram.edit.mode"));
                return true;

            case R.id.menu_delete:
                // There is no return here, so after the dialog opens control continues into
                // default and the result is whatever super returns.
                showDeleteConfirmation();

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onToolbarNavigationClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameInput = view.findViewById(R.id.name);
        profileNameInput = view.findViewById(R.id.profileName);
        contactNumberInput = view.findViewById(R.id.contactNumber);
        emailInput = view.findViewById(R.id.emailId);
        userNameInput = view.findViewById(R.id.userName);
        passwordInput = view.findViewById(R.id.password);
        updateButton = view.findViewById(R.id.btnUpdate);

        // Starts hidden; only enableEditing shows it again.
        updateButton.setVisibility(View.INVISIBLE);

        setupListeners();
        // Relies on user having been resolved in onCreate.
        showUserDetails();

        if (mode.equals("mandram.edit.mode")) {
            enableEditing();
        }
    }
}
