/*
 * Callback reporting a click on a view together with its item position.
 */
package org.velvirix.app.callbacks;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position);

}
