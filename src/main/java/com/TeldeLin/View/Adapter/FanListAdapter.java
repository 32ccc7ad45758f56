/*
 * Binds FanUser rows for several list modes chosen by FanListType and handles follow and unfollow
 * taps. getView stores the user on the avatar, the row position on the name and the holder on the
 * footer button, so the shared click listeners can read them back. On success the follow listener
 * replaces the item at that position with ObjectStateUtil.adjustState's result and refreshes the
 * list. Profile screens are opened for result from the fragment when one was given, and otherwise
 * from the activity.
 */
package com.TeldeLin.View.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.ObjectStateUtil;
import com.TeldeLin.Util.SpanHelper;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.TeldeLin.View.Widget.ActionDialog;
import com.TeldeLin.View.Widget.AsyncRoundAngleImageView;
import com.TeldeLin.View.Widget.DialogCallback;
import com.TeldeLin.View.Widget.SimpleRatingBar;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.FanUser;

import java.util.ArrayList;

public class FanListAdapter extends BaseListAdapter {

	private FanListType listType;
	Fragment fragment;
	FragmentActivity activity;

	/**
	 * The context must be a FragmentActivity, since it is cast both for launching screens and for
	 * the dialog's fragment manager.
	 */
	public FanListAdapter(Context context, FanListType listType,
			ArrayList items) {
		super(context, items);
		this.listType = listType;
		this.activity = (FragmentActivity) this.context;
		fragment = null;
	}

	/**
	 * Uses the fragment's activity as context, so the fragment must be attached when the adapter
	 * is built.
	 */
	public FanListAdapter(Fragment fragment, FanListType listType,
			ArrayList items) {
		super(fragment.getActivity(), items);

		this.listType = listType;
		this.activity = (FragmentActivity) this.context;
		this.fragment = fragment;

	}

