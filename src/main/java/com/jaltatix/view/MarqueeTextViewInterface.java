package com.jaltatix.view;

/**
 * A text view whose text scrolls (marquee) while it counts as focused.
 */
public interface MarqueeTextViewInterface {
    void setIsFocused(boolean isFocused);

    void setText(CharSequence text);
}
