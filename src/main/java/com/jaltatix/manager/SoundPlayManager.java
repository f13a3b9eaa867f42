package com.jaltatix.manager;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Plays the app's sound effects from raw resources through SoundPool. Sound type N is the raw
 * resource "voiceN"; a type without a resource is skipped. A sound is loaded on its first use and
 * played once the load completes.
 *
 * Looping sounds are kept per type with the keys of whoever asked for them, so one loop can serve
 * several callers (SOS, alarm) and only stops when the last key is gone.
 */
public class SoundPlayManager {
    private static final String TAG = SoundPlayManager.class.getSimpleName();
    private static final int MaxStreams = 4;
    private PocService service;
    private Player player;
    private Player allChannelPlayer;
    private HashMap<Integer, LoopPlay> loopPlays = new HashMap<Integer, LoopPlay>();

    public SoundPlayManager(PocService service) {
        this.service = service;
    }

    public void play(int type) {
        play(type, false);
    }

    public void play(int type, boolean canIgnoreAudioMode) {
        play(type, 0, canIgnoreAudioMode);
    }

    public void play(int type, int loop) {
        play(type, loop, false);
    }

    private void play(int type, int loop, boolean canIgnoreAudioMode) {
        float volume = Config.getSoundPoolVolume(service);
        play(type, loop, volume, volume, null, canIgnoreAudioMode);
    }

    /**
     * loop is SoundPool's: 0 plays once, n repeats n more times, -1 loops until stopped. A key
     * files the sound under that key, so stopLoopPlay(type, key) ends it. Unless
     * canIgnoreAudioMode, nothing plays while the app is muted.
     */
    public synchronized void play(int type, int loop, float leftVolume, float rightVolume, String key, boolean canIgnoreAudioMode) {
        Log.i(TAG, "play:" + type + ",loop:" + loop + ",key:" + key);
        if (!canIgnoreAudioMode && service.isMuted()) {
            return;
        }
        int resId = getResId(type);
        if (resId <= 0) {
            return;
        }
        Player p = getPlayer(false);
        PlayRequest request = new PlayRequest(resId, loop, leftVolume, rightVolume);
        p.play(request);
        if (key != null) {
            stopLoopPlay(type, null);
            LoopPlay loopPlay = new LoopPlay(p, request);
            loopPlay.keys.add(key);
            loopPlays.put(type, loopPlay);
        }
    }

    public void playRaw(int resId) {
        playRaw(resId, false);
    }

    public void playRaw(int resId, boolean canIgnoreAudioMode) {
        if (resId <= 0) {
            return;
        }
        synchronized (this) {
            if (!canIgnoreAudioMode && service.isMuted()) {
                return;
            }
            float volume = Config.getSoundPoolVolume(service);
            getPlayer(false).play(new PlayRequest(resId, 0, volume, volume));
        }
    }

    /**
     * Loops the sound until every key that asked for it has called stopLoopPlay. allChannel plays
     * it on the alarm stream, which sounds on the speaker and the headset alike. Alarms ignore the
     * mute setting.
     */
    public synchronized void loopPlay(int type, String key, boolean allChannel) {
        Log.i(TAG, "loopPlay:" + type + ",key:" + key + ",allChannel:" + allChannel);
        LoopPlay loopPlay = loopPlays.get(type);
        if (loopPlay != null) {
            loopPlay.keys.add(key);
            return;
        }
        int resId = getResId(type);
        if (resId <= 0) {
            return;
        }
        Player p = getPlayer(allChannel);
        PlayRequest request = new PlayRequest(resId, -1, 1.0f, 1.0f);
        p.play(request);
        loopPlay = new LoopPlay(p, request);
        loopPlay.keys.add(key);
        loopPlays.put(type, loopPlay);
    }

