/*
 * Caches the single response text view of a row inflated by ResponseAdapter, kept as the row's
 * tag.
 */
package com.TeldeLin.View.Activity;

import com.TeldeLin.View.Widget.PostInfoResponseTextView;

class ResponseViewHolder {

    final ResponseAdapter adapter;
    PostInfoResponseTextView textView;

    ResponseViewHolder(ResponseAdapter adapter) {
        this.adapter = adapter;
    }
}
