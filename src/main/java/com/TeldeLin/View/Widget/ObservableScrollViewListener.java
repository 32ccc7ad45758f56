/*
 * Callback receiving scroll changes from an ObservableScrollView.
 */
package com.TeldeLin.View.Widget;

public interface ObservableScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int dx, int dy, int x, int y);
}
