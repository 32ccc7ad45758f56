/*
 * Callback through which a search fragment passes on a submitted keyword, which may be null.
 */
package com.TeldeLin.View.Fragment;

public interface KeywordListener {
    void onKeywordSelected(String keyword);
}
