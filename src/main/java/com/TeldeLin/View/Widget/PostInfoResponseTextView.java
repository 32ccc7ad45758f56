/*
 * Renders one comment line as a single spannable text: the type followed by a full-width colon in
 * red, then the name, then the content, and optionally a delete icon. Each part gets a color span
 * and, when its listener is given, a clickable span; LinkMovementMethod lets those spans receive
 * taps. The name range is measured from the start of the text. The content and delete ranges are
 * measured back from its end, using the lengths of the pieces appended after the name.
 */
package com.TeldeLin.View.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiUtils;

/**
 * post页中的评论textview
 * 
 */
public class PostInfoResponseTextView extends TextView {

    private Context context;
    /**
     * Both are set by setContent: prefixLength is the length of the type plus colon, and
     * totalLength is the length of the text after emoji conversion.
     */
    int prefixLength;
    int totalLength;

    public PostInfoResponseTextView(Context context) {
        super(context);
        this.context = context;
    }

    public PostInfoResponseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PostInfoResponseTextView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @SuppressLint("NewApi")
    public PostInfoResponseTextView(Context context, AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public void setContent(String strType, String strName, String strContent, View.OnClickListener prefixListener, View.OnClickListener nameListener) {
        // Without a delete listener, the text gets no delete marker or icon.
        setContent(strType, strName, strContent, prefixListener, nameListener, null);

    }

    public void setContent(String strType, String strName, String strContent, View.OnClickListener prefixListener, View.OnClickListener nameListener, View.OnClickListener deleteListener) {

        /**
         * 前缀
         */
        String typePrefix = strType + "：";
        prefixLength = typePrefix.length();

        /***************************************************设置名称和内容的长度*******************************************************/
        String tempText = "";
        String operator = "";

        int namePrefix = 0;
        int namePossfix = 0;


        // Example without delete: type "Reply", name "Ann" and content "hi" give "Reply：Ann hi "
        // of length 13, with namePrefix 1 and namePossfix 4 (" hi "). The name range is then 6 to
        // 9 and the content range 9 to 12, which leaves the last space unstyled.
        if (deleteListener == null) {
            tempText = typePrefix + strName + " " + strContent + " ";
            namePrefix = " ".length();

            operator = " " + strContent + " ";
            namePossfix = operator.length();
        } else {
            // With delete, the same example gives length 24, namePrefix 11 and namePossfix 15:
            // name 6 to 9, content 9 to 13 (" hi "), delete 13 to 23 (" <+delete>").
            tempText = typePrefix + strName + " " + strContent + "  <+delete> ";

            namePrefix = " <+delete> ".length();

            operator = " " + strContent + "  <+delete> ";
            namePossfix = operator.length();
        }


        // Emoji parsing and conversion run on the whole text before any span is set, and the
        // end-based offsets below use the length of the converted text.
        SpannableString spanStrName = EmojiUtils.toEmojiText(context, EmojiParser.getInstance(context).parse(tempText));

        totalLength = spanStrName.length();

        /*****************************************************绘制前缀*******************************************************/
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);

        if (prefixListener != null) {
            spanStrName.setSpan(new NoUnderlineClickableSpan(this, prefixListener, false), 0, typePrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spanStrName.setSpan(redSpan, 0, typePrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        /*****************************************************设置名字**********************************************************/
        ForegroundColorSpan grenSpan = new ForegroundColorSpan(getResources().getColor(R.color.black));

        if (nameListener != null) {
            spanStrName.setSpan(new NoUnderlineClickableSpan(this, nameListener, false), typePrefix.length(), totalLength - namePossfix, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spanStrName.setSpan(grenSpan, typePrefix.length(), totalLength - namePossfix, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        /****************************************************设置内容*************************************************************/
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.Grey));
        if (nameListener != null) {
            // The content range also calls nameListener, with the third constructor argument true
            // instead of false.
            spanStrName.setSpan(new NoUnderlineClickableSpan(this, nameListener, true), totalLength - namePossfix, totalLength - namePrefix, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spanStrName.setSpan(blackSpan, totalLength - namePossfix, totalLength - namePrefix, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        /****************************************************添加删除按钮*************************************************************/
        if (deleteListener != null) {

            Drawable drawable = getResources().getDrawable(R.drawable.icon_postinfo_response_delete_selector);
            // The icon bounds run 3 to 19 dp across and 3 to 23 dp down, which makes it 16 by 20
            // dp, offset 3 dp from the span's origin.
            drawable.setBounds((int) (3 * GPApplication.density), (int) (3 * GPApplication.density), (int) (19 * GPApplication.density),
                    (int) (23 * GPApplication.density));
            ImageSpan drawableSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            // Both spans cover the marker text up to but not including the final space, so the
            // image replaces those characters and a tap there reaches the delete listener.
            spanStrName.setSpan(new NoUnderlineClickableSpan(this, deleteListener, false), totalLength - namePrefix, totalLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStrName.setSpan(drawableSpan, totalLength - namePrefix, totalLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 设置spanable
        this.setText(spanStrName);

        // A transparent highlight means tapping a clickable span leaves no colored background.
        setHighlightColor(getResources().getColor(android.R.color.transparent));
        // 设置textview可点击
        setMovementMethod(LinkMovementMethod.getInstance());

        // 重绘
        invalidate();

    }

}
