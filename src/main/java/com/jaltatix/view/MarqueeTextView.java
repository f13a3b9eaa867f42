package com.jaltatix.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line text that scrolls when it is too long. TextView only scrolls a focused or
 * selected view, so setIsFocused(true) makes it scroll without taking the real focus.
 */
public class MarqueeTextView extends TextView implements MarqueeTextViewInterface {
    private boolean isFocused = false;

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public void setIsFocused(boolean isFocused) {
        this.isFocused = isFocused;
        setSelected(isFocused);
    }

    @Override
    public boolean isFocused() {
        return isFocused || super.isFocused();
    }
}
