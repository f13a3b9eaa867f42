package com.jaltatix.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltatix.PocService;
import com.jaltatix.listener.DragTouchListener;

/**
 * Floating SOS button, used like the hardware SOS key: pressing posts the SOS request and
 * releasing removes it. Dragging moves it (the drag cancels the press) and keeps the position
 * under LastSOSX/LastSOSY.
 */
public class SOSView extends TextView {
    private PocService service;

    public SOSView(PocService service, WindowManager.LayoutParams layoutParams) {
        super(service);
        this.service = service;
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        setBackground(shape);
        setMinWidth(size);
        setMinHeight(size);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText("SOS");
        new DragTouchListener(service, this, "LastSOSX", "LastSOSY");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                service.getSOSManager().post();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                service.getSOSManager().remove();
                break;
            default:
                break;
        }
        return true;
    }
}
