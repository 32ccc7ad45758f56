/*
 * Shows a score as a row of star ImageViews inside a LinearLayout. The constructor reads the star
 * count, star size, three optional drawables and an initial score from the
 * GPAttrIds.SimpleRatingBar attributes. It adds one ImageView per star and hands the score to
 * setScore. setScore walks the stars from left to right, setting each view's background to the
 * full, half or empty drawable.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.GPAttrIds;

import java.util.ArrayList;

/**
 * <h1>五星评分</h1>
 * <p>
 * 继承LinearLayout的自绘评分控件：支持设置任意数量任意大小的五星动态显示
 * <p>
 */
public class SimpleRatingBar extends LinearLayout {

    private final float density;
    /**
     * Holds the star views in the order they were added, so index i is the i-th star in the row;
     * setScore indexes it from 0 to starCount - 1.
     */
    private ArrayList<ImageView> starViews;

    private int starCount;
    private int starWidth;
    private int starHeight;
    private float score;

    private Drawable fullStarDrawable = null;
    private Drawable halfStarDrawable = null;
    private Drawable emptyStarDrawable = null;

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = GPApplication.density;
        starViews = new ArrayList<>();

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, GPAttrIds.SimpleRatingBar);
        // Attributes are read by their index in the styleable array. A missing attribute gives 5
        // stars, 15-pixel stars, no drawable id (-1) and a score of 0.
        starCount = styledAttrs.getInt(0, 5);
        starWidth = styledAttrs.getDimensionPixelSize(1, 15);
        starHeight = styledAttrs.getDimensionPixelSize(2, 15);
        int fullStarId = styledAttrs.getResourceId(3, -1);
        int halfStarId = styledAttrs.getResourceId(4, -1);
        int emptyStarId = styledAttrs.getResourceId(5, -1);
        score = styledAttrs.getFloat(6, 0);
        styledAttrs.recycle();

        // 设置drawables
        if (fullStarId != -1) {
            fullStarDrawable = context.getResources().getDrawable(fullStarId);
        }

        if (halfStarId != -1) {
            halfStarDrawable = context.getResources().getDrawable(halfStarId);
        }

        if (emptyStarId != -1) {
            emptyStarDrawable = context.getResources().getDrawable(emptyStarId);
        }

        // 添加starCount个ImageView
        for (int i = 0; i < starCount; i++) {
            ImageView starView = new ImageView(context);
            addView(starView, starWidth, starHeight);
            starViews.add(starView);
        }

        setScore(score);
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;

        // Truncation gives the number of full stars; the leftover fraction decides whether one
        // half star follows.
        int intScore = (int) this.score;

        // i carries over between the three passes, so each pass starts where the previous one
        // stopped. With 5 stars and a score of 3.5, stars 0-2 are full, star 3 is half and star 4
        // is empty. With 3.05 the fraction is under 0.1, so stars 3-4 are empty.
        int i = 0;
        // 处理为满星的个数
        if (intScore >= 1 && intScore <= starCount) {
            for (i = 0; i < intScore; i++) {
                // A star whose drawable is missing is made INVISIBLE, which keeps its space in the
                // row.
                if (fullStarDrawable != null) {
                    ((ImageView) starViews.get(i)).setVisibility(View.VISIBLE);
                    ((ImageView) starViews.get(i)).setBackgroundDrawable(fullStarDrawable);
                } else {
                    ((ImageView) starViews.get(i)).setVisibility(View.INVISIBLE);
                }
            }
        }

        // 当分数还有余数时，处理一个半星的情况
        if (intScore < starCount && (this.score - intScore) >= 0.1d) {
            // Advances i once after the half star so the empty pass starts at the next star.
            if (halfStarDrawable != null) {
                ((ImageView) starViews.get(i)).setVisibility(View.VISIBLE);
                ((ImageView) starViews.get(i++)).setBackgroundDrawable(halfStarDrawable);
            } else {
                ((ImageView) starViews.get(i++)).setVisibility(View.INVISIBLE);
            }
        }

        // 剩下的一些空星
        for (; i < starCount; i++) {
            if (emptyStarDrawable != null) {
                ((ImageView) starViews.get(i)).setVisibility(View.VISIBLE);
                ((ImageView) starViews.get(i)).setBackgroundDrawable(emptyStarDrawable);
            } else {
                ((ImageView) starViews.get(i)).setVisibility(View.INVISIBLE);
            }
        }

        invalidate();
    }
}
