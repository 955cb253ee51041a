/*
 * Tests the district admin's management of other users from My account: listing, creating,
 * viewing, editing and deleting users, and assigning mandrams to a user. Each test logs in as
 * admin, waits for the session's district and sub-district admin role, and opens My account and
 * one entry. Fragments are then driven through menu items and buttons, settling the looper and
 * pending fragment transactions after each step. Results are checked on screen, by laying out
 * RecyclerView rows by hand, and in the server's stored users and provisions.
 */
package org.velvirix.app;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velvirix.app.activity.MainActivity;
import org.velvirix.app.fragment.CreateSubUserFragment;
import org.velvirix.app.fragment.DistrictSubUsersFragment;
import org.velvirix.app.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My account's additional users and manage provisions (district admin kumar). */
public class SubUsersTest extends AppTestBase {

    /**
     * Order matters: submit types values[i] into FIELDS[i], so callers pass name, profile name,
     * contact number, email, user name, password.
     */
    private static final int[] FIELDS = {R.id.name, R.id.profileName, R.id.contactNumber, R.id.emailId, R.id.userName, R.id.password};

    private MainActivity openEntry(int entryId) {
        MainActivity activity = loginAdmin();
        SessionManager session = SessionManager.getInstance(activity);
        waitFor(() -> session.getDistrict() != null && session.getSubDistrictAdminRole() != null);
        tapRow(activity, R.id.menuRecyclerView, 7);
        click(activity, entryId);
        // Settling commits the entry's fragment so its views can be found by the caller.
        settle(activity);
        return activity;
    }

    private static void settle(MainActivity activity) {
        advance(900);
        // After 900 ms of posted work, executePendingTransactions commits any fragment change so
        // findViewById and current() see the new screen.
        activity.getFragmentManager().executePendingTransactions();
    }

    private static void menu(MainActivity activity, int itemId) {
        // The menu item reaches the activity as a tap would, and the fragment it opens is then
        // settled.
        shadowOf(activity).clickMenuItem(itemId);
        settle(activity);
    }

