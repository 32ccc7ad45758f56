/*
 * Clickable text span that forwards clicks to the listener it was given. It draws without an
 * underline and, when smallText is set, 10 px smaller than the surrounding text.
 */
package com.TeldeLin.View.Widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class NoUnderlineClickableSpan extends ClickableSpan implements View.OnClickListener {

    private final View.OnClickListener clickListener;
    private boolean smallText;
    final PostInfoResponseTextView textView;

    public NoUnderlineClickableSpan(PostInfoResponseTextView textView,
              View.OnClickListener clickListener, boolean smallText) {
        super();
        this.textView = textView;
        this.clickListener = clickListener;
        this.smallText = smallText;
    }

    @Override
    public void onClick(View widget) {
        clickListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call applies the link colour and underline; the underline is then turned off.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        // Size is reduced relative to the paint's current size, so 42 px text becomes 32 px.
        if(smallText)
            ds.setTextSize(ds.getTextSize()-10.0F);
    }
}
