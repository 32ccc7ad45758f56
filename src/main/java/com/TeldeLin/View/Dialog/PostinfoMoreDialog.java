/*
 * Custom LinearLayout that serves as a post's option menu. It inflates a three-row grid, and
 * setMenuItems builds one cell view per enabled option and lays the cells out left to right, top
 * to bottom. Callers fetch cells through the getters to attach click handlers and flip labels with
 * the set methods. Those set methods need setMenuItems to have run first, because the labels and
 * the icon are created there. Touching the blank area hides the whole view.
 */
package com.TeldeLin.View.Dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;

import java.util.ArrayList;
import java.util.List;

public class PostinfoMoreDialog extends LinearLayout {
    private Context context;
    /**
     * Raw list of cell Views in the order setMenuItems adds them; it is never cleared, so items
     * accumulate across calls.
     */
    private List menuItems;
    View menuView;
    private LinearLayout row1Layout;
    private LinearLayout row2Layout;
    private LinearLayout row3Layout;
    /**
     * Holds the last value passed to setDirect.
     */
    private boolean isDescending;
    private TextView groupmasterText;
    private TextView hotText;
    private TextView topText;
    private TextView thebestText;
    private TextView directText;
    private ImageView directImage;

    /**
     * The share, report, edit and delete views are inflated only when their flag is true, so their
     * getters return null otherwise. The other five are always inflated, so their labels can be
     * set even when the cell is not shown.
     */
    private View directView;
    private View groupmasterView;
    private View shareView;
    private View reportView;
    private View editView;
    private View deleteView;
    private View topView;
    private View thebestView;
    private View hotView;

    public PostinfoMoreDialog(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    public PostinfoMoreDialog(Context context,  AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }

    public PostinfoMoreDialog(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initView();
    }

    @SuppressLint("NewApi")
	public PostinfoMoreDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.initView();
    }

