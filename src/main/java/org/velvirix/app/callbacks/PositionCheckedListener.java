/*
 * Callback reporting that the checked state at a position changed.
 */
package org.velvirix.app.callbacks;

public interface PositionCheckedListener {

    void onCheckChanged(int position, boolean isChecked);

}
