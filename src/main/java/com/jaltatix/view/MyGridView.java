package com.jaltatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The icon grid of the main page.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