    private void initView() {
        // With a non-null root, inflate attaches the layout to this view and returns the root.
        // menuView is therefore this view itself, and hiding it hides the whole menu.
        this.menuView = LayoutInflater.from(this.context).inflate(R.layout.view_postinfo_menu, this);
        this.menuItems = new ArrayList();
        this.row1Layout = (LinearLayout)this.menuView.findViewById(R.id.view_postinfo_menu_layout1);
        this.row2Layout = (LinearLayout)this.menuView.findViewById(R.id.view_postinfo_menu_layout2);
        this.row3Layout = (LinearLayout)this.menuView.findViewById(R.id.view_postinfo_menu_layout3);

        // Touching the blank area hides the menu
        View view = this.menuView.findViewById(R.id.view_postinfo_menu_block);
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PostinfoMoreDialog.this.menuView.setVisibility(View.GONE);
                // Returning false leaves the touch unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    // Places up to nine items in three rows and fills the last row with blank cells
    private void layoutItems() {
        int index = 0;
        // One shared params object with weight 1 gives every cell, real or blank, an equal third
        // of its row.
        LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1f;
        lp.gravity = Gravity.CENTER;
        for(Object item : menuItems) {

            // Indices 0-2 go to the first row, 3-5 to the second and 6-8 to the third. Any item
            // from index 9 on is not added, though the nine flags can add at most nine items.
            if (index < 3) {
                this.row1Layout.addView((View)item, lp);
            } else if (3 <= index && index < 6) {
                this.row2Layout.addView((View)item, lp);
            } else if (6 <= index && index < 9) {
                this.row3Layout.addView((View)item, lp);
            }
            index++;
        }
        // Padding count: with 7 items, 7 % 3 = 1 and remain is 2, so two blank cells go to the
        // third row because 7 is in 6..8. With 3, 6 or 9 items, or none, remain is 3 and nothing
        // is padded.
        int remain = 3 -  this.menuItems.size() % 3;
        if (remain != 3) {
            for (int i = 0; i < remain; i++) {
                if ( this.menuItems.size() < 3) {
                    this.row1Layout.addView(View.inflate(this.context, R.layout.view_postinfo_menu_block, null), lp);
                } else if (3 <=  this.menuItems.size() && this.menuItems.size() < 6) {
                    this.row2Layout.addView(View.inflate(this.context, R.layout.view_postinfo_menu_block, null), lp);
                } else if (6 <=  this.menuItems.size() && this.menuItems.size() < 9) {
                    this.row3Layout.addView(View.inflate(this.context, R.layout.view_postinfo_menu_block, null), lp);
                }
            }
        }
    }

    /**
     * The order of the checks below is the display order: group master, direct, share, report,
     * edit, delete, top, thebest, hot. The method ends with layoutItems, so all cells must be
     * chosen in this single call.
     */
    public void setMenuItems(boolean groupMaster, boolean direct, boolean share, boolean report, boolean edit, boolean delete, boolean top, boolean thebest, boolean hot) {
        this.groupmasterView = (View)View.inflate(this.context, R.layout.view_postinfo_menu_groupmaster, null);
        this.groupmasterText = (TextView)this.groupmasterView.findViewById(R.id.view_postinfo_menu_groupmaster_text);
        if (groupMaster) this.menuItems.add(this.groupmasterView);

        this.directView = (View)View.inflate(this.context, R.layout.view_postinfo_menu_direct, null);
        this.directText = (TextView)this.directView.findViewById(R.id.view_postinfo_menu_direct_text);
        this.directImage = (ImageView) this.directView.findViewById(R.id.view_postinfo_menu_direct_image);
        if (direct) this.menuItems.add(this.directView);

        if (share) {
            this.shareView = (View)View.inflate(this.context, R.layout.view_postinfo_menu_share, null);
            this.menuItems.add(this.shareView);
        }

        if (report) {
            this.reportView = (View)View.inflate(this.context, R.layout.view_postinfo_menu_report, null);
            this.menuItems.add(this.reportView);
        }

        if (edit) {
            this.editView = (View)View.inflate(this.context, R.layout.view_postinfo_menu_edit, null);
            this.menuItems.add(this.editView);
        }

        if (delete) {
            this.deleteView = (View)View.inflate(this.context, R.layout.view_postinfo_menu_delete, null);
            this.menuItems.add(this.deleteView);
        }

        this.topView = (View)View.inflate(this.context, R.layout.view_postinfo_menu_top, null);
        this.topText = (TextView)this.topView.findViewById(R.id.view_postinfo_menu_top_text);
        if (top) this.menuItems.add(this.topView);

        this.thebestView = (View)View.inflate(this.context, R.layout.view_postinfo_menu_thebest, null);
        this.thebestText = (TextView)this.thebestView.findViewById(R.id.view_postinfo_menu_thebest_text);
        if (thebest) this.menuItems.add(this.thebestView);

        this.hotView = (View)View.inflate(this.context, R.layout.view_postinfo_menu_hot, null);
        this.hotText = (TextView)this.hotView.findViewById(R.id.view_postinfo_menu_hot_text);
        if (hot) this.menuItems.add(this.hotView);

        this.layoutItems();
    }

    public View getDeleteView() {return this.deleteView;}
    public View getDirectView() {return this.directView;}
    public View getEditView() {return this.editView;}
    public View getGroupmasterView() {return this.groupmasterView;}
    public View getHotView() {return this.hotView;}
    public View getReportView() {return this.reportView;}
    public View getShareView() {return this.shareView;}
    public View getThebestView() {return this.thebestView;}
    public View getTopView() {return this.topView;}
    /**
     * Needs setMenuItems to run first, since directImage and directText are assigned there. true
     * picks the down icon and one label and sets isDescending; false picks the up icon and the
     * other label.
     */
    public void setDirect(boolean direct) {
        if (direct) {
            this.isDescending = true;
            this.directImage.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.icon_postinfo_direct_down));
            this.directText.setText("\u987a\u5e8f\u67e5\u770b");
        } else {
            this.isDescending = false;
            this.directImage.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.icon_postinfo_direct_up));
            this.directText.setText("\u5012\u5e8f\u67e5\u770b");
        }
    }

    /**
     * Swaps groupmasterText between two fixed labels; groupmasterText is null until setMenuItems
     * runs.
     */
    public void setGroupMode(boolean groupMode) {
        if (groupMode) {
            this.groupmasterText.setText("\u663e\u793a\u5168\u90e8");
        } else {
            this.groupmasterText.setText("\u53ea\u770b\u697c\u4e3b");
        }
    }
    /**
     * Same two-label toggle for the hot cell; hotText exists after setMenuItems even when the hot
     * cell was not shown.
     */
    public void setHot(boolean hot) {
        if (hot)
            this.hotText.setText("\u53d6\u6d88\u52a0\u70ed");
        else
            this.hotText.setText("\u52a0\u70ed");
    }

    /**
     * Two-label toggle for the top cell, usable once setMenuItems has created topText.
     */
    public void setIsTop(boolean isTop) {
        if (isTop)
            this.topText.setText("\u53d6\u6d88\u7f6e\u9876");
        else
            this.topText.setText("\u7f6e\u9876");
    }

    /**
     * Two-label toggle for the thebest cell, with the same precondition.
     */
    public void setTheBest(boolean theBest) {
        if (theBest)
            this.thebestText.setText("\u53d6\u6d88\u52a0\u7cbe");
        else
            this.thebestText.setText("\u52a0\u7cbe");
    }
}
