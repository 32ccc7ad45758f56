/*
 * Lists one user's photos in a grid, paging through BbsEditRequests.sendItemQuery 30 items at a
 * time. refresh starts from a zero cursor, and loadMore sends the lastIndex and tailId stored from
 * the previous reply, so it continues where the last page ended. Each successful reply posts
 * message 0 with the photo list to the inherited handler, while the onStart and onMessage
 * callbacks post 1999 with no payload.
 */
package com.TeldeLin.View.Fragment;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.TeldeLin.View.Adapter.PhotoGridAdapter;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.PhotoListResult;

import java.util.ArrayList;

public class UserPhotoFragment extends BaseListFragment {

	/**
	 * Paging cursor from the server; every successful reply to either query overwrites it.
	 */
	int lastIndex;
	int tailId;
	int userId;

	public UserPhotoFragment(int userId) {
		this.userId = userId;
	}

	@Override
	protected void loadMore() {
		Log.e("tail", "" + tailId);
		BbsEditRequests.sendItemQuery(userId, lastIndex, tailId, 0, pageSize,
				new EventListener() {
					@Override
					public void onStart() {
						handler.obtainMessage(1999).sendToTarget();
					}

					@Override
					public void onEvent(int op_code, Object data) {
						PhotoListResult req = (PhotoListResult) data;
						// The cursor is stored before the photos are posted, so the next loadMore
						// continues after this page.
						lastIndex = req.getLastIndex();
						tailId = req.getTailId();
						handler.obtainMessage(0, req.getPhotosList())
								.sendToTarget();
					}

					@Override
					public void onMessage(int op_code, Object data) {
						handler.obtainMessage(1999).sendToTarget();
					}
				});
	}

	@Override
	protected void refresh() {
		BbsEditRequests.sendItemQuery(userId, 0, 0, 0, pageSize,
				new EventListener() {

					@Override
					public void onStart() {
						handler.obtainMessage(1999).sendToTarget();
					}

					@Override
					public void onEvent(int op_code, Object data) {
						PhotoListResult req = (PhotoListResult) data;
						lastIndex = req.getLastIndex();
						tailId = req.getTailId();
						handler.obtainMessage(0, req.getPhotosList())
								.sendToTarget();
					}

					@Override
					public void onMessage(int op_code, Object data) {
						handler.obtainMessage(1999).sendToTarget();
					}
				});
	}

	@Override
	protected void initContent() {
		// pageSize is set to 30 here and is read by both queries.
		pageSize=30;
		topBar.setVisibility(View.GONE);
		addHeaderSpacer();
		setTipText("TA还没有发过照片");
		listView.setDivider(null);
		listView.setBackgroundColor(Color.WHITE);
		adapter=new PhotoGridAdapter(getActivity(), new ArrayList<>());
	}
}
