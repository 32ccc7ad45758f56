/*
 * Builds a paged emoji picker that writes into an attached EditText. The constructors inflate the
 * layout and call initViews, which loads the emoji name list and, outside the layout editor, runs
 * setupExpressions. That method splits the list into grid pages, puts a delete marker in the last
 * cell of each page, builds one dot indicator per page and hands the pages to the ViewPager. Each
 * grid's click handler maps its cell back to the shared list using the page number and page size,
 * then either inserts the emoji or deletes text before the cursor. Nothing is written until
 * setInputText supplies the target field.
 */
package com.TeldeLin.View.InputSystem;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.View.Adapter.picker.ExpressionGridAdapter;
import com.TeldeLin.View.Adapter.picker.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExpressionView extends LinearLayout {

    Context context;
    /**
     * Emoji names as strings in display order; after setup it also holds the delete markers, so
     * for every grid the flat index equals page * pageNum + cell position.
     */
    List expressions;
    /**
     * Holds one dot per page; child index i is the dot for page i, which the page listener relies
     * on.
     */
    RelativeLayout spotLayout;
    private ViewPager pager;
    /**
     * Target field for insertions and deletions; while it is null, grid clicks are ignored.
     */
    EditText inputText;

    public ExpressionView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_inputsystem_expression, this);
        initViews();
    }

    public ExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_inputsystem_expression, this);
        initViews();
    }


    /**
     * Inflates one grid page with num columns; page and pageNum are captured so the adapter and
     * the click handler read the same slice of expressions.
     */
    private View createGridPage(final int page, int num, final int pageNum) {
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.view_inputsystem_grid_expression, null);
        GridView gridview = (GridView) view.findViewById(R.id.gv_express);
        gridview.setNumColumns(num);
        ExpressionGridAdapter adapter = new ExpressionGridAdapter(page, pageNum, expressions, factory);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                if (inputText != null) {
                    // Converts the cell position into an index in the full list, e.g. cell 4 on
                    // page 1 with 18 cells per page is index 22.
                    int index = position + page * pageNum;
                    String str = (String) expressions.get(index);
                    if (!str.equals("icon_emoji_delete")) {
                        // Inserts the emoji spannable at the cursor position rather than appending
                        // it to the end of the text.
                        inputText.getEditableText().insert(inputText.getSelectionStart(),
                                EmojiUtils.createEmojiSpannable(context, (String) expressions.get(index)));
                    } else {
                        // Any exception from the scan or the delete is caught and ignored.
                        try {
                            int selectionStart = inputText.getSelectionStart();// 获取光标的位置
                            if (selectionStart != 0) {
                                // m marks where deletion starts; by default it is one character
                                // back, which removes a single character.
                                int m = selectionStart - 1;
                                StringBuilder subsbf = new StringBuilder();
                                // 光标前是 ']' 时向前查找对应的 '['
                                if (inputText.getText().charAt(selectionStart - 1) == ']') {
                                    // Walks back from the cursor until a '[' is found and sets m
                                    // just after it; if no '[' is found, m keeps its default and
                                    // only one character is removed.
                                    for (int i = selectionStart; i > 0; i--) {
                                        subsbf.insert(0, inputText.getText().charAt(i - 1));
                                        if (inputText.getText().charAt(i - 1) == '[') {
                                            m = i;
                                            break;
                                        }

                                    }
                                }
                                // When more than three characters lie between m and the cursor,
                                // starting at m - 1 also takes the '['. Example: "ab[smile]" with
                                // the cursor at 9 finds '[' at 2, so m = 3, 9 - 3 = 6 and
                                // delete(2, 9) removes "[smile]".
                                if (selectionStart - m > 3) {
                                    inputText.getEditableText().delete(m - 1,
                                            selectionStart);
                                } else {
                                    inputText.getEditableText().delete(m,
                                            selectionStart);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });

        return view;
    }


    private void initViews() {
        spotLayout = (RelativeLayout) findViewById(R.id.express_spot_layout);
        pager = (ViewPager) findViewById(R.id.tabpager);

        // In the layout editor the views are found but no emoji list is loaded and no pages are
        // built.
        if (this.isInEditMode()) {
            return;
        }
        expressions = EmojiUtils.getEmojiList(context);
        setupExpressions();
    }


    /**
     * Sizes the pages, adds delete markers to expressions, then builds the grid pages and dots; it
     * runs once, after expressions is loaded, because each run inserts markers without removing
     * earlier ones.
     */
    private void setupExpressions() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int x = dm.widthPixels;
        BitmapFactory.decodeResource(getResources(),
                R.drawable.emoji_1f55a);

        // 每页的列数（最多 6 列）和行数
        int how = x / 22;
        // Columns are x / 22 capped at 6, so any width of 132 pixels or more gives 6.
        int lie = how > 6 ? 6 : how;
        float size = dm.density * 180.0F / 22;
        // Rows are 3 when density * 180 / 22 exceeds 3, i.e. density above about 0.37, otherwise
        // 7; at density 2.0 size is about 16.4, giving 3 rows and pageNum 18.
        int num = size > 3.0F ? 3 : 7;
        int pageNum = lie * num;
        // The page count is based on this fixed 51 rather than on the size of expressions.
        int emojiNum = 51;
        //获取最多页显示几页
        int sumPage = 0;
        int remainder = emojiNum % pageNum;
        if (remainder == 0) {
            sumPage = emojiNum / pageNum;
        } else {
            sumPage = (emojiNum / pageNum) + 1;
        }

        // 每页末尾加一个删除按钮，连同删除按钮重新计算页数
        sumPage = emojiNum + sumPage;
        remainder = sumPage % pageNum;
        if (remainder == 0) {
            sumPage = sumPage / pageNum;
        } else {
            sumPage = (sumPage / pageNum) + 1;
        }


        // Each page but the last gets its marker at its final slot, index (i + 1) * pageNum - 1,
        // e.g. 17 and 35; inserting in ascending order keeps the earlier positions valid. The last
        // marker is appended to the end of the list.
        for (int i = 0; i < sumPage; i++) {
            if (i + 1 < sumPage) {
                expressions.add((i + 1) * pageNum - 1, "icon_emoji_delete");
            } else {
                expressions.add("icon_emoji_delete");
            }
        }

        List<View> _gridViews = new ArrayList<>();
        for (int i = 0; i < sumPage; i++) {
            _gridViews.add(createGridPage(i, lie, pageNum));
        }


        spotLayout.removeAllViews();
        int l = sumPage;
        // One dot per page; ids start at 1 so that dot i can be placed RIGHT_OF the previous dot's
        // id i.
        ImageView[] imageViews = new ImageView[l];
        for (int i = 0; i < l; i++) {
            ImageView im = new ImageView(context);
            im.setId(i + 1);
            imageViews[i] = im;
            if (i == 0) {
                // d2 marks the current page and d1 the others; page 0 is current at start.
                imageViews[i].setBackgroundResource(R.drawable.d2);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.d1);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    new ViewGroup.LayoutParams((int) (10 * GPApplication.density),
                            (int) (10 * GPApplication.density)));
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.bottomMargin = 20;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            if (i != 0) {
                // Each dot after the first is chained to the right of the dot before it and
                // top-aligned with it.
                params.addRule(RelativeLayout.ALIGN_TOP, i);
                params.addRule(RelativeLayout.RIGHT_OF, i);
            }
            spotLayout.addView(imageViews[i], params);
        }
        pager.setAdapter(new ViewListPagerAdapter(_gridViews));
        pager.setOnPageChangeListener(pageListener);
    }


    /**
     * Swaps dot backgrounds: the dot of the previously selected page goes back to d1 and the new
     * one gets d2. currentPage starts at 0 to match the initial d2 dot.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        int currentPage = 0;

        @Override
        public void onPageSelected(int position) {
            spotLayout.getChildAt(currentPage).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.d1));
            spotLayout.getChildAt(position).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.d2));
            currentPage = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    /**
     * Grid clicks only take effect once this is called; InputSystemView calls it from its
     * initViews.
     */
    public void setInputText(EditText inputText) {
        this.inputText = inputText;
    }
}
