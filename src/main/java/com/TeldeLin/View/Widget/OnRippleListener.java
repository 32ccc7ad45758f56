package com.TeldeLin.View.Widget;

/**
 * Listener type for click events from a RippleView.
 */
public interface OnRippleListener {

  /**
   * Pass the RippleView being clicked.
   *
   * @param rippleView the clicked view
   */
  void onRippleClick(RippleView rippleView);
}
