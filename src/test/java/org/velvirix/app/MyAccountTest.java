package org.velvirix.app;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velvirix.app.activity.AuthenticationActivity;
import org.velvirix.app.activity.MainActivity;
import org.velvirix.app.session.AccountStore;
import org.velvirix.app.session.SessionManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: My account's change password, smart-login PIN and profile (home entry 7). */
public class MyAccountTest extends AppTestBase {

    /** Logs in, waits for the district and roles, and opens My account (home entry 7). */
    private MainActivity openMyAccount(String user, String password) {
        MainActivity activity = login(user, password);
        SessionManager session = SessionManager.getInstance(activity);
        waitFor(() -> session.getDistrict() != null && session.getSubDistrictAdminRole() != null);
        tapRow(activity, R.id.menuRecyclerView, 7);
        return activity;
    }

    private MainActivity openEntry(String user, String password, int entryId) {
        MainActivity activity = openMyAccount(user, password);
        open(activity, entryId);
        return activity;
    }

    private static void open(MainActivity activity, int id) {
        click(activity, id);
        advance(900);
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(getMainLooper()).idle();
    }

    /** Back as a device does it (Robolectric's onBackPressed only finishes the activity). */
    private static void back(MainActivity activity) {
        activity.getFragmentManager().popBackStackImmediate();
        advance(500);
    }

