/*
 * Shows the introduction page for the group held in AppState.currentGroup: name, formatted member
 * count, introduction text, logo and a grid of managers. onCreate binds the views and fills them.
 * The more button appears only for a group with join state 1 and opens a menu whose list depends
 * on whether the current user is a manager. The first menu item calls GroupApi.requestGroupMembers
 * with the group id; on a success reply, the handler sets the join state to 0, decrements the
 * member count, sets AppState.isOffline and removes the group from the current GroupListFragment2
 * instance. The second item opens GroupTrashPostActivity.
 */
package com.TeldeLin.View.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Adapter.GroupManagerAdapter;
import com.TeldeLin.View.Fragment.GroupListFragment2;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.api.GroupApi;
import com.proto.model.GroupMember;

/**
* <strong>Java文件说明：</strong><br/>
* 群组介绍页面
*/
public class GroupIntroduceActivity extends BaseActivity{

	/** 顶部 */
	private TextView		nameView;
	TextView		memberCountView;
	
	/** 内容 */
	private TextView		introduceView;
	View moreView;
	
	private ImageView groupIconView;
	
	private GridView managersGrid;
	
	private int moreMenuRes = 0;
	
	private void initViews(){
		nameView = (TextView) findViewById(R.id.tv_group_name);
		memberCountView = (TextView) findViewById(R.id.tv_member_count);
		introduceView = (TextView) findViewById(R.id.tv_group_introduce_content);
		moreView = findViewById(R.id.tv_more);
		introduceView.setMovementMethod(ScrollingMovementMethod.getInstance());
		groupIconView = (ImageView) findViewById(R.id.iv_group_logo);
		managersGrid = (GridView) findViewById(R.id.gvManagers);
	}
	
	/**
	 * Linear scan of the managers for a matching user id. It reads AppState.currentGroup without a
	 * null check, so callers must already have checked it.
	 */
	private boolean hasMember(int userInfo){
		for (GroupMember item : AppState.currentGroup.getManagersList()) {
			if(item.getUserId()==userInfo){
				return true;
			}
		}
		return false;
	}
	
	private void bindGroupInfo(){
		// With no current group, nothing is bound and moreMenuRes stays 0, so tapping more shows
		// nothing.
		if(AppState.currentGroup!=null){
			nameView.setText(AppState.currentGroup.getName());
			memberCountView.setText(TimeFormatter.formatCount(AppState.currentGroup.getMemberCount()));
			introduceView.setText(AppState.currentGroup.getIntroduction());
			moreView.setVisibility(View.GONE);
			// Join state 1 shows the more view and picks the out list; a manager gets the master
			// list instead. Any other state keeps the more view hidden.
			if(AppState.currentGroup.getJoinState()==1){
				moreView.setVisibility(View.VISIBLE);
				moreMenuRes = R.array.group_intro_more_list_out;
				if(hasMember(UserSession.getCurrentUser().getUin())){
					moreMenuRes = R.array.group_intro_more_list_master;
				}
			}
			if(!TextUtils.isEmpty(AppState.currentGroup.getLogoUrl())){
				DrawableCallback callback = new DrawableCallback() {

					@Override
					public void onDrawableLoaded(Drawable d, ImageView imageView, String url) {
						// A null drawable leaves the current image in place.
						if(d!=null){
							imageView.setImageDrawable(d);
						}
					}
				};
				ImageLoader.getInstance().loadImage(AppState.currentGroup.getLogoUrl(), groupIconView,callback);
			}
			managersGrid.setAdapter(new GroupManagerAdapter(this, AppState.currentGroup.getManagersList()));
		}
	}
	
	/**
	 * 返回按钮
	 * @param v
	 */
	public void onClickBack(View v){
		finish();
	}
	
	public void onClickMore(View v){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// A moreMenuRes of 0 means no list was chosen, so no dialog is built.
		if(moreMenuRes!=0){
			dialog.setItems(moreMenuRes, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						// The Handler is created on the UI thread, so handleMessage runs there and
						// may update views. A what of 0 is treated as success, and any other value
						// shows the network error text.
						Handler handler = new Handler(){
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case 0:
									moreView.setVisibility(View.GONE);
									// Protobuf messages are immutable, so the group is rebuilt
									// with join state 0 and the count minus one (for example 25
									// becomes 24) and stored back in AppState.
									AppState.currentGroup = AppState.currentGroup.toBuilder().setJoinState(0)
											.setMemberCount(AppState.currentGroup.getMemberCount()-1).build();
									memberCountView.setText(TimeFormatter.formatCount(AppState.currentGroup.getMemberCount()));
									Toast.makeText(GroupIntroduceActivity.this, 
											getResources().getString(R.string.text_operate_group_succeed), 200).show();
									AppState.isOffline = true;
									if(GroupListFragment2.currentInstance!=null){
										// Removes the updated group from the list fragment only if
										// an instance currently exists.
										GroupListFragment2.currentInstance.removeGroup(AppState.currentGroup);
									}
									break;
								default:
									Toast.makeText(GroupIntroduceActivity.this, 
											getResources().getString(R.string.text_net_error), 200).show();
									break;
								}
							};
						};
						GroupApi.requestGroupMembers(handler, AppState.currentGroup.getGroupId());
						break;
					case 1:
						Intent intent = new Intent(GroupIntroduceActivity.this,GroupTrashPostActivity.class);
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			});
			dialog.show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_group_introduce);
		initViews();
		bindGroupInfo();
	}
}
