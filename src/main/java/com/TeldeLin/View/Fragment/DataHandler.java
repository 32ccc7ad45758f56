/*
 * Applies GroupApi page replies to GroupGameFragment's list, choosing a branch from the static
 * GroupGameFragment.state: 102 replaces the rows, 103 appends a page, and 101 fills the first
 * load. A message with what 0 carries a List in obj. Any other value is a failure that stops the
 * pending indicator and shows either the failed view or a toast. Every path first hides the
 * loading, failed and empty views, then decides which one to show again.
 */
package com.TeldeLin.View.Fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;

import java.util.List;

class DataHandler extends Handler {
    final GroupGameFragment owner;

    DataHandler(GroupGameFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        // Hiding all three status views first leaves only the branches below to decide what is
        // visible after this message.
        owner.loadingView.setVisibility(View.GONE);
        owner.loadFailedView.setVisibility(View.GONE);
        owner.emptyView.setVisibility(View.GONE);
        switch (message.what) {
            case 0:
                // A success message with a null list changes no rows and leaves every status view
                // hidden.
                if (message.obj != null) {
                    if (GroupGameFragment.state == 102) {
                        owner.groupList.clear();
                        owner.groupList.addAll((List) message.obj);
                        owner.adapter.setItems(owner.groupList);
                        owner.listView.setAdapter(owner.adapter);
                        // Requests ask for pages of 1000000 rows, so a size that is not a multiple
                        // of that means the last page arrived. For example, 25 rows gives 25 %
                        // 1000000 = 25 and marks no more, while 0 rows gives 0 and keeps loading
                        // enabled.
                        if (owner.groupList.size() % 1000000 != 0) {
                            owner.listView.setNoMoreEnable(true);
                        } else {
                            owner.listView.setNoMoreEnable(false);
                            owner.listView.setPullLoadEnable(true);
                        }
                        owner.stopRefreshAndLoading();
                    } else if (GroupGameFragment.state == 103) {
                        owner.groupList.addAll((List) message.obj);
                        owner.adapter.setItems(owner.groupList);
                        if (owner.groupList.size() % 1000000 != 0) {
                            owner.listView.setNoMoreEnable(true);
                        } else {
                            owner.listView.setNoMoreEnable(false);
                            owner.listView.setPullLoadEnable(true);
                        }
                        owner.stopLoadMore();
                        // An empty appended page also marks the end, even when the total size is a
                        // multiple of the page size.
                        if ((List) message.obj != null && ((List) message.obj).size() == 0) {
                            owner.listView.setNoMoreEnable(true);
                        }
                    } else if (GroupGameFragment.state == 101) {
                        owner.loadingView.setVisibility(View.INVISIBLE);
                        owner.groupList.addAll((List) message.obj);
                        owner.listView.setAdapter(owner.adapter);
                        owner.adapter.setItems(owner.groupList);
                        if (owner.groupList.size() % 1000000 != 0) {
                            owner.listView.setNoMoreEnable(true);
                        } else {
                            owner.listView.setNoMoreEnable(false);
                            owner.listView.setPullLoadEnable(true);
                        }
                        // The first-load branch calls no stop method, so it returns state to idle
                        // here.
                        GroupGameFragment.state = 100;
                    }
                    // Shown only when the adapter still has no rows after this page.
                    if (owner.adapter.getCount() == 0) {
                        owner.emptyView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                if (GroupGameFragment.state == 102) {
                    owner.stopRefreshAndLoading();
                } else if (GroupGameFragment.state == 103) {
                    owner.stopLoadMore();
                }
                owner.loadingView.setVisibility(View.INVISIBLE);
                // If a failure leaves nothing on screen, the retry view is shown. If rows are
                // already shown, they stay and only a toast appears, provided the fragment still
                // has an activity.
                if (owner.adapter.getCount() == 0) {
                    owner.loadFailedView.setVisibility(View.VISIBLE);
                } else if (owner.getActivity() != null) {
                    ToastUtil.showText(owner.getActivity(), owner.getActivity().getString(R.string.text_net_error));
                }
                break;
        }
        // This runs after every message, so pull-to-load ends up disabled whichever branch ran
        // above.
        owner.listView.setPullLoadEnable(false);
    }
}
