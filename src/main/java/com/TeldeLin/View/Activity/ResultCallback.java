/*
 * Single-method callback that hands one result string, named json, to its implementer.
 */
package com.TeldeLin.View.Activity;

public interface ResultCallback {
    public void onResult(String json);
}
