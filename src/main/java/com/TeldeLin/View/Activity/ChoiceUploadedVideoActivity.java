/*
 * Lists the locally stored videos marked as uploaded, read once from VideoDao.queryAll in
 * onCreate. Choosing one returns its path under "native_video_path" with RESULT_OK, and back
 * returns RESULT_CANCELED. Refresh and load-more are disabled, so the list is not reloaded while
 * the screen is open.
 */
package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Adapter.VideoListAdapter;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.database.VideoDao;
import com.TeldeLin.entity.VideoInfo;

import java.util.ArrayList;

public class ChoiceUploadedVideoActivity extends BaseActivity {

	ExListView listView;
	VideoDao videoProvider;
	ArrayList<VideoInfo> videos = new ArrayList<>();
	VideoListAdapter adapter;
	Intent resultIntent;
	View noDataView;
	TextView tipView;

	public void onClickBack(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_choice_uploaded_video);

		listView = (ExListView) findById(R.id.list);
		noDataView = findViewById(R.id.view_no_data);
		tipView = (TextView) findViewById(R.id.tv_tip);
		tipView.setText(mContext.getString(R.string.view_no_data_video));
		videoProvider = new VideoDao(this);
		resultIntent = new Intent();

		ArrayList<VideoInfo> videos_all = (ArrayList<VideoInfo>) videoProvider.queryAll(this);

		// Keeps only uploaded entries, in the order queryAll returns them.
		for (VideoInfo item : videos_all) {
			if (item.isUploaded()) {
				videos.add(item);
			}
		}
		
		// The no-data view is shown only when no uploaded video was found.
		if(videos.size()!=0){
			noDataView.setVisibility(View.GONE);
		}else{
			noDataView.setVisibility(View.VISIBLE);
		}
		
		adapter = new VideoListAdapter(this, videos);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// the list has a header row, so positions are shifted by one
				int index = position - 1;
				// Taps on the header give -1, and taps past the last video fall outside the list;
				// both are ignored. For example, position 1 selects videos.get(0).
				if (index >= 0 && index < videos.size()) {
					resultIntent.putExtra("native_video_path", videos.get(index).getPath());
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			}
		});

	}

}
