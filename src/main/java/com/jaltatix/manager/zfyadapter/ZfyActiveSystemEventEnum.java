package com.jaltatix.manager.zfyadapter;

/**
 * Events the app reports to a body-camera (zfy) adapter: talk state for the LEDs, and the flash,
 * laser and night-vision switches.
 */
public enum ZfyActiveSystemEventEnum {
    SELF_TALK,
    OTHER_TALK,
    NO_TALK,
    OPEN_FLASH,
    CLOSE_FLASH,
    OPEN_LASER,
    CLOSE_LASER,
    OPEN_NIGHT,
    CLOSE_NIGHT
}
