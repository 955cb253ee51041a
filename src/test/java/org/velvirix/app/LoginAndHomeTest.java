/*
 * Robolectric tests of sign-in and home: splash timing, field checks on the login form, failed and
 * remembered logins, the home menu, the logout path and the admin roles loaded into the session.
 * startApp and loginAdmin from the base class bring up AuthenticationActivity or a logged-in
 * MainActivity against the stub server. Started activities are read from the Robolectric shadow
 * instead of being launched. Stored account and remembered credentials are read back by a second
 * startApp within the same test.
 */
package org.velvirix.app;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.velvirix.app.activity.AuthenticationActivity;
import org.velvirix.app.activity.MainActivity;
import org.velvirix.app.fragment.ComingSoonFragment;
import org.velvirix.app.fragment.LoginFragment;
import org.velvirix.app.session.AccountStore;
import org.velvirix.app.session.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginAndHomeTest extends AppTestBase {

    @Test
    public void startShowsLoginFormAfterSplash() {
        // Uses setupActivity directly rather than startApp, so the clock starts at the splash.
        AuthenticationActivity activity = org.robolectric.Robolectric.setupActivity(AuthenticationActivity.class);
        // The form is absent at 1700 ms and present by 1900 ms, which brackets when the splash
        // gives way to the login form.
        advance(1700);
        assertNull(activity.findViewById(R.id.userNameField));
        advance(200);
        assertNotNull(activity.findViewById(R.id.userNameField));
        assertNotNull(activity.findViewById(R.id.passwordField));
        assertTrue(activity.findViewById(R.id.cbRemember) instanceof CheckBox);
        assertEquals("Version 1.0", text(activity, R.id.versionName));
    }

    @Test
    public void emptyUserNameIsFlagged() {
        AuthenticationActivity activity = startApp();
        type(activity, R.id.passwordField, "kumar@123");
        click(activity, R.id.btnLogin);
        EditText userName = activity.findViewById(R.id.userNameField);
        assertEquals(activity.getString(R.string.str_empty_field), userName.getError().toString());
        // No started activity shows the empty-name check stopped the login.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsLoginFailed() {
        AuthenticationActivity activity = startApp();
        type(activity, R.id.userNameField, "kumar");
        type(activity, R.id.passwordField, "wrong");
        click(activity, R.id.btnLogin);
        // A wrong password is answered with an AlertDialog carrying dialog_invalid_user, and
        // MainActivity is not started.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_invalid_user),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void loginSavesAccountAndRemembersCredentials() {
        AuthenticationActivity activity = startApp();
        type(activity, R.id.userNameField, "kumar");
        type(activity, R.id.passwordField, "kumar@123");
        ((CheckBox) activity.findViewById(R.id.cbRemember)).setChecked(true);
        click(activity, R.id.btnLogin);
        // The peek only waits. getNextStartedActivity then takes the intent and checks it targets
        // MainActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("kumar", AccountStore.getInstance(activity).loadAccount().getUserName());

        // A fresh start fills both fields from the remembered credentials and keeps the box
        // ticked.
        AuthenticationActivity again = startApp();
        assertEquals("kumar", text(again, R.id.userNameField));
        assertEquals("kumar@123", text(again, R.id.passwordField));
        assertTrue(((CheckBox) again.findViewById(R.id.cbRemember)).isChecked());
    }

    @Test
    public void homeShowsProfileDistrictAndMenu() {
        MainActivity activity = loginAdmin();
        assertEquals("Kumar", text(activity, R.id.profileName));
        // The district name fills in only after a request, so it is awaited, while the profile
        // name is checked straight after login.
        waitFor(() -> text(activity, R.id.districtName).length() > 0);
        assertEquals("Chennai", text(activity, R.id.districtName));
        RecyclerView menu = activity.findViewById(R.id.menuRecyclerView);
        // Nine menu rows. The list is laid out so position 8 has a holder for its title and icon.
        assertEquals(9, menu.getAdapter().getItemCount());
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 10000);
        RecyclerView.ViewHolder last = menu.findViewHolderForAdapterPosition(8);
        assertEquals("Logout", ((TextView) last.itemView.findViewById(R.id.menuTitle)).getText().toString());
        // The icon is compared by the resource id its drawable was created from, since drawables
        // themselves are not compared by value.
        assertEquals(R.drawable.ic_menu_8,
                shadowOf(((ImageView) last.itemView.findViewById(R.id.menuIcon)).getDrawable()).getCreatedFromResId());

        // Menu position 5 opens ComingSoonFragment in the main container.
        tapRow(activity, R.id.menuRecyclerView, 5);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.activity_main) instanceof ComingSoonFragment);
    }

    @Test
    public void backAsksToLogOutAndLogoutReturnsToLogin() {
        MainActivity activity = loginAdmin();
        // Back on home does not leave but shows a snackbar. Idling the looper lets it appear
        // before its action is read.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView action = activity.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.str_logout), action.getText().toString());
        action.performClick();
        // Logout finishes MainActivity, starts AuthenticationActivity and leaves the session
        // without a district.
        assertTrue(activity.isFinishing());
        assertEquals(AuthenticationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(SessionManager.getInstance(activity).getDistrict());

        // After logout a new start shows LoginFragment in the authentication container.
        AuthenticationActivity auth = startApp();
        assertTrue(auth.getFragmentManager().findFragmentById(R.id.activity_authentication) instanceof LoginFragment);
    }

    @Test
    public void rolesAreLoadedWithTheAdminCredentials() {
        // No activity is started here. The session singleton is expected to load both roles on its
        // own, so the test waits until both are set.
        SessionManager session = SessionManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        waitFor(() -> session.getSubDistrictAdminRole() != null && session.getMandramAdminRole() != null);
        assertEquals("Mandram Admin", session.getMandramAdminRole().getRoleName());
        assertEquals("Sub-District Admin", session.getSubDistrictAdminRole().getRoleName());
    }
}
