package com.jaltatix.entity;

import com.jaltatix.R;

/**
 * Prompt tone N (setting StartPrompt/EndPrompt, index N-1) as a raw resource; 0 when the tone is not shipped.
 */
public class SoundNormal {

    public static int getVoiceId(int index) {
        if (index == 8) {
            return R.raw.voice9;
        }
        return 0;
    }
}
