/*
 * Signs a user in and sends them to the main screen. In onCreate it sets up the progress dialog,
 * the session and a snapshot of the saved-user preferences; onViewCreated then binds the views,
 * refills remembered credentials and attaches listeners. Pressing the button or the keyboard's Go
 * key runs attemptLogin: it validates, stores or clears the remembered credentials, builds a
 * UserModel and enqueues the authenticate call. The callback funnels into onLoginResponse, which
 * on success stores the user in the session, plays a rotation on the logo and opens MainActivity
 * 600 ms later. The loggingIn flag stops a second request while one is pending or succeeding.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velvirix.app.R;
import org.velvirix.app.activity.MainActivity;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.model.UserModel;
import org.velvirix.app.session.SessionManager;
import org.velvirix.app.util.DialogUtils;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.KeyboardUtils;

public class LoginFragment extends Fragment {

    private ImageView loginImage;
    private EditText userNameField;
    private EditText passwordField;
    private LinearLayout loginButton;
    private CheckBox rememberCheckBox;
    private TextView versionNameText;

    private ProgressDialog progressDialog;
    private SessionManager sessionManager;
    private SharedPreferences savedUserPrefs;
    private Map<String, ?> savedUserData;

    /**
     * Set by attemptLogin, cleared when a response or failure arrives, and set again on success so
     * that taps during the exit animation are ignored.
     */
    private boolean loggingIn;

    /**
     * Shared end point for every outcome: a null body or a transport failure arrives with error
     * true and shows the generic message. Otherwise the login counts as successful only when the
     * result string equals str_response_login_success; any other string shows the invalid-user
     * dialog.
     */
    private void onLoginResponse(ServiceCall<UserModel> response, boolean error) {
        // Dismissed before any branch so the dialog never stays open, whatever the outcome.
        progressDialog.dismiss();
        loggingIn = false;
        if (error) {
            DialogUtils.showMessage(getActivity(), getString(R.string.toast_something_wrong)).show();
        } else {
            if (getString(R.string.str_response_login_success).equals(response.getStringResult())) {
                onLoginSuccess(response.getResult());
            } else {
                DialogUtils.showTitledMessage(getActivity(), getString(R.string.dialog_title_login_failed), getString(R.string.dialog_invalid_user)).show();
            }
        }
    }

    public static Fragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Both a missing body and onFailure map to the same error path, so the user sees one generic
     * message for either.
     */
    private void requestLogin(UserModel userModel) {
        sessionManager.getApiService().authenticateUser(userModel).enqueue(new Callback<ServiceCall<UserModel>>() {
            @Override
            public void onResponse(Call<ServiceCall<UserModel>> call, Response<ServiceCall<UserModel>> response) {
                if (response.body() != null) {
                    onLoginResponse(response.body(), false);
                } else {
                    onLoginResponse(null, true);
                }
            }

            @Override
            public void onFailure(Call<ServiceCall<UserModel>> call, Throwable error) {
                onLoginResponse(null, true);
            }
        });
    }

    /**
     * Uses the map read once in onCreate. It refills the form only when the map holds more than
     * one entry: after saveCredentials it holds two keys (size 2), so both fields and the checkbox
     * are restored; after the clear in attemptLogin it is empty (size 0) and nothing changes.
     */
    private void restoreSavedCredentials() {
        if (savedUserData.size() > 1) {
            userNameField.setText(String.valueOf(savedUserData.get("pref.key.username")));
            passwordField.setText(String.valueOf(savedUserData.get("pref.key.password")));
            rememberCheckBox.setChecked(true);
        }
    }

    private void setupListeners() {
        passwordField.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_GO) {
                attemptLogin();
                handled = true;
            }
            return handled;
        });
        loginButton.setOnClickListener(v -> attemptLogin());
    }

    /**
     * Order matters: the flag is set before any work so a second tap is ignored. Credentials are
     * saved or wiped before the request so the next launch reflects the checkbox. The dialog is
     * shown after enqueue because the callback arrives later.
     */
    private void attemptLogin() {
        if (!loggingIn) {
            if (validateInputs()) {
                loggingIn = true;

                if (rememberCheckBox.isChecked()) {
                    saveCredentials();
                } else {
                    // Unchecking Remember wipes the whole preference file, so
                    // restoreSavedCredentials finds an empty map on the next launch.
                    SharedPreferences.Editor editor = savedUserPrefs.edit();
                    editor.clear();
                    editor.apply();
                }

                KeyboardUtils.hideKeyboard(getActivity());

                UserModel userModel = buildUserModel();
                requestLogin(userModel);
                progressDialog.show();
            }
        }
    }

    private void saveCredentials() {
        SharedPreferences.Editor editor = savedUserPrefs.edit();
        editor.putString("pref.key.username", userNameField.getText().toString());
        editor.putString("pref.key.password", passwordField.getText().toString());
        editor.apply();
    }

    /**
     * The role is always the str_district_admin string, whatever the user types.
     */
    private UserModel buildUserModel() {
        UserModel userModel = new UserModel();
        userModel.setRole(getString(R.string.str_district_admin));
        userModel.setUserName(userNameField.getText().toString());
        userModel.setPassword(passwordField.getText().toString());
        return userModel;
    }

    /**
     * Only presence is checked here; FieldUtils.validateRequired decides the outcome for both
     * fields.
     */
    private boolean validateInputs() {
        List<EditText> fieldList = new ArrayList<>(2);
        fieldList.add(userNameField);
        fieldList.add(passwordField);
        return FieldUtils.validateRequired(fieldList, getActivity());
    }

    public void openMainActivity() {
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    /**
     * Passes the model returned by the server, not the one built from the form, to the session
     * before persisting it.
     */
    public void onLoginSuccess(UserModel userModel) {
        loggingIn = true;
        sessionManager.setUser(userModel);
        sessionManager.saveUser();

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.login_rotate);
        loginImage.startAnimation(animation);

        Handler handler = new Handler();
        // The 600 ms delay lets the login_rotate animation run before the activity is finished.
        handler.postDelayed(this::openMainActivity, 600);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = SessionManager.getInstance(getActivity());

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.dialog_processing));
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Sign In");

        // Must run before onViewCreated, because restoreSavedCredentials reads savedUserData.
        savedUserPrefs = getActivity().getSharedPreferences("Pref_Saved_User_Data", Context.MODE_PRIVATE);
        savedUserData = savedUserPrefs.getAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ordinary_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the package lookup throws, version stays null and the label reads "Version null".
        String version = null;
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
        Typeface robotoBoldTf = Typeface.createFromAsset(getResources().getAssets(), "roboto_bold.ttf");
        TextView dateText = view.findViewById(R.id.date);
        userNameField = view.findViewById(R.id.userNameField);
        passwordField = view.findViewById(R.id.passwordField);
        loginButton = view.findViewById(R.id.btnLogin);
        loginImage = view.findViewById(R.id.loginImg);
        rememberCheckBox = view.findViewById(R.id.cbRemember);
        versionNameText = view.findViewById(R.id.versionName);
        versionNameText.setText("Version " + version);
        dateText.setTypeface(robotoBoldTf);
        restoreSavedCredentials();
        setupListeners();
    }
}
