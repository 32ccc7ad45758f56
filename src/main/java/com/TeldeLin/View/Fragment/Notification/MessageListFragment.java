/*
 * Shows the signed-in user's mail threads from the local MailThreadDao cache, then refreshes and
 * pages them from ListApi through Handler replies. A refresh saves each returned ThreadInfo to the
 * database on a worker thread, reloads up to 20 rows and posts what 1001 so the adapter update
 * runs on the main thread. Load-more does the same from the last row's message time. The loading
 * flag and stopRefresh bracket every request, and tapping a row opens ChatActivity while a long
 * press deletes the thread after a confirm dialog.
 */
package com.TeldeLin.View.Fragment.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.DialogHelper;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Adapter.UserMessageAdapter;
import com.TeldeLin.View.Chat.ChatActivity;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.database.MailThreadDao;
import com.TeldeLin.entity.MailThread;
import com.TeldeLin.d.request.ListApi;
import com.google.protobuf.InvalidProtocolBufferException;
import com.proto.model.GroupMember;
import com.proto.model.ThreadInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends Fragment  implements XListViewListener{

	/**
	 * Set before each refresh or load-more request and cleared only in stopRefresh, so a second
	 * pull while one is pending sends nothing.
	 */
	boolean loading = false;
	ExListView listView;
	RelativeLayout netErrorLayout;
	RelativeLayout loadingLayout;
	UserMessageAdapter adapter;
	MailThreadDao dbHelper;
	/**
	 * Counts successful load-more replies; the reload after one asks for pageIndex*20+20 rows,
	 * e.g. 40 rows after the first.
	 */
	int pageIndex = 0;
	
	private View rootView;
	View emptyView;
	/**
	 * Holds MailThread rows from the database and is replaced, not edited, on each reload; list
	 * positions minus one index into it.
	 */
	ArrayList messages;
	Context context;

	private void initViews() {
		listView = (ExListView) rootView.findViewById(R.id.lstMessage);
		netErrorLayout = (RelativeLayout) rootView.findViewById(R.id.message_net_error_layout);
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.view_loading_guopan);
		emptyView = rootView.findViewById(R.id.view_no_data);
		// Tapping the empty placeholder hides it and starts a new pull-to-refresh.
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				emptyView.setVisibility(View.GONE);
				listView.startRefresh();
			}
		});
	}

	private void initData() {
		context = getActivity();
		messages = new ArrayList<MailThread>();
		dbHelper = new MailThreadDao(context);
		// Replaces the empty list with at most 20 cached rows, so the list has content before the
		// network reply arrives.
		messages = dbHelper.getThreads(UserSession.getCurrentUser().getUin(), 20);
		adapter = new UserMessageAdapter(context, messages);
	}

	private void initListView() {
		// Registering this fragment first means the startRefresh below leads to onRefresh, which
		// sends the first page request.
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.startRefresh();
	}

	/**
	 * Reply handler for page-0 fetches: what 0 carries a List of ThreadInfo in msg.obj, what 1999
	 * shows the network error layout, and what 1001 is posted after the worker thread has reloaded
	 * messages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				emptyView.setVisibility(View.GONE);
				if (listView != null) {
					final List chatMessages = (List) msg.obj;
					if (chatMessages == null) {
						if (messages != null) {
							adapter.setMessages(messages);
							// A cached count that is not a multiple of 20 means the last page was
							// short. For example, 37 rows shows "no more", while 40 rows keeps
							// pull-to-load enabled.
							if (messages.size() % 20 != 0) {
								listView.setNoMoreEnable(true);
							} else {
								listView.setNoMoreEnable(false);
								listView.setPullLoadEnable(true);
							}
						}
						stopRefresh();
					} else if (chatMessages.size() == 0) {
						if (messages != null) {
							adapter.setMessages(messages);
							if (messages.size() % 20 != 0) {
								listView.setNoMoreEnable(true);
							} else {
								listView.setNoMoreEnable(false);
								listView.setPullLoadEnable(true);
							}
							if(messages.size() == 0){
								emptyView.setVisibility(View.VISIBLE);
							}
						}else{
							emptyView.setVisibility(View.VISIBLE);	
						}
						stopRefresh();
					} else {
						// Database writes run off the main thread, and the result comes back
						// through what 1001 instead of touching the adapter here.
						new Thread() {
							public void run() {
								for (int i = 0; i < chatMessages.size(); i++) {
									if (dbHelper == null) {
										break;
									}
									ThreadInfo m = (ThreadInfo) chatMessages.get(i);
									GroupMember user = m.getUser();
									// Threads whose user uin is 0 are not stored.
									if(user.getUin()!=0){
										MailThread thread = new MailThread(UserSession.getCurrentUser().getUin(),
												user.getUin(), m.getMessage().getId(),m.toByteArray());
										dbHelper.saveThread(thread);
									}
								}
								if (messages != null) {
									messages = dbHelper.getThreads(UserSession.getCurrentUser().getUin(),20);
									// The reload has already replaced messages on this thread; the
									// delayed 1001 hands it to the adapter on the main thread.
									handler.sendEmptyMessageDelayed(1001, 500);
								}
							}
						}.start();
					}
				}
				break;
			case 1999:
				if (messages != null) {
					adapter.setMessages(messages);
					if (messages.size() % 20 != 0) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
				}
				stopRefresh();
				if (netErrorLayout != null) {
					netErrorLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 1001:
				if (messages != null) {
					adapter.setMessages(messages);
					if (messages.size() % 20 != 0) {
						listView.setNoMoreEnable(true);
					} else {
						listView.setNoMoreEnable(false);
						listView.setPullLoadEnable(true);
					}
				}
				stopRefresh();
				if (netErrorLayout != null) {
					netErrorLayout.setVisibility(View.GONE);
				}
			default:
				break;
			}
		}
	};

	/**
	 * Ends the header and footer animations and clears loading. If listView is null, loading stays
	 * true and later refresh requests are ignored.
	 */
	final void stopRefresh() {
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.updateRefreshTime();
			loading = false;
		}
	}

	
	/**
	 * A "com.TeldeLin.hasUnreadMsg" broadcast asks for the first page again through the shared
	 * handler without setting loading.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			ListApi.fetchPage(0, 0, 20, handler);
		}
	};

	public void registerReceiver() {
		IntentFilter inf = new IntentFilter();
		inf.addAction("com.TeldeLin.hasUnreadMsg");
		// Any exception from registration is swallowed, so the fragment still works without
		// broadcast updates.
		try {
			context.registerReceiver(receiver, inf);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Reloads as many rows as are now shown, so new or changed threads appear without shrinking
	 * the list. It needs initData to have run first.
	 */
	public void refreshMessages(){
		messages = dbHelper.getThreads(UserSession.getCurrentUser().getUin(),messages.size());
		adapter.setMessages(messages);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fragment_user_chat_message, null);
		// Order matters: initData sets context, dbHelper and adapter, which initListView and
		// registerReceiver use.
		initViews();
		initData();
		initListView();
		initListeners();
		registerReceiver();
		return rootView;
	}
	
	public void deleteMessage(final int selfUin,final int otherUin){
		if(selfUin == 0 || otherUin == 0){
			return;
		}
		loadingLayout.setVisibility(View.VISIBLE);
		// The overlay consumes every touch, so rows can't be tapped or deleted again while the
		// request is pending.
		loadingLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Only a what 0 reply removes the thread from the local database and reloads the same
		// number of rows. A 1999 reply shows a failure toast and keeps the row.
		ListApi.fetchCount(otherUin, 
				new Handler(){
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 0:
							MailThreadDao dao = new MailThreadDao(context);
							dao.deleteThread(selfUin, otherUin);
							messages = dao.getThreads(UserSession.getCurrentUser().getUin(), messages.size());
							adapter.setMessages(messages);
							if(messages.size() == 0){
								emptyView.setVisibility(View.VISIBLE);
							}
							loadingLayout.setVisibility(View.GONE);
							break;	
						case 1999:
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
							loadingLayout.setVisibility(View.GONE);
							break;
						default:
							break;
						}
					}
				});
	}
	
	private void initListeners(){
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView arg0, final View arg1, final int arg2, long arg3) {	
				// position 0 is the list header
				if(arg2 == 0){
					return;
				}
				// Guards against a position past the data, such as the footer row.
				if(arg2-1 >= messages.size()){
					return;
				}
				MailThread thread = (MailThread) messages.get(arg2-1);
				GroupMember user = null;
				try {
					// A stored thread whose bytes don't parse as ThreadInfo is ignored on tap.
					user = ThreadInfo.parseFrom(thread.getThreadInfo()).getUser();
				} catch (InvalidProtocolBufferException e) {
					return;
				}
			// Threads with a zero self or other uin show an error toast instead of opening the
			// chat.
			if(((MailThread) messages.get(arg2-1)).getSelfUin() == 0 || ((MailThread) messages.get(arg2-1)).getOtherUin() == 0){
				Toast.makeText(context, "对话数据异常", Toast.LENGTH_SHORT).show();
			}else{
				Bundle bundle = new Bundle();
				bundle.putInt("self_uin", ((MailThread) messages.get(arg2-1)).getSelfUin());
				bundle.putInt("other_uin", ((MailThread) messages.get(arg2-1)).getOtherUin());
				bundle.putString("other_head_url", user.getHeadUrl());
				bundle.putByteArray("UserRoleInfo", user.toByteArray());
				Intent intent = new Intent(context,ChatActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
			}
		});
		listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
			@SuppressWarnings("static-access")
			public boolean onItemLongClick(AdapterView arg0,final View arg1,final  int arg2,
					long arg3) {
				// Returning false for the header or out-of-range rows lets the long press pass on
				// without showing the dialog.
				if(arg2 == 0 || arg2-1 >= messages.size()){
					return false;
				}
				DialogHelper.showTwoButtonDialog(context,context.getString(R.string.tips),
						context.getString(R.string.delete_chat_msg_tip), context.getString(R.string.delete_chat_msg_btn),
						context.getString(R.string.cancel),new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteMessage(((MailThread) messages.get(arg2-1)).getSelfUin(),(((MailThread) messages.get(arg2-1)).getOtherUin()));
							}
								
						}, null,false,true);
				return true;
			}
		});
		
	}

	@Override
	public void onRefresh() {
		if (!loading) {
			loading = true;
			ListApi.fetchPage(0, 0, 20, handler);
		}
	}

	@Override
	public void onLoadMore() {
		// With no rows there is no last message time to page from, so the footer is simply
		// stopped.
		if(messages.size() == 0){
			stopRefresh();
		}else{
			if (!loading) {
				loading = true;
				// Pages backward from the last row's getLastMsgTime, with its own handler so that
				// page-0 logic stays separate.
				ListApi.fetchPage(((MailThread) messages.get(messages.size() - 1)).getLastMsgTime(), 1,
						20, new Handler(){
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case 0:
									// pageIndex grows on every what 0 reply, including null or
									// empty lists, so the next reload size grows too.
									pageIndex += 1;
									final List chatMessages = (List) msg.obj;
									if (chatMessages == null) {
										if (messages != null) {
											adapter.setMessages(messages);
											if (messages.size()%20 != 0) {
												listView.setPullLoadEnable(false);
											} else {
												listView.setPullLoadEnable(true);
											}
										}
										stopRefresh();
									} else if (chatMessages.size() == 0) {
										if (messages != null) {
											adapter.setMessages(messages);
											if (messages.size() % 20 != 0) {
												listView.setPullLoadEnable(false);
											} else {
												listView.setPullLoadEnable(true);
											}
										}
										stopRefresh();
									} else {
										new Thread() {
											public void run() {
												for (int i = 0; i < chatMessages.size(); i++) {
													ThreadInfo m = (ThreadInfo) chatMessages.get(i);
													GroupMember user = m.getUser();
													MailThread thread = new MailThread(UserSession.getCurrentUser().getUin(),
															user.getUin(), m.getMessage().getId(),m.toByteArray());
													dbHelper.saveThread(thread);	
												}		
												// Re-reads from the start instead of appending, so
												// rows saved by refreshes or broadcasts are merged
												// in time order by the database query.
												messages = dbHelper.getThreads(UserSession.getCurrentUser().getUin(),pageIndex*20+20);
												// The 1001 goes to the page-0 handler, whose 1001
												// case updates the adapter and footer state.
												handler.sendEmptyMessage(1001);
											}
										}.start();
									} 
									break;
								case 1999:
									if (messages != null) {
										adapter.setMessages(messages);
										if (messages.size() % 20 != 0) {
											listView.setPullLoadEnable(false);
										} else {
											listView.setPullLoadEnable(true);
										}
									}
									stopRefresh();
									if (netErrorLayout != null) {
										netErrorLayout.setVisibility(View.VISIBLE);
									}
									break;
								case 1001:
									if (messages != null) {
										adapter.setMessages(messages);
										if (messages.size() % 20 != 0) {
											listView.setPullLoadEnable(false);
										} else {
											listView.setPullLoadEnable(true);
										}
									}
									if (netErrorLayout != null) {
										netErrorLayout.setVisibility(View.GONE);
									}
									stopRefresh();
								default:
									break;
								}
							}
						});
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions from unregistering, for example if registration had failed, are printed and
		// ignored.
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
