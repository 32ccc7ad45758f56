/*
 * Builds a title bar from an inflated layout: a title with an optional icon, plus left and right
 * slots that each show either an icon or a text and may carry a red dot. When the bar is created
 * from XML, attributes choose the texts, icons and colors, and which slots or divider to hide. The
 * left and right onClick attributes name methods that a click then calls on the Context by
 * reflection. Views are looked up once in bindViews, and every later setter works on those
 * references.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.GP.GPAttrIds;
import com.TeldeLin.GP.R;

import java.lang.reflect.Method;

/**
 * 应用标题栏<br>
 * 
 */
public class XxTopbar extends RelativeLayout {
	
	private RelativeLayout rightLayout;
	private RelativeLayout leftLayout;
	private View bottomDivider;
	private TextView titleView;
	private ImageView titleIcon;
	private ImageView leftImage;
	private TextView leftTextView;
	private ImageView rightImage;
	private TextView rightTextView;
	
	private ImageView leftRedDot;
	private ImageView rightRedDot;
	
	
	/**
	 * Package-private so LeftIconClickListener, LeftTextClickListener, RightIconClickListener and
	 * RightTextClickListener can call methods by name on it.
	 */
	Context context;
	
	public XxTopbar(Context context) {
		super(context);
		this.context = context;
		// Inflating with this as parent makes the layout's views children of the bar, which
		// bindViews then finds by id; this constructor applies no attributes.
		LayoutInflater.from(this.context).inflate(R.layout.bar_mainview_tittle_bar, this);
		bindViews();
	}
	
