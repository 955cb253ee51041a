/*
 * Drives the My account screen through the UI against the server held by the base class. Each test
 * logs in, waits until the session has both a district and a sub-district admin role, and taps
 * home row 7. It may then click one entry before checking either view state or what the server
 * stored. Validation helpers assert both the field error and that no request went out, treating
 * any showing dialog as a sign of a request. Stored values are read from the server's first user,
 * so the edited account must be that one.
 */
package org.velvirix.app;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velvirix.app.activity.AuthenticationActivity;
import org.velvirix.app.activity.MainActivity;
import org.velvirix.app.session.AccountStore;
import org.velvirix.app.session.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My account, home entry 7, and the entries it hides from sub-district admins. */
public class MyAccountTest extends AppTestBase {

    /** Logs in, waits for the district and roles, opens My account and then its entry (0: none). */
    private MainActivity open(String user, String password, int entryId) {
        MainActivity activity = login(user, password);
        SessionManager session = SessionManager.getInstance(activity);
        // Waiting for both session values before tapping means My account opens with the district
        // and role already known; the first test checks entry visibility straight after opening.
        waitFor(() -> session.getDistrict() != null && session.getSubDistrictAdminRole() != null);
        tapRow(activity, R.id.menuRecyclerView, 7);
        // Passing 0 leaves the activity on the My account list, which is all the visibility test
        // needs.
        if (entryId != 0) open(activity, entryId);
        return activity;
    }

    private static void open(MainActivity activity, int id) {
        click(activity, id);
        // The 900 ms advance lets the click's posted work run; executePendingTransactions then
        // commits the fragment change so findViewById sees the entry's views.
        advance(900);
        activity.getFragmentManager().executePendingTransactions();
    }

    /** Back as on a device (Robolectric's onBackPressed only finishes the activity). */
    private static void back(MainActivity activity) {
        // Popping synchronously returns to the previous fragment, the My account list, so the same
        // entry can be opened again with open(activity, id).
        activity.getFragmentManager().popBackStackImmediate();
        advance(500);
    }

    /** The field shows the message and nothing was sent (a request shows the progress dialog at once). */
    private static void flagged(MainActivity activity, int id, int messageId) {
        // String.valueOf turns a missing error into the text "null", so a field without an error
        // fails the comparison with both texts shown instead of a NullPointerException.
        assertEquals(activity.getString(messageId), String.valueOf(((EditText) activity.findViewById(id)).getError()));
        assertNotSent();
    }

