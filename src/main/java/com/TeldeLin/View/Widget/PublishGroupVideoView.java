/*
 * Switches a single video slot between two states: an add state that shows only the add button,
 * and a video state that shows the thumbnail area and its close button. The caller drives it. It
 * sets the add action through setNoDataViewOnClickListener, fills the thumbnail from
 * getVideoImage, and attaches handlers to the close and play views returned by the getters.
 */
package com.TeldeLin.View.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.TeldeLin.GP.R;

public class PublishGroupVideoView extends LinearLayout {
	private Context context;

	View rootView;

	private View closeView;
	private ImageView videoImage;
	private View videoLayout, addButton, playView;

	public PublishGroupVideoView(Context context) {
		super(context);
		this.context = context;
		// With this as the root, inflate attaches the layout and returns this view, so rootView
		// and getVideoScrollView refer to this widget itself.
		rootView = LayoutInflater.from(this.context).inflate(
				R.layout.view_group_publish_video_group, this);
		initViews();
	}

	public PublishGroupVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		rootView = LayoutInflater.from(this.context).inflate(
				R.layout.view_group_publish_video_group, this);
		initViews();
	}

	@SuppressLint("NewApi")
	public PublishGroupVideoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		rootView = LayoutInflater.from(this.context).inflate(
				R.layout.view_group_publish_video_group, this);
		initViews();
	}

	private void initViews() {
		closeView = rootView.findViewById(R.id.item_group_publish_video_group_close);
		videoImage = (ImageView) rootView.findViewById(R.id.item_group_publish_video_group_image);
		playView = rootView.findViewById(R.id.view_group_publish_video_group_play);
		videoLayout = rootView.findViewById(R.id.item_group_publish_video_group_layout);
		addButton = rootView.findViewById(R.id.item_group_publish_video_group_add);
		// This listener does nothing; until setNoDataViewOnClickListener replaces it, tapping add
		// has no effect.
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Both state methods set the same three views to opposite visibilities; playView is not
	 * touched by either one.
	 */
	public void showAddState() {
		closeView.setVisibility(View.GONE);
		videoLayout.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
	}

	public void showVideoState() {
		closeView.setVisibility(View.VISIBLE);
		addButton.setVisibility(View.GONE);
		videoLayout.setVisibility(View.VISIBLE);
	}

	public View getCloseView() {
		return closeView;
	}

	public View getPlayViewLayout() {
		return playView;
	}

	public View getVideoScrollView() {
		return rootView;
	}

	public ImageView getVideoImage() {
		return videoImage;
	}

	public void setNoDataViewOnClickListener(View.OnClickListener listener) {
		addButton.setOnClickListener(listener);
	}
}
