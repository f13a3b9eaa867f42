package com.jaltatix.entity;

/**
 * Begin/end prompt tones of this sound set; none are shipped in this build, so every index gives 0.
 */
public class SoundSw {

    public static int getBeginVoiceId(int index) {
        return 0;
    }

    public static int getEndVoiceId(int index) {
        return 0;
    }
}