	/**
	 * Shared by the avatar and the header row, which both carry the FanUser as tag; this listener
	 * depends on that. The user's proto bytes go to the profile screen under the key UserRoleInfo,
	 * with request code 1.
	 */
	View.OnClickListener avatarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FanUser user = (FanUser) v.getTag();
			Intent intent = new Intent(context, OtherProfileActivity.class);
			intent.putExtra("UserRoleInfo", user.getUser().toByteArray());
			if (fragment == null) {
				activity.startActivityForResult(intent, 1);
			} else {
				fragment.startActivityForResult(intent, 1);
			}
		}
	};

	View.OnClickListener followClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Stays disabled until a request callback or the dialog's dismissal enables it again,
			// so repeated taps cannot send overlapping requests.
			v.setEnabled(false);
			final Activity host = (Activity) context;
			final FeedHolder holder = (FeedHolder) v.getTag();
			// Reads back the tags that getView set on the latest bind of this holder: the user on
			// the cover and the row index on the title.
			final FanUser user = (FanUser) holder.cover.getTag();
			final int position = (Integer) holder.title.getTag();

			// A user that ObjectStateUtil does not report as active gets a follow request straight
			// away; an active one gets a confirmation dialog first.
			if (!ObjectStateUtil.isActive(user)) {
				holder.setLoadState(true, user.getRelation() == 3);
				BbsEditRequests.sendThreadToggle(context, true,
						user.getUser().getUin(), new EventListener() {

							// The onStart callback is handled like a failure here: it shows the
							// network error text, clears the load state and enables the button
							// again.
							@Override
							public void onStart() {
								host.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ToastUtil
												.showText(
														host,
														host.getResources()
																.getString(
																		R.string.guopan_net_error));
										holder.setLoadState(false, false);
										v.setEnabled(true);
									}
								});
							}

							@Override
							public void onEvent(final int type,
									final Object event) {
								host.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										v.setEnabled(true);
										ToastUtil.showText(host, "关注成功");
										// Writes the adjusted user back at the stored position and
										// rebinds the list, so getView redraws the footer from the
										// new state.
										items.set(
												position,
												ObjectStateUtil
														.adjustState(
																(FanUser) items
																		.get(position),
																true));
										notifyDataSetChanged();
									}

								});
							}

							@Override
							public void onMessage(final int type,
									final Object event) {
								host.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										ToastUtil.showText(host, "关注失败");
										holder.setLoadState(false, false);
										v.setEnabled(true);
									}
								});
							}
						});
			} else {
				// The one extra button carries the unfollow label. Choosing it sends the toggle
				// with false.
				ActionDialog
						.createBuilder(context, activity.getSupportFragmentManager())
						.setCancelButtonTitle(activity.getResources().getString(R.string.cancel))
						.setOtherButtonTitles(new String[] { "取消关注" })
						.setCancelableOnTouchOutside(true)
						.setListener(new DialogCallback() {

							@Override
							public void onItemClick(ActionDialog dialog, int which) {
								holder.setLoadState(false, false);
								BbsEditRequests.sendThreadToggle(context, false,
										user.getUser().getUin(), new EventListener() {

											@Override
											public void onStart() {
												host.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														ToastUtil
																.showText(
																		host,
																		host.getResources()
																				.getString(
																						R.string.guopan_net_error));
														holder.setLoadState(
																true,
																user.getRelation() == 1);
														v.setEnabled(true);
													}
												});

											}

											@Override
											public void onEvent(int type,
													Object event) {
												host.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														v.setEnabled(true);
														FanUser user = (FanUser) holder.cover
																.getTag();
														ToastUtil
																.showText(
																		host,
																		"取消关注成功");
														items.set(
																position,
																ObjectStateUtil
																		.adjustState(
																				(FanUser) items
																						.get(position),
																				false));
														notifyDataSetChanged();
													}
												});
											}

											@Override
											public void onMessage(int type,
													Object event) {
												host.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														ToastUtil
																.showText(
																		host,
																		"取消关注失败");
														holder.setLoadState(
																true,
																user.getRelation() == 1);
														v.setEnabled(true);
													}
												});

											}
										});
							}

							// Enables the footer again on any dismissal, including a cancel, so a
							// closed dialog does not leave the button disabled.
							@Override
							public void onDismiss(ActionDialog dialog,
									boolean isCancel) {
								v.setEnabled(true);

							}
						}).show();
			}
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FeedHolder holder;
		// Standard view recycling: a new row is inflated and its views are cached in a FeedHolder
		// stored as the row's tag, while a recycled row reuses its holder.
		if (convertView == null) {
			holder = new FeedHolder(this);
			convertView = inflater.inflate(R.layout.item_user_fan_list, parent,
					false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_name);
			holder.subtitle = (TextView) convertView.findViewById(R.id.tv_1);
			holder.loadingView = convertView
					.findViewById(R.id.status_to_concern);
			holder.contentView = convertView
					.findViewById(R.id.status_has_concern);
			holder.ratingBar = (SimpleRatingBar) convertView
					.findViewById(R.id.close_bar);
			holder.countView = (TextView) convertView
					.findViewById(R.id.tv_honey_gift);
			holder.errorView = convertView
					.findViewById(R.id.status_mutual_concern);
			holder.cover = (AsyncRoundAngleImageView) convertView
					.findViewById(R.id.iv_photo);

			holder.footerView = findChildView(convertView, R.id.fl_buttons);
			holder.headerView = findChildView(convertView, R.id.rl_fan);
			holder.spacer = findChildView(convertView, R.id.divider);
			holder.icon = findChildView(convertView,
					R.id.iv_v_auth);
			convertView.setTag(holder);
		} else {
			holder = (FeedHolder) convertView.getTag();
		}

		final FanUser user = (FanUser) items.get(position);

		// Optional views are hidden first because recycled rows keep the visibility set by the
		// previous bind; each case below turns on only what it uses.
		holder.ratingBar.setVisibility(View.GONE);
		holder.subtitle.setVisibility(View.GONE);
		holder.countView.setVisibility(View.GONE);
		// The current user's own row hides the follow footer but keeps its space (INVISIBLE, not
		// GONE).
		if (user.getUser().getUin() == UserSession.getCurrentUser()
				.getUin()) {
			holder.footerView.setVisibility(View.INVISIBLE);
		} else {
			holder.footerView.setVisibility(View.VISIBLE);
		}

		// Each mode shows one extra detail: a gift count for Fans, Flowers and TaFlowers, the
		// closeness score with the subtitle for Concerns, and the signature for SearchOrZans.
		// TaFlowers also hides the follow footer on every row.
		switch (listType) {
		case Fans: {
			holder.countView.setVisibility(View.VISIBLE);
			SpanHelper.setColorSpan(holder.countView,
					"Ta共赠送了" + user.getGiftCount() + "花蜜", 5, 1,
					0xFFFF0000);

			break;
		}
		case Concerns: {
			holder.ratingBar.setVisibility(View.VISIBLE);
			holder.subtitle.setVisibility(View.VISIBLE);
			holder.ratingBar.setScore(user.getCloseScore());
			break;
		}
		case SearchOrZans: {
			holder.countView.setVisibility(View.VISIBLE);
			// A null, empty or whitespace-only signature falls back to the default signature text.
			if (user.getUser().getSignature() == null
					|| user.getUser().getSignature().trim().isEmpty()) {
				holder.countView.setText(R.string.text_default_signature);
			} else {
				holder.countView.setText(user.getUser().getSignature());
			}
			break;
		}

		case Flowers: {
			holder.countView.setVisibility(View.VISIBLE);
			SpanHelper.setColorSpan(holder.countView,
					"累计向你赠送了" + user.getGiftCount() + "鲜花", 6, 1,
					0xFFFF0000);
			break;
		}

		case TaFlowers: {
			holder.footerView.setVisibility(View.INVISIBLE);
			holder.countView.setVisibility(View.VISIBLE);
			SpanHelper.setColorSpan(holder.countView,
					"累计向Ta赠送了" + user.getGiftCount() + "鲜花", 7, 1,
					0xFFFF0000);
			break;
		}
		default:
			break;
		}

		holder.title.setText(user.getUser().getNickname());
		holder.cover.loadImage(user.getUser().getAvatarUrl(),
				R.drawable.icon_default_person_pic);
		// The click listeners read these tags. They are set again on every bind, so a recycled row
		// never points at an earlier user or position.
		holder.cover.setTag(user);
		holder.title.setTag(Integer.valueOf(position));
		holder.footerView.setTag(holder);
		holder.footerView.setOnClickListener(followClickListener);
		holder.cover.setOnClickListener(avatarClickListener);

		holder.headerView.setTag(user);
		holder.headerView.setOnClickListener(avatarClickListener);

		// Active users get the loaded state, with the second flag true only when relation equals
		// 1; all other users get both flags false.
		if (!ObjectStateUtil.isActive(user)) {
			holder.setLoadState(false, false);
		} else {
			holder.setLoadState(true, user.getRelation() == 1);
		}

		// Only the last row hides its divider; with 5 items, that is position 4.
		if (position == getCount() - 1) {
			holder.spacer.setVisibility(View.INVISIBLE);
		} else {
			holder.spacer.setVisibility(View.VISIBLE);
		}

		//设置等级标签
		if (user.getUser().getFlags()%2==1) {
			// Bit 0 of the flags picks the V icon and takes precedence; otherwise bit 1 picks the
			// rank icon. For flags 3 the first test holds and the V icon shows. For flags 2, 2%2
			// is 0 but 2/2%2 is 1, so the rank icon shows. For flags 0 the icon is hidden.
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setBackgroundResource(R.drawable.icon_myprofile_v);
		} else if (user.getUser().getFlags()/2%2==1) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setBackgroundResource(R.drawable.icon_myprofile_rank);
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
