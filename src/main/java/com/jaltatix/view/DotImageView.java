package com.jaltatix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaltatix.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * An icon for the small dot-matrix screens: a pixel image from the assets, scaled without
 * smoothing so that its dots stay sharp.
 */
public class DotImageView extends ImageView {
    private static final String TAG = DotImageView.class.getSimpleName();
    private String assetPath;

    public DotImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public DotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Shows the asset at path, e.g. "IconImage/kirisun/wifi_12x12_1.png". The image already shown
     * is not read again; an unreadable asset leaves the image as it is.
     */
    public void setAssetImage(String path) {
        if (path.equals(assetPath)) {
            return;
        }
        InputStream inputStream = null;
        try {
            inputStream = getContext().getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap == null) {
                Log.e(TAG, "setAssetImage:not an image:" + path);
                return;
            }
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setFilterBitmap(false);
            drawable.setAntiAlias(false);
            setImageDrawable(drawable);
            assetPath = path;
        } catch (IOException e) {
            Log.e(TAG, "setAssetImage:" + path + ":" + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
