/*
 * Writes debug-level lines tagged with the caller's simple class name while the static enabled
 * flag is true.
 */
package org.velvirix.app.util;

import android.util.Log;

public class Logger {

    private static boolean enabled = true;

    public static void log(Class<?> clazz, String message) {
        if(enabled) {
            Log.d(clazz.getSimpleName(), message);
        }
    }

}
