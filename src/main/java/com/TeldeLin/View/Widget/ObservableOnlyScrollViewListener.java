/*
 * Callback receiving scroll changes from an ObservableOnlyScrollView.
 */
package com.TeldeLin.View.Widget;

public interface ObservableOnlyScrollViewListener {

    void onScrollChanged(ObservableOnlyScrollView scrollView, int dx, int dy, int x, int y);
}
