/*
 * Shows a post title as a TextView whose text starts with small image badges for the flags held in
 * the fields, followed by the emoji-rendered userKey text. The mark constructor and setMarks store
 * all flags and then call applyMarks. applyMarks builds a placeholder string, turns each badge
 * layout into a bitmap and lays an ImageSpan over that badge's placeholder. Three badge drawables
 * are static and built once, so every instance in the process shares them; the reward badge is
 * rebuilt on each call because it shows the count.
 */
package com.TeldeLin.View.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiUtils;

public class TitleTextView extends TextView {

    /**
     * Kept for inflating badge layouts and parsing emoji in applyMarks; every constructor sets it,
     * so setMarks also works on views inflated from XML.
     */
    private Context context;

    String userKey;

    boolean theBest;//是否精品
    boolean hot;//是否热门
    boolean official;//是否官方
    /**
     * Any value above zero shows the reward badge with this number; zero or less shows no reward
     * badge.
     */
    int rewardFlowerNum;//奖励的花数

    /**
     * These three drawables are static and filled lazily on first use, so later calls from any
     * instance reuse them without inflating again.
     */
    private static Drawable jiajingDrawable;
    private static Drawable hotDrawable;
    private static Drawable officialDrawable;


    public TitleTextView(Context context) {
        super(context);
        this.context = context;
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TitleTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @SuppressLint("NewApi")
    public TitleTextView(Context context, AttributeSet attrs, int defStyle,
             int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;
    }



    /**
     * Builds the marked text at once; the argument order (best, official, reward, hot, key)
     * differs from the field order, so match arguments by name when calling.
     */
    public TitleTextView(Context context, boolean theBest, boolean official,
            int rewardFlowerNum, boolean hot, String userKey) {
        super(context);
        this.context = context;
        this.theBest = theBest;
        this.hot = hot;
        this.official = official;
        this.rewardFlowerNum = rewardFlowerNum;
        this.userKey = userKey;

        applyMarks();

    }

    /**
     * Places badges in a fixed order (best, official, reward, hot), each followed by one space,
     * then the title text. For example, with theBest and hot set, the placeholder string is
     * "[jiajing] [remen] "; indexOf("[remen]") gives 10, so its span covers characters 10 to 17.
     * Each placeholder is added at most once, so indexOf finds the right one.
     */
    private void applyMarks(){
        String signText = "";

        if (theBest) {
            signText += "[jiajing]" + " ";
        }
        if (official) {
            signText += "[guanfang]" + " ";
        }
        if (rewardFlowerNum > 0) {
            signText += "[reward]" + " ";
        }
        if (hot) {
            signText += "[remen]" + " ";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(signText);
        //每个标记先写成占位文字，再把对应的布局转成bitmap，用ImageSpan替换占位文字
        if (theBest) {// 精品
            if(jiajingDrawable == null){
                // Renders the badge off-screen: an unattached view needs layout params, a measure
                // with UNSPECIFIED specs so it takes its natural size, and a layout pass before
                // the drawing cache can give a bitmap.
                View v =  (View) LayoutInflater.from(context).inflate(R.layout.item_jiajing_mark,null);
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                v.measure(
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache(true));
                //把bitmap转换成Drawable
                Drawable mDrawable = new BitmapDrawable(null, bitmap);
                // The bounds set the drawn size in pixels whatever the bitmap size; with a density
                // of 2 this badge is 50 by 40 pixels.
                mDrawable.setBounds(0, 0, (int) (25 * GPApplication.density), (int) (20 * GPApplication.density));

                jiajingDrawable =mDrawable;
            }

            // The image covers only the placeholder characters; the trailing space stays as text
            // and keeps badges apart.
            builder.setSpan(new ImageSpan(jiajingDrawable, ImageSpan.ALIGN_BOTTOM), signText.indexOf("[jiajing]"), signText.indexOf("[jiajing]") + "[jiajing]".length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (official) {// 官方

            if(officialDrawable == null){

                View v =  (View) LayoutInflater.from(context).inflate(R.layout.item_official_mark,null);
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                v.measure(
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache(true));
                //把bitmap转换成Drawable
                Drawable mDrawable = new BitmapDrawable(null, bitmap);
                // Wider than the other badges; with a density of 2 it is 130 by 40 pixels.
                mDrawable.setBounds(0, 0, (int) (65 * GPApplication.density), (int) (20 * GPApplication.density));

                officialDrawable = mDrawable;
            }

            builder.setSpan(new ImageSpan(officialDrawable, ImageSpan.ALIGN_BOTTOM), signText.indexOf("[guanfang]"), signText.indexOf("[guanfang]") + "[guanfang]".length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (rewardFlowerNum > 0) {// 花

            // Not cached: each call inflates a fresh layout so the count shown in
            // item_post_flower_mark_num matches this rewardFlowerNum.
            View v =  (View) LayoutInflater.from(context).inflate(R.layout.item_post_flower_mark,null);
            TextView num = (TextView)v.findViewById(R.id.item_post_flower_mark_num);
            num.setText(rewardFlowerNum + "");

            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            v.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache(true));
            //把bitmap转换成Drawable
            Drawable mDrawable = new BitmapDrawable(null, bitmap);
            mDrawable.setBounds(0, 0, (int) (30 * GPApplication.density), (int) (20 * GPApplication.density));

            builder.setSpan(new ImageSpan(mDrawable, ImageSpan.ALIGN_BOTTOM), signText.indexOf("[reward]"), signText.indexOf("[reward]") + "[reward]".length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (hot) {// 热

            if(hotDrawable == null){

                View v =  (View) LayoutInflater.from(context).inflate(R.layout.item_hot_mark,null);
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                v.measure(
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache(true));
                //把bitmap转换成Drawable
                Drawable mDrawable = new BitmapDrawable(null, bitmap);
                mDrawable.setBounds(0, 0, (int) (25 * GPApplication.density), (int) (20 * GPApplication.density));

                hotDrawable = mDrawable;
            }

            builder.setSpan(new ImageSpan(hotDrawable, ImageSpan.ALIGN_BOTTOM), signText.indexOf("[remen]"), signText.indexOf("[remen]") + "[remen]".length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The title goes after the badges, so the offsets taken from signText still match builder;
        // it passes through EmojiParser and then EmojiUtils before being appended.
        builder.append(EmojiUtils.toEmojiText(context, EmojiParser.getInstance(context).parse(userKey)));
        setText(builder);
    }

    /**
     * Stores the flag only; the displayed text changes the next time applyMarks runs through
     * setMarks.
     */
    public void setTheBest(boolean theBest) {
        this.theBest = theBest;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }


    public void setOfficialMark(boolean official) {
        this.official = official;
    }

    public void setRewardFlowerNum(int rewardFlowerNum) {
        this.rewardFlowerNum = rewardFlowerNum;
    }

    /**
     * Replaces every flag and the title text and rebuilds the whole text, which makes it the call
     * to use when reusing a view for another item.
     */
    public void setMarks(boolean theBest, boolean official, int rewardFlowerNum, boolean hot, String userKey){
        this.theBest = theBest;
        this.hot = hot;
        this.official = official;
        this.rewardFlowerNum = rewardFlowerNum;
        this.userKey = userKey;
        applyMarks();
    }


    @Override
    public void setText(CharSequence text,
            android.widget.TextView.BufferType type) {
        super.setText(text, type);
    }



}
