/*
 * Three constants naming how a list load is requested: refresh, load more, or none.
 */
package com.TeldeLin.View.Activity;

enum ListLoadMode {
    Refresh,
    LoadMore,
    None
}