    private static void assertNotSent() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Passes when no dialog was ever shown (null) as well as when the last one was closed.
        assertTrue(latest == null || !latest.isShowing());
    }

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private String stored(String field) {
        // Reads index 0 of the server's users, so the assertions hold only if the logged-in
        // account is that first entry.
        return server.users().get(0).get(field).getAsString();
    }

    /** Fills the change-password or smart-login form and submits it. */
    private static void submit(MainActivity activity, int second, int third, String... values) {
        // values must hold at least three entries, used in order: current password, then the
        // fields given as second and third.
        type(activity, R.id.currentPassword, values[0]);
        type(activity, second, values[1]);
        type(activity, third, values[2]);
        click(activity, R.id.btnSubmit);
    }

    @Test
    public void subDistrictAdminSeesNoUserEntries() {
        // Two logins in one test: the sub-district admin gets both user entries GONE, then the
        // district admin sees both VISIBLE.
        MainActivity ravi = open("ravi", "ravi@123", 0);
        assertEquals(View.GONE, ravi.findViewById(R.id.additionalUsers).getVisibility());
        assertEquals(View.GONE, ravi.findViewById(R.id.manageProvisions).getVisibility());

        MainActivity kumar = open("kumar", "kumar@123", 0);
        assertEquals(View.VISIBLE, kumar.findViewById(R.id.additionalUsers).getVisibility());
        assertEquals(View.VISIBLE, kumar.findViewById(R.id.manageProvisions).getVisibility());
    }

    @Test
    public void changePasswordIsStoredAndUsedAtLogin() {
        MainActivity activity = open("kumar", "kumar@123", R.id.changePassword);
        submit(activity, R.id.newPassword, R.id.confirmPassword, "kumar@123", "kumar@456", "kumar@456");
        // The toast is the only sign the request finished, so the stored password is read only
        // after it appears.
        waitFor(() -> activity.getString(R.string.toast_password_changed).equals(toast()));
        assertEquals("kumar@456", stored("Password"));

        // Logs in with the new password through the base class helper, then starts the app afresh
        // to try the old one.
        login("kumar", "kumar@456");
        AuthenticationActivity auth = startApp();
        type(auth, R.id.userNameField, "kumar");
        type(auth, R.id.passwordField, "kumar@123");
        click(auth, R.id.btnLogin);
        // An AlertDialog appearing and no activity being started together mean the old password
        // was refused.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertNull(org.robolectric.Shadows.shadowOf(auth).peekNextStartedActivity());
    }

    @Test
    public void changePasswordRejectsBadInput() {
        MainActivity activity = open("kumar", "kumar@123", R.id.changePassword);
        int empty = R.string.str_empty_field;
        // Each submission breaks one rule while the rest are met: empty current, empty new, empty
        // confirmation, mismatch, then a wrong current password.
        submit(activity, R.id.newPassword, R.id.confirmPassword, "", "a@1", "a@1");
        flagged(activity, R.id.currentPassword, empty);
        submit(activity, R.id.newPassword, R.id.confirmPassword, "kumar@123", "", "a@1");
        flagged(activity, R.id.newPassword, empty);
        submit(activity, R.id.newPassword, R.id.confirmPassword, "kumar@123", "a@1", "");
        flagged(activity, R.id.confirmPassword, empty);
        submit(activity, R.id.newPassword, R.id.confirmPassword, "kumar@123", "a@1", "a@2");
        flagged(activity, R.id.confirmPassword, R.string.erro_password_mismatch);
        submit(activity, R.id.newPassword, R.id.confirmPassword, "wrong", "a@1", "a@1");
        flagged(activity, R.id.currentPassword, R.string.error_enter_correct_password);
        // A new password equal to the current one is caught without a request: a toast appears,
        // the new password field is cleared and no dialog shows.
        submit(activity, R.id.newPassword, R.id.confirmPassword, "kumar@123", "kumar@123", "kumar@123");
        assertEquals(activity.getString(R.string.toast_same_password), toast());
        assertEquals("", text(activity, R.id.newPassword));
        assertNotSent();
    }

    @Test
    public void smartLoginSavesPinAndStaysOn() {
        MainActivity activity = open("kumar", "kumar@123", R.id.fourPin);
        Switch enable = activity.findViewById(R.id.enableSwitch);
        // The PIN form is INVISIBLE until the switch is turned on; setChecked fires the change
        // that shows it.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lltForm).getVisibility());
        enable.setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lltForm).getVisibility());

        submit(activity, R.id.newPin, R.id.confirmPin, "wrong", "1234", "1234");
        flagged(activity, R.id.currentPassword, R.string.error_enter_correct_password);
        submit(activity, R.id.newPin, R.id.confirmPin, "kumar@123", "1234", "4321");
        flagged(activity, R.id.confirmPin, R.string.str_pin_mismatch);
        // Neither failed submission may save a PIN, so the stored account still has none.
        assertNull(AccountStore.getInstance(activity).loadAccount().getFourPin());

        submit(activity, R.id.newPin, R.id.confirmPin, "kumar@123", "1234", "1234");
        assertEquals(activity.getString(R.string.toast_pin_created_successfully), toast());
        assertEquals("1234", AccountStore.getInstance(activity).loadAccount().getFourPin());

        // Leaving and reopening checks that the saved PIN turns the switch on and shows the form
        // when the screen is built again.
        back(activity);
        open(activity, R.id.fourPin);
        assertTrue(((Switch) activity.findViewById(R.id.enableSwitch)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lltForm).getVisibility());

        // Rebuilt as on rotation: the form is set up before it is attached to a window.
        main.recreate();
    }

    @Test
    public void profileShowsUserAndStoresUpdate() {
        MainActivity activity = open("kumar", "kumar@123", R.id.profile);
        // The form is filled from the logged-in user's record: district, name, mobile and email.
        assertEquals("Chennai", text(activity, R.id.districtField));
        assertEquals("Kumar S", text(activity, R.id.nameField));
        assertEquals("9840012345", text(activity, R.id.mobileField));
        assertEquals("kumar@example.org", text(activity, R.id.emailField));

        type(activity, R.id.emailField, "");
        click(activity, R.id.btnUpdate);
        flagged(activity, R.id.emailField, R.string.str_empty_field);
        // The email is made valid again before the short mobile is tried, so the second error can
        // only come from the mobile field.
        type(activity, R.id.emailField, "kumar@new.org");
        type(activity, R.id.mobileField, "98400");
        click(activity, R.id.btnUpdate);
        flagged(activity, R.id.mobileField, R.string.str_mobile_number_not_valid);

        type(activity, R.id.mobileField, "9840099999");
        // The user name changes too, and all three new values must reach the server record under
        // EmailId, ContactNumber and UserName.
        type(activity, R.id.userNameField, "kumars");
        click(activity, R.id.btnUpdate);
        waitFor(() -> activity.getString(R.string.toast_profile_updated).equals(toast()));
        assertEquals("kumar@new.org", stored("EmailId"));
        assertEquals("9840099999", stored("ContactNumber"));
        assertEquals("kumars", stored("UserName"));

        // Reopening the profile must show the updated values rather than the ones first loaded.
        back(activity);
        open(activity, R.id.profile);
        assertEquals("kumar@new.org", text(activity, R.id.emailField));
        assertEquals("9840099999", text(activity, R.id.mobileField));
        assertEquals("kumars", text(activity, R.id.userNameField));
    }
}
