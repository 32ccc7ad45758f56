/*
 * Runs a one-to-one chat with the user given by the other_uin extra. On start, the newest 20
 * messages come from RecordApi.queryRecords, replace the local mail table, and the list is rebuilt
 * from that table; pulling down fetches 10 earlier messages on a worker thread, saves them and
 * rereads a larger page. Sending goes through RecordApi.submitFeedback with handler as the reply
 * target, and a confirmed message is written to both local stores and appended to the list. A
 * popup menu toggles the block state through RecordApi.fetchDetail or opens BlockListActivity,
 * whose result 4 resets that state.
 */
package com.TeldeLin.View.Chat;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.Util.emoji.EmojiReplacer;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.View.InputSystem.InputSystemView;
import com.TeldeLin.View.InputSystem.OnSendListener;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.Widget.XxTopbar;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.database.MailMessageDao;
import com.TeldeLin.database.MailThreadDao;
import com.TeldeLin.entity.MailMessage;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.d.request.RecordApi;
import com.google.protobuf.InvalidProtocolBufferException;
import com.proto.model.GroupMember;
import com.proto.model.MailContent;
import com.proto.model.MailHistoryPage;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements
		XListViewListener{

	/**
	 * True from initData until onDestroy, so other code can tell whether a chat screen is open.
	 */
	public static boolean active = false;

	private XxTopbar topBar;

	ExListView messageList;
	ChatMessageAdapter chatAdapter;
	ArrayList messages;

	MailThreadDao messageStore;

	InputSystemView inputView;

	LinearLayout loadingLayout;
	
	TextView blockText;

	PopupWindow menuPopup;

	int selfUin = 0;
	int otherUin = 0;

	/**
	 * Number of rows read back from the local table; starts at 20 and grows by 10 with each
	 * pull-down, so each reread also covers the earlier page.
	 */
	int pageSize = 20;

	/**
	 * Row count before a pull-down, used to keep the former top row in view after the list is
	 * replaced.
	 */
	int previousCount = 0;

	/**
	 * True from submitting a message until handler gets code 0 or 1999; while true the loading
	 * overlay swallows touches and the menu cannot be opened.
	 */
	boolean sending = false;
	
	/**
	 * 0 means not blocked; any other value is shown as blocked and makes the next toggle request
	 * an unblock.
	 */
	int blockState = 0;
	boolean blackPending = false;//是否在加入黑名单请求响应时点击，用于防止重复提交

	/**
	 * Codes: 0 send confirmed, 1999 send failed, 100 toast with the text in obj, 101 relabel the
	 * block button.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(final android.os.Message msg) {
			// onDestroy nulls messageList, so messages arriving after the screen is gone are
			// dropped.
			if (messageList == null)
				return;

			switch (msg.what) {
			case 0:// 消息发送完成
				if (msg.obj != null) {

					// arg1 carries the message id, arg2 the send time and obj the text; sender
					// type 1 goes to the thread store and the same value to the adapter row
					// through getSenderType.
					MailContent message = MailContent.newBuilder()
							.setMsgId(msg.arg1)
							.setSendTime(msg.arg2)
							.setContent((String) msg.obj).setSenderType(1).build();
					messageStore.addThreadMessage(selfUin, otherUin, message);

					MailMessage mailMessage = new MailMessage(msg.arg1,
							(String) msg.obj, selfUin, otherUin, msg.arg2,
							0, message.getSenderType());
					MailMessageDao mailMessageDao = new MailMessageDao(
							ChatActivity.this);
					mailMessageDao.saveMail(mailMessage);
					chatAdapter.addMessage(mailMessage);
					chatAdapter.notifyDataSetChanged();

					inputView.getInputEditText().setText("");
					loadingLayout.setVisibility(View.GONE);
					sending = false;
					Toast.makeText(getApplicationContext(),
							mContext.getString(R.string.text_send_msg_success),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 100:// 加入黑名单弹信息
				if (msg.obj != null) {
					try {
						Toast.makeText(getApplicationContext(),
								(String)msg.obj, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {

					}
				}
				break;
			case 101:// 切换黑名单按钮
				// Relabels only when the menu has been built; otherwise showMenu picks the label
				// from blockState when it opens.
				if(menuPopup!=null&&blockText!=null){
					if(blockState==0){
						blockText.setText(mContext.getString(R.string.make_block));
					}else{
						blockText.setText(mContext.getString(R.string.cancel_block));
					}
				}
				Log.e("刷新",blockState+"");
				break;
			case 1999:
				loadingLayout.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),
						mContext.getString(R.string.text_send_msg_fail),
						Toast.LENGTH_SHORT).show();
				sending = false;
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_inputsystem_chat);

		initData();

		initTopBar();
		initMessageList();
		initInput();

		loadHistory();

	}

	private void initData() {
		if (getIntent().getExtras() == null)
			finish();

		active = true;

		selfUin = getIntent().getExtras().getInt("self_uin");
		otherUin = getIntent().getExtras().getInt("other_uin");

		messageStore = new MailThreadDao(this);

		messageStore.updateThreadState(selfUin, otherUin, 0);
	}

	// 刚刚进入页面时历史记录的显示
	private void loadHistory() {
		// Asks for the newest 20 records; only reply code 0 is handled, so on any other code the
		// list keeps what initMessageList read locally.
		RecordApi.queryRecords(otherUin, 0, 0,
				20, new Handler() {
					@Override
					public void handleMessage(final android.os.Message msg) {
						super.handleMessage(msg);
						if (messageList == null)
							return;
						
						switch (msg.what) {
						case 0:
							// 先删除历史
							MailMessageDao mailMessageDao = new MailMessageDao(
									ChatActivity.this);
							// Local history is cleared first so the list holds only this server
							// page.
							mailMessageDao.clearMails();

							// blockState comes from the same reply, so the menu label matches the
							// server after the first load.
							MailHistoryPage pair = (MailHistoryPage) msg.obj;
							blockState = pair.getBlockState();
							for (MailContent mailContent : (List<MailContent>) pair.getMessagesList()) {
								MailMessage mailMessage = new MailMessage(
										mailContent.getMsgId(), mailContent.getContent(),
										selfUin, otherUin,
										mailContent.getSendTime(),
										0,
										mailContent.getSenderType());
								mailMessageDao
										.saveMail(mailMessage);
							}
							// Rebuilds the list and its adapter from the freshly written table.
							initMessageList();
							handler.sendEmptyMessage(101);// 刷新按钮
							break;
						}

					}
				});
	}

	private void initTopBar() {
		inputView = (InputSystemView) findViewById(R.id.view_inputsystem);
		loadingLayout = (LinearLayout) findViewById(R.id.view_loading);
		topBar = (XxTopbar) findViewById(R.id.layout_top);

		GroupMember user = null;
		// The title comes from the serialized GroupMember in the UserRoleInfo extra; if it is
		// missing or fails to parse, the title is left as laid out.
		if (getIntent().getExtras().getByteArray("UserRoleInfo") != null) {
			try {
				user = GroupMember.parseFrom(
						getIntent().getExtras().getByteArray("UserRoleInfo"));
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			if (user != null) {
				topBar.setTitle(user.getNickname());
			}
		}

		loadingLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning true consumes touches on the overlay while a send is pending, so the
				// screen below cannot be used.
				if (sending)
					return true;

				return false;
			}
		});
	}

	final void initMessageList() {
		
		messageList = (ExListView) findViewById(R.id.list_message);
		messageList.setXListViewListener(ChatActivity.this);
		messageList.setPullLoadEnable(false);
		
		// The list always shows rows from the local table, up to pageSize of them, not the server
		// reply directly.
		messages = new MailMessageDao(
				this).getMails(
				getIntent().getExtras().getInt("self_uin"),
				getIntent().getExtras().getInt("other_uin"),
				pageSize);
		chatAdapter = new ChatMessageAdapter(
				ChatActivity.this, messages,
				getIntent().getExtras().getString("other_head_url"), getIntent().getExtras().getByteArray("UserRoleInfo"));
		messageList.setAdapter(chatAdapter);
		messageList.setSelection(messageList.getBottom());

		messageList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the keyboard and input panel; returning false lets the
				// list still scroll.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					KeyboardUtil.hideKeyboard(ChatActivity.this);
					inputView.closeInput();
				}
				return false;
			}
		});

	}

	private void initInput() {
		inputView.setInputSystemListener(new OnSendListener() {

			@Override
			public void onSend(EditText editText) {
				// Whitespace-only input is rejected with a toast and nothing is sent.
				if (editText.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), mContext.getString(R.string.text_send_msg_empty), Toast.LENGTH_SHORT)
							.show();
				} else {
					String orignMsg = editText.getText()
							.toString();
					String characterEncodedMsg =        EmojiReplacer.replaceEmojiCodes(EmojiUtils.toEmojiText(
							ChatActivity.this, editText.getText().toString()),ChatActivity.this);
					// Both the typed text and its emoji-converted form are submitted; the send
					// ends when handler receives code 0 or 1999.
					RecordApi.submitFeedback(otherUin, orignMsg,
							characterEncodedMsg, handler);
					loadingLayout.setVisibility(View.VISIBLE);
					sending = true;
				}
			}
		});
	}

	private void toggleMenu() {
		// An existing popup is only dismissed here, and clickSetBlack then shows that same popup
		// again.
		if (menuPopup != null) {
			menuPopup.dismiss();
		} else {
			showMenu();
		}
	}

	/**
	 * Stops the pull animations and resets the list header once a pull-down has finished.
	 */
	final void refreshMessages() {
		if (messageList != null) {
			messageList.stopRefresh();
			messageList.stopLoadMore();
			messageList.resetState();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		active = false;

		// After these are cleared, pending handler callbacks return early, since they check
		// messageList first.
		selfUin = 0;
		otherUin = 0;

		messageList = null;

		chatAdapter = null;

		topBar = null;

		messageStore = null;

		setContentView(com.TeldeLin.GP.R.layout.view_null);

	}

	protected void showMenu() {

		View menuView = getLayoutInflater().inflate(
				R.layout.view_chat_menu, null, false);

		View cancel = menuView.findViewById(R.id.menu_cancel);
		blockText = (TextView) menuView.findViewById(R.id.set_black);
		View black = menuView.findViewById(R.id.black_list);
		
		if(blockState==0){
			blockText.setText(mContext.getString(R.string.make_block));
		}else{
			blockText.setText(mContext.getString(R.string.cancel_block));
		}
		
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.set_black:
					if(!blackPending){
						blackPending = true;
						// The second argument is 0 when not blocked and 1 when blocked, matching
						// the action the label offers.
						RecordApi.fetchDetail(otherUin, blockState==0?0:1, new DataCallback() {
							
							@Override
							public void onFailure(Object... args) {
								blackPending = false;
								Message msg = Message.obtain();
								msg.what = 100;
								// A failure that carries arguments gets the action-specific
								// message; one without arguments gets the network-error text.
								if (args.length != 0){
									if(blockState==0)
										msg.obj = mContext.getString(R.string.make_block_fail);
									else
										msg.obj = mContext.getString(R.string.cancel_block_fail);
								}
								else
									msg.obj = mContext.getString(R.string.text_net_error);
								handler.sendMessage(msg);
							}
							
							@Override
							public void onSuccess(Object... args) {
								Message msg = Message.obtain();
								msg.what = 100;
								// The state flips only on success, and message 101 then relabels
								// the button for the new state.
								if(blockState==0){
									msg.obj = mContext.getString(R.string.make_block_success);
									blockState = 1;
								}
								else{
									msg.obj = mContext.getString(R.string.cancel_block_success);
									blockState = 0;
								}
								blackPending = false;
								handler.sendMessage(msg);
								handler.sendEmptyMessage(101);//刷新自己按钮
							}
						});
					}
					break;
				case R.id.black_list:
					// Request code 0; BlockListActivity returns result 4 when this partner is
					// removed, handled in onActivityResult.
					startActivityForResult(new Intent(mContext, BlockListActivity.class).putExtra("other_uin", otherUin), 0);
					break;
				}
				// Any menu click, including cancel, closes and drops the popup, so the next open
				// builds a fresh one.
				if (menuPopup != null && menuPopup.isShowing()) {
					menuPopup.dismiss();
					menuPopup = null;
				}

			}
		};

		cancel.setOnClickListener(listener);
		blockText.setOnClickListener(listener);
		black.setOnClickListener(listener);

		// Full-screen and focusable over a translucent backdrop; touching the menu view closes it
		// through the listener below.
		menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		menuPopup.setBackgroundDrawable(new ColorDrawable(0x66000000));
		menuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (menuPopup != null && menuPopup.isShowing()) {
					menuPopup.dismiss();
					menuPopup = null;
				}
				return false;
			}
		});
	}

	public void clickBack(View v) {
		defaultFinish();
	}
	
	public void clickSetBlack(View v){
		if (sending)
			return;
		
		toggleMenu();
		menuPopup.showAtLocation(
				getWindow().getDecorView(),
				Gravity.TOP | Gravity.LEFT, 0,
				0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == 4){//如果删除了，设置状态为正常，刷新按钮
			blockState = 0;
			handler.sendEmptyMessage(101);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {//加载更早的十条消息,listView下拉
		// Grows by 10, matching the 10 earlier records requested below, so the reread includes
		// them.
		pageSize += 10;
		int messageId = 0;
		// The first row's id anchors the request; with no rows the anchor is 0.
		if(messages.size()>0)
			messageId = ((MailMessage)messages.get(0)).getMailId();
		// Unlike loadHistory, which passes 0 and 0, this passes the anchor id and 1 and asks for
		// 10 records.
		RecordApi.queryRecords(otherUin, messageId, 1,
				10, new Handler() {
					@Override
					public void handleMessage(final android.os.Message msg) {
						if (messageList == null)
							return;
		
						super.handleMessage(msg);
						switch (msg.what) {
						case 0:
							previousCount = messages.size();
							if (msg.obj == null) {
								refreshMessages();
								break;
							}
							final List messagesServer = ((MailHistoryPage) msg.obj).getMessagesList();
		
							// Refers to this reply handler, so codes 98 and 99 from the worker
							// thread return to this switch, not to the activity's handler.
							final Handler handler = this;
							Thread thread = new Thread() {
		
								@Override
								public void run() {
									// Database writes and the reread run off the main thread; the
									// loop stops if the screen is destroyed meanwhile.
									MailMessageDao mailMessageDao = new MailMessageDao(
											ChatActivity.this);
									for (MailContent msm : (List<MailContent>) messagesServer) {
										if (messageList == null)
											return;
		
										MailMessage mailMessage = new MailMessage(
												msm.getMsgId(), msm.getContent(),
												selfUin,
												otherUin,
												msm.getSendTime(),
												0,
												msm.getSenderType());
										// Rows are saved here. The list is read back from the table below.
										mailMessageDao.saveMail(mailMessage);
									}
									ArrayList loaded = mailMessageDao.getMails(
											getIntent().getExtras().getInt("self_uin"),
											getIntent().getExtras().getInt("other_uin"), pageSize);
									// 98 stops the pull animation first; 99 follows 500 ms later
									// with the reread rows.
									handler.sendEmptyMessage(98);
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
		
									}
									handler.obtainMessage(99, loaded).sendToTarget();
								}
		
							};
							thread.start();
							break;
							
						case 98:
							if (messageList != null) {
								refreshMessages();
							}
							break;
						case 99:
							if (messageList != null) {
								messages = (ArrayList) msg.obj;
								chatAdapter = new ChatMessageAdapter(
										ChatActivity.this, messages,
										getIntent().getExtras().getString("other_head_url"), getIntent().getExtras().getByteArray("UserRoleInfo"));
								messageList.setAdapter(chatAdapter);
								// Jumps to the row that was at the top before: with 20 rows before
								// and 30 after, position 10.
								if((messages.size() - previousCount) > 0)
									messageList.setSelection(messages.size() - previousCount);
							}
							break;
						// Any other code, such as a failure, only stops the pull animation.
						default:
							refreshMessages();
							break;
						}
					}
				});
	}

	@Override
	public void onLoadMore() {
		
	}
}