    /** Row i of a RecyclerView, laid out. */
    private static View row(RecyclerView list, int i) {
        // measure(0, 0) passes unspecified specs, and the fixed 1080 by 10000 layout is tall
        // enough for the short lists here to bind every row; a row without a view holder would
        // make the lookup return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> listedNames(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.usersList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row's itemView is itself the TextView holding the user's name.
            names.add(((TextView) row(list, i)).getText().toString());
        }
        return names;
    }

    /** Fills the user form (name, profile name, mobile, email, user name, password) and presses button. */
    private static void submit(MainActivity activity, int button, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            type(activity, FIELDS[i], values[i]);
        }
        click(activity, button);
    }

    /** The field shows the message and nothing was sent (a request shows the progress dialog at once). */
    private static void flagged(MainActivity activity, int id, int messageId) {
        assertEquals(activity.getString(messageId), String.valueOf(((EditText) activity.findViewById(id)).getError()));
        // Reads the latest dialog directly, so some dialog must have been shown earlier in the
        // test.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static AlertDialog dialog(MainActivity activity, int messageId) {
        // Requires an AlertDialog that is showing, so a progress dialog shown for a request does
        // not satisfy the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // 0 skips the message check, for dialogs whose buttons alone are checked.
        if (messageId != 0) {
            assertEquals(activity.getString(messageId), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
        return dialog;
    }

    private JsonObject stored(String userName) {
        // Looks up by UserName; get() throws NoSuchElementException when no such user is stored.
        return server.users().stream().filter(u -> userName.equals(u.get("UserName").getAsString())).findFirst().get();
    }

    private static Object current(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.activity_main);
    }

    @Test
    public void listLeavesOutSelfAndCreateChecksAndStoresSubUser() {
        MainActivity activity = openEntry(R.id.additionalUsers);
        waitFor(() -> listedNames(activity).size() > 0);
        // Only the other user is listed, not the logged-in admin.
        assertEquals(Arrays.asList("Ravi K"), listedNames(activity));

        menu(activity, R.id.menu_add);
        int create = R.id.btnCreate;
        // Each attempt breaks one rule: empty user name, the name M1, a five-digit mobile, an
        // email without @; none may send a request.
        submit(activity, create, "Mani V", "Mani", "9840011111", "mani@example.org", "", "mani@123");
        flagged(activity, R.id.userName, R.string.str_empty_field);
        submit(activity, create, "M1", "Mani", "9840011111", "mani@example.org", "mani", "mani@123");
        flagged(activity, R.id.name, R.string.error_not_valid_name);
        submit(activity, create, "Mani V", "Mani", "98400", "mani@example.org", "mani", "mani@123");
        flagged(activity, R.id.contactNumber, R.string.error_not_valid_mobile);
        submit(activity, create, "Mani V", "Mani", "9840011111", "mani.example.org", "mani", "mani@123");
        flagged(activity, R.id.emailId, R.string.error_enter_valid_email);

        submit(activity, create, "Mani V", "Mani", "9840011111", "mani@example.org", "mani", "mani@123");
        // The new user is stored with district D1 and the single role R3, and the form is emptied
        // after success.
        dialog(activity, R.string.dialog_additonal_user_created).dismiss();
        assertEquals("D1", stored("mani").get("District").getAsString());
        assertEquals("[\"R3\"]", stored("mani").get("Roles").toString());
        assertEquals("", text(activity, R.id.name));

        // Back to the list reloads it with the new user after the existing one.
        activity.getFragmentManager().popBackStackImmediate();
        waitFor(() -> listedNames(activity).equals(Arrays.asList("Ravi K", "Mani V")));
    }

    @Test
    public void detailsOpenReadOnlyAndEditUpdatesUser() {
        MainActivity activity = openEntry(R.id.additionalUsers);
        waitFor(() -> listedNames(activity).size() > 0);
        tapRow(activity, R.id.usersList, 0);
        assertEquals("Ravi K", text(activity, R.id.name));
        // Details open read-only: fields are not focusable and Update stays INVISIBLE until Edit
        // is chosen.
        assertFalse(activity.findViewById(R.id.name).isFocusable());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnUpdate).getVisibility());

        menu(activity, R.id.menu_edit);
        assertTrue(activity.findViewById(R.id.name).isFocusable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnUpdate).getVisibility());
        int update = R.id.btnUpdate;
        submit(activity, update, "Ravi Kumar", "Ravi", "9840054321", "", "ravi", "ravi@123");
        flagged(activity, R.id.emailId, R.string.str_empty_field);
        submit(activity, update, "Ravi Kumar", "Ravi", "9840054321", "ravi.example.org", "ravi", "ravi@123");
        flagged(activity, R.id.emailId, R.string.error_enter_valid_email);

        submit(activity, update, "Ravi Kumar", "Ravi", "9840054321", "ravi@new.org", "ravi", "ravi@123");
        // A successful update returns to the list fragment, which shows the new name once
        // reloaded.
        waitFor(() -> current(activity) instanceof DistrictSubUsersFragment);
        assertEquals(activity.getString(R.string.toast_update_successful), ShadowToast.getTextOfLatestToast());
        assertEquals("Ravi Kumar", stored("ravi").get("Name").getAsString());
        assertEquals("ravi@new.org", stored("ravi").get("EmailId").getAsString());
        waitFor(() -> listedNames(activity).equals(Arrays.asList("Ravi Kumar")));

        // Rotated while an update is on its way: the reply finds its screen gone.
        tapRow(activity, R.id.usersList, 0);
        menu(activity, R.id.menu_edit);
        // Holding the server object's monitor across the submit and the recreate means any server
        // code that locks on the same object waits until the activity has been rebuilt.
        synchronized (server) {
            submit(activity, update, "Ravi K", "Ravi", "9840054321", "ravi@new.org", "ravi", "ravi@123");
            main.recreate();
        }
        // The update must still be stored even though the screen that sent it is gone.
        waitFor(() -> "Ravi K".equals(stored("ravi").get("Name").getAsString()));
        drain();
    }

    /** Deleting the only other user: asked first, removed, and the reloaded list offers to create one. */
    @Test
    public void deleteAsksFirstAndLeavesNoneToList() {
        MainActivity activity = openEntry(R.id.additionalUsers);
        waitFor(() -> listedNames(activity).size() > 0);
        tapRow(activity, R.id.usersList, 0);
        menu(activity, R.id.menu_delete);
        // Delete asks first; answering No leaves the record without an isDeleted field.
        android.widget.Button no = dialog(activity, 0).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.str_no), no.getText().toString());
        no.performClick();
        assertFalse(stored("ravi").has("isDeleted"));

        menu(activity, R.id.menu_delete);
        android.widget.Button delete = dialog(activity, 0).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.str_delete), delete.getText().toString());
        delete.performClick();
        // Delete sets isDeleted, and the success dialog's button leads back to the list fragment.
        dialog(activity, R.string.dialog_user_deleted_success).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(stored("ravi").get("isDeleted").getAsBoolean());
        settle(activity);
        assertTrue(current(activity) instanceof DistrictSubUsersFragment);

        // With no user left, the reloaded list is empty and a dialog offers to create one; its
        // positive button opens CreateSubUserFragment, and the session keeps no mandram users.
        AlertDialog none = dialog(activity, R.string.dialog_create_user_message);
        assertEquals(0, listedNames(activity).size());
        none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity);
        assertTrue(current(activity) instanceof CreateSubUserFragment);
        assertEquals(0, SessionManager.getInstance(activity).getMandramUsers().size());
    }

    @Test
    public void provisionsShowAndStoreUsersMandrams() {
        MainActivity activity = openEntry(R.id.manageProvisions);
        AppCompatSpinner users = activity.findViewById(R.id.usersList);
        RecyclerView grid = activity.findViewById(R.id.mandramList);
        // Both adapters must be in place: the users spinner and the three-item mandram grid.
        waitFor(() -> users.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        // The spinner holds two entries, with the only other user at position 1.
        assertEquals(2, users.getAdapter().getCount());
        assertEquals("Ravi K", users.getAdapter().getItem(1));

        choose(users, 1);
        assertEquals(Arrays.asList(false, false, false), ticks(grid));
        box(grid, 0).performClick();
        box(grid, 2).performClick();
        click(activity, R.id.submit);
        waitFor(() -> "Provisions updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Ticking boxes 0 and 2 stores mandrams M1 and M3 for user U2.
        assertEquals(Arrays.asList("M1", "M3"), server.provisionsOf("U2"));

        // Selecting the already selected position is not reported to the spinner's listener, so
        // entry 0 is picked first to make the return to 1 a real change that reloads that user's
        // ticks.
        choose(users, 0);
        choose(users, 1);
        assertEquals(Arrays.asList(true, false, true), ticks(grid));
        // Unticking box 0 and submitting must leave only M3.
        box(grid, 0).performClick();
        click(activity, R.id.submit);
        waitFor(() -> server.provisionsOf("U2").equals(Arrays.asList("M3")));
    }

    /** Picks a spinner entry and waits for the reply that the choice asks for. */
    private static void choose(AppCompatSpinner spinner, int position) {
        spinner.setSelection(position);
        // The 100 ms advance lets the selection's listener run before waiting for the latest
        // dialog to close; a dialog must exist by then, since it is read directly.
        advance(100);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static CheckBox box(RecyclerView grid, int i) {
        // Each grid row holds its tick box under R.id.checkbox.
        return row(grid, i).findViewById(R.id.checkbox);
    }

    private static List<Boolean> ticks(RecyclerView grid) {
        List<Boolean> ticks = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Reads every row's tick in adapter order, laying the grid out for each.
            ticks.add(box(grid, i).isChecked());
        }
        return ticks;
    }
}
