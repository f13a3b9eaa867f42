package com.jaltatix.entity;

/**
 * Prompt tones of this sound set; none are shipped in this build, so every index gives 0.
 */
public class SoundZCY {

    public static int getVoiceId(int index) {
        return 0;
    }
}
