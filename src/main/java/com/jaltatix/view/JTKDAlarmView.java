/*
 * Floating round button for the JTKD alarm that draws its own label when no icon is set. The click
 * asks the shared JTKDAlarmManager whether an alarm is running and calls the matching start or end
 * method. The view holds no alarm state itself, and the icon shown is whatever image has been set
 * on it.
 */
package com.jaltatix.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jaltatix.PocService;
import com.jaltatix.listener.DragTouchListener;
import com.jaltatix.manager.JTKDAlarmManager;

/**
 * Floating safety-protection switch: a click starts the JTKD alarm cycle, or ends it while it
 * runs. The manager sets the start/stop icon; until an icon is set the view shows its word.
 * Dragging moves it and keeps the position under LastJTKDAlarmX/LastJTKDAlarmY.
 */
public class JTKDAlarmView extends ImageView {
    private PocService service;
    private Paint textPaint;

    public JTKDAlarmView(PocService service, WindowManager.LayoutParams layoutParams) {
        super(service);
        this.service = service;
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (56 * density);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.rgb(0xF5, 0x7C, 0x00));
        setBackground(shape);
        setMinimumWidth(size);
        setMinimumHeight(size);
        setScaleType(ScaleType.CENTER_INSIDE);
        // Used only by onDraw for the fallback word; Align.CENTER centres it on the x passed in.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetched on every click, so isAlarming reflects the state at that moment.
                JTKDAlarmManager jtkdAlarmManager = JTKDAlarmManager.getInstance(JTKDAlarmView.this.service);
                if (jtkdAlarmManager.isAlarming()) {
                    jtkdAlarmManager.endJTKDAlarm();
                } else {
                    jtkdAlarmManager.startJTKDAlarm();
                }
            }
        });
        new DragTouchListener(service, this, "LastJTKDAlarmX", "LastJTKDAlarmY");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            // Centres the text vertically; ascent is negative. With height 112, ascent -26 and
            // descent 7, the baseline is 56 + 9.5 = 65.5.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText("Alarm", getWidth() / 2f, y, textPaint);
        }
    }
}
