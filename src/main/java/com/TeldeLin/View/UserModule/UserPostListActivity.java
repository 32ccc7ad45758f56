/*
 * Lists a user's posts, comments or favourites, chosen by the uin and type_value intent extras, on
 * top of UserListBaseActivity's list, adapter, handler and paging. setupList picks the title,
 * empty-state text, adapter and page size for each type; loadData fetches the first page and
 * loadMore the next. Favourites are fetched through EventListener callbacks, which keep a
 * lastPostId cursor and post results to the shared handler. Other types pass the handler to the
 * request directly and page by the last item's sort id. Opening a post shares it through
 * AppState.currentPost, and onActivityResult and onRestart fold edits, uncollects and deletes back
 * into the list.
 */
package com.TeldeLin.View.UserModule;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.support.v4.app.FragmentTransaction;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Adapter.HomePostListAdapter;
import com.TeldeLin.View.Adapter.PostAdapter;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Widget.XxTopbar;
import com.proto.model.DataType;
import com.proto.model.Post;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.PostListResult;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Fragment.UserPhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class UserPostListActivity extends UserListBaseActivity {


    int userId;
    /**
     * Cursor returned with the last favourites page; it is used only as the start position of the
     * next favourites request.
     */
    int lastPostId;
    /**
     * Created lazily on the first switch to picture mode and then kept; later toggles only show or
     * hide its container.
     */
    Fragment fragment;
    boolean showPicMode = false;
    XxTopbar topbar;
    private DataType postType;

    /**
     * Called only for another user's posts, so the picture-mode toggle appears only on that
     * screen.
     */
    private void initListView() {
        topbar.setRightIcon(R.drawable.btn_pic_list, new PicModeToggleListener(this));
    }

    @Override
    protected void loadMore() {
        if (postType == DataType.XXBBSDataType_SBFavorite) {
            // Favourites page from lastPostId, the cursor stored by the previous listener
            // callback. Other types page from the sort id of the last loaded item, so items must
            // hold at least one post when this runs.
            com.TeldeLin.net.api.BbsEditRequests.sendDataQueryWithListener(postType, userId, 0, lastPostId, pageSize, 1, new MoreFavoritesPageListener(this));
        } else {
            com.TeldeLin.net.api.BbsEditRequests.sendDataQueryWithHandler(postType,
                    userId, 0, ((Post) items.get(items.size() - 1)).getSortId(),
                    pageSize, 1, handler);
        }
    }

    @Override
    protected void loadData() {
        if (postType == DataType.XXBBSDataType_SBFavorite) {
            // Both branches start from position 0; the final argument is 0 here and 1 in loadMore.
            com.TeldeLin.net.api.BbsEditRequests.sendDataQueryWithListener(postType, userId, 0, 0, pageSize, 0, new FirstFavoritesPageListener(this));
        } else {
            com.TeldeLin.net.api.BbsEditRequests.sendDataQueryWithHandler(postType,
                    userId, 0, 0, pageSize, 0, handler);
        }
    }

    @Override
    protected void setupList() {
        topbar = (XxTopbar) findViewById(R.id.actionbar);
        // Both extras are required. Without either one, the activity finishes before choosing an
        // adapter.
        if (getIntent().hasExtra("uin") == false || getIntent().hasExtra("type_value") == false) {
            finish();
            return;
        }

        userId = getIntent().getIntExtra("uin", 0);
        postType = DataType.forNumber(getIntent().getIntExtra("type_value", 0));
        if (postType == DataType.XXBBSDataType_SBComments) {
            setTitle(getString(R.string.text_my_response_title));
            setTipText(getString(R.string.view_no_data_my_response_post));
            adapter = new PostAdapter(this, items);
        } else if (postType == DataType.XXBBSDataType_SBFavorite) {
            // Favourites and the user's own posts use a page size of 20; the other branches keep
            // the inherited page size.
            pageSize = 20;
            setTitle("收藏");
            setTipText("你还没有收藏过帖子");
            adapter = new PostAdapter(this, items);
        } else if (postType == DataType.XXBBSDataType_SBPosts) {
            if (getIntent().getBooleanExtra("IsSelfPost", false)) {
                pageSize = 20;
                setTitle(getString(R.string.text_post_list_title));
                setTipText(getString(R.string.view_no_data_my_post));
                adapter = new PostAdapter(this, items);
            } else {
                setTitle("Ta的动态");
                setTipText("Ta没有帖子");
                // Other users' posts use the home-feed adapter in its user-page view type instead
                // of PostAdapter.
                adapter = new HomePostListAdapter(getHostActivity(), HomePostListAdapter.ViewType.UserPage);
                initListView();
            }
        }

        setOnItemClickListener(new PostItemClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only an uncollect (isCollect false) with a valid tid removes anything; the defaults
            // of -1 and true make a missing extra a no-op. Example: tid 42 with isCollect false
            // removes the first post whose tid is 42 and hands the copy to updateItems.
            if (postType == DataType.XXBBSDataType_SBFavorite && data.hasExtra("POST_COLLECT_CHANGE")) {
                int tid = data.getIntExtra("tid", -1);
                boolean collectChange = data.getBooleanExtra("isCollect", true);
                // Works on a copy. The method returns right after the single remove, so the loop
                // never continues over the modified list.
                ArrayList<Post> postsel = new ArrayList<Post>(items);
                // 取消收藏后从列表中移除对应帖子
                if (tid >= 0 && collectChange == false) {
                    for (Post post : postsel) {
                        if (post.getTid() == tid) {
                            postsel.remove(post);
                            updateItems(postsel);
                            return;
                        }
                    }
                }

            } else if (data.hasExtra("POST_DELETE")) {
                // A delete reported by the detail screen reloads the whole list through
                // listView.refresh rather than removing one row.
                listView.refresh();
            }
        }
    }

    @Override
    protected void onRestart() {
        // AppState.currentPost holds the post last opened from this list. Its current copy replaces
        // every item with the same tid.
        if (AppState.currentPost != null) {
            for (int i = 0; i < items.size(); i++) {
                if (((Post) items.get(i)).getTid() == AppState.currentPost.getTid()) {
                    items.set(i, AppState.currentPost);
                }
            }
            adapter.notifyDataSetChanged();
        }
        super.onRestart();
    }

    static class FirstFavoritesPageListener
        implements EventListener
    {

        final UserPostListActivity activity;

        @Override
        public void onStart()
        {
            // The favourites listeners send what 1999 both when a request starts and from
            // onMessage, and what 0 with the post list from onEvent; the inherited handler decides
            // what each code does.
            activity.handler.obtainMessage(1999).sendToTarget();
        }

        @Override
        public void onEvent(int i, Object obj)
        {
            PostListResult result = (PostListResult)obj;
            // Stored before the message is posted, so the next loadMore call pages from this
            // result's cursor.
            activity.lastPostId = result.getLastPostId();
            activity.handler.obtainMessage(0, result.getPostsList()).sendToTarget();
        }

        @Override
        public void onMessage(int i, Object obj)
        {
            activity.handler.obtainMessage(1999).sendToTarget();
        }

        FirstFavoritesPageListener(UserPostListActivity activity)
        {
            this.activity = activity;
        }
    }

    /**
     * Behaves the same as FirstFavoritesPageListener; the two differ only in which request they
     * are passed to.
     */
    static class MoreFavoritesPageListener
        implements EventListener
    {

        final UserPostListActivity activity;

        @Override
        public void onStart()
        {
            activity.handler.obtainMessage(1999).sendToTarget();
        }

        @Override
        public void onEvent(int i, Object obj)
        {
            PostListResult result = (PostListResult)obj;
            activity.lastPostId = result.getLastPostId();
            activity.handler.obtainMessage(0, result.getPostsList()).sendToTarget();
        }

        @Override
        public void onMessage(int i, Object obj)
        {
            activity.handler.obtainMessage(1999).sendToTarget();
        }

        MoreFavoritesPageListener(UserPostListActivity activity)
        {
            this.activity = activity;
        }
    }

    static class PostItemClickListener
        implements AdapterView.OnItemClickListener
    {

        final UserPostListActivity activity;

        @Override
        public void onItemClick(AdapterView adapterview, View view, int i, long l)
        {
            int headerCount = activity.listView.getHeaderViewsCount();
            // Positions below the header count are header rows and open nothing. Example: with one
            // header, position 3 maps to items index 2.
            if (i >= headerCount)
            {
                // The chosen post is shared through AppState.currentPost, and onRestart copies it back.
                // Request code 1 routes collect and delete changes to onActivityResult.
                AppState.currentPost = (Post) activity.items.get(Math.max(0, i - headerCount));
                activity.startActivityForResult(new Intent(activity, PostInfoDetailActivity.class), 1);
            }
        }

        PostItemClickListener(UserPostListActivity activity)
        {
            this.activity = activity;
        }
    }

    static class PicModeToggleListener
        implements View.OnClickListener
    {

        final UserPostListActivity activity;

        @Override
        public void onClick(View view)
        {
            // Passing this listener back to setRightIcon keeps the same instance handling every
            // later tap while the icon swaps between the list and picture images.
            activity.showPicMode = !activity.showPicMode;
            activity.topbar.setRightIcon(activity.showPicMode ? R.drawable.btn_info_list : R.drawable.btn_pic_list, this);
            if (activity.showPicMode)
            {
                if (activity.fragment == null)
                {
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    // The fragment is built with the user id and added to fragment_container once;
                    // the null check above stops a second instance on later toggles.
                    activity.fragment = new UserPhotoFragment(activity.userId);
                    transaction.add(R.id.fragment_container, activity.fragment);
                    transaction.show(activity.fragment);
                    transaction.commit();
                }
                activity.fragmentContainer.setVisibility(View.VISIBLE);
            } else
            {
                activity.fragmentContainer.setVisibility(View.GONE);
            }
        }

        PicModeToggleListener(UserPostListActivity activity)
        {
            this.activity = activity;
        }
    }
}
