/*
 * Builds a card for one RedEnvelope: the constructor picks a layout from its state and type, and
 * bindState fills it. State number 3 and the fans type share the qiang layout, whose panels are
 * toggled; the month and week list types use the bang layout, showing the session user's avatar
 * and name with the envelope's amount and list number. bindState repeats the constructor's branch
 * order, since it writes only to children the matching branch looked up.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.TextUtil;
import com.proto.model.RedEnvelope;
import com.proto.model.RedEnvelopeType;

public class RedEnvelopeView extends RelativeLayout{

	RedEnvelope redEnvelope;
	TextView contentText;
	private Context context;
	private View rootView;
	View noneLayout;
	View moreView;
	View noneView;
	View numberLayout;
	TextView numberText;
	AsyncRoundAngleImageView userImage;
	TextView userNameText;
	TextView listNumberText;
	TextView bottomText;
	public RedEnvelopeView(Context context, RedEnvelope redEnvelope) {
		super(context);
		
		this.context = context;
		this.redEnvelope = redEnvelope;
		
		// State is tested before type, so any envelope with state number 3 gets the qiang layout
		// whatever its type.
		if (3 == redEnvelope.getState().getNumber()) {
			rootView = View.inflate(this.context, R.layout.view_market_hongbao_qiang, this);
			contentText = (TextView) rootView.findViewById(R.id.view_market_hongbao_qiang_content);
			noneLayout = rootView.findViewById(R.id.view_market_hongbao_qiang_none_layout);
			moreView = rootView.findViewById(R.id.view_market_hongbao_qiang_more);
			noneView = rootView.findViewById(R.id.view_market_hongbao_qiang_none);
			numberText = (TextView) rootView.findViewById(R.id.view_market_bongbao_number);
			// Uses this view's findViewById instead of rootView's; both search the same tree,
			// because View.inflate with a non-null root attaches the layout and returns that root.
			numberLayout = findViewById(R.id.view_market_hongbao_qiang_num_layout);
		}else if (redEnvelope.getType() == RedEnvelopeType.XXBBSRedEnveloperType_Fans) {
			rootView = View.inflate(this.context, R.layout.view_market_hongbao_qiang, this);
			contentText = (TextView) rootView.findViewById(R.id.view_market_hongbao_qiang_content);
			noneLayout = rootView.findViewById(R.id.view_market_hongbao_qiang_none_layout);
			moreView = rootView.findViewById(R.id.view_market_hongbao_qiang_more);
			noneView = rootView.findViewById(R.id.view_market_hongbao_qiang_none);
			numberText = (TextView) rootView.findViewById(R.id.view_market_bongbao_number);
			numberLayout = findViewById(R.id.view_market_hongbao_qiang_num_layout);
		}else if (redEnvelope.getType() == RedEnvelopeType.XXBBSRedEnveloperType_OnTheMonthList ||
				redEnvelope.getType() == RedEnvelopeType.XXBBSRedEnveloperType_OnTheWeekList){
			rootView = View.inflate(this.context, R.layout.view_market_hongbao_bang, this);
			userImage = (AsyncRoundAngleImageView) rootView.findViewById(R.id.view_market_hongbao_user_image);
			userNameText = (TextView) rootView.findViewById(R.id.view_market_bongbao_name);
			numberText = (TextView) rootView.findViewById(R.id.view_market_bongbao_number);
			listNumberText = (TextView) rootView.findViewById(R.id.view_market_bongbao_list_number);
			bottomText = (TextView) rootView.findViewById(R.id.view_market_hongbao_bang_bottom_text);
		}
		
		bindState();
	}
	
	private void bindState() {
		if (3 == redEnvelope.getState().getNumber()) {   //过期
			contentText.setText("红包已过期");
			noneLayout.setVisibility(View.VISIBLE);
			numberLayout.setVisibility(View.GONE);
			noneView.setVisibility(View.VISIBLE);
			moreView.setVisibility(View.GONE);
		}else if (redEnvelope.getType() == RedEnvelopeType.XXBBSRedEnveloperType_Fans) {
			// Fans envelopes: state 2 hides the amount panel and shows moreView, state 1 shows the
			// amount; any other state number leaves the inflated defaults untouched.
			if (2 == redEnvelope.getState().getNumber()) {
				contentText.setText("红包抢光了！");
				noneLayout.setVisibility(View.VISIBLE);
				numberLayout.setVisibility(View.GONE);
				noneView.setVisibility(View.GONE);
				moreView.setVisibility(View.VISIBLE);
			}
			else if (3 == redEnvelope.getState().getNumber()) {
				contentText.setText("红包已过期");
				noneLayout.setVisibility(View.VISIBLE);
				numberLayout.setVisibility(View.GONE);
				noneView.setVisibility(View.VISIBLE);
				moreView.setVisibility(View.GONE);
			}
			else if (1 == redEnvelope.getState().getNumber()) {
				contentText.setText("恭喜获得奖励");
				noneLayout.setVisibility(View.GONE);
				numberLayout.setVisibility(View.VISIBLE);
				// Concatenating with an empty string yields a String, so setText takes the
				// CharSequence overload rather than setText(int), which reads an int as a resource
				// id.
				numberText.setText(""+redEnvelope.getAmount());
				noneView.setVisibility(View.GONE);
				moreView.setVisibility(View.VISIBLE);
			}
		}else if (redEnvelope.getType() == RedEnvelopeType.XXBBSRedEnveloperType_OnTheMonthList ||
				redEnvelope.getType() == RedEnvelopeType.XXBBSRedEnveloperType_OnTheWeekList) {  //排行榜红包
			// Avatar and nickname come from UserSession.getCurrentUser(), not from the envelope,
			// with icon_default_person_pic passed as the second argument to loadImage.
			userImage.loadImage(UserSession.getCurrentUser().getHeadImgUrl(), context.getResources().getDrawable(R.drawable.icon_default_person_pic));
			userNameText.setText(UserSession.getCurrentUser().getNickname());
			numberText.setText(""+redEnvelope.getAmount());
			listNumberText.setText(""+redEnvelope.getListNumber());
			if (!TextUtil.isEmpty(redEnvelope.getBottomText())) {
				bottomText.setVisibility(View.VISIBLE);
				bottomText.setText(""+redEnvelope.getBottomText());
			}else {
				bottomText.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * Returns null for the list-type layout and for unmatched types, since only the qiang branches
	 * look this view up; callers must check before attaching a click handler.
	 */
	public View getMoreView() {
		return moreView;
	}
}
