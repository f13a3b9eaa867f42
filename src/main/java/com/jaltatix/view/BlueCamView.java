/*
 * Floating round button that opens another installed app. The click asks the package manager for
 * that package's launch intent and starts it from the service. Besides that service the view keeps
 * no state.
 */
package com.jaltatix.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltatix.PocService;
import com.jaltatix.listener.DragTouchListener;
import com.jaltatix.util.Log;

/**
 * Floating shortcut to the com.bluecam camera app: a click starts it. Dragging moves it and keeps
 * the position under LastBLUECAMX/LastBLUECAMY.
 */
public class BlueCamView extends TextView {
    private static final String TAG = BlueCamView.class.getSimpleName();
    private PocService service;

    public BlueCamView(PocService service, WindowManager.LayoutParams layoutParams) {
        super(service);
        this.service = service;
        // 56 dp turned into pixels with the screen density.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.rgb(0x00, 0x83, 0x8F));
        setBackground(shape);
        setMinWidth(size);
        setMinHeight(size);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText("Cam");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = BlueCamView.this.service.getPackageManager().getLaunchIntentForPackage("com.bluecam");
                Log.i(TAG, "start com.bluecam:" + intent);
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity; the click then only logs.
                if (intent != null) {
                    // Starting an activity from a Service, which is not an Activity context, needs
                    // a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BlueCamView.this.service.startActivity(intent);
                }
            }
        });
        new DragTouchListener(service, this, "LastBLUECAMX", "LastBLUECAMY");
    }
}
