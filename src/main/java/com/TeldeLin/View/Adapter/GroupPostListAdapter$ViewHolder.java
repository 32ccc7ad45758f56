package com.TeldeLin.View.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.View.Widget.RoundAngleImageView;
import com.TeldeLin.View.Widget.TitleTextView;

/**
 * Caches one row's child views so recycled rows skip findViewById. One instance exists per
 * inflated row and is stored as its tag.
 */
public class GroupPostListAdapter$ViewHolder {
	RoundAngleImageView avatarImg;
	TextView nameText;
	TextView timeText;
	TitleTextView titleText;
	TextView contentText;
	TextView heartCountText;
	TextView speakCountText;
	ImageView heartImg;
	ImageView contentImg1;
	ImageView contentImg2;
	ImageView contentImg3;
	ImageView contentImg4;
	ImageView contentImg5;
	ImageView contentImg6;
	RelativeLayout contentLayout1;
	RelativeLayout contentLayout2;

	RelativeLayout zanLayout;
	RelativeLayout speakLayout;
	LinearLayout contextLayout;
	RelativeLayout presonLayout;
	View videoView;
	ImageView videoImg;

	TextView headerTopText;
	View headerTopLayout;
	View presonMark;
	View moreImgTip;

	View honeyTuihuangLayout;
}
