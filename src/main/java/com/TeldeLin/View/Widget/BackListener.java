/*
 * Declares a single no-argument callback, back(), for implementing classes to run when invoked.
 */
package com.TeldeLin.View.Widget;

public interface BackListener {

	void back();
}
