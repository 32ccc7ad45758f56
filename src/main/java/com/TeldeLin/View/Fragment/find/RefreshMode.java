/*
 * Three load modes: refresh, load more, or none.
 */
package com.TeldeLin.View.Fragment.find;

enum RefreshMode {
  Refresh, LoadMore, None;
}
