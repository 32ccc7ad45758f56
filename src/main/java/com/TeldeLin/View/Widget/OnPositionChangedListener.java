/*
 * Callback notified with an integer position whenever it changes.
 */
package com.TeldeLin.View.Widget;

public interface OnPositionChangedListener {

    void onPositionChanged(int position);
}
