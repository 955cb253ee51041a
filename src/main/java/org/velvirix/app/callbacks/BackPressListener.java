/*
 * Callback contract with a single no-argument onBackPressed hook.
 */
package org.velvirix.app.callbacks;

public interface BackPressListener {

    void onBackPressed();

}
