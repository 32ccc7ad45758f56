/*
 * Marker interface with no methods; PicGridAdapter holds a field of this type.
 */
package com.TeldeLin.View.Adapter.picker;

public abstract interface PicSelectionListener {
}