    /**
     * A null key stops the loop whoever asked for it.
     */
    public synchronized void stopLoopPlay(int type, String key) {
        Log.i(TAG, "stopLoopPlay:" + type + ",key:" + key);
        LoopPlay loopPlay = loopPlays.get(type);
        if (loopPlay == null) {
            return;
        }
        if (key != null) {
            loopPlay.keys.remove(key);
        } else {
            loopPlay.keys.clear();
        }
        if (loopPlay.keys.isEmpty()) {
            loopPlay.player.stop(loopPlay.request);
            loopPlays.remove(type);
        }
    }

    private int getResId(int type) {
        int resId = AndroidUtil.getRawResourceId("voice" + type);
        if (resId <= 0) {
            Log.e(TAG, "no sound for type " + type);
        }
        return resId;
    }

    private Player getPlayer(boolean allChannel) {
        if (allChannel) {
            if (allChannelPlayer == null) {
                allChannelPlayer = new Player(AudioManager.STREAM_ALARM);
            }
            return allChannelPlayer;
        }
        if (player == null) {
            player = new Player(Config.getDefaultStreamType());
        }
        return player;
    }

    static class PlayRequest {
        final int resId;
        final int loop;
        final float leftVolume;
        final float rightVolume;
        int streamId;
        boolean stopped;

        PlayRequest(int resId, int loop, float leftVolume, float rightVolume) {
            this.resId = resId;
            this.loop = loop;
            this.leftVolume = leftVolume;
            this.rightVolume = rightVolume;
        }
    }

    static class LoopPlay {
        final Player player;
        final PlayRequest request;
        final HashSet<String> keys = new HashSet<String>();

        LoopPlay(Player player, PlayRequest request) {
            this.player = player;
            this.request = request;
        }
    }

    /**
     * One SoundPool on one stream, with the samples it has loaded and the requests waiting for a
     * load to complete.
     */
    class Player implements SoundPool.OnLoadCompleteListener {
        private final SoundPool soundPool;
        private final HashMap<Integer, Integer> sampleIds = new HashMap<Integer, Integer>();
        private final HashSet<Integer> loadedSampleIds = new HashSet<Integer>();
        private final HashMap<Integer, ArrayList<PlayRequest>> pendingRequests = new HashMap<Integer, ArrayList<PlayRequest>>();

        Player(int streamType) {
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(MaxStreams)
                    .setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build())
                    .build();
            soundPool.setOnLoadCompleteListener(this);
        }

        void play(PlayRequest request) {
            Integer sampleId = sampleIds.get(request.resId);
            if (sampleId == null) {
                sampleId = soundPool.load(service, request.resId, 1);
                sampleIds.put(request.resId, sampleId);
            }
            if (loadedSampleIds.contains(sampleId)) {
                start(sampleId, request);
            } else {
                ArrayList<PlayRequest> requests = pendingRequests.get(sampleId);
                if (requests == null) {
                    requests = new ArrayList<PlayRequest>();
                    pendingRequests.put(sampleId, requests);
                }
                requests.add(request);
            }
        }

        void stop(PlayRequest request) {
            request.stopped = true;
            if (request.streamId != 0) {
                soundPool.stop(request.streamId);
            }
        }

        private void start(int sampleId, PlayRequest request) {
            if (!request.stopped) {
                request.streamId = soundPool.play(sampleId, request.leftVolume, request.rightVolume, 1, request.loop, 1.0f);
            }
        }

        @Override
        public void onLoadComplete(SoundPool pool, int sampleId, int status) {
            synchronized (SoundPlayManager.this) {
                ArrayList<PlayRequest> requests = pendingRequests.remove(sampleId);
                if (status != 0) {
                    Log.e(TAG, "load failed:" + sampleId + ",status:" + status);
                    sampleIds.values().remove(sampleId);
                    return;
                }
                loadedSampleIds.add(sampleId);
                if (requests != null) {
                    for (PlayRequest request : requests) {
                        start(sampleId, request);
                    }
                }
            }
        }
    }
}
