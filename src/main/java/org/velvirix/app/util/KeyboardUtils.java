/*
 * Small view helpers: one hides the soft keyboard for the focused view or for a given view, and
 * another blanks a set of EditText fields while enabling or disabling them.
 */
package org.velvirix.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to hide from, so the call is skipped.
        View view = activity.getCurrentFocus();
        if (view != null) {
            hideKeyboard(activity, view);
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Empties the fields and sets them enabled or disabled.
     */
    public static void clearFields(boolean enabled, EditText... fields) {
        for (EditText field : fields) {
            field.setText("");
            field.setEnabled(enabled);
        }
    }
}
