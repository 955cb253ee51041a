/*
 * Robolectric tests of the mandram screens: the list, a read-only detail view, editing incharge
 * and mobile, and adding a mandram together with its incharge user. openList logs in as admin,
 * waits until the session has the district and the mandram admin role, opens menu position 3 and
 * lays out the three-row list. openAdd continues through the toolbar's add item. Results are
 * checked both on screen and in the stub server's stored mandrams and users, looked up by code or
 * user name. menu taps toolbar items and advances the clock past the delay and the fragment
 * transition.
 */
package org.velvirix.app;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.velvirix.app.activity.MainActivity;
import org.velvirix.app.fragment.AddMandramFragment;
import org.velvirix.app.fragment.MandramDetailFragment;
import org.velvirix.app.fragment.MandramListFragment;
import org.velvirix.app.session.SessionManager;
import org.velvirix.stubs.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MandramTest extends AppTestBase {

    /** The add form's fields in the order it checks them. */
    private static final int[] FORM = {R.id.mandramId, R.id.mandramName, R.id.mandramIncharge, R.id.inchargeEmail,
            R.id.mandramInMobile, R.id.inchargeUserName, R.id.inchargePass};

    @Test
    public void listShowsMandramsAndTappedOneReadOnly() {
        MainActivity activity = openList();
        // The subtitle counts the rows: the 3 seeded mandrams.
        assertEquals("3 Mandrams", toolbar(activity).getSubtitle().toString());
        RecyclerView list = activity.findViewById(R.id.mandramList);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("CHN002", text(row, R.id.tvCode));
        assertEquals("Sakthi Mandram Adyar", text(row, R.id.tvName));

        // Tapping a row opens the detail read-only: title Mandrams, fields not focusable, update
        // button invisible.
        tapRow(activity, R.id.mandramList, 1);
        assertTrue(screen(activity) instanceof MandramDetailFragment);
        assertEquals("Mandrams", toolbar(activity).getTitle().toString());
        assertEquals("CHN002", text(activity, R.id.mandramId));
        assertEquals("Murugan", text(activity, R.id.mandramIncharge));
        assertEquals("9840000002", text(activity, R.id.mandramInMobile));
        assertFalse(activity.findViewById(R.id.mandramIncharge).isFocusable());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnUpdate).getVisibility());
    }

    @Test
    public void editChecksAndUpdatesInchargeAndMobile() {
        MainActivity activity = openList();
        tapRow(activity, R.id.mandramList, 0);
        // Edit mode retitles the screen, makes incharge editable, keeps the code fixed and removes
        // the edit item.
        menu(activity, R.id.menu_edit);
        assertEquals(activity.getString(R.string.str_mandram_edit), toolbar(activity).getTitle().toString());
        assertTrue(activity.findViewById(R.id.mandramIncharge).isFocusable());
        assertFalse(activity.findViewById(R.id.mandramId).isFocusable());
        assertNull(toolbar(activity).getMenu().findItem(R.id.menu_edit));

        // A 5-digit mobile is refused while the name is valid, so the mobile check is reached.
        type(activity, R.id.mandramIncharge, "Selvi R.");
        type(activity, R.id.mandramInMobile, "98400");
        click(activity, R.id.btnUpdate);
        assertError(activity, R.id.mandramInMobile, R.string.error_not_valid_mobile);
        // A digit in the name fails the name check. The server still holds Selvi, so nothing was
        // sent.
        type(activity, R.id.mandramIncharge, "Selvi 2");
        type(activity, R.id.mandramInMobile, "9840011111");
        click(activity, R.id.btnUpdate);
        assertError(activity, R.id.mandramIncharge, R.string.error_not_valid_name);
        assertEquals("Selvi", mandram("CHN001").get("Incharge").getAsString());

        // With valid input, the update reaches both the server record and the session's copy of
        // M1, then returns to the list.
        type(activity, R.id.mandramIncharge, "Selvi R.");
        click(activity, R.id.btnUpdate);
        waitFor(() -> screen(activity) instanceof MandramListFragment
                && "Selvi R.".equals(SessionManager.getInstance(activity).findMandramById("M1").getIncharge()));
        assertEquals(activity.getString(R.string.toast_update_successful), ShadowToast.getTextOfLatestToast());
        assertEquals("9840011111", mandram("CHN001").get("InchargeMobile").getAsString());
        advance(400);
        // Reopening the row shows the new values, so the list was refreshed after the update.
        tapRow(activity, R.id.mandramList, 0);
        assertEquals("Selvi R.", text(activity, R.id.mandramIncharge));
        assertEquals("9840011111", text(activity, R.id.mandramInMobile));
    }

    @Test
    public void addCreatesMandramAndItsInchargeUser() {
        MainActivity activity = openAdd();
        // Values are in FORM order, so index i fills field FORM[i].
        String[] values = {"CHN004", "Sakthi Mandram Porur", "Devi K.", "devi@example.org", "9840000004", "devi", "devi@123"};
        for (int i = 0; i < FORM.length; i++) {
            type(activity, FORM[i], values[i]);
        }
        click(activity, R.id.create);
        // The server's USER_CREATED text shown as a toast marks success. The new user's Mandram
        // must be the created mandram's _id, with first role R2 and name Devi K.
        waitFor(() -> ApiServer.USER_CREATED.equals(ShadowToast.getTextOfLatestToast()));
        JsonObject created = mandram("CHN004");
        JsonObject user = server.users().stream().filter(u -> "devi".equals(u.get("UserName").getAsString()))
                .findFirst().get();
        assertEquals(created.get("_id").getAsString(), user.get("Mandram").getAsString());
        assertEquals("R2", user.getAsJsonArray("Roles").get(0).getAsString());
        assertEquals("Devi K.", user.get("Name").getAsString());

        // Back reloads the list to 4 rows, with the new mandram last at position 3.
        activity.onBackPressed();
        waitFor(() -> screen(activity) instanceof MandramListFragment
                && ((RecyclerView) activity.findViewById(R.id.mandramList)).getAdapter().getItemCount() == 4);
        assertEquals("4 Mandrams", toolbar(activity).getSubtitle().toString());
        RecyclerView list = activity.findViewById(R.id.mandramList);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        assertEquals("CHN004", text(list.findViewHolderForAdapterPosition(3).itemView, R.id.tvCode));
    }

    @Test
    public void addChecksFieldsInOrderAndRefusesTakenCode() {
        MainActivity activity = openAdd();
        String[] values = {"CHN001", "Sakthi Mandram Porur", "Devi K.", "devi@example.org", "9840000004", "devi", "devi@123"};
        // Each click flags only the first empty field, then that field is filled, walking FORM's
        // order one field at a time. CHN001 is already taken.
        for (int i = 0; i < FORM.length; i++) {
            click(activity, R.id.create);
            assertError(activity, FORM[i], R.string.str_empty_field);
            type(activity, FORM[i], values[i]);
        }
        // A digit in the name is refused by the name check.
        type(activity, R.id.mandramName, "Mandram 4");
        click(activity, R.id.create);
        assertError(activity, R.id.mandramName, R.string.error_not_valid_name);
        type(activity, R.id.mandramName, "Sakthi Mandram Porur");
        // A short mobile with a +91 prefix is refused. The server still has 3 mandrams, so
        // validation stopped it.
        type(activity, R.id.mandramInMobile, "+919840000");
        click(activity, R.id.create);
        assertError(activity, R.id.mandramInMobile, R.string.error_not_valid_mobile);
        assertEquals(3, server.mandrams().size());

        // With every field valid, the server refuses the taken code with MANDRAM_CODE_TAKEN.
        // Neither a mandram nor a user is added: still 3 and 2.
        type(activity, R.id.mandramInMobile, "9840000004");
        click(activity, R.id.create);
        waitFor(() -> ApiServer.MANDRAM_CODE_TAKEN.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.mandrams().size());
        assertEquals(2, server.users().size());
    }

    private MainActivity openList() {
        MainActivity activity = loginAdmin();
        waitFor(() -> SessionManager.getInstance(activity).getDistrict() != null
                && SessionManager.getInstance(activity).getMandramAdminRole() != null);
        tapRow(activity, R.id.menuRecyclerView, 3);
        assertTrue(screen(activity) instanceof MandramListFragment);
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.mandramList)).getAdapter().getItemCount() == 3);
        RecyclerView list = activity.findViewById(R.id.mandramList);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return activity;
    }

    private MainActivity openAdd() {
        MainActivity activity = openList();
        menu(activity, R.id.menu_add);
        assertTrue(screen(activity) instanceof AddMandramFragment);
        return activity;
    }

    /** Taps a toolbar menu item, as the fragment inflated it, and runs past the 800 ms delay. */
    private static void menu(MainActivity activity, int itemId) {
        // Idling first lets the fragment inflate its toolbar menu. Otherwise
        // performIdentifierAction finds no item and the assert fails.
        shadowOf(getMainLooper()).idle();
        assertTrue(toolbar(activity).getMenu().performIdentifierAction(itemId, 0));
        // 900 ms passes the 800 ms delay. The pending transaction is then executed, and 400 ms
        // more finishes the transition.
        advance(900);
        activity.getFragmentManager().executePendingTransactions();
        advance(400);
    }

    /**
     * Finds the server-side mandram by Code. Optional.get throws if none matches, which fails the
     * test.
     */
    private JsonObject mandram(String code) {
        return server.mandrams().stream().filter(m -> code.equals(m.get("Code").getAsString())).findFirst().get();
    }

    private static Fragment screen(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.activity_main);
    }

    private static Toolbar toolbar(MainActivity activity) {
        return screen(activity).getView().findViewById(R.id.toolbar);
    }

    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    private static void assertError(MainActivity activity, int id, int message) {
        EditText field = screen(activity).getView().findViewById(id);
        // String.valueOf turns a missing error into the text null, so a field without an error
        // fails the comparison instead of throwing.
        assertEquals(activity.getString(message), String.valueOf(field.getError()));
    }
}
