/*
 * Shows up to six hot-search entries and reports the trimmed text of a tapped entry to a listener.
 * Both constructors run initViews, which inflates the layout into this view, finds six text views
 * and six item containers, hides every item and binds the clicks. setData hides all items again,
 * then fills and shows one item per list element in order, and hides the whole widget when the
 * list is null or empty. setClickResponse supplies the listener that the click handlers call.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;

import java.util.List;

public class SearchHotListView extends LinearLayout{private HotItemClickListener clickListener;

	Context context;

	public SearchHotListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public SearchHotListView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void bindClickListeners() {
		// 绑定点击事件
		this.firstItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read from the view at click time and trimmed, so it reflects the
				// most recent setData.
				clickListener.onHotItemClick(firstText.getText().toString().trim());
			}
		});

		this.secondItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onHotItemClick(secondText.getText().toString().trim());
			}
		});

		this.thirdItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onHotItemClick(thirdText.getText().toString().trim());
			}
		});

		this.fourthItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onHotItemClick(fourthText.getText().toString().trim());
			}
		});

		this.fifthItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onHotItemClick(fifthText.getText().toString().trim());
			}
		});

		this.sixthItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onHotItemClick(sixthText.getText().toString().trim());
			}
		});

	}

	private void initViews() {
		// Passing this as the parent attaches the inflated layout as children of this
		// LinearLayout, and the returned root is this view.
		rootView = LayoutInflater.from(context).inflate(R.layout.widget_search_hotlist, this);

		this.firstText = ((TextView) this.rootView.findViewById(R.id.widget_search_hotlist_layout_text1));
		this.secondText = ((TextView) this.rootView.findViewById(R.id.widget_search_hotlist_layout_text2));
		this.thirdText = ((TextView) this.rootView.findViewById(R.id.widget_search_hotlist_layout_text3));
		this.fourthText = ((TextView) this.rootView.findViewById(R.id.widget_search_hotlist_layout_text4));
		this.fifthText = ((TextView) this.rootView.findViewById(R.id.widget_search_hotlist_layout_text5));
		this.sixthText = ((TextView) this.rootView.findViewById(R.id.widget_search_hotlist_layout_text6));

		// 默认隐藏布局
		this.firstItem = this.rootView.findViewById(R.id.widget_search_hotlist_layout1);
		this.secondItem = this.rootView.findViewById(R.id.widget_search_hotlist_layout2);
		this.thirdItem = this.rootView.findViewById(R.id.widget_search_hotlist_layout3);
		this.fourthItem = this.rootView.findViewById(R.id.widget_search_hotlist_layout4);
		this.fifthItem = this.rootView.findViewById(R.id.widget_search_hotlist_layout5);
		this.sixthItem = this.rootView.findViewById(R.id.widget_search_hotlist_layout6);
		// Every item starts hidden until setData shows it.
		this.firstItem.setVisibility(GONE);
		this.secondItem.setVisibility(GONE);
		this.thirdItem.setVisibility(GONE);
		this.fourthItem.setVisibility(GONE);
		this.fifthItem.setVisibility(GONE);
		this.sixthItem.setVisibility(GONE);
		// Bound after the lookups, because each handler reads its item and text views.
		bindClickListeners();
	}

	public void setClickResponse(HotItemClickListener listener) {
		this.clickListener = listener;
	}

	public void setData(List<String> list) {
		// Resetting first keeps items from a longer earlier list from staying visible: a list of 2
		// after a list of 5 shows only the first two.
		this.firstItem.setVisibility(GONE);
		this.secondItem.setVisibility(GONE);
		this.thirdItem.setVisibility(GONE);
		this.fourthItem.setVisibility(GONE);
		this.fifthItem.setVisibility(GONE);
		this.sixthItem.setVisibility(GONE);
		// A null or empty list hides the whole widget, and any non-empty list makes it visible
		// again.
		if ((list == null) || (list.size() == 0)) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			int i = 0;
			// Elements after the sixth are iterated but match no branch, so a list of 8 shows only
			// six entries.
			while (i < list.size()) {
				String str = (String) list.get(i);
				// 设置默认的显示项
				if (i == 0) {
					this.firstText.setText(str);
					this.firstItem.setVisibility(VISIBLE);
				}
				if (i == 1) {
					this.secondText.setText(str);
					this.secondItem.setVisibility(VISIBLE);
				}
				if (i == 2) {
					this.thirdText.setText(str);
					this.thirdItem.setVisibility(VISIBLE);
				}
				if (i == 3) {
					this.fourthText.setText(str);
					this.fourthItem.setVisibility(VISIBLE);
				}
				if (i == 4) {
					this.fifthText.setText(str);
					this.fifthItem.setVisibility(VISIBLE);
				}
				if (i == 5) {
					this.sixthText.setText(str);
					this.sixthItem.setVisibility(VISIBLE);
				}
				i += 1;
			}

		}
	}

	// 绑定视图
	View rootView;

	// 热搜项目文本
	TextView firstText;
	TextView secondText;
	TextView thirdText;
	TextView fourthText;
	TextView fifthText;
	TextView sixthText;

	// 热搜项 布局
	View firstItem;
	/**
	 * setData and the click handlers pair each container with the text view of the same ordinal.
	 */
	View secondItem;
	View thirdItem;
	View fourthItem;
	View fifthItem;
	View sixthItem;

}