	public XxTopbar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		LayoutInflater.from(this.context).inflate(
				R.layout.bar_mainview_tittle_bar, this);
		bindViews();
		// Must come after bindViews, since it writes to titleView and the other bound views.
		applyAttributes(context, attributeSet);
	}
	
	private void applyAttributes(Context context, AttributeSet set){
		// Indices into GPAttrIds.CustomTopbar are used by position, so they must stay in the order
		// of that array; all values are read into locals before recycle.
		TypedArray typeArray = context.obtainStyledAttributes(set, GPAttrIds.CustomTopbar);
		
	    String title = typeArray.getString(0);
	    String leftText = typeArray.getString(2);
	    String leftBtnOnClick = typeArray.getString(6);
	    String rightText = typeArray.getString(4);
	    String rightBtnOnClick = typeArray.getString(7);
		boolean hideLeft = typeArray.getBoolean(8, false);
		boolean hideRight = typeArray.getBoolean(9, false);
		
		// -1 marks an absent resource id and is tested below to decide what each slot shows.
		int leftIcon = typeArray.getResourceId(3, -1);
		int icon = typeArray.getResourceId(1, -1);
		int rightIcon = typeArray.getResourceId(5, -1);

		// The bottom divider is hidden unless the attribute is set to false.
		boolean bottomGone = typeArray.getBoolean(10, true);
		int topbarBackround = typeArray.getColor(11, getResources().getColor(R.color.general_title_bg));
		int titleColor = typeArray.getColor(12, Color.WHITE);
				
		typeArray.recycle();
				
				titleView.setTextColor(titleColor);
		findViewById(R.id.actionbarBg).setBackgroundColor(topbarBackround);
		
		if (icon != -1) {
			setTitleIcon(icon);
		}
		
		if (title != null) {
			setTitle(title);
		}
		
		
		// On each side an icon wins over text: the text is used only when no icon id was given,
		// and both share the same onClick method name.
		if (leftIcon != -1) {
			setLeftIcon(leftIcon, new LeftIconClickListener(this, leftBtnOnClick));
		}
		if (leftIcon == -1 && leftText != null) {
			setLeftText(leftText, new LeftTextClickListener(this, leftBtnOnClick));
		}
		if (rightIcon != -1){
			setRightIcon(rightIcon, new RightIconClickListener(this, rightBtnOnClick));
		}
		if (rightIcon == -1 && rightText != null) {
			setRightText(rightText, new RightTextClickListener(this, rightBtnOnClick));
		}
		
		// Hiding runs after the content is set, because the slot setters make their layout visible
		// again.
		if (hideLeft) {
			hideLeft(); 
		} 
		if (hideRight) {
			hideRight(); 
		}
		
		setBottomDividerGone(bottomGone);
		
	}

	private void bindViews(){
		bottomDivider = findViewById(R.id.bottom_divider);
		titleView = (TextView) findViewById(R.id.topbar_title);
		titleIcon = (ImageView) findViewById(R.id.topbar_icon);
		leftImage = (ImageView) findViewById(R.id.topbar_left_image);
		leftTextView = (TextView) findViewById(R.id.topbar_left_textview);
		rightImage = (ImageView) findViewById(R.id.topbar_right_image);
		rightTextView = (TextView) findViewById(R.id.topbar_right_textview);
		leftRedDot = (ImageView) findViewById(R.id.topbar_left_red_dot);
		rightRedDot = (ImageView) findViewById(R.id.topbar_right_red_dot);
		leftLayout = (RelativeLayout) findViewById(R.id.topbar_left_layout);
		rightLayout = (RelativeLayout) findViewById(R.id.topbar_right_layout);
		
		
	}
	
	public void hideLeft() {
		leftLayout.setVisibility(GONE);
	}
	
	/**
	 * Switches the left slot to icon mode: it shows the slot and image, hides the text and red
	 * dot, and puts the listener on the whole slot so the full area is clickable.
	 */
	public void setLeftIcon(int icon,OnClickListener onClickListener) {
		leftLayout.setVisibility(VISIBLE);
		leftTextView.setVisibility(GONE);
		leftImage.setVisibility(VISIBLE);
		leftImage.setImageResource(icon);
		leftRedDot.setVisibility(View.GONE);
		leftLayout.setOnClickListener(onClickListener);
	}
	
	/**
	 * Text-mode counterpart of setLeftIcon; it also hides the red dot and replaces the slot's
	 * listener.
	 */
	public void setLeftText(String leftText,OnClickListener onClickListener) {
		leftLayout.setVisibility(VISIBLE);
		leftTextView.setText(leftText);
		leftTextView.setVisibility(VISIBLE);
		leftImage.setVisibility(GONE);
		leftRedDot.setVisibility(View.GONE);
		leftLayout.setOnClickListener(onClickListener);
	}
	
	public void hideRight() {
		rightLayout.setVisibility(GONE);
	}
	
	/**
	 * Mirror of setLeftIcon for the right slot.
	 */
	public void setRightIcon(int icon,OnClickListener onClickListener) {
		rightLayout.setVisibility(VISIBLE);
		rightTextView.setVisibility(GONE);
		rightImage.setVisibility(VISIBLE);
		rightImage.setImageResource(icon);
		rightRedDot.setVisibility(View.GONE);
		rightLayout.setOnClickListener(onClickListener);
	}
	
	/**
	 * Mirror of setLeftText for the right slot.
	 */
	public void setRightText(String rightText,OnClickListener onClickListener) {
		rightLayout.setVisibility(VISIBLE);
		rightTextView.setText(rightText);
		rightTextView.setVisibility(VISIBLE);
		rightImage.setVisibility(GONE);
		rightRedDot.setVisibility(View.GONE);
		rightLayout.setOnClickListener(onClickListener);
	}
	
	/**
	 * Returns the title TextView itself, so callers can style it directly.
	 */
	public TextView getTitle() {
		return titleView;
	}
	
	public void setBottomDividerGone(boolean isGone) {
		bottomDivider.setVisibility(isGone?GONE:VISIBLE);
	}
	
	public void setRightTextColor(int color) {
		rightTextView.setTextColor(color);
	}
	
	public void setTitle(int resid) {
		titleView.setText(resid);
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setTitleIcon(int k) {
		titleIcon.setImageResource(k);
		titleIcon.setVisibility(VISIBLE);
	}

	/**
	 * Calls the public method named by the XML attribute on the Context's class; that method must
	 * take one View, and it receives the topbar rather than the clicked slot. getMethod also finds
	 * inherited public methods. If the name is null nothing happens, and a missing method or an
	 * exception thrown by it is ignored.
	 */
	static class LeftIconClickListener implements View.OnClickListener {
		final XxTopbar topbar;
		final String leftBtnOnClick;

		LeftIconClickListener(XxTopbar topbar, String leftBtnOnClick)
		{
			this.topbar = topbar;
			this.leftBtnOnClick = leftBtnOnClick;
		}

		@Override
		public void onClick(View view)
		{
			// 通过反射调用宿主Context中与属性同名的方法
			if(leftBtnOnClick != null)
				try
				{
					// For example, an attribute value of onBack calls context.onBack(topbar) when
					// such a public method exists.
					Method method = topbar.context.getClass().getMethod(leftBtnOnClick, View.class);
					method.setAccessible(true);
					method.invoke(topbar.context, topbar);
				}
				catch(Exception exception) { }
		}
	}

	/**
	 * Same reflective call as LeftIconClickListener, used when the left slot shows text.
	 */
	static class LeftTextClickListener implements View.OnClickListener {
		final XxTopbar topbar;
		final String leftBtnOnClick;

		LeftTextClickListener(XxTopbar topbar, String leftBtnOnClick)
		{
			this.topbar = topbar;
			this.leftBtnOnClick = leftBtnOnClick;
		}

		@Override
		public void onClick(View view)
		{
			// 通过反射调用宿主Context中与属性同名的方法
			if(leftBtnOnClick != null)
				try
				{
					Method method = topbar.context.getClass().getMethod(leftBtnOnClick, View.class);
					method.setAccessible(true);
					method.invoke(topbar.context, topbar);
				}
				catch(Exception exception) { }
		}
	}

	/**
	 * Same reflective call, for the right slot's icon.
	 */
	static class RightIconClickListener implements View.OnClickListener {
		final XxTopbar topbar;
		final String rightBtnOnClick;

		RightIconClickListener(XxTopbar topbar, String rightBtnOnClick)
		{
			this.topbar = topbar;
			this.rightBtnOnClick = rightBtnOnClick;
		}

		@Override
		public void onClick(View view)
		{
			// 通过反射调用宿主Context中与属性同名的方法
			if(rightBtnOnClick != null)
				try
				{
					Method method = topbar.context.getClass().getMethod(rightBtnOnClick, View.class);
					method.setAccessible(true);
					method.invoke(topbar.context, topbar);
				}
				catch(Exception exception) { }
		}
	}

	/**
	 * Same reflective call, for the right slot's text.
	 */
	static class RightTextClickListener implements View.OnClickListener {
		final XxTopbar topbar;
		final String rightBtnOnClick;

		RightTextClickListener(XxTopbar topbar, String rightBtnOnClick)
		{
			this.topbar = topbar;
			this.rightBtnOnClick = rightBtnOnClick;
		}

		@Override
		public void onClick(View view)
		{
			// 通过反射调用宿主Context中与属性同名的方法
			if(rightBtnOnClick != null)
				try
				{
					Method method = topbar.context.getClass().getMethod(rightBtnOnClick, View.class);
					method.setAccessible(true);
					method.invoke(topbar.context, topbar);
				}
				catch(Exception exception) { }
		}
	}

}
