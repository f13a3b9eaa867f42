/*
 * Floating round button that drives push-to-talk directly from raw touch events. Pressing sets the
 * touching flag on the service and starts PTT. Releasing or cancelling ends PTT only if that flag
 * is still set, so the flag on the service records whether a talk is in progress, not this view.
 */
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
 * Floating PTT button: talks while held. Dragging moves it (the drag cancels the press) and
 * keeps the position under LastPTTX/LastPTTY.
 */
public class MicrophoneView extends TextView {
    private PocService service;

    public MicrophoneView(PocService service, WindowManager.LayoutParams layoutParams) {
        super(service);
        this.service = service;
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        setBackground(shape);
        setMinWidth(size);
        setMinHeight(size);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText("PTT");
        new DragTouchListener(service, this, "LastPTTX", "LastPTTY");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                service.setIsTouchingPTT(true);
                service.OnStartPtt();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // A second UP or CANCEL, or a flag the service already cleared, ends nothing, so
                // OnEndPtt runs at most once per press.
                if (service.isTouchingPTT()) {
                    service.setIsTouchingPTT(false);
                    service.OnEndPtt();
                }
                break;
            default:
                break;
        }
        // Consuming every event, including the first DOWN, keeps the rest of the gesture coming to
        // this view. super.onTouchEvent is never called, so no click handling runs.
        return true;
    }
}
