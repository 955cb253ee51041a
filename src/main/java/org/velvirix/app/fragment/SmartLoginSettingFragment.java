/*
 * Lets the user turn PIN-based smart login on or off. The switch shows or hides the PIN form, with
 * a circular reveal when the form is attached to its window, and switching off writes
 * Smart_Enabled false to Pref_Login. Submitting checks the form, stores the confirmed PIN on the
 * current user, saves the account through AccountStore and, only if the save succeeds, writes
 * Smart_Enabled true. Turning the switch on by itself records nothing.
 */
package org.velvirix.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import org.velvirix.app.R;
import org.velvirix.app.model.UserModel;
import org.velvirix.app.session.AccountStore;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.ToolbarConfig;

public class SmartLoginSettingFragment extends BaseFragment {

    private EditText currentPasswordField;
    private EditText newPinField;
    private EditText confirmPinField;
    private Button submitButton;
    private Switch smartLoginSwitch;
    private LinearLayout formLayout;

    private SharedPreferences loginPrefs;
    private UserModel user;

    public static Fragment newInstance() {
        return new SmartLoginSettingFragment();
    }

    /**
     * lock keeps a second tap from starting another save. savePin works synchronously and clears
     * lock itself, so the dialog only covers that one call.
     */
    private void trySubmit() {
        if (!lock && validateForm()) {
            getProgressDialog().show();
            lock = true;
            savePin();
        }
    }

    /**
     * Checks stop at the first failure. The order is: current password empty, new PIN empty,
     * confirm empty, the two PINs differ, then the current password does not equal the controller
     * user's password. Only the last check compares against stored data.
     */
    private boolean validateForm() {
        boolean valid = false;
        if (!FieldUtils.hasText(currentPasswordField)) {
            currentPasswordField.requestFocus();
            currentPasswordField.setError(getString(R.string.str_empty_field));
        } else if (!FieldUtils.hasText(newPinField)) {
            newPinField.requestFocus();
            newPinField.setError(getString(R.string.str_empty_field));
        } else if (!FieldUtils.hasText(confirmPinField)) {
            confirmPinField.requestFocus();
            confirmPinField.setError(getString(R.string.str_empty_field));
        } else if (!newPinField.getText().toString().equals(confirmPinField.getText().toString())) {
            confirmPinField.requestFocus();
            confirmPinField.setError(getString(R.string.str_pin_mismatch));
        } else if (!currentPasswordField.getText().toString().equals(getAppController().getUser().getPassword())) {
            currentPasswordField.requestFocus();
            currentPasswordField.setError(getString(R.string.error_enter_correct_password));
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Takes the PIN from the confirm field; validateForm has already made it equal to the new PIN.
     * A failed save leaves Smart_Enabled unchanged and shows a retry toast.
     */
    private void savePin() {
        /* Set the pin */
        user.setFourPin(confirmPinField.getText().toString());

        if (AccountStore.getInstance(getActivity()).saveAccount(user)) {
            SharedPreferences.Editor editor = loginPrefs.edit();
            editor.putBoolean("Smart_Enabled", true);
            editor.apply();
            Toast.makeText(getActivity(), R.string.toast_pin_created_successfully, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), R.string.toast_error_try_again, Toast.LENGTH_SHORT).show();
        }
        getProgressDialog().dismiss();
        lock = false;
    }

    protected void setupListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trySubmit();
            }
        });
        smartLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleSmartLogin(isChecked);
            }
        });
        // setChecked in onViewCreated runs before the listener is attached, so this explicit call
        // sets the form's first visibility. At that moment the form is not yet attached, so it
        // takes the plain setFormVisible path.
        toggleSmartLogin(smartLoginSwitch.isChecked()); //Set visibility of form
    }

    public void toggleSmartLogin(boolean smartEnabled) {
        // A reveal can only start on a view attached to its window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && formLayout.isAttachedToWindow()) {
            animateForm(smartEnabled);
        } else {
            setFormVisible(smartEnabled);
        }

        // Only disabling writes to the preference; enabling waits for a successful savePin.
        if (!smartEnabled) {
            SharedPreferences.Editor editor = loginPrefs.edit();
            editor.putBoolean("Smart_Enabled", false);
            editor.apply();
        }
    }

    /**
     * The reveal is centred on the form, and its radius is the distance from the centre to a
     * corner. For example, a 600 by 800 form gives cx 300, cy 400 and a radius of hypot(300, 400)
     * = 500. Showing sets VISIBLE before the animation starts so the growing circle can be seen.
     * Hiding sets INVISIBLE only when the animation ends, so the shrink plays out first.
     */
    public void animateForm(boolean animateIn) {
        int cx = formLayout.getWidth() / 2;
        int cy = formLayout.getHeight() / 2;

        float initialRadius = (float) (Math.hypot(cx, cy));

        Animator animator;
        if (animateIn) {
            animator = ViewAnimationUtils.createCircularReveal(formLayout, cx, cy, 0, initialRadius);
            formLayout.setVisibility(View.VISIBLE);
            animator.start();
        } else {
            animator = ViewAnimationUtils.createCircularReveal(formLayout, cx, cy, initialRadius, 0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    formLayout.setVisibility(View.INVISIBLE);
                }
            });
            animator.start();
        }
    }

    public void setFormVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the form's space in the layout.
        formLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getAppController().getUser();
        // Must run before onViewCreated, because the switch's initial state is read from this
        // file.
        loginPrefs = getActivity().getSharedPreferences("Pref_Login", Context.MODE_PRIVATE);
    }

    @Override
    public int onCreateLayout() {
        return R.layout.fragment_smart_login_setting;
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar() {
        return new ToolbarConfig<>(R.id.toolbar, getString(R.string.str_smart_login));
    }

    @Override
    public void onToolbarNavigationClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentPasswordField = view.findViewById(R.id.currentPassword);
        newPinField = view.findViewById(R.id.newPin);
        confirmPinField = view.findViewById(R.id.confirmPin);
        submitButton = view.findViewById(R.id.btnSubmit);
        smartLoginSwitch = view.findViewById(R.id.enableSwitch);
        formLayout = view.findViewById(R.id.lltForm);
        // The stored flag defaults to false, so the switch starts off until a PIN has been saved.
        smartLoginSwitch.setChecked(loginPrefs.getBoolean("Smart_Enabled", false));
        setupListeners();
    }
}
