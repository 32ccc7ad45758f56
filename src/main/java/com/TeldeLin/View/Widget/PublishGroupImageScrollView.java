/*
 * Shows up to nine picked images in a horizontal strip of fixed slots, with a count line and,
 * while fewer than nine are picked, an add slot after the last image. The caller hands over a map
 * from integer keys to image paths through setImages. setImages keeps that map, rebuilds filePaths
 * in the map's key order and then repaints every slot. Each filled slot loads its picture through
 * ImageLoader and opens the full-size viewer on tap. Its edit button starts EditImageActivity for
 * a result, and its close button removes the entry from the map, tells the caller and repaints.
 */
package com.TeldeLin.View.Widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.View.Activity.EditImageActivity;
import com.TeldeLin.View.Photo.PicShowByPublishActivity;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PublishGroupImageScrollView extends LinearLayout {

	Context context;
	TextView countText;
	ImageLoader imageLoader;
	/**
	 * These lists are built once in initViews in slot order, as is editTexts, so index i in each
	 * of them refers to the same slot.
	 */
	List imageViews;
	List itemViews;
	List closeViews;
	/**
	 * Refilled by setImages in the same key order that refreshViews walks, so entry i is the path
	 * shown in slot i.
	 */
	ArrayList filePaths; // 传递到大图显示的地址集合

	private View itemLayout1, itemLayout2, itemLayout3, itemLayout4,
			itemLayout5, itemLayout6, itemLayout7, itemLayout8, itemLayout9;
	private ImageView itemImage1, itemImage2, itemImage3, itemImage4,
			itemImage5, itemImage6, itemImage7, itemImage8, itemImage9;
	private View closeButton1, closeButton2, closeButton3, closeButton4,
			closeButton5, closeButton6, closeButton7, closeButton8,
			closeButton9;

	private TextView[] editTexts = new TextView[9];

	private HorizontalScrollView scrollView;
	private View prefixView, nexfixView;

	/**
	 * Starts empty. setImages swaps in the caller's map, and getImageMapSize and refreshViews read
	 * whichever map is current.
	 */
	Map selectedImages = new HashMap<>();

	public PublishGroupImageScrollView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(this.context).inflate(
				R.layout.view_group_publish_img_group, this);
		initViews();
	}

	public PublishGroupImageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(this.context).inflate(
				R.layout.view_group_publish_img_group, this);
		initViews();
	}

	public PublishGroupImageScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater.from(this.context).inflate(
				R.layout.view_group_publish_img_group, this);
		initViews();
	}

	private void initViews() {
		this.filePaths = new ArrayList<String>();
		imageLoader = ImageLoader.getInstance();
		countText = (TextView) findViewById(R.id.view_group_publish_img_group_text);
		scrollView = (HorizontalScrollView) findViewById(R.id.view_group_publish_img_group_scroll);
		prefixView = findViewById(R.id.view_group_publish_img_group_prefix);
		nexfixView = findViewById(R.id.view_group_publish_img_group_nexfix);
		// Initial count text for zero picked images; it is the same string refreshViews builds
		// when the map is empty.
		countText.setText("\u5df2\u90090\u5f20\uff0c\u8fd8\u53ef\u4ee5\u6dfb\u52a09\u5f20");
		itemLayout1 = findViewById(R.id.view_group_publish_img_group_layout1);
		itemLayout2 = findViewById(R.id.view_group_publish_img_group_layout2);
		itemLayout3 = findViewById(R.id.view_group_publish_img_group_layout3);
		itemLayout4 = findViewById(R.id.view_group_publish_img_group_layout4);
		itemLayout5 = findViewById(R.id.view_group_publish_img_group_layout5);
		itemLayout6 = findViewById(R.id.view_group_publish_img_group_layout6);
		itemLayout7 = findViewById(R.id.view_group_publish_img_group_layout7);
		itemLayout8 = findViewById(R.id.view_group_publish_img_group_layout8);
		itemLayout9 = findViewById(R.id.view_group_publish_img_group_layout9);
		itemImage1 = (ImageView) itemLayout1
				.findViewById(R.id.item_group_publish_img_group_img);
		itemImage2 = (ImageView) itemLayout2
				.findViewById(R.id.item_group_publish_img_group_img);
		itemImage3 = (ImageView) itemLayout3
				.findViewById(R.id.item_group_publish_img_group_img);
		itemImage4 = (ImageView) itemLayout4
				.findViewById(R.id.item_group_publish_img_group_img);
		itemImage5 = (ImageView) itemLayout5
				.findViewById(R.id.item_group_publish_img_group_img);
		itemImage6 = (ImageView) itemLayout6
				.findViewById(R.id.item_group_publish_img_group_img);
		itemImage7 = (ImageView) itemLayout7
				.findViewById(R.id.item_group_publish_img_group_img);
		itemImage8 = (ImageView) itemLayout8
				.findViewById(R.id.item_group_publish_img_group_img);
		itemImage9 = (ImageView) itemLayout9
				.findViewById(R.id.item_group_publish_img_group_img);
		closeButton1 = itemLayout1
				.findViewById(R.id.item_group_publish_img_group_close);
		closeButton2 = itemLayout2
				.findViewById(R.id.item_group_publish_img_group_close);
		closeButton3 = itemLayout3
				.findViewById(R.id.item_group_publish_img_group_close);
		closeButton4 = itemLayout4
				.findViewById(R.id.item_group_publish_img_group_close);
		closeButton5 = itemLayout5
				.findViewById(R.id.item_group_publish_img_group_close);
		closeButton6 = itemLayout6
				.findViewById(R.id.item_group_publish_img_group_close);
		closeButton7 = itemLayout7
				.findViewById(R.id.item_group_publish_img_group_close);
		closeButton8 = itemLayout8
				.findViewById(R.id.item_group_publish_img_group_close);
		closeButton9 = itemLayout9
				.findViewById(R.id.item_group_publish_img_group_close);

		editTexts[0] = (TextView) itemLayout1.findViewById(R.id.item_edit_image);
		editTexts[1] = (TextView) itemLayout2.findViewById(R.id.item_edit_image);
		editTexts[2] = (TextView) itemLayout3.findViewById(R.id.item_edit_image);
		editTexts[3] = (TextView) itemLayout4.findViewById(R.id.item_edit_image);
		editTexts[4] = (TextView) itemLayout5.findViewById(R.id.item_edit_image);
		editTexts[5] = (TextView) itemLayout6.findViewById(R.id.item_edit_image);
		editTexts[6] = (TextView) itemLayout7.findViewById(R.id.item_edit_image);
		editTexts[7] = (TextView) itemLayout8.findViewById(R.id.item_edit_image);
		editTexts[8] = (TextView) itemLayout9.findViewById(R.id.item_edit_image);
		imageViews = new ArrayList<ImageView>();
		itemViews = new ArrayList<View>();
		closeViews = new ArrayList<View>();
		imageViews.add(itemImage1);
		imageViews.add(itemImage2);
		imageViews.add(itemImage3);
		imageViews.add(itemImage4);
		imageViews.add(itemImage5);
		imageViews.add(itemImage6);
		imageViews.add(itemImage7);
		imageViews.add(itemImage8);
		imageViews.add(itemImage9);

		itemViews.add(itemLayout1);
		itemViews.add(itemLayout2);
		itemViews.add(itemLayout3);
		itemViews.add(itemLayout4);
		itemViews.add(itemLayout5);
		itemViews.add(itemLayout6);
		itemViews.add(itemLayout7);
		itemViews.add(itemLayout8);
		itemViews.add(itemLayout9);

		closeViews.add(closeButton1);
		closeViews.add(closeButton2);
		closeViews.add(closeButton3);
		closeViews.add(closeButton4);
		closeViews.add(closeButton5);
		closeViews.add(closeButton6);
		closeViews.add(closeButton7);
		closeViews.add(closeButton8);
		closeViews.add(closeButton9);
	}

	/**
	 * First every slot is hidden and stripped of its picture and listeners, so no handler or image
	 * from an earlier map survives. Then the first size() slots are filled in keySet order.
	 */
	private void refreshViews(View.OnClickListener listener, OnPositionChangedListener callback) {
		for (ImageView imageView : (List<ImageView>) imageViews) {
			imageView.setImageDrawable(null);
			imageView.setOnClickListener(null);
		}
		for (View itemView : (List<View>) itemViews) {
			itemView.setVisibility(View.GONE);
			itemView.setOnClickListener(null);
		}
		for (View closeView : (List<View>) closeViews) {
			closeView.setOnClickListener(null);
		}
		for(TextView editTextView: editTexts) {
			editTextView.setVisibility(View.GONE);
		}


		int key;
		int count = 0;
		// count is the slot index and key is the map key, and the two can differ: keys 3 and 7
		// fill slots 0 and 1. The map must hold at most nine entries, because each entry takes one
		// of the nine slots.
		for (Integer intKey : (Set<Integer>) selectedImages.keySet()) {
			key = intKey;
			final int removeKey = key;

			final ImageView imageView = (ImageView) imageViews.get(count);
			((View) itemViews.get(count)).setVisibility(View.VISIBLE);
			((View) closeViews.get(count)).setVisibility(View.VISIBLE);
			((View) closeViews.get(count)).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Removes from the caller's own map, since setImages kept that
							// reference. The caller sees the removal before onPositionChanged runs.
							selectedImages.remove(Integer.valueOf(removeKey));
							callback.onPositionChanged(removeKey);
							// Repainting with the smaller map shifts later images one slot left.
							// For example, removing the first of three images moves the other two
							// into slots 0 and 1, and the add slot into slot 2.
							setImages(selectedImages, listener, callback);
						}
					});
			// The path is fetched by key, and the load can finish after this method returns. The
			// callback puts the delivered drawable on the ImageView the loader passes back.
			imageLoader.loadDrawable((String) selectedImages.get(Integer.valueOf(key)),
					imageView, new DrawableCallback() {

						@Override
						public void onDrawableLoaded(Drawable drawable,
								ImageView imageView, String url) {
							imageView.setImageDrawable(drawable);
						}
					});

			// position is the slot index, which matches the path's index in filePaths, so the
			// viewer opens on the tapped image.
			final int position = count;
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PicShowByPublishActivity.class);
					intent.putStringArrayListExtra("fileUrls", filePaths);// 用来传递地址集合，查看图片
					intent.putExtra("position", position);// 图片在集合中的位置
					context.startActivity(intent);
				}
			});

			// 图片编辑按钮
			TextView editButtonTv = editTexts[count];
			editButtonTv.setVisibility(VISIBLE);
			// The map key is stored as the button's view id and the path as its tag.
			// editClickListener reads both back, so one shared listener serves all nine buttons.
			editButtonTv.setId(key);
			// filePaths is indexed by count rather than looked up by key, which depends on
			// setImages having filled it in this same key order.
			Object path = filePaths.get(count);
			editButtonTv.setTag(path);
			editButtonTv.setOnClickListener(editClickListener);

			count++;
		}
		// 未满9张时显示添加按钮
		if (selectedImages.size() < 9) {
			// count now equals the number of images, so the add button lands in the first empty
			// slot; four images fill slots 0 to 3 and slot 4 becomes the add slot. With nine
			// images this block is skipped and no add slot appears.
			ImageView addImageView = (ImageView) imageViews.get(count);
			addImageView.setOnClickListener(listener);
			addImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_publish_group_add_pic_selector));
			// The caller's listener goes on both the add image and its item view. The close and
			// edit buttons of this slot are hidden because there is nothing to remove or edit.
			View itemView = (View) itemViews.get(count);
			itemView.setVisibility(View.VISIBLE);
			itemView.setOnClickListener(listener);
			((View) closeViews.get(count)).setVisibility(View.GONE);
			editTexts[count].setVisibility(View.GONE);
		}

		StringBuilder sb = new StringBuilder();
		// Builds the text from the picked count and 9 minus it; 4 picked puts 4 and 5 into the
		// message.
		sb.append("\u5df2\u9009").append(selectedImages.size() + "").append("\u5f20\uff0c\u8fd8\u53ef\u4ee5\u6dfb\u52a0")
				.append(9 - selectedImages.size()).append("\u5f20");
		countText.setText(sb.toString());
	}

	/**
	 * Keeps the caller's map by reference, not as a copy. It rebuilds filePaths before
	 * refreshViews, because refreshViews reads filePaths to attach edit paths. listener drives the
	 * add slot, and callback hears each removal by key.
	 */
	public void setImages(Map selectedImages, View.OnClickListener listener, OnPositionChangedListener callback) {
		this.selectedImages = selectedImages;

		// 传递到大图显示的地址集
		filePaths.clear();
		int key;
		for (Integer intKey : (Set<Integer>) selectedImages.keySet()) {
			key = intKey;
			filePaths.add(selectedImages.get(Integer.valueOf(key)));
		}

		refreshViews(listener, callback);
	}

	/**
	 * Returns slot 0's item view, which is the add slot while the map is empty.
	 */
	public View getFirstImageView() {
		return (View) itemViews.get(0);
	}

	/**
	 * Scrolls the strip so that the slot at index starts at its left edge.
	 */
	public void setSelectImageView(int index) {
		// index must be 0 to 8. The slot's left edge is read at call time, so it reflects the most
		// recent layout pass.
		scrollView.smoothScrollTo(((View) itemViews.get(index)).getLeft(), 0);
	}

	public View getPrefixImageView() {
		return prefixView;
	}

	public View getNexfixImageView() {
		return nexfixView;
	}

	/**
	 * Size of whichever map setImages last installed, or 0 before the first call.
	 */
	public int getImageMapSize() {
		return selectedImages.size();
	}

	private View.OnClickListener editClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads back the map key that refreshViews stored as this button's id and the path
			// stored as its tag. The key is sent as position and the path as the file to edit.
			int where = v.getId();
			String path = (String) v.getTag();
			// context must be an Activity, because the cast below starts EditImageActivity for a
			// result with request code 5; that activity's onActivityResult receives the result.
			Intent intent = new Intent(context, EditImageActivity.class);
			intent.putExtra("position", where);
			intent.putExtra("EDIT_IMAGE_IN_FILE", path);
			((Activity)context).startActivityForResult(intent, 5);

			// The event is reported right after the edit screen is launched; nothing here waits
			// for the result.
			EventReporter.trackEvent1(context);
		}
	};
}
