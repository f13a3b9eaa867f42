package com.jaltatix.view.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * One full-screen photo: the whole picture, centred and scaled to fit.
 */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
