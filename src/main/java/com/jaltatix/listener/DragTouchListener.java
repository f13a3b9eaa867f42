package com.jaltatix.listener;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Lets a floating window be dragged. A touch that stays within the touch slop is left to the
 * view itself (press, release, click); once the finger moves further the view's own touch is
 * cancelled, the window follows the finger, and on release its position is saved under the two
 * preference keys that the window is placed by.
 */
public class DragTouchListener implements View.OnTouchListener {
    private static final String TAG = DragTouchListener.class.getSimpleName();

    private Context context;
    private String keyX;
    private String keyY;
    private int touchSlop;

    private float downRawX;
    private float downRawY;
    private int startX;
    private int startY;
    private boolean isDragging = false;

    public DragTouchListener(Context context, View view, String keyX, String keyY) {
        this.context = context;
        this.keyX = keyX;
        this.keyY = keyY;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (!(layoutParams instanceof WindowManager.LayoutParams)) {
            return false;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startWindowPosition(v, params);
                return false;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downRawX);
                int dy = (int) (event.getRawY() - downRawY);
                if (!isDragging) {
                    if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                        return false;
                    }
                    isDragging = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    v.onTouchEvent(cancel);
                    cancel.recycle();
                }
                params.x = startX + dx;
                params.y = startY + dy;
                getWindowManager().updateViewLayout(v, params);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    AndroidUtil.saveSharedPreferences(context, keyX, params.x);
                    AndroidUtil.saveSharedPreferences(context, keyY, params.y);
                    Log.i(TAG, keyX + ":" + params.x + "," + keyY + ":" + params.y);
                    return true;
                }
                return false;
            default:
                return isDragging;
        }
    }

    /**
     * The window manager keeps a window on screen even when its stored position lies outside (the
     * default positions use the full screen width or height), so the drag starts from the position
     * limited the same way; otherwise the window would not move until the finger had covered the
     * part that lies off screen.
     */
    private void startWindowPosition(View v, WindowManager.LayoutParams params) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int maxX = Math.max(0, displayMetrics.widthPixels - v.getWidth());
        int minX = 0;
        int horizontalGravity = params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontalGravity == 0 || horizontalGravity == Gravity.CENTER_HORIZONTAL) {
            maxX = maxX / 2;
            minX = -maxX;
        }
        int maxY = Math.max(0, displayMetrics.heightPixels - v.getHeight());
        startX = Math.max(minX, Math.min(params.x, maxX));
        startY = Math.max(0, Math.min(params.y, maxY));
    }

    private WindowManager getWindowManager() {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
