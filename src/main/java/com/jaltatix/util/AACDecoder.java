/*
 * Decodes a stream of AAC frames into 16-bit PCM and plays it through an AudioTrack, with optional
 * WebRTC noise suppression and a loudness enhancer. Frames enter through decodeAAC into a short
 * queue, and one of two paths moves them through the MediaCodec: asynchronous callbacks running on
 * MediaCodecCallbackThread, or two polling threads. releaseOutputBuffer cuts decoded bytes into
 * 160-byte chunks and either posts them to the play thread or writes them to the track directly.
 * lockObject guards the codec and the parked input indices, while closeLockObject guards the
 * track, the enhancer and the play handler. close tears everything down on a new thread, and
 * repeated codec failures end in a full rebuild.
 */
package com.jaltatix.util;

import android.content.Context;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.VideoFrame;
import com.jaltatix.manager.AudioRecordManager;
import com.jaltatix.session.VideoSession;
import com.google.webrtc.apm.WebRtcJni;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AACDecoder {
	
	private static final String TAG = AACDecoder.class.getSimpleName();
	
    private static final String MIME_TYPE = "audio/mp4a-latm";

    /**
     * Holds the tail of decoded PCM that was too short for a 160-byte chunk, carried into the next
     * releaseOutputBuffer call; decodeCacheLength counts its valid bytes.
     */
    private byte[] decodeCache = new byte[160];
    private int decodeCacheLength = 0;

    private MediaCodec mediaCodec;
    private MediaFormat mediaFormat;

    private VideoSession videoSession;
	private MediaCodecCallbackThread mediaCodecCallbackThread;
	private Handler mediaCodecCallbackHandler;

	private PlayThread playThread;
	private Handler playHandler;

    private AudioTrack audioTrack;
    private LoudnessEnhancer loudnessEnhancer;
    private int lastLoudnessEnhancerTargetGain;
    
    private WebRtcJni.WebRtcNs webRtcNs;
    private WebRtcJni.WebRtcAgc webRtcAgc;

	private ReleaseOutputBufferThread releaseOutputBufferThread;
	private QueueInputBufferThread queueInputBufferThread;

	/**
	 * Encoded frames waiting for a codec input buffer; producers add through decodeAAC, and
	 * queueInputBuffer removes them.
	 */
	private BlockingQueue<VideoFrame> codeDataQueue = new LinkedBlockingQueue<VideoFrame>();
    /**
     * Loop condition for both polling threads and for the chunk loop in releaseOutputBuffer; only
     * close sets it back to false.
     */
    private boolean isDecoding = false;
    private Object lockObject = new Object();
    /**
     * Input buffer indices handed out by the codec in asynchronous mode while no frame was
     * waiting; decodeAAC asks the callback handler to fill the first one. Closing or restarting
     * the codec clears the list.
     */
    private ArrayList<Integer> availableInputBufferIdList = new ArrayList<Integer>();

    /**
     * Keeps close from releasing the track or the enhancer while a chunk is being written or a
     * gain is being set.
     */
    private Object closeLockObject = new Object();

    public AACDecoder(Context context, VideoSession videoSession) {
    	this.videoSession = videoSession;

    	if (SoChecker.checkSoExist(context, "libwebrtc_apm.so")) {
        	webRtcNs = new WebRtcJni.WebRtcNs(8000, 2);
        }

    	// In asynchronous mode the callback looper must exist before createMediaCodec, because
    	// setCallback is given mediaCodecCallbackHandler.
    	if (Config.EnableAsynchronousMediacodecMode()) {
    		mediaCodecCallbackThread = new MediaCodecCallbackThread();
        	mediaCodecCallbackThread.setPriority(Thread.MAX_PRIORITY);
        	mediaCodecCallbackThread.start();

    		// Blocks the constructor in 20 ms steps until MediaCodecCallbackThread.run has
    		// assigned the handler.
    		while (mediaCodecCallbackHandler == null) {
    			CommonUtil.sleep(20);
    		}

        	// The play thread exists only in asynchronous mode; in synchronous mode playHandler
        	// stays null, so ReleaseOutputBufferThread writes to the track itself.
        	playThread = new PlayThread();
        	playThread.setPriority(Thread.MAX_PRIORITY);
        	playThread.start();
   		}

        // Set before the polling threads start, otherwise their while loops would exit at once.
        isDecoding = true;
        createMediaCodec();
        createAudioTrack();

        if (!Config.EnableAsynchronousMediacodecMode()) {
	        releaseOutputBufferThread = new ReleaseOutputBufferThread();
        	releaseOutputBufferThread.setPriority(Thread.MAX_PRIORITY);
        	releaseOutputBufferThread.start();

	        queueInputBufferThread = new QueueInputBufferThread();
        	queueInputBufferThread.setPriority(Thread.MAX_PRIORITY);
        	queueInputBufferThread.start();
	    }
    }

	/**
	 * Builds the format from Config, creates and starts a decoder, and returns false after logging
	 * on any exception or error. The whole body holds lockObject; since Java monitors are
	 * reentrant, the callbacks and restartMediaCodec, which already hold it, can call this to
	 * rebuild.
	 */
	public boolean createMediaCodec() {
		synchronized(lockObject) {
			boolean result = true;
			try {
				Log.e(TAG, "createMediaCodec begin");

		        mediaFormat = MediaFormat.createAudioFormat(MIME_TYPE, Config.Frequency, Config.ChannelCount);
		        /* 10000 16*/
		        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, 16 );
		        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1600);
		        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);

		        // Tells the decoder that each input buffer starts with an ADTS header.
		        mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);

			    byte[] data = new byte[]{(byte) 0x15, (byte) 0x88};
			    ByteBuffer csd0 = ByteBuffer.wrap(data);
			    mediaFormat.setByteBuffer("csd-0", csd0);

		        mediaCodec = MediaCodec.createDecoderByType(MIME_TYPE);
		        // Callbacks run on the looper behind mediaCodecCallbackHandler, so they share
		        // MediaCodecCallbackThread with the input-fill messages posted by decodeAAC.
		        if (Config.EnableAsynchronousMediacodecMode()) {
					mediaCodec.setCallback(new MediaCodec.Callback(){
						@Override
						public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
							Log.e(TAG, "onOutputFormatChanged");
						}

						@Override
						public void onError(MediaCodec codec, MediaCodec.CodecException e) {
							Log.e(TAG, "onError");
							synchronized(lockObject) {
								// A codec exception that is neither recoverable nor transient
								// rebuilds the codec from scratch; a recoverable one goes through
								// restartMediaCodec; a transient one is only logged.
								if (!e.isRecoverable() && !e.isTransient()) {
									closeMediaCodec();
									createMediaCodec();
								} else if (e.isRecoverable()) {
									restartMediaCodec();
								}
							}
						}

						@Override
						public void onOutputBufferAvailable(MediaCodec codec, int outputBufferIndex, MediaCodec.BufferInfo info) {
							Log.e(TAG, "onOutputBufferAvailable");
							try {
								ByteBuffer byteBuffer = null;
								synchronized(lockObject) {
									// Only fetching the buffer holds the lock; chunking and
									// playback run outside it so input work is not blocked, and
									// releaseOutputBuffer takes the lock again for the release.
									byteBuffer = codec.getOutputBuffer(outputBufferIndex);
								}
								releaseOutputBuffer(outputBufferIndex, byteBuffer, info);
							} catch (MediaCodec.CodecException e) {
								if (!e.isRecoverable() && !e.isTransient()) {
									closeMediaCodec();
									createMediaCodec();
								} else if (e.isRecoverable()) {
									restartMediaCodec();
								}
							} catch (IllegalStateException e) {
								Log.e(TAG, "onOutputBufferAvailable:" + e.getMessage());
								restartMediaCodec();
							}
						}

						@Override
						public void onInputBufferAvailable(MediaCodec codec, int inputBufferIndex) {
							Log.e(TAG, "onInputBufferAvailable");
							synchronized(lockObject) {
								try {
									// When a frame is waiting, this buffer is filled at once;
									// otherwise the index is parked until decodeAAC reports a new
									// frame.
									if (codeDataQueue.peek() != null) {
										ByteBuffer byteBuffer = codec.getInputBuffer(inputBufferIndex);
										queueInputBuffer(inputBufferIndex, byteBuffer);
									} else {
										availableInputBufferIdList.add(inputBufferIndex);
									}
								} catch (MediaCodec.CodecException e) {
									if (!e.isRecoverable() && !e.isTransient()) {
										closeMediaCodec();
										createMediaCodec();
									} else if (e.isRecoverable()) {
										restartMediaCodec();
									}
								} catch (IllegalStateException e) {
									Log.e(TAG, "onInputBufferAvailable:" + e.getMessage());
									restartMediaCodec();
								}
							}
						}
					}, mediaCodecCallbackHandler);
		        }

				// No surface, no crypto and flag 0, so the codec is configured as a decoder
				// producing ByteBuffer output.
				mediaCodec.configure(mediaFormat, null, null, 0 );
				mediaCodec.start();
				// A successful create resets the restart counter, so restartMediaCodec again
				// allows three plain restarts.
				restartMediaCodecCount = 0;
				Log.e(TAG, "createMediaCodec finish");
			} catch(Exception e) {
				Log.e(TAG, "Exception:" + e.getMessage());
				result = false;
			} catch(Error e) {
				Log.e(TAG, "Error:" + e.getMessage());
				result = false;
			}
			return result;
		}
	}

	/**
	 * Builds a streaming track with a buffer of at least 1600 bytes, even when getMinBufferSize
	 * reports less. The enhancer is attached and play() called only when the track reports
	 * STATE_INITIALIZED.
	 */
	public void createAudioTrack()
	{
		Log.e(TAG, "createAudioTrack");
		int bufferSize =  AudioTrack.getMinBufferSize(
				Config.Frequency,
				Config.ChannelConfiguration,
				Config.AudioEncoding);

			if (bufferSize < 1600) {
				bufferSize = 1600;
			}

			audioTrack = new AudioTrack(
					Config.getCurrentStreamType(PocService.Self),
					Config.Frequency,
					Config.ChannelConfiguration,
					Config.AudioEncoding,
					bufferSize,
					AudioTrack.MODE_STREAM);

		int state = audioTrack.getState();
		Log.e(TAG, "audioTrack state:" + state);
		if (state == AudioTrack.STATE_INITIALIZED) {
			if (Config.EnableLoudnessEnhancer() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				try {
					// Checks that the class is present; any failure is logged and playback
					// continues without an enhancer.
					Class.forName("android.media.audiofx.LoudnessEnhancer");
					loudnessEnhancer = new LoudnessEnhancer(audioTrack.getAudioSessionId());
					loudnessEnhancer.setEnabled(true);
				} catch(Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}

			audioTrack.play();
		}
	}

	private long lastQueueInputBufferTime = 0;
	/**
	 * Callers in this class hold lockObject. Takes one frame from the queue; if the queue is
	 * empty, nothing is queued and the index is left unused. The frame's presentation time is
	 * passed to the codec and reappears in the output BufferInfo.
	 */
	protected void queueInputBuffer(int inputBufferIndex, ByteBuffer byteBuffer) throws MediaCodec.CodecException, IllegalStateException {
		Log.i(TAG, "queueInputBuffer interval time:" + (System.currentTimeMillis() - lastQueueInputBufferTime));
		lastQueueInputBufferTime = System.currentTimeMillis();

		Log.e(TAG, "inputBufferIndex:" + inputBufferIndex);
		VideoFrame videoFrame = codeDataQueue.poll();
		if (videoFrame != null) {
			byteBuffer.clear();
			byteBuffer.put(videoFrame.data);
			mediaCodec.queueInputBuffer(inputBufferIndex, 0, videoFrame.data.length, videoFrame.presentationTimeUs, 0);
			// Integer.valueOf makes this remove by value rather than by list position.
			availableInputBufferIdList.remove(Integer.valueOf(inputBufferIndex));
		}
	}

	private long lastReleaseOutputTime = 0;
	/**
	 * Copies bufferInfo.size bytes from the buffer's current position, prepends the cached tail,
	 * and processes each whole 160-byte chunk: volume adjustment for bidirectional sessions,
	 * conversion to shorts, and noise suppression when available. Every chunk from one output
	 * buffer carries that buffer's presentation time. The output buffer is released whether or not
	 * anything was played.
	 */
	protected void releaseOutputBuffer(int outputBufferIndex, ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) throws MediaCodec.CodecException, IllegalStateException {
		Log.i(TAG, "releaseOutputBuffer interval time:" + (System.currentTimeMillis() - lastReleaseOutputTime));
		lastReleaseOutputTime = System.currentTimeMillis();

		int outDataLen = bufferInfo.size;
		byte[] outData = new byte[outDataLen];
		outputBuffer.get(outData);
		Log.e(TAG, "outData:" + outDataLen);
		
		// Split decoded PCM into 160-byte frames; the remainder is kept for the next call
		int fullDataLen = decodeCacheLength + outDataLen;
		byte[] fullData = new byte[fullDataLen];
		if (decodeCacheLength > 0) {
			System.arraycopy(decodeCache, 0, fullData, 0, decodeCacheLength);
			System.arraycopy(outData, 0, fullData, decodeCacheLength, outDataLen);
		} else {
			System.arraycopy(outData, 0, fullData, 0, outDataLen);
		}
		
		// Only whole 160-byte frames go on to noise suppression and playback; the tail waits in
		// decodeCache. Example: 40 cached plus 300 new bytes gives 340, so frameCount is 2 and 20 bytes
		// carry over. Since remain is always below 160, it fits decodeCache.
		int frameCount = fullDataLen / 160;
		int remain = fullDataLen - frameCount * 160;
		decodeCacheLength = remain;
		Log.d(TAG, "decodeCacheLen:" + decodeCacheLength);
		if (remain > 0) {
			System.arraycopy(fullData, frameCount * 160, decodeCache, 0, remain);
		}

		byte[] sendData = new byte[160];
		// If close clears isDecoding mid-loop, the remaining chunks of this buffer are dropped,
		// although their tail was already cached.
		for(int i = 0; i < frameCount && isDecoding; i++) {
			System.arraycopy(fullData, i * 160, sendData, 0, 160);
			if (videoSession.isBidirectionalVideoSession()) {
				adjustVolume(sendData);
			}

			short[] buffer = ByteUtil.toShortArray(sendData);
			if (webRtcNs != null) {
				short[] nsBuffer = webRtcNs.process(buffer, 10);
				// When the suppressor returns null, the unsuppressed samples are played.
				if (nsBuffer != null) {
					buffer = nsBuffer;
				}
			}
			// Muted chunks are still decoded and cut, just not played.
			if (!PocService.Self.isMuted(true) && !videoSession.isMute()) {
				Log.i(TAG, "playHandler:" + playHandler);
				// In asynchronous mode chunks go to the play thread so audioTrack.write does not
				// stall the codec callback looper; otherwise this thread writes directly.
				synchronized (closeLockObject) {
					if (playHandler != null) {
						PlayData playData = new PlayData();
						playData.data = buffer;
						playData.presentationTimeUs = bufferInfo.presentationTimeUs;

						Message msg = new Message();
						msg.what = 0;
						msg.obj = playData;
						playHandler.sendMessage(msg);
					} else {
						if (audioTrack != null) {
							audioTrack.write(buffer, 0, buffer.length);
							calculateTimeDifference(bufferInfo.presentationTimeUs);
							AudioRecordManager.getInstance(PocService.Self).bufferFarend(buffer, buffer.length);
						}
					}
				}
			}
		}

		// Resets position and limit before the buffer goes back to the codec; the release is
		// skipped when close has already set mediaCodec to null.
		outputBuffer.clear();
		synchronized (lockObject) {
			if (mediaCodec != null) {
				mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
			}
		}
		Log.i(TAG, "release use time:" + (System.currentTimeMillis() - lastReleaseOutputTime));
	}

	/**
	 * Stores wall-clock time minus presentation time in the session's sync mark. Example: a
	 * presentation time of 1,000,000,000 us gives 1,000,000 ms; at a clock of 1,000,250 ms the
	 * difference is 250.
	 */
	private void calculateTimeDifference(long presentationTimeUs) {
		long localMs = System.currentTimeMillis();
		long sourceMs = presentationTimeUs / 1000;
		long diff = localMs - sourceMs;
		Log.e(TAG, "bufferInfo.presentationTime:" + sourceMs);
		Log.e(TAG, "timeDifference:" + diff);
		videoSession.getVideoSyncMark().timeDifference = diff;
	}

	/**
	 * Scales the 160-byte chunk in place. When Config.isXWELLT8Devices() is true, the factor is
	 * fixed at 0.125. Otherwise the VideoVolume preference is read, unless PocService.Self is null
	 * or forceUseMICBidirectionalVideoAudioSource is set, in which case nothing changes.
	 */
	private void adjustVolume(byte[] sendData) {
		if (Config.isXWELLT8Devices() ) {
			CommonUtil.raisePCM(sendData, 0.125f);
		} else {
			if (PocService.Self != null && !Config.forceUseMICBidirectionalVideoAudioSource()) {
				int videoVolume = AndroidUtil.loadSharedPreferences(PocService.Self, "VideoVolume", Constant.getDefaultVideoVolume());
				// 10 is neutral. Above it, the enhancer gain in millibels is (v-10)*200, e.g. 13
				// gives 600; at or below it the gain is 0. Below it, samples are scaled by v/10,
				// e.g. 5 gives 0.5.
				setLoudnessEnhancerTargetGain(Math.max(videoVolume - 10, 0) * 200);
				if (videoVolume < 10) {
					CommonUtil.raisePCM(sendData, videoVolume / 10f);
				}
			}
		}
	}

	/**
	 * Calls the enhancer only when the gain differs from the last one applied.
	 * lastLoudnessEnhancerTargetGain starts at 0, so a first request of 0 is skipped. A failed
	 * call leaves the stored value unchanged, so the next chunk tries again.
	 */
	public void setLoudnessEnhancerTargetGain(int targetGain) {
		synchronized (closeLockObject) {
			if (loudnessEnhancer != null) {
				try {
					if (lastLoudnessEnhancerTargetGain != targetGain) {
						Log.e(TAG, "setLoudnessEnhancerTargetGain:" + targetGain);
						loudnessEnhancer.setTargetGain(targetGain);
						lastLoudnessEnhancerTargetGain = targetGain;
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * Stop failures are logged but do not prevent release. Setting mediaCodec to null makes every
	 * polling and callback path treat the decoder as gone.
	 */
	public void closeMediaCodec() {
		if (mediaCodec != null) {
			synchronized (lockObject) {
				try {
					mediaCodec.stop();
				} catch (Exception e) {
					Log.e(TAG, "closeMediaCodec:" + e.getMessage());
				}
				mediaCodec.release();
				mediaCodec = null;
				availableInputBufferIdList.clear();
				Log.e(TAG, "closeMediaCodec");
			}
		}
	}

	/**
	 * Runs on a new thread so the caller does not wait for closeLockObject, which a track write
	 * may be holding. isDecoding is cleared first to end the loops, then the codec is closed, the
	 * loopers are quit, and the enhancer is released before the track. The handler fields stay
	 * set, and messages sent to a handler whose looper has quit are not delivered.
	 */
	public void close()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (closeLockObject) {
						isDecoding = false;
						closeMediaCodec();
						if (mediaCodecCallbackHandler != null) {
							mediaCodecCallbackHandler.getLooper().quit();
							mediaCodecCallbackThread = null;
						}
						Log.e(TAG, "mediaCodecCallbackHandler quit");

						if (playHandler != null) {
							playHandler.getLooper().quit();
							playThread = null;
						}
						Log.e(TAG, "playHandler quit");

						try {
							if (loudnessEnhancer != null) {
								loudnessEnhancer.release();
							}
							loudnessEnhancer = null;
							AndroidUtil.closeAudioTrack(audioTrack);
							audioTrack = null;
						} catch (Exception e) {
							Log.e(TAG, "Exception:" + e.getMessage());
						}
						Log.e(TAG, "closeAudioTrack");
					}
					Log.e(TAG, "close");
				} catch (Exception e) {
					Log.e(TAG, "close:" + e.getMessage());
				} catch (Error e) {
					Log.e(TAG, "close:" + e.getMessage());
				}
			}
		}).start();
	}
	
    /**
     * Called by producers without blocking. It trims the queue to three frames before adding the
     * new one: with five waiting, the two oldest are dropped and the new frame makes four. When an
     * input index is parked, it posts a fill request carrying that index to the callback handler.
     * In synchronous mode the list stays empty and QueueInputBufferThread picks the frame up
     * instead.
     */
    public void decodeAAC(VideoFrame videoFrame) {
    	try {
    		if (codeDataQueue.size() > 3) {
    			int count = codeDataQueue.size() - 3;
    			for(int i = 0; i < count; i++) {
    				codeDataQueue.poll();
    			}
    		}
    		Log.i(TAG, "offer begin");
    		codeDataQueue.offer(videoFrame);
			synchronized (lockObject) {
				Log.i(TAG, "codeDataQueue:" + codeDataQueue.size());
				Log.i(TAG, "availableInputBufferIdList:" + availableInputBufferIdList.size());
				if (availableInputBufferIdList.size() > 0) {
					int inputBufferIndex = availableInputBufferIdList.get(0);

    				Message msg = new Message();
					msg.what = 0;
					msg.arg1 = inputBufferIndex;
					if (mediaCodecCallbackHandler != null){
						mediaCodecCallbackHandler.sendMessage(msg);
					}
				}
			}
    	} catch (Exception e) {
    		Log.i(TAG, "decodeAAC:" + e.getMessage());
    	}
    	Log.i(TAG, "offer end");
    }

    /**
     * Polls for output with a zero timeout under lockObject and processes any buffer outside it.
     * Negative indices count as idle and lead to a 20 ms sleep; an IllegalStateException triggers
     * restartMediaCodec.
     */
    class ReleaseOutputBufferThread extends Thread {
    	public void run() {
    		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    		while(isDecoding) {
				Log.d(TAG, "ReleaseOutputBufferThread run");
				boolean idle = true;
    			try {
    				if (mediaCodec != null) {
						int outputBufferIndex = -1;
						ByteBuffer[] outputBuffers = null;
				        synchronized(lockObject){
				        	if (mediaCodec != null) {
    							outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, 0);
    							outputBuffers = mediaCodec.getOutputBuffers();
				        	}
				        }

					    if (outputBufferIndex >= 0) {
							idle = false;
					    	ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
					    	releaseOutputBuffer(outputBufferIndex, outputBuffer, info);
					    }
				    }
    			}catch(IllegalStateException e) {
    				Log.e(TAG, "ReleaseOutputBufferThread:" + e.getMessage());
    				restartMediaCodec();
    			}catch(Exception e) {
					Log.e(TAG, "ReleaseOutputBufferThread:" + e.getMessage());
				}catch(Error e) {
					Log.e(TAG, "ReleaseOutputBufferThread:" + e.getMessage());
				}
				if (idle) {
					CommonUtil.sleep(20);
				}
    		}
    	}
    }

    /**
     * Dequeues an input buffer only when a frame is already waiting, so no index is taken without
     * data to fill it. The dequeue and the fill both happen under lockObject, and the idle sleep
     * happens after the lock is released.
     */
    class QueueInputBufferThread extends Thread {
    	public void run() {
    		while(isDecoding) {
				Log.d(TAG, "QueueInputBufferThread run");
				boolean idle = true;
    			synchronized(lockObject){
    				try {
    					if (codeDataQueue.peek() != null && mediaCodec != null) {
							Log.i(TAG, "codeDataQueue.size:" + codeDataQueue.size());
							int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
							if (inputBufferIndex >= 0) {
								idle = false;
								ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
								ByteBuffer byteBuffer = inputBuffers[inputBufferIndex];
								queueInputBuffer(inputBufferIndex, byteBuffer);
							}
						}
    				} catch (IllegalStateException e) {
						Log.e(TAG, "QueueInputBufferThread:" + e.getMessage());
						restartMediaCodec();
					} catch (Exception e) {
						Log.e(TAG, "QueueInputBufferThread:" + e.getMessage());
					} catch (Error e) {
						Log.e(TAG, "QueueInputBufferThread:" + e.getMessage());
					}
    			}
    			if (idle) {
					CommonUtil.sleep(20);
				}
    		}
    	}
    } 

	/**
	 * Prepares a looper so the Handler created after it binds to this thread, then loops until
	 * close quits it. Codec callbacks and decodeAAC's fill requests run here one at a time.
	 */
	public class MediaCodecCallbackThread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			mediaCodecCallbackHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what==0) {
						synchronized(lockObject){
							try {
								if (mediaCodec != null) {
									int inputBufferIndex = msg.arg1;
									// The index may already have been used by an earlier request
									// or cleared by a restart or close, so stale or repeated
									// requests are ignored.
									if (availableInputBufferIdList.contains(inputBufferIndex)) {
										ByteBuffer byteBuffer = mediaCodec.getInputBuffer(inputBufferIndex);
										queueInputBuffer(inputBufferIndex, byteBuffer);
									}
								}
							} catch (MediaCodec.CodecException e) {
								if (!e.isRecoverable() && !e.isTransient()) {
									closeMediaCodec();
									createMediaCodec();
								} else if (e.isRecoverable()) {
									restartMediaCodec();
								}
							} catch (IllegalStateException e) {
								Log.e(TAG, "encodeAVC:" + e.getMessage());
								restartMediaCodec();
							}
						}
					}
				}
			};

			Looper.loop();
		}
	}

	/**
	 * Writes chunks to the track in the order releaseOutputBuffer posted them, holding
	 * closeLockObject so close cannot release the track mid-write.
	 */
	public class PlayThread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			playHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what==0) {
						PlayData playData = (PlayData) msg.obj;
						synchronized (closeLockObject) {
							if (audioTrack != null) {
									Log.i(TAG, "PlayThread write");
									audioTrack.write(playData.data, 0, playData.data.length);
									calculateTimeDifference(playData.presentationTimeUs);
									AudioRecordManager.getInstance(PocService.Self).bufferFarend(playData.data, playData.data.length);
							}
						}
					}
				}
			};

			Looper.loop();
		}
	}

	/**
	 * One chunk of samples plus the presentation time of the output buffer it came from.
	 */
	class PlayData {
		private short[] data;
		private long presentationTimeUs;
	}

	private int restartMediaCodecCount = 0;
	/**
	 * Uses reset on Lollipop and later and stop before that, then configures with the saved format
	 * and starts again. Example: after a create the counter is 0, so calls at 0, 1 and 2 restart
	 * in place; at 3 the codec is closed and rebuilt, and createMediaCodec sets it back to 0. If
	 * the codec is null below the limit, nothing happens. If any step throws, the counter is not
	 * increased.
	 */
	public void restartMediaCodec() {
		Log.e(TAG, "restartMediaCodec:begin");
		try {
			synchronized (lockObject) {
				if (restartMediaCodecCount < 3) {
					if (mediaCodec != null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							Log.e(TAG, "restartMediaCodec:reset");
							mediaCodec.reset();
						} else {
							Log.e(TAG, "restartMediaCodec:stop");
							mediaCodec.stop();
						}
						// Indices parked before the restart belong to the old run; the restarted
						// codec hands its input buffers out again.
						availableInputBufferIdList.clear();
						Log.e(TAG, "restartMediaCodec:configure");
						mediaCodec.configure(mediaFormat, null, null, 0);
						Log.e(TAG, "restartMediaCodec:start");
						mediaCodec.start();
						Log.e(TAG, "restartMediaCodec:success");
						restartMediaCodecCount++;
					}
				} else {
					closeMediaCodec();
					createMediaCodec();
				}
			}
		} catch(Exception e) {
			Log.e(TAG, "restartMediaCodec:" + e.getMessage());
		} catch(Error e) {
			Log.e(TAG, "restartMediaCodec:" + e.getMessage());
		}
	}
}
