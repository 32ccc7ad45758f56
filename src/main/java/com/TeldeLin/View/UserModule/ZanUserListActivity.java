/*
 * Lists the users who liked a post, identified by the tid and fid intent extras, in pages of 20
 * fed through the base list handler. Each reply's cursor is kept for the next loadMore. A first
 * load also copies its users into the static zanUsers list and sends the UPDATE_POST_DETAIL_ZANS
 * broadcast. A relation change returned in an activity result is applied to a copy of the rows and
 * shown through updateItems. Pull-to-refresh is turned off, and zanUsers is emptied when the
 * activity is destroyed.
 */
package com.TeldeLin.View.UserModule;

import android.content.Intent;
import android.widget.AdapterView;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Adapter.FanListAdapter;
import com.TeldeLin.View.Adapter.FanListType;
import com.TeldeLin.net.api.UserRelationRequests;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.FanUser;
import com.proto.model.ZanUserList;

import java.util.ArrayList;
import java.util.List;

public class ZanUserListActivity extends UserListBaseActivity {

	/**
	 * Static, so getZanUsers returns the latest first page to other code until this activity is
	 * destroyed.
	 */
	static List zanUsers = new ArrayList();
	
	public static List getZanUsers(){
		return zanUsers;
	}

	private int threadId;
	private int forumId;
	/**
	 * Paging position from the last reply; loadData starts from 0 and loadMore continues from
	 * here.
	 */
	long cursor;

	@Override
	protected void loadMore() {
		UserRelationRequests.queryRecords(threadId, forumId, cursor, pageSize,
				new EventListener() {

					@Override
					public void onStart() {
						handler.obtainMessage(1999).sendToTarget();
					}

					@Override
					public void onEvent(int code, Object result) {
						ZanUserList data = (ZanUserList) result;
						cursor = data.getCursor();
						// Message 0 carries the page to the base handler, which appends it while
						// in LOADING_MORE.
						handler.obtainMessage(0, data.getUsersList()).sendToTarget();
					}

					@Override
					public void onMessage(int code, Object result) {
						// Any non-zero code sends the handler down its failure path.
						handler.obtainMessage(1999).sendToTarget();
					}
				});
	}

	@Override
	protected void loadData() {
		UserRelationRequests.queryRecords(threadId, forumId, 0L, pageSize,
				new EventListener() {

					@Override
					public void onStart() {
						handler.obtainMessage(1999).sendToTarget();
					}

					@Override
					public void onEvent(int code, Object result) {
						ZanUserList data = (ZanUserList) result;
						cursor = data.getCursor();
						handler.obtainMessage(0, data.getUsersList()).sendToTarget();
						// Only the first page is mirrored into zanUsers; load-more pages are not
						// added.
						zanUsers.clear();
						zanUsers.addAll(data.getUsersList());

						Intent intent = new Intent(
								"com.TeldeLin.GP.UPDATE_POST_DETAIL_ZANS");
						sendBroadcast(intent);

					}

					@Override
					public void onMessage(int code, Object result) {
						handler.obtainMessage(1999).sendToTarget();
					}
				});
	}

	@Override
	protected void setupList() {
		threadId = getIntent().getIntExtra("tid", -1);
		forumId = getIntent().getIntExtra("fid", -1);
		// Missing extras read as -1, so an absent id on either extra closes the screen.
		if (threadId < 0 || forumId < 0) {
			ToastUtil.showText(this, "帖子ID无效");
			finish();
		} else {
			pageSize = 20;
			listView.setPullRefreshEnable(false);
			listView.setBackgroundColor(getResources().getColor(
					R.color.general_default_bg));
			setTitle("Ta们都赞过");
			setTipText("还没有人点赞哦");
			adapter = new FanListAdapter(this, FanListType.SearchOrZans,
					new ArrayList());
			listView.setDivider(null);
			this.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView parent, View view, int position,
						long id) {

				}
			});
			addTopSpacer();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (data.hasExtra("OtherProfile_Concern")) {
				int uin = data.getIntExtra("uin", -1);
				int relation = data.getIntExtra("relation", -1);
				// Works on a copy because the handler clears items before adding the given list;
				// passing items itself would leave it empty.
				ArrayList updated = new ArrayList(items);
				int s = updated.size();
				for (int i = 0; i < s; i++) {
					FanUser user = (FanUser) updated.get(i);
					// Only the first user with a matching uin is rebuilt with the new relation;
					// the loop then stops.
					if (user.getBaseInfo().getUin() == uin) {
						FanUser nu = user.toBuilder().setRelation(relation).build();
						updated.set(i, nu);
						break;
					}
				}
				updateItems(updated);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Empties the static list so that getZanUsers does not return this post's users after the
		// screen closes.
		zanUsers.clear();
		super.onDestroy();
	}

}
