/*
 * Plays stored voice messages back by position. An index cursor, voiceDescIndex, moves with the
 * previous and next calls, and PlayVoiceMessage fetches the message at that position for this user
 * through the database manager. realPlayVoiceMessage sends the message's encoded bytes or its file
 * contents to the service for playback. A cursor of -1 means no message has been chosen yet, so
 * the next step forward lands on 0. Every navigation call first checks that the service state is
 * 2; otherwise it speaks the nowIsNotLogged string.
 */
package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

public class VoicePlayManager {
    private static final String TAG = VoicePlayManager.class.getSimpleName();
    private static VoicePlayManager instance = null;
    private PocService service;

    private int voiceDescIndex = -1;

    private VoicePlayManager(PocService service) {
        this.service = service;
    }

    public static VoicePlayManager getInstance(PocService service) {
        if (instance == null) {
            instance = new VoicePlayManager(service);
        }
        return instance;
    }

    public void resetVoiceDescIndex() {
        voiceDescIndex = -1;
    }

    /**
     * Cycles the cursor through positions 0 to number-1. With number 3, starting from -1, the
     * positions go 0, 1, 2, 0. If number is 0 or less, the cursor is set to 0.
     */
    public void playPreviousVoiceInNumber(int number) {
        if (service.GetCurrentState() == 2) {
            if (voiceDescIndex < number - 1) {
                voiceDescIndex++;
            } else {
                voiceDescIndex = 0;
            }
            Log.e("playnumber", voiceDescIndex + "");
            PlayVoiceMessage(voiceDescIndex);
        } else {
            service.voice(service.getString(R.string.nowIsNotLogged), true);
        }
    }

    public void playNextVoice() {
        if (service.GetCurrentState() == 2) {
            // Steps back toward position 0 and stops there. Repeated calls keep replaying position
            // 0.
            voiceDescIndex--;
            if (voiceDescIndex < 0) {
                voiceDescIndex = 0;
            }
            PlayVoiceMessage(voiceDescIndex);
        } else {
            service.voice(service.getString(R.string.nowIsNotLogged), true);
        }
    }

    public void playLastVoice() {
        if (service.GetCurrentState() == 2) {
            // Plays position 0 without moving the cursor, so the next step starts from wherever
            // the cursor already was.
            PlayVoiceMessage(0);
        } else {
            service.voice(service.getString(R.string.nowIsNotLogged), true);
        }
    }

    public void playPreviousVoice() {
        if (service.GetCurrentState() == 2) {
            // No upper bound is applied here. Once the position runs past the stored messages,
            // PlayVoiceMessage resets the cursor to 0.
            voiceDescIndex++;
            PlayVoiceMessage(voiceDescIndex);
        } else {
            service.voice(service.getString(R.string.nowIsNotLogged), true);
        }
    }

    public void PlayVoiceMessage(int voiceDescIndex) {
        // Nothing plays while the speaker id is positive, and the cursor is left as it is.
        if (service.getSpeakerId() > 0) {
            return;
        }

        // The parameter hides the field. Only the fallback below writes this.voiceDescIndex, and
        // negative positions play nothing.
        if (voiceDescIndex >= 0) {
            MyMessage message = service.getDataBaseManager().getVoiceMessage(voiceDescIndex, service.GetId(), 0);
            if (message != null) {
                realPlayVoiceMessage(message);
            } else {
                // past the oldest message: start again from the newest
                this.voiceDescIndex = 0;
                message = service.getDataBaseManager().getVoiceMessage(this.voiceDescIndex, service.GetId(), 0);
                if (message != null) {
                    realPlayVoiceMessage(message);
                }
            }

        }
    }

    public void realPlayVoiceMessage(MyMessage message) {
        if (message != null) {
            // Messages that carry data in memory are decoded with their own format code. All
            // others are read from the file named by their URI string and played as raw bytes.
            if (message.getData() != null) {
                byte[] data = message.getData();
                int codecType = message.getFormat();
                service.playEncodedData(data, codecType, true);
            } else {
                byte[] fileBytes = CommonUtil.File2Bytes(message.getUriString());
                service.PlayData(fileBytes, true, true);
            }
        }
    }
}
