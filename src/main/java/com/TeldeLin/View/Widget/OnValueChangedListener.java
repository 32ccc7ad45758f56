/*
 * Callback carrying an item index and the new float value for that item.
 */
package com.TeldeLin.View.Widget;

public interface OnValueChangedListener {

	void onValueChanged(int itemIndex, float value);
}
