/*
 * Builds simple alert dialogs that each have an OK button. Despite the show names, each method
 * only creates the dialog, so the caller must call show() on the result.
 */
package org.velvirix.app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.velvirix.app.R;

public class DialogUtils {

    /**
     * A null listener on the positive button means OK just dismisses the dialog.
     */
    public static AlertDialog showMessage(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok_caps, null);

        return builder.create();
    }

    public static AlertDialog showTitledMessage(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok_caps, null);

        return builder.create();
    }

    /**
     * The caller's listener runs when OK is pressed, and the dialog then dismisses itself.
     */
    public static AlertDialog showConfirmMessage(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok_caps, listener);

        return builder.create();
    }

}
