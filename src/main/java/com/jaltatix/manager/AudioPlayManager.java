/*
 * Plays queued voice clips through one AudioTrack on a dedicated thread. addPlayData queues each
 * Voice and calls StartPlay when no thread is running; the PlayThread builds the track, plays clip
 * after clip until the queue is empty, then releases the track and clears isPlaying. Encoded clips
 * are cut into codec frames and decoded into a shared 320-byte PCM buffer by Speex or the Vocoder,
 * while raw clips are written in 160-byte sections. clearAndStop empties the queue and ends the
 * clip in progress, so the thread stops on its next poll.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.SpeexCodec;
import com.jaltatix.car.audio.Vocoder;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.Voice;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioPlayManager {
	private static final String TAG = AudioPlayManager.class.getSimpleName();
	/**
	 * Bytes of raw PCM written per AudioTrack.write call for clips that are not encoded.
	 */
	private static final int PlaySection = 160;
	/**
	 * Created on the first getInstance call; the service passed then is the one every later call
	 * uses.
	 */
	private static AudioPlayManager instance;
	private PocService service;
	/**
	 * Set true by StartPlay before the thread starts and cleared by the thread when it ends, so
	 * addPlayData can tell whether a thread is running.
	 */
	private volatile boolean isPlaying = false;// 标识是否正在播放
	/**
	 * Set true by the play thread for each clip and cleared by clearAndStop, which ends the inner
	 * loop for the current clip.
	 */
	private boolean continuePlay = false;
	private AudioTrack audioTrack;// 播放PCM
	private PlayThread playThread;// 播放线程
	/**
	 * Shared decode output, reused for every frame; its size matches the default decodeFrameSize
	 * of 320 bytes.
	 */
	private byte[] RawFrame = new byte[320];
	private byte[] SpeexCodeFrame = new byte[20];
	private byte[] EvrcCodeFrame = new byte[10];
	private LoudnessEnhancer loudnessEnhancer;
	private BlockingQueue<Voice> playDataQueue = new LinkedBlockingQueue<>();

	private Vocoder vocoder = new Vocoder();

	private AudioPlayManager(PocService service) {
		this.service = service;
	}

	/**
	 * The service argument only matters on the first call.
	 */
	public static AudioPlayManager getInstance(PocService service) {
		if (instance == null) {
			instance = new AudioPlayManager(service);
		}
		return instance;
	}

	/**
	 * 创建AudioTrack
	 */
	public void createAudioTrack() {
		int bufferSize = AudioTrack.getMinBufferSize(Config.Frequency, Config.ChannelConfiguration,
				Config.AudioEncoding);
		// The buffer is never below 1600 bytes, ten 160-byte raw sections; a platform minimum of
		// 1024 becomes 1600.
		if (bufferSize < 1600) {
			bufferSize = 1600;
		}
		int streamType = Config.getCurrentStreamType(service);
		Log.e(TAG, "CurrentStreamType:" + streamType);
		audioTrack = new AudioTrack(streamType, Config.Frequency, Config.ChannelConfiguration, Config.AudioEncoding,
				bufferSize, AudioTrack.MODE_STREAM);

		// On any failure loudnessEnhancer stays null and the play loop falls back to raising the
		// PCM in software.
		if (Config.EnableLoudnessEnhancer()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				try {
					Class.forName("android.media.audiofx.LoudnessEnhancer");
					loudnessEnhancer = new LoudnessEnhancer(audioTrack.getAudioSessionId());
					loudnessEnhancer.setEnabled(true);
				} catch (Exception e) {
					Log.e(TAG, "Exception:" + e.getMessage());
				}
			}
		}
	}

	/**
	 * 开始播放
	 */
	public synchronized void StartPlay() {
		Log.e(TAG, "StartPlay:isPlaying:" + isPlaying);
		// Because this method is synchronized and sets isPlaying before starting the thread, two
		// callers cannot both start a thread.
		if (!isPlaying) {
			Log.e(TAG, "Start Play");
			isPlaying = true;
			playThread = new PlayThread();
			playThread.setPriority(Thread.MAX_PRIORITY);
			playThread.start();
		}
	}

	/**
	 * 增加播放的数据
	 *
	 * @param voice
	 */
	public void addPlayData(Voice voice) {
		try {
			Log.e(TAG, "addPlayData:" + voice.getPlayData().length);
			// The voice is queued before isPlaying is checked, so a running thread picks it up and
			// no second thread is started.
			playDataQueue.add(voice);
			Log.e(TAG, "isPlaying:" + isPlaying);
			if (!isPlaying) {
				StartPlay();
			}
		} catch (Exception e) {
			Log.e(TAG, "addPlayData:" + e.getMessage());
		}
	}

	/**
	 * 清除并且停止
	 */
	public void clearAndStop() {
		Log.e(TAG, "clearAndStop");
		// Clearing the queue makes the thread's next poll return null; resetting continuePlay cuts
		// the current clip short at its next loop check.
		playDataQueue.clear();
		continuePlay = false;
	}

	/**
	 * 播放线程
	 */
	public class PlayThread extends Thread {

		@Override
		public void run() {
			// Each run builds a fresh track and releases it at the end, so the stream type is read
			// anew each time playback starts.
			createAudioTrack();
			AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
			int lastVolume = audioManager.getStreamVolume(Config.getDefaultStreamType());// 获取当前值
			boolean mute = false;
			// Only the head of the queue decides muting: it applies when the first clip is an
			// audio record and the board matches, with the previous volume kept in lastVolume.
			Voice firstVoice = playDataQueue.peek();
			if (firstVoice != null) {
				if (firstVoice.isAudioRecord() && Build.BOARD.equals("DJ016")) {
					mute = true;
					service.setNeedHandleVolumeChange(false);
					audioManager.setStreamVolume(Config.getDefaultStreamType(), 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					service.playMuteVoice();
				}
			}
			try {
				if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
					audioTrack.play();
				}
			} catch (IllegalStateException e) {
				// A track that failed to initialize cannot play. The loop below still consumes the
				// queued voices and ends, so the next voice gets a new track.
				Log.e(TAG, "play:" + e.getMessage());
			}
			Log.e(TAG, "mute:" + mute);
			if (mute) {
				// Restoring lastVolume is posted to the service handler, and volume-change
				// handling is turned back on only after the volume is set.
				Runnable restoreVolume = new Runnable() {
					public void run() {
						AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
						audioManager.setStreamVolume(Config.getDefaultStreamType(), lastVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
						service.setNeedHandleVolumeChange(true);
					}
				};
				service.getHandler().post(restoreVolume);
			}
			Log.e(TAG, "play begin");
			while (isPlaying) {
				Log.d("PlayThread", "run");
				try {
					Log.e(AudioPlayManager.TAG, "playDataQueue size:" + playDataQueue.size());
					// poll does not block, so an empty queue ends the thread at once instead of
					// waiting for more clips.
					Voice voice = playDataQueue.poll();
					Log.e(AudioPlayManager.TAG, "voice:" + voice);
					if (voice != null) {
						int playPosition = 0;
						// 获取后开始调整并播放
						boolean isEncodeData = voice.isEncodeData();
						boolean isNeedPlayEnd = voice.isNeedPlayEnd();
						byte[] playData = voice.getPlayData();
						int format = voice.getFormat();
						boolean isAudioRecord = voice.isAudioRecord();
						Log.e(TAG, "isAudioRecord:" + isAudioRecord);
						Log.e(TAG, "format:" + format);
						Log.e(TAG, "isNeedPlayEnd:" + isNeedPlayEnd);
						Log.e(TAG, "isEncodeData:" + isEncodeData);
						Log.e(TAG, "playData:" + playData.length);
						if (isAudioRecord) {
							float PTTStereoVolume = Config.getPTTStereoVolume(service);
							Log.e(TAG, "PTTStereoVolume:" + PTTStereoVolume);
							audioTrack.setStereoVolume(PTTStereoVolume, PTTStereoVolume);
						} else {
							float VoiceStereoVolume = Config.getVoiceStereoVolume(service);
							Log.e(TAG, "VoiceStereoVolume:" + VoiceStereoVolume);
							audioTrack.setStereoVolume(VoiceStereoVolume, VoiceStereoVolume);
						}
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && loudnessEnhancer != null) {
							// Only record clips get hardware gain; other clips get 0, and a stored
							// setting of 5 gives a target of 500 millibels.
							int loudnessEnhance = !isAudioRecord ? 0 : AndroidUtil.loadSharedPreferences(service, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
							loudnessEnhancer.setTargetGain(loudnessEnhance * 100);
						}
						continuePlay = true;
						while (isPlaying && continuePlay) {
							if (isEncodeData) {
								// A format of -1 leaves the codec to the stored Speex preference;
								// the choice is kept in format for the rest of this clip.
								if (format == -1) {
									boolean isUseSpeex = AndroidUtil.loadSharedPreferences(service, "Speex", Constant.GetDefaultSpeex());
									format = isUseSpeex ? Constant.FormatType_Speex : Constant.FormatType_EVRC;
								}
								// EVRC sizes are the default, 10 encoded bytes to 320 PCM bytes;
								// Speex replaces both with the codec's own sizes.
								int encodeFrameSize = 10;
								int decodeFrameSize = 320;
								byte[] codeFrame = EvrcCodeFrame;
								if (format == Constant.FormatType_Speex) {
									encodeFrameSize = SpeexCodec.getFrameBitSize();
									decodeFrameSize = SpeexCodec.getFrameSampleSize();
									codeFrame = SpeexCodeFrame;
								}
								// A trailing piece shorter than one frame is dropped: with 10-byte
								// frames a 25-byte clip plays two frames and skips the last 5
								// bytes.
								if (playData.length - playPosition >= encodeFrameSize) {
									System.arraycopy(playData, playPosition, codeFrame, 0, encodeFrameSize);
									playPosition += encodeFrameSize;
									if (format == Constant.FormatType_Speex) {
										SpeexCodec.getInstance();
										SpeexCodec.DeCode(codeFrame, RawFrame);
									} else {
										vocoder.Decode(codeFrame, RawFrame);
									}
									// Software boost runs only without a LoudnessEnhancer: the
									// stored setting divided by 5 is the factor, so 12 gives 2 and
									// raisePCM runs, while 9 gives 1 and the frame is left as is.
									if (loudnessEnhancer == null) {
										if (isAudioRecord) {
											int LoudnessEnhance = AndroidUtil.loadSharedPreferences(service, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
											int gain = LoudnessEnhance / 5;
											if (gain > 1) {
												CommonUtil.raisePCM(RawFrame, gain);
											}
										}
									}
									// While the service is muted, record frames are still decoded
									// but not written, so the clip is consumed without being
									// heard.
									if (!isAudioRecord || !service.isMuted()) {
										audioTrack.write(RawFrame, 0, decodeFrameSize);
									}
								} else {
									// After the last full frame, clips flagged isNeedPlayEnd
									// trigger playVoice(1) before the next clip is polled.
									if (isNeedPlayEnd) {
										service.playVoice(1);
									}
									break;
								}
							} else {
								Log.i(TAG, "playPosition:" + playPosition);
								if (playPosition < playData.length) {
									if (!isAudioRecord || !service.isMuted()) {
										Log.i(TAG, "write begin");
										// Math.min keeps the last write inside the array: a
										// 400-byte clip writes 160, 160, then 80 bytes.
										audioTrack.write(playData, playPosition, Math.min(PlaySection, playData.length - playPosition));
										Log.i(TAG, "write end");
									}
									// Raw PCM advances in fixed 160-byte sections; the last may be shorter.
									playPosition += PlaySection;
								} else {
									if (isNeedPlayEnd) {
										service.playVoice(1);
									}
									break;
								}
							}
						}
					} else {
						// 队列已空，结束播放
						break;
					}
				} catch (Exception e) {
					// An exception ends only the current clip; the outer loop goes on to poll the
					// next voice.
					Log.e(AudioPlayManager.TAG, "Exception:" + e.getMessage());
				}
			}
			// The track and enhancer are released before isPlaying is cleared, so a restart below
			// creates new ones.
			AndroidUtil.closeAudioTrack(audioTrack);
			audioTrack = null;
			if (loudnessEnhancer != null) {
				loudnessEnhancer.release();
				loudnessEnhancer = null;
			}
			isPlaying = false;
			// A voice added after the last poll found isPlaying still true and started no thread.
			if (!playDataQueue.isEmpty()) {
				StartPlay();
			}
			Log.e(AudioPlayManager.TAG, "play end");
		}
	}

}
