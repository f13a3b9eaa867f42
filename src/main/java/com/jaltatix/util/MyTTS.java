/*
 * Wraps one TextToSpeech engine for spoken prompts. The constructor registers this object as the
 * init listener, so the engine reports back through onInit some time later; until that call sets
 * initSuccess, speak drops its text without queueing it. destroy shuts the engine down and nulls
 * it, and nothing in this class can create it again.
 */
package com.jaltatix.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * The system TextToSpeech in the current locale. isInitSuccess stays false until the engine has
 * initialised and supports that language.
 */
public class MyTTS implements TextToSpeech.OnInitListener {
    private static final String TAG = MyTTS.class.getSimpleName();

    private TextToSpeech textToSpeech;
    /**
     * volatile so a thread calling speak sees the value that onInit or destroy wrote on another
     * thread.
     */
    private volatile boolean initSuccess = false;
    private int utteranceId;

    public MyTTS(Context context) {
        textToSpeech = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        Log.i(TAG, "onInit:" + status);
        // textToSpeech is null here when destroy ran before the engine finished initialising.
        if (status != TextToSpeech.SUCCESS || textToSpeech == null) {
            return;
        }
        int result = textToSpeech.setLanguage(Locale.getDefault());
        Log.i(TAG, "setLanguage:" + result);
        initSuccess = result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * flush drops whatever is still queued; otherwise the text is queued behind it.
     */
    public void speak(String text, boolean flush) {
        if (!initSuccess || textToSpeech == null) {
            return;
        }
        int queueMode = flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
        // Utterance ids run TAG0, TAG1, ... within this instance.
        textToSpeech.speak(text, queueMode, null, TAG + (utteranceId++));
    }

    public void stop() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    public void destroy() {
        initSuccess = false;
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }
}
