/*
 * Runs a one-to-one chat screen. onCreate reads the two user ids from the intent extras, binds the
 * views, fills the list from the local history store, wires up the send action, and then asks the
 * network for the latest 20 messages; the reply replaces the stored history and the list is
 * rebuilt. While a send is in flight, the loading overlay is shown and sending is true until the
 * shared handler gets a success (what 0) or a failure (what 1999). On success the message is
 * stored, appended to the list and the input is cleared. Pulling the list down grows pageSize and
 * fetches older messages, which a background thread inserts into the store before a new adapter is
 * swapped in.
 */
package com.TeldeLin.View.InputSystem;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.ExListViewListener;
import com.TeldeLin.View.Widget.XxTopbar;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.data.ChatHistoryStore;
import com.TeldeLin.data.ChatSessionManager;
import com.TeldeLin.net.chat.ChatNetworkApi;
import com.TeldeLin.model.ChatMessageRecord;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.Util.emoji.EmojiReplacer;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.proto.model.ChatMessageProto;
import com.proto.model.GroupMember;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements ExListViewListener {

	private static int flagZero = 0;
	private static int flagOne = 1;

	ExListView listView;
	InputSystemView inputView;
	ChatListAdapter listAdapter;

	ChatSessionManager chatManager;
	ChatHistoryStore historyStore;

	private XxTopbar topbar;
	LinearLayout loadingView;

	/**
	 * These statics are set in initArguments and reset to 0 and false in onDestroy. chatActive is
	 * true only between those two points. A screen's own work reads its ids from its extras, since
	 * a second chat screen closing over it resets these.
	 */
	public static int selfUin = 0;
	public static int otherUin = 0;
	public static boolean chatActive = false;
	int pageSize = 20;
	int loadedCount = 0;

	ArrayList messages;
	boolean sending = false;

	/**
	 * Runs first in onCreate. With no extras it finishes the activity, and onCreate then returns
	 * on isFinishing, so every later step can assume the extras exist. The session is opened with
	 * a third argument of 0.
	 */
	private void initArguments() {
		if (getIntent().getExtras() == null) {
			finish();
			return;
		}
		chatActive = true;
		selfUin = getIntent().getExtras().getInt("self_uin");
		otherUin = getIntent().getExtras().getInt("other_uin");
		chatManager = new ChatSessionManager(this);
		historyStore = new ChatHistoryStore(this);
		chatManager.startSession(selfUin, otherUin, 0);
	}

	private void loadHistory() {

		// Handles only what 0, whose obj is a List<ChatMessageProto>, and ignores every other
		// code. It does nothing once onDestroy has set listView to null.
		Handler historyHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (listView != null) {
					switch (msg.what) {
					case 0:
						// replace the local history with the fetched messages
						ChatHistoryStore store = new ChatHistoryStore(
								ChatActivity.this);
						store.clear();
						for (ChatMessageProto item : (List<ChatMessageProto>) msg.obj) {
							store.insert(new ChatMessageRecord(item.getType(), item.getContent(),
									getIntent().getExtras().getInt("self_uin"), getIntent().getExtras().getInt("other_uin"), item.getFlag(), 0, item
											.getMessageId()));
						}
						// Rereads up to pageSize messages from the store into a new adapter, so
						// the freshly inserted rows appear.
						setupList();
					}
				}
			}
		};

		// Same request that onRefresh makes, except onRefresh passes a message id, 1 and 10 in
		// place of 0, 0 and 20.
		ChatNetworkApi.requestHistory(otherUin, 0, 0, 20, historyHandler);
	}

	private void initNothing() {

	}

	private void bindViews() {
		inputView = (InputSystemView) findViewById(R.id.view_inputsystem);
		loadingView = (LinearLayout) findViewById(R.id.view_loading);
		topbar = (XxTopbar) findViewById(R.id.layout_top);
		// The title comes from a serialized GroupMember in the extras. If parsing fails, the stack
		// trace is printed and the title is left unchanged.
		if (getIntent().getExtras().getByteArray("UserRoleInfo") != null) {
			GroupMember roleInfo = null;
			try {
				roleInfo = GroupMember.parseFrom(getIntent().getExtras().getByteArray(
						"UserRoleInfo"));
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			if (roleInfo != null)
				topbar.setTitle(roleInfo.getName());
		}

		// swallow touches while a message is being sent
		loadingView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Consumes touches only while sending is true, and lets them through otherwise.
				return sending;
			}
		});
	}

	private float downY;
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			switch (arg1.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = arg1.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float moveY = arg1.getRawY();
				break;
			}
			return false;
		}
	};

	/**
	 * Called from onCreate and again after the history reply. Each call loads up to pageSize
	 * messages for the two ids and builds a new adapter from the head url and the role bytes.
	 */
	final void setupList() {
		listView = (ExListView) findViewById(R.id.list_message);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		messages = new ChatHistoryStore(this).loadMessages(getIntent().getExtras().getInt("self_uin"),
				getIntent().getExtras().getInt("other_uin"), pageSize);
		listAdapter = new ChatListAdapter(this, messages, getIntent()
				.getExtras().getString("other_head_url"),
				getIntent().getExtras().getByteArray("UserRoleInfo"));
		listView.setAdapter(listAdapter);
		listView.setSelection(listView.getBottom());
		// A touch down on the list hides the keyboard and the input panels. Returning false still
		// lets the list scroll and take clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					KeyboardUtil.hideKeyboard(ChatActivity.this);
					inputView.hidePanels();
				}
				return false;
			}
		});

	}

	private void setupInput() {

		inputView.setInputSystemListener(new InputSystemListener() {
			@Override
			public void onSend(EditText messageText) {

				// Text that is only whitespace, such as "  ", trims to length 0 and gets a toast
				// instead. Otherwise both the raw text and the emoji-converted text are sent.
				if (messageText.getText().toString().trim().length() != 0) {
					String plainText = messageText.getText().toString();
					String encodedText = EmojiReplacer.replaceEmojiCodes(EmojiUtils.toEmojiText(
							ChatActivity.this, messageText.getText().toString()),
							ChatActivity.this);
					// The reply arrives on handler. The overlay and sending stay set until handler
					// sees what 0 with a non-null obj, or what 1999.
					ChatNetworkApi.sendMessage(getIntent().getExtras().getInt("other_uin"), plainText, encodedText, handler);
					loadingView.setVisibility(View.VISIBLE);
					sending = true;
					return;
				}
				Toast.makeText(getApplicationContext(), "发送内容不能为空！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initExtra() {

	}

	/**
	 * Stops the pull indicators. The null check covers calls made after onDestroy has cleared
	 * listView.
	 */
	final void refreshList() {
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.resetState();
		}
	}

	/**
	 * Expects what 0 with arg1 as the type, arg2 as the flag and obj as the content String, or
	 * what 1999 for a failure. Replies that arrive after onDestroy are dropped because listView is
	 * null by then.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (listView != null) {
				switch (msg.what) {
				case 0:
					if (msg.obj != null) {
						int type = msg.arg1;
						int flag = msg.arg2;
						String content = (String) msg.obj;
						ChatMessageProto sendMsg = ChatMessageProto
								.newBuilder()
								.setType(type)
								.setFlag(flag)
								.setContent(content)
								.setMode(1)
								.build();
						// The sent message is saved as the conversation's last message, inserted
						// into the store and appended to the live adapter, so no full reload is
						// needed.
						chatManager.saveLastMessage(getIntent().getExtras().getInt("self_uin"), getIntent().getExtras().getInt("other_uin"), sendMsg);
						ChatMessageRecord record = new ChatMessageRecord(type,
								content, getIntent().getExtras().getInt("self_uin"), getIntent().getExtras().getInt("other_uin"), flag, 0,
								sendMsg.getMessageId());
						new ChatHistoryStore(ChatActivity.this).insert(record);
						listAdapter.addMessage(record);
						listAdapter.notifyDataSetChanged();
						// The input is cleared only on success; on a 1999 reply the typed text
						// stays in place for another try.
						inputView.getInputEditText().setText("");
						loadingView.setVisibility(View.GONE);
						sending = false;

						Toast.makeText(getApplicationContext(), "发送成功",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 1999:
					loadingView.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "发送失败",
							Toast.LENGTH_SHORT).show();
					sending = false;
					break;
				}
			}
		}
	};

	public void clickBack(View v) {
		goBack();
	}

	@Override
	public void onRefresh() {
		// Each pull adds 10 so that the store reload after insertion has room for the older page:
		// 20 becomes 30, then 40.
		pageSize += 10;
		// The id of the first list item, or 0 when the list is empty, is sent with the request as
		// its anchor.
		int bottomMessageID = (messages.size() > 0 ? ((ChatMessageRecord) messages
				.get(0)).getMessageId() : 0);

		final Handler refreshHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (listView != null) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 0:
						if (listView != null) {
							// Snapshot of the row count before the older messages arrive. Case 99
							// uses it to keep position: 20 shown plus 8 fetched reloads as 28, and
							// setSelection(8) puts the previous first row back in view.
							loadedCount = messages.size();
							// A null reply only stops the pull indicator.
							if (msg.obj == null) {
								refreshList();
								break;
							}

							final List messageRecordList = (List) msg.obj;
							final Handler target = this;
							// store the older messages, then rebuild the adapter off the UI thread
							Thread loadThread = new Thread() {
								@Override
								public void run() {
									ChatHistoryStore store = new ChatHistoryStore(
											ChatActivity.this);
									for (ChatMessageProto record : (List<ChatMessageProto>) messageRecordList) {
										if (listView == null)
											return;
										ChatMessageRecord recorderRecord = new ChatMessageRecord(
												record.getType(), record.getContent(), getIntent().getExtras().getInt("self_uin"),
												getIntent().getExtras().getInt("other_uin"), record.getFlag(), 0,
												record.getMessageId());
										boolean added = store
												.insert(recorderRecord);
										if (added) {
											messages.add(recorderRecord);
										}
									}
									messages = store.loadMessages(getIntent().getExtras()
											.getInt("self_uin"), getIntent()
											.getExtras().getInt("other_uin"),
											pageSize);
									listAdapter = new ChatListAdapter(
											ChatActivity.this,
											messages,
											getIntent().getExtras().getString(
													"other_head_url"),
											getIntent().getExtras()
													.getByteArray(
															"UserRoleInfo"));
									// Both follow-up messages go to this same handler: 98 stops
									// the indicator, and 99, about 500 ms later, installs the
									// rebuilt adapter.
									target.sendEmptyMessage(98);
									try {
										sleep(500);
									} catch (InterruptedException e) {
									}

									target.sendEmptyMessage(99);
								}
							};
							loadThread.start();
						}
						break;
					case 98:
						if (listView != null) {
							refreshList();
						}
						break;
					case 99:
						if (listView != null) {
							listView.setAdapter(listAdapter);
							if (messages.size() - loadedCount > 0)
								listView.setSelection(messages.size()
										- loadedCount);
						}
						break;

					// Any other reply code just stops the pull indicator.
					default:
						refreshList();
						break;
					}
				}
			}
		};

		ChatNetworkApi.requestHistory(getIntent().getExtras().getInt("other_uin"), bottomMessageID, 1, 10, refreshHandler);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * The layout must be set before any findViewById call, and initArguments must run before
	 * anything reads the extras. bindViews supplies inputView to setupList and setupInput, and
	 * loadHistory runs last so its reply finds listView already set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_inputsystem_chat);
		initArguments();
		if (isFinishing())
			return;
		bindViews();
		setupList();
		setupInput();
		initExtra();
		initNothing();
		loadHistory();
	}

	/**
	 * Resets the shared statics and nulls listView, so that every pending handler skips its work,
	 * then swaps in an empty layout.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		chatActive = false;
		selfUin = 0;
		otherUin = 0;
		listView = null;
		listAdapter = null;
		topbar = null;
		chatManager = null;
		historyStore = null;
		setContentView(R.layout.view_null);
		
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