    private static String error(MainActivity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    private JsonObject storedUser(String id) {
        return server.users().stream().filter(u -> id.equals(u.get("_id").getAsString())).findFirst().get();
    }

    /** Fills the three fields of the change-password or smart-login form and submits it. */
    private static void submit(MainActivity activity, int second, int third, String... values) {
        type(activity, R.id.currentPassword, values[0]);
        type(activity, second, values[1]);
        type(activity, third, values[2]);
        click(activity, R.id.btnSubmit);
    }

    @Test
    public void subDistrictAdminSeesNoUserEntries() {
        MainActivity ravi = openMyAccount("ravi", "ravi@123");
        assertEquals(View.GONE, ravi.findViewById(R.id.additionalUsers).getVisibility());
        assertEquals(View.GONE, ravi.findViewById(R.id.manageProvisions).getVisibility());
        assertEquals(View.VISIBLE, ravi.findViewById(R.id.changePassword).getVisibility());

        MainActivity kumar = openMyAccount("kumar", "kumar@123");
        assertEquals(View.VISIBLE, kumar.findViewById(R.id.additionalUsers).getVisibility());
        assertEquals(View.VISIBLE, kumar.findViewById(R.id.manageProvisions).getVisibility());
    }

    @Test
    public void changePasswordIsStoredAndUsedAtLogin() {
        MainActivity activity = openEntry("kumar", "kumar@123", R.id.changePassword);
        submit(activity, R.id.newPassword, R.id.confirmPassword, "kumar@123", "kumar@456", "kumar@456");
        waitFor(() -> activity.getString(R.string.toast_password_changed).equals(toast()));
        assertEquals("kumar@456", storedUser("U1").get("Password").getAsString());
        assertEquals("", text(activity, R.id.currentPassword));

        login("kumar", "kumar@456");
        AuthenticationActivity auth = startApp();
        type(auth, R.id.userNameField, "kumar");
        type(auth, R.id.passwordField, "kumar@123");
        click(auth, R.id.btnLogin);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertNull(shadowOf(auth).peekNextStartedActivity());
    }

    @Test
    public void changePasswordRejectsBadInput() {
        MainActivity activity = openEntry("kumar", "kumar@123", R.id.changePassword);
        String empty = activity.getString(R.string.str_empty_field);
        submit(activity, R.id.newPassword, R.id.confirmPassword, "", "a@1", "a@1");
        assertEquals(empty, error(activity, R.id.currentPassword));
        submit(activity, R.id.newPassword, R.id.confirmPassword, "kumar@123", "", "a@1");
        assertEquals(empty, error(activity, R.id.newPassword));
        submit(activity, R.id.newPassword, R.id.confirmPassword, "kumar@123", "a@1", "");
        assertEquals(empty, error(activity, R.id.confirmPassword));
        submit(activity, R.id.newPassword, R.id.confirmPassword, "kumar@123", "a@1", "a@2");
        assertEquals(activity.getString(R.string.erro_password_mismatch), error(activity, R.id.confirmPassword));
        submit(activity, R.id.newPassword, R.id.confirmPassword, "wrong", "a@1", "a@1");
        assertEquals(activity.getString(R.string.error_enter_correct_password), error(activity, R.id.currentPassword));
        submit(activity, R.id.newPassword, R.id.confirmPassword, "kumar@123", "kumar@123", "kumar@123");
        assertEquals(activity.getString(R.string.toast_same_password), toast());
        assertEquals("", text(activity, R.id.newPassword));
        assertEquals("kumar@123", storedUser("U1").get("Password").getAsString());
    }

    @Test
    public void smartLoginSavesPinAndStaysOn() {
        MainActivity activity = openEntry("kumar", "kumar@123", R.id.fourPin);
        Switch enable = activity.findViewById(R.id.enableSwitch);
        assertFalse(enable.isChecked());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lltForm).getVisibility());
        enable.setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lltForm).getVisibility());

        submit(activity, R.id.newPin, R.id.confirmPin, "wrong", "1234", "1234");
        assertEquals(activity.getString(R.string.error_enter_correct_password), error(activity, R.id.currentPassword));
        submit(activity, R.id.newPin, R.id.confirmPin, "kumar@123", "1234", "4321");
        assertEquals(activity.getString(R.string.str_pin_mismatch), error(activity, R.id.confirmPin));
        assertNull(AccountStore.getInstance(activity).loadAccount().getFourPin());

        submit(activity, R.id.newPin, R.id.confirmPin, "kumar@123", "1234", "1234");
        assertEquals(activity.getString(R.string.toast_pin_created_successfully), toast());
        assertEquals("1234", AccountStore.getInstance(activity).loadAccount().getFourPin());

        back(activity);
        open(activity, R.id.fourPin);
        assertTrue(((Switch) activity.findViewById(R.id.enableSwitch)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lltForm).getVisibility());
    }

    @Test
    public void profileShowsUserAndStoresUpdate() {
        MainActivity activity = openEntry("kumar", "kumar@123", R.id.profile);
        assertEquals("Chennai", text(activity, R.id.districtField));
        assertEquals("Kumar", text(activity, R.id.profileNameField));
        assertEquals("Kumar S", text(activity, R.id.nameField));
        assertEquals("kumar", text(activity, R.id.userNameField));
        assertEquals("9840012345", text(activity, R.id.mobileField));
        assertEquals("kumar@example.org", text(activity, R.id.emailField));

        type(activity, R.id.emailField, "");
        click(activity, R.id.btnUpdate);
        assertEquals(activity.getString(R.string.str_empty_field), error(activity, R.id.emailField));
        type(activity, R.id.emailField, "kumar@new.org");
        type(activity, R.id.mobileField, "98400");
        click(activity, R.id.btnUpdate);
        assertEquals(activity.getString(R.string.str_mobile_number_not_valid), error(activity, R.id.mobileField));
        assertEquals("kumar@example.org", storedUser("U1").get("EmailId").getAsString());

        type(activity, R.id.mobileField, "9840099999");
        click(activity, R.id.btnUpdate);
        waitFor(() -> activity.getString(R.string.toast_profile_updated).equals(toast()));
        assertEquals("kumar@new.org", storedUser("U1").get("EmailId").getAsString());
        assertEquals("9840099999", storedUser("U1").get("ContactNumber").getAsString());

        back(activity);
        open(activity, R.id.profile);
        assertEquals("kumar@new.org", text(activity, R.id.emailField));
        assertEquals("9840099999", text(activity, R.id.mobileField));
    }
}
