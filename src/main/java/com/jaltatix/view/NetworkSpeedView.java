/*
 * Floating text box showing an up and a down speed value, each to one decimal place. The
 * constructor styles it once and hands it to a DragTouchListener with its two position keys;
 * callers then only push new values through updateNetworkSpeed, which replaces the whole text.
 */
package com.jaltatix.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltatix.PocService;
import com.jaltatix.listener.DragTouchListener;

import java.util.Locale;

/**
 * Floating upload/download speed readout. Dragging moves it and keeps the position under
 * LastNetworkSpeedX/LastNetworkSpeedY.
 */
public class NetworkSpeedView extends TextView {

    public NetworkSpeedView(PocService service, WindowManager.LayoutParams layoutParams) {
        super(service);
        // 4 dp in pixels, truncated; at density 2.0 this gives 8, which is used for both the
        // padding and the corner radius.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(padding);
        shape.setColor(Color.argb(0xB0, 0, 0, 0));
        setBackground(shape);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        updateNetworkSpeed(0, 0);
        new DragTouchListener(service, this, "LastNetworkSpeedX", "LastNetworkSpeedY");
    }

    public void updateNetworkSpeed(float upload, float download) {
        // Locale.US keeps '.' as the decimal separator, so (12.34f, 0f) shows "↑12.3\n↓0.0".
        setText(String.format(Locale.US, "↑%.1f\n↓%.1f", upload, download));
    }
}
