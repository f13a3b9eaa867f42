/*
 * Floating round button that shows and flips the stored sound mode. It keeps no mode of its own:
 * the click handler and updateView read the "SoundMode" shared preference each time they run.
 * Dragging is handed to DragTouchListener under its own position keys.
 */
package com.jaltatix.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltatix.PocService;
import com.jaltatix.listener.DragTouchListener;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Floating sound-mode switch. A click toggles SoundMode between sound (0) and muted (2), the
 * value the playback checks read. Dragging moves it and keeps the position under
 * LastAudioModeX/LastAudioModeY.
 */
public class AudioModeView extends TextView {
    private static final String TAG = AudioModeView.class.getSimpleName();
    private PocService service;
    private GradientDrawable shape;

    public AudioModeView(PocService service, WindowManager.LayoutParams layoutParams) {
        super(service);
        this.service = service;
        // 56 density-independent pixels, for example 112 px on a screen of density 2.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        setBackground(shape);
        setMinWidth(size);
        setMinHeight(size);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        updateView();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int soundMode = AndroidUtil.loadSharedPreferences(AudioModeView.this.service, "SoundMode", 0);
                // Any value other than 2, not only 0, becomes 2; 2 becomes 0.
                soundMode = soundMode == 2 ? 0 : 2;
                // Saved before updateView, which reads the preference back rather than using the
                // local value.
                AndroidUtil.saveSharedPreferences(AudioModeView.this.service, "SoundMode", soundMode);
                Log.i(TAG, "SoundMode:" + soundMode);
                updateView();
            }
        });
        new DragTouchListener(service, this, "LastAudioModeX", "LastAudioModeY");
    }

    private void updateView() {
        int soundMode = AndroidUtil.loadSharedPreferences(service, "SoundMode", 0);
        // Only 2 shows Mute; every other value shows Sound.
        if (soundMode == 2) {
            shape.setColor(Color.GRAY);
            setText("Mute");
        } else {
            shape.setColor(Color.rgb(0x19, 0x76, 0xD2));
            setText("Sound");
        }
    }
}
