package com.jaltatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * getHolder() answers the holder only while its surface exists (set from the surface callbacks
 * through setHolder, cleared with null on destroy); getSuperHolder() is the view's own holder,
 * for adding those callbacks.
 */
public class MySurfaceView extends SurfaceView implements TextureViewInterface {
    private SurfaceHolder holder;

    public MySurfaceView(Context context) {
        super(context);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceHolder getSuperHolder() {
        return super.getHolder();
    }

    @Override
    public SurfaceHolder getHolder() {
        return holder;
    }

    public void setHolder(SurfaceHolder holder) {
        this.holder = holder;
    }
}
