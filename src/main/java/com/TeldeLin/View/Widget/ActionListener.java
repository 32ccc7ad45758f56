/*
 * Callback with one method for an action and one for cancelling it.
 */
package com.TeldeLin.View.Widget;

public interface ActionListener {

    void onAction();

    void onCancel();
}
