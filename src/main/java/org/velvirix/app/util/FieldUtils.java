/*
 * Helpers that check whether inputs and collections hold content, and that mark the first empty
 * required EditText with an error message and an alert icon.
 */
package org.velvirix.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velvirix.app.R;

public class FieldUtils {

    private static Drawable getAlertIcon(Context context) {
        // setError draws only an icon that already has bounds, so they are set to the icon's
        // intrinsic size.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_alert);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public static boolean hasText(EditText editText) {
        if(editText == null) {
            return false;
        }
        // Nothing is trimmed, so a field holding only spaces counts as filled.
        return editText.getText().toString().length() != 0;
    }

    /**
     * Returns false only for null or for an empty List or Map, so any other object, including an
     * empty String, counts as present.
     */
    public static <T> boolean isPresent(T object) {
        if (object == null) {
            return false;
        }
        if (object instanceof List && ((List) object).size() == 0) {
            return false;
        }
        if (object instanceof ArrayList && ((ArrayList) object).size() == 0) {
            return false;
        }
        return !(object instanceof Map) || ((Map) object).size() != 0;
    }

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() != 0;
    }

    /**
     * Stops at the first empty field, which gets focus and an error, so the fields after it are
     * not checked.
     */
    public static boolean validateRequired(List<EditText> fields, Context context) {
        for (EditText field : fields) {
            if (!hasText(field)) {
                field.requestFocus();
                field.setError(context.getResources().getString(R.string.str_empty_field), getAlertIcon(context));
                return false;
            }
        }
        return true;
    }

    /**
     * The caller supplies the icon here, and it must already have its bounds set.
     */
    public static boolean validateRequiredWithIcon(List<EditText> fields, Resources resources, Drawable alertIcon) {
        for (EditText field : fields) {
            if (!hasText(field)) {
                field.requestFocus();
                field.setError(resources.getString(R.string.str_empty_field), alertIcon);
                return false;
            }
        }
        return true;
    }

}
