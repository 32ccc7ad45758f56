/*
 * Lets the user pick one group from a paged grid of the groups belonging to the "uin" extra, and
 * returns its fid and name as the activity result. Every request goes through
 * GroupApi.requestGroupList with handler. The static loadMode records which request is in flight,
 * so handler knows whether to set up the grid, replace the items or append them. A message with
 * what 0 carries a list in obj; any other value counts as a failure. onCreate must find the views
 * before initData, which uses loadingLayout and tipView.
 */
package com.TeldeLin.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Adapter.MyGroupGridAdapter;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.Widget.XxTopbar;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.api.GroupApi;
import com.proto.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChoiceGroupActivity extends BaseActivity implements XListViewListener {

	/**
	 * Created anew by each initData call and shared with adapter, so handler changes it in place.
	 */
	ArrayList groups;
	MyGroupGridAdapter adapter;
	GridView gridView;
	View noDataView;
	RelativeLayout loadingLayout;
	View loadFailedView;
	private Context context;
	// 100: idle, 101: first load, 102: refreshing, 103: loading more
	static int loadMode = 0;
	public static boolean loading = false;
	private XxTopbar topbar;
	private TextView tipView;
	boolean backBlocked = true;

	private int uin;
	/**
	 * Defaults to 20 and can be overridden by the "count" extra. onLoadMore also uses it to judge
	 * whether another page may exist.
	 */
	private int pageSize = 20;

	final void initData() {
		// Without a "uin" extra the activity closes at once and no request is started.
		if (!getIntent().hasExtra("uin")) {
			finish();
		} else {
			loadingLayout.setVisibility(View.VISIBLE);
			uin = getIntent().getIntExtra("uin", 0);
			tipView.setText("你没有加入任何群组");
			pageSize = getIntent().getIntExtra("count", pageSize);
			GroupApi.requestGroupList(uin, 0, pageSize, handler);
			loading = false;
			groups = new ArrayList<>();
			adapter = new MyGroupGridAdapter(this, groups);

			// Marks the first load, so handler attaches the adapter to the grid when the first
			// result arrives.
			loadMode = 101;

			// Back is ignored during the first second after loading starts
			new Timer().schedule(new TimerTask() {

				@Override
				public void run() {
					backBlocked = false;
				}
			}, 1000);
		}
	}

	private void bindListeners() {

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				// The grid has no header row, so position indexes groups directly.
				intent.putExtra("fid", ((GroupInfo)groups.get(position)).getFid());
				intent.putExtra("GROUP_NAME", ((GroupInfo)groups.get(position)).getName());
				
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		loadFailedView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying after a failure reruns initData, which starts over with a new list and
				// adapter and requests from offset 0.
				loadMode = 100;
				initData();
			}
		});
		noDataView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resetting to idle first lets the retry pass onRefresh's guard against a refresh
				// already in flight.
				loadMode = 100;
				loadingLayout.setVisibility(View.VISIBLE);
				onRefresh();
			}
		});

	}

	final void resetAfterRefresh() {
		loadMode = 100;
	}

	final void resetAfterLoadMore() {
		loadMode = 100;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every result first hides all three status views; each case then shows the one it
			// needs.
			loadingLayout.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);

			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					// A refresh replaces the contents, a load-more appends, and a first load also
					// attaches the adapter.
					if (loadMode == 102) {
						groups.clear();
						groups.addAll((List) msg.obj);
						
						adapter.setItems(groups);

						resetAfterRefresh();
					} else if (loadMode == 103) {
						groups.addAll((List) msg.obj);
						adapter.setItems(groups);
						resetAfterLoadMore();
					} else if(loadMode==101){
						loadingLayout.setVisibility(View.INVISIBLE);
						groups.addAll((List) msg.obj);
						gridView.setAdapter(adapter);
						adapter.setItems(groups);
						loadMode=100;
					}

					// Applies after any successful result, so an empty reply shows the no-data
					// tip.
					if (groups.size() == 0) {
						noDataView.setVisibility(View.VISIBLE);
					}
				}

				break;

			// On failure the mode returns to idle for a refresh or load-more. The failure view
			// appears only when no groups are held; otherwise a toast is shown.
			default:
				if (loadMode == 102) {
					resetAfterRefresh();
				} else if (loadMode == 103) {
					resetAfterLoadMore();
				}

				loadingLayout.setVisibility(View.INVISIBLE);
				if (groups.size() == 0) {
					loadFailedView.setVisibility(View.VISIBLE);
				} else {
					ToastUtil.showText(ChoiceGroupActivity.this, getString(R.string.text_net_error));
				}

				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.view_user_group);
		gridView = (GridView) findViewById(R.id.lv_my_group);
		loadingLayout = (RelativeLayout) findViewById(R.id.view_loading_guopan);
		loadFailedView = findViewById(R.id.view_load_data_failed);
		noDataView = findViewById(R.id.view_no_data);
		topbar = (XxTopbar) findViewById(R.id.layout_actionbar);
		tipView = (TextView) findById(R.id.tv_tip);
		topbar.setTitle(context.getString(R.string.view_publish_group_post_choice_group));

		initData();
		bindListeners();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes on return to the screen only while the static loading flag is set.
		if (loading) {
			loadingLayout.setVisibility(View.VISIBLE);
			onRefresh();
		}
	}
	
	public void clickBack(View view)
	{
		defaultFinish();	
	}

	@Override
	public void onRefresh() {
		// Skips the request when a refresh is already in flight.
		if (loadMode != 102) {
			loadMode = 102;
			loadFailedView.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);

			GroupApi.requestGroupList(uin, 0, pageSize, handler);
			loading = false;
		}
	}

	@Override
	public void onLoadMore() {

		if (loadMode != 103) {
			// A full last page means more may exist. With 20 groups and pageSize 20, 20 % 20 is 0,
			// so offset 20 is requested. With 35 groups the remainder is 15, so no request is
			// made.
			if (groups.size() % pageSize == 0) {
				loadMode = 103;
				GroupApi.requestGroupList(uin, groups.size(), pageSize, handler);
			} else {
				resetAfterLoadMore();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	public void onClickBack(View v) {
		if (!backBlocked) {
			finish();
		}
	}

}
