/*
 * Decodes H.264 frames passed to decodeAVC with an Android MediaCodec and renders them to a
 * Surface, in one of two modes chosen by Config. In synchronous mode two polling threads run: one
 * moves queued frames into free input buffers, and the other dequeues output buffers, waits until
 * each frame's presentation time and renders it. In asynchronous mode the codec callbacks run on a
 * dedicated Looper thread. Input indices that arrive while the frame queue is empty are parked in
 * a list, and decodeAVC later asks the handler to fill one. Codec access is serialized on
 * lockObject, and codec errors lead either to an in-place restart or to a full close and recreate.
 */
package com.jaltatix.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.jaltatix.common.Config;
import com.jaltatix.entity.VideoFrame;
import com.jaltatix.session.VideoSession;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AVCDecoder {
	private static final String TAG = AVCDecoder.class.getSimpleName();

	private MediaCodec mediaCodec;
	private MediaFormat mediaFormat;
	private VideoSession videoSession;
	private Surface surface;
	/**
	 * Set to true by decodeAVC on the first I-frame and never cleared in this class, so every
	 * later frame is accepted.
	 */
	public boolean hasReceiveIframe = false;
	private Timer timer;
	private long inputCount;
	private long outputCount;
	/**
	 * Counts in-place restarts since the last successful createMediaCodec, which resets it to 0;
	 * restartMediaCodec recreates the codec instead once it reaches 3.
	 */
	private int restartMediaCodecCount;

	/**
	 * Used only in asynchronous mode. It holds input indices the codec offered while codeDataQueue
	 * was empty. queueInputBuffer removes an entry when it fills that index, and the list is
	 * cleared whenever the codec is closed or restarted.
	 */
	private ArrayList<Integer> availableInputBufferIdList = new ArrayList<Integer>();
	private ReleaseOutputBufferThread releaseOutputBufferThread;
	private QueueInputBufferThread queueInputBufferThread;
	private MediaCodecCallbackThread mediaCodecCallbackThread;
	/**
	 * Created by MediaCodecCallbackThread.run on its own Looper; the constructor waits until this
	 * field is non-null.
	 */
	private Handler mediaCodecCallbackHandler;
	private long lastQueueInputBufferTime;
	private long lastReleaseOutputTime;
	/**
	 * playFrameCount counts frames accepted by decodeAVC; every second the timer copies it into
	 * lastPlayFrameRate and zeroes it, so lastPlayFrameRate is in frames per second.
	 */
	private int lastPlayFrameRate;
	private int playFrameCount;

	private static final String H264 = "video/avc";
	private static final String H265 = "video/hevc";
	private String MIME_TYPE = H264;
	/**
	 * Unbounded queue: frames pile up here if the codec takes them more slowly than decodeAVC
	 * offers them.
	 */
	private BlockingQueue<VideoFrame> codeDataQueue = new LinkedBlockingQueue<VideoFrame>();

	private boolean isDecoding = false;

	private Object lockObject = new Object();

	public AVCDecoder(VideoSession videoSession, Surface surface)
	{
		// Below Jelly Bean nothing is set up, so the codec and threads stay null and isDecoding
		// stays false.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			this.videoSession = videoSession;
			this.surface = surface;
			// 在创建decoder的过程中创建thread
			if(Config.EnableAsynchronousMediacodecMode())
			{
				mediaCodecCallbackThread = new MediaCodecCallbackThread();
				mediaCodecCallbackThread.setPriority(Thread.MAX_PRIORITY);
				mediaCodecCallbackThread.start();
				// Polls every 20 ms until the Looper thread has built its handler, because
				// setCallback in createMediaCodec needs that handler.
				while (mediaCodecCallbackHandler == null)
					CommonUtil.sleep(20);
			}
			// Set before the polling threads start, because their loops exit as soon as this flag
			// is false.
			isDecoding = true;
			createMediaCodec();
			if(!Config.EnableAsynchronousMediacodecMode())
			{
				releaseOutputBufferThread = new ReleaseOutputBufferThread();
				releaseOutputBufferThread.setPriority(Thread.MAX_PRIORITY);
				releaseOutputBufferThread.start();
				queueInputBufferThread = new QueueInputBufferThread();
				queueInputBufferThread.setPriority(Thread.MAX_PRIORITY);
				queueInputBufferThread.start();
			}
		}
	}
	
	/**
	 * Returns true only when configure and start both succeed. Any Exception or Error is logged
	 * and gives false, and mediaCodec may then hold a codec that was created but never started.
	 */
	public boolean createMediaCodec()
	{
		boolean state = false;
		synchronized (lockObject) {
        	try
    		{
	        	Log.e(TAG, "createMediaCodec begin");
	    		// This size is only the initial format; the decoder reports the real dimensions in
	    		// the output format, which releaseOutputBuffer reads.
	    		int width = 640;
	    		int height = 480;
	    		getH264Decoders();
	            mediaCodec = MediaCodec.createDecoderByType(MIME_TYPE);
	            mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
	    		if(Config.EnableAsynchronousMediacodecMode())
	    		{
	    			// Callbacks are delivered on the handler's Looper thread. setCallback has to
	    			// come before configure for MediaCodec to run in asynchronous mode.
	    			mediaCodec.setCallback(new MediaCodec.Callback() {
    					@Override
    					public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
    						Log.e(TAG, "onOutputFormatChanged");
    					}
    					
    					@Override
    					public void onError(MediaCodec codec, MediaCodec.CodecException exception) {
    						Log.e(TAG, "onError");
							synchronized (lockObject)
							{
			    				// Errors that are neither recoverable nor transient rebuild the
			    				// codec from scratch, and recoverable ones reset it in place.
			    				// Transient errors fall through and nothing is done. lockObject is
			    				// reentrant, so the nested locking in the called methods is
			    				// allowed.
			    				if (!exception.isRecoverable() && !exception.isTransient())
			    				{
									closeMediaCodec();
									createMediaCodec();
			    				}
			    				else if (exception.isRecoverable())
				    	        	restartMediaCodec();
							}
    					}
    					
    					@Override
    					public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
    						Log.e(TAG, "onOutputBufferAvailable");
	    		        	try
	    		        	{
								ByteBuffer outputBuffer = null;
								// Only the buffer lookup is locked; releaseOutputBuffer runs
								// outside the lock because it may sleep for up to 500 ms.
								synchronized (lockObject)
								{
									outputBuffer = codec.getOutputBuffer(index);
								}
								
								releaseOutputBuffer(index, outputBuffer, info);
	    		        	}
	    		    		catch(MediaCodec.CodecException e)
	    		    		{
	    		    			if (!e.isRecoverable() && !e.isTransient())
	    		    			{
	    		    				closeMediaCodec();
	    		    				createMediaCodec();
	    		    			}
	    		    			else if (e.isRecoverable())
	    		    	        	restartMediaCodec();
	    		    		}
    		    			catch (IllegalStateException e)
    		        		{
	    		        		Log.e(TAG, "onOutputBufferAvailable:" + e.getMessage());
    		        			restartMediaCodec();
    		        		}
    					}
    					
    					@Override
    					public void onInputBufferAvailable(MediaCodec codec, int index) {
    						Log.e(TAG, "onInputBufferAvailable");
		    				synchronized (lockObject)
		    				{
		    		    		try
			    				{
									// peek leaves the frame at the head of the queue for
									// queueInputBuffer to poll. If the queue is empty, the index
									// is parked so that decodeAVC can fill it later.
									VideoFrame inputData = codeDataQueue.peek();
									if(inputData != null)
										queueInputBuffer(index, codec.getInputBuffer(index));
									else
										availableInputBufferIdList.add(index);
			    				}
			    	    		catch(MediaCodec.CodecException e)
					    		{
	    		    				if (!e.isRecoverable() && !e.isTransient())
	    		    				{
	    		    					closeMediaCodec();
	    		    					createMediaCodec();
	    		    				}
	    		    				else if (e.isRecoverable())
	    		    	        		restartMediaCodec();
					    		}
								catch (IllegalStateException e)
								{
									Log.e(TAG, "onInputBufferAvailable:" + e.getMessage());
			        				restartMediaCodec();
								}
		    				}
    					}
    				}, mediaCodecCallbackHandler);
    			}
	            mediaCodec.configure(mediaFormat, surface, null, 0);
	            mediaCodec.start();
	            state = true;

				restartMediaCodecCount = 0;
        		Log.e(TAG, "createMediaCodec finish");
    		}
    		catch(Exception e)
    		{
    			Log.e(TAG, "createMediaCodec:" + e.getMessage());
    		}
        	catch (Error e)
    		{
    			Log.e(TAG, "createMediaCodec:" + e.getMessage());
    		}
		}
        return state;
	}
	
	/**
	 * Synchronous-mode feeder. Each pass, under the lock, asks for a free input buffer with a zero
	 * timeout, and only when a frame is waiting and a codec exists. It sleeps 20 ms after any pass
	 * that queued nothing.
	 */
	class QueueInputBufferThread extends Thread
	{
		public void run()
		{
			while(isDecoding)
			{
				Log.d(TAG, "QueueInputBufferThread run");
				boolean inputBufferEmpty = true;
				synchronized (lockObject)
				{
			    	try
		    		{
						VideoFrame inputData = codeDataQueue.peek();
						if(inputData != null && mediaCodec != null)
						{
		    	        	int inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
		    	        	if(inputBufferIndex >= 0)
		    	        	{
		    	        		inputBufferEmpty = false;
								ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();	
								ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
								queueInputBuffer(inputBufferIndex, inputBuffer);
		    	        	}
						}	
				    }
			    	catch (IllegalStateException e)
					{
	        			Log.e(TAG, "QueueInputBufferThread:" + e.getMessage());
	        			restartMediaCodec();
					}
			    	catch(Exception e) {Log.e(TAG, "QueueInputBufferThread:" + e.getMessage());}
			    	catch (Error e) {Log.e(TAG, "QueueInputBufferThread:" + e.getMessage());}
				}
				if(inputBufferEmpty)
					CommonUtil.sleep(20);
			}
		}
	}
	
	/**
	 * All callers hold lockObject. The whole frame is copied at offset 0 with no flags, so it must
	 * fit in the buffer or put throws. If the queue has been emptied in the meantime, nothing is
	 * queued and the index stays parked.
	 */
	protected void queueInputBuffer(int inputBufferIndex, ByteBuffer inputBuffer) throws MediaCodec.CodecException, IllegalStateException
	{
		Log.i(TAG, "queueInputBuffer interval time:" + (System.currentTimeMillis() - lastQueueInputBufferTime));
		lastQueueInputBufferTime = System.currentTimeMillis();

		Log.e(TAG, "inputBufferIndex:" + inputBufferIndex);
		VideoFrame inputData;
		inputData = codeDataQueue.poll();
		if(inputData != null)
		{
			Log.e(TAG, "queueInputBuffer:" + inputBufferIndex);
			
			inputBuffer.clear();
			inputBuffer.put(inputData.data);
			mediaCodec.queueInputBuffer(inputBufferIndex, 0, inputData.data.length, inputData.presentationTimeUs, 0);
			
			Log.e(TAG, "queueInputBuffer end");
			
			// The cast to Object makes remove match by value rather than by position; for example,
			// index 3 removes the entry 3 wherever it sits in the list.
			availableInputBufferIdList.remove((Object)inputBufferIndex);
			
			inputCount++;
		}
	}
	
	/**
	 * Synchronous-mode drainer. A single BufferInfo is reused. Negative results from
	 * dequeueOutputBuffer, such as try-again or format-changed codes, are treated as no output and
	 * lead to a 20 ms sleep.
	 */
	class ReleaseOutputBufferThread  extends Thread
	{
		public void run()
		{
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			while(isDecoding)
			{
				Log.d(TAG, "ReleaseOutputBufferThread run");
				boolean outputBufferEmpty = true;
				try {
						Log.e(TAG, "releaseOutputBuffer begin");
						int outputBufferIndex = -1;
						ByteBuffer[] outputBuffers = null;
						synchronized (lockObject)
						{
							if(mediaCodec != null)
							{
								outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, 0);
								outputBuffers = mediaCodec.getOutputBuffers();	
							}	
						}
			            if (outputBufferIndex >= 0)
			            {
			            	outputBufferEmpty = false;
			                // The buffer array is fetched in the same locked block as the index,
			                // so both refer to the same codec instance.
			                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
				    		releaseOutputBuffer(outputBufferIndex, outputBuffer, info);
			            }
			    }
			    catch (IllegalStateException e)
        		{
        			Log.e(TAG, "ReleaseOutputBufferThread:" + e.getMessage());
        			restartMediaCodec();
        		}
            	catch(Exception e) {Log.e(TAG, "ReleaseOutputBufferThread:" + e.getMessage());}
            	catch (Error e) {Log.e(TAG, "ReleaseOutputBufferThread:" + e.getMessage());}
				if(outputBufferEmpty)
					CommonUtil.sleep(20);
			}
		}
	}
	
	/**
	 * Paces rendering: the target wall-clock time is the presentation time in ms plus the
	 * session's timeDifference plus 100 ms. For example, pts 5,000,000 µs gives 5000, and with a
	 * timeDifference of 1,000,000 and a current time of 1,004,800 the wait is
	 * 5000+1000000+100-1004800 = 300 ms. A frame that is already late renders at once.
	 */
	protected void releaseOutputBuffer(int outputBufferIndex, ByteBuffer outputBuffer, MediaCodec.BufferInfo info) throws MediaCodec.CodecException, IllegalStateException
	{
		Log.e(TAG, "outputBufferIndex:" + outputBufferIndex);
		Log.e(TAG, "presentationTimeUs:" + (info.presentationTimeUs/1000));
		long sleepTime = info.presentationTimeUs/1000 + videoSession.getVideoSyncMark().timeDifference+100 - System.currentTimeMillis();
		Log.e(TAG, "releaseOutputBuffer sleepTime:" + sleepTime);
		if(sleepTime > 0)
		{
			// A frame more than 1000 ms ahead renders at once instead of stalling; a wait between
			// 500 and 1000 ms is capped at 500.
			if(sleepTime > 1000)
				sleepTime = 0;
			else if(sleepTime > 500)
				sleepTime = 500;
			CommonUtil.sleep(sleepTime);
		}
		
		outputCount++;
		Log.i(TAG, "releaseOutputBuffer interval time:" + (System.currentTimeMillis() - lastReleaseOutputTime));
		lastReleaseOutputTime = System.currentTimeMillis();

		try {
				MediaFormat outputFormat=null;

				synchronized (lockObject)
				{
					try
					{
						// getOutputFormat(int) exists only from API 21; on older runtimes the
						// NoSuchMethodError falls back to the codec-wide format.
						if(mediaCodec != null)
							outputFormat = mediaCodec.getOutputFormat(outputBufferIndex);
					}
					catch(NoSuchMethodError e)
					{
						Log.e(TAG, "getOutputFormat:" + e.getMessage());
						outputFormat = mediaCodec.getOutputFormat();
					}
				}
			Log.e(TAG, "getOutputFormat:" + outputFormat);
				if(outputFormat != null)
				{
					// getInteger throws if a key is missing; the catch below then skips
					// handleAVCDecodeOut for this frame, but the buffer is still released.
					int outWidth = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
                    int outHeight = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
					int colorFormat = outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
					Log.e(TAG, "outWidth:" + outWidth);
					Log.e(TAG, "outHeight:" + outHeight);
					Log.e(TAG, "colorFormat:" + colorFormat);
					videoSession.handleAVCDecodeOut(outputFormat);
				}
			}
			catch(Exception e){
				Log.e(TAG, "getOutputFormat:" + e.getMessage());
			}


                            Log.e(TAG, "releaseOutputBuffer:" + outputBufferIndex);
                            synchronized (lockObject)
                        	{
                            if(mediaCodec != null)
							{
								// Passing true renders the buffer to the Surface. Every dequeued
								// index has to be released this way, or the codec runs out of
								// output buffers.
								mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                        	}
						}
                        Log.e(TAG, "releaseOutputBuffer end");

	}
	
	/**
	 * A failure in stop is only logged, so release still runs. Setting mediaCodec to null makes
	 * the polling threads and handler skip their codec work.
	 */
	public void closeMediaCodec()
	{
        if(mediaCodec != null)
        {
        	synchronized (lockObject)
        	{
				try 
				{
					mediaCodec.stop();
				} 
				catch (Exception e)
				{
					Log.e(TAG, "closeMediaCodec:" + e.getMessage());
				}
                mediaCodec.release();
                mediaCodec = null;

				availableInputBufferIdList.clear();
        	}
        	Log.e(TAG, "inputCount:" + inputCount);
        	Log.e(TAG, "outputCount:" + outputCount);
        	Log.e(TAG, "close");
        }
	}
	
	/**
	 * Shutdown runs on a new thread so the caller does not block on the lock. Clearing isDecoding
	 * ends the polling loops after their current pass. After that the timer stops, the codec is
	 * released and the callback Looper quits, which ends MediaCodecCallbackThread.
	 */
	public void close() 
	{
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					synchronized (lockObject)
		        	{
						isDecoding = false;
						Log.e(TAG, "queueInputBufferThread.join()");
						Log.e(TAG, "releaseOutputBufferThread.join()");
						stopTimer();
						closeMediaCodec();
						if(mediaCodecCallbackHandler != null)
						{
							mediaCodecCallbackHandler.getLooper().quit();
							mediaCodecCallbackThread = null;
						}
		        	}
			    	Log.e(TAG, "close");
		        }
		        catch(Exception e)
				{
					Log.e(TAG, "close:" + e.getMessage());
				}
		    	catch (Error e)
				{
					Log.e(TAG, "close:" + e.getMessage());
				}
			}
	        
		}).start();
	}
	
	 public void decodeAVC(VideoFrame videoFrame)
	 {
		//首次接收必须是i帧，不然画面出不来
        boolean isIFrame = AndroidUtil.IsH264IFrame(videoFrame.data);
        
		Log.e(TAG, "IsH264IFrame:" + isIFrame);
 		// Frames are dropped until the first I-frame arrives; after that, every frame is queued
 		// whatever its type.
 		if(hasReceiveIframe || isIFrame)
		{
			hasReceiveIframe = true;

			playFrameCount++;
	        Log.i(TAG, "offer begin");
	        Log.i(TAG, "codeDataQueue:" + codeDataQueue.size());
			codeDataQueue.offer(videoFrame);
			synchronized (lockObject)
			{
				// startTimer only creates a timer when none exists, so only the first accepted
				// frame starts the counting.
				startTimer();
				Log.i(TAG, "availableInputBufferIdList:" + availableInputBufferIdList.size());
				// Only asynchronous mode parks indices, so in synchronous mode no message is sent
				// and the feeder thread picks the frame up instead.
				if(availableInputBufferIdList.size() > 0)
				{
					int inputBufferIndex = availableInputBufferIdList.get(0);
					// what 0 is the only code the handler acts on; arg1 carries the parked input
					// index.
					Message message = new Message();
					message.what=0;
					message.arg1=inputBufferIndex;
					if(mediaCodecCallbackHandler != null)
						mediaCodecCallbackHandler.sendMessage(message);
				}
			}
	       	Log.i(TAG, "offer end");
		}
	 }
	 
	 /**
	  * The TimerTask runs at once and then every 1000 ms; both checks keep a second timer from
	  * being made and keep a timer from starting after close.
	  */
	 public void startTimer()
	 {
	    if(isDecoding && timer == null)
	    {
	    	timer = new Timer();
	        timer.schedule(new TimerTask()
		        {
		           public void run(){
		        	   lastPlayFrameRate = playFrameCount;
		        	   Log.e(TAG, "lastPlayFrameRate:" + lastPlayFrameRate);
		        	   playFrameCount = 0;
		           }
			    }, 0, 1000);
		    }
	 }
	 
	 public void stopTimer(){
	        if(timer != null){
	            timer.cancel();
	            timer = null;
	        }
	 }

	/**
	 * Handler is created after Looper.prepare, so it is bound to this thread's Looper; codec
	 * callbacks and the what 0 messages therefore run one at a time here. Looper.loop blocks until
	 * close quits the Looper.
	 */
	public class MediaCodecCallbackThread extends Thread {
		
		public void run() {
            Looper.prepare();
			
            mediaCodecCallbackHandler = new Handler() 
            {  
                public void handleMessage(Message msg)   
                {     
            		if(msg.what==0)
                	{ 
	    				synchronized (lockObject)
	                	{
	                	  try
	    				   {
							int inputBufferIndex = msg.arg1;

							if(mediaCodec != null)
							{
								// Between sendMessage and handling, the index may already have
								// been filled by onInputBufferAvailable or cleared by a restart,
								// so it is used only if it is still parked.
								if(availableInputBufferIdList.contains(inputBufferIndex))
								{
									ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputBufferIndex);
									queueInputBuffer(inputBufferIndex, inputBuffer);
								}
							}
	    				   }
	    				   catch(MediaCodec.CodecException e)
	    		    		{
	     	    				if (!e.isRecoverable() && !e.isTransient())
	    		    				{
	    		    					closeMediaCodec();
	    		    					createMediaCodec();
	    		    				}
	    		    				else if (e.isRecoverable())
	    		    	        		restartMediaCodec();
	    		    		}
	    				   catch (IllegalStateException e)
	        			   {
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
	 * Up to 3 in-place restarts are allowed per successful create: reset on Lollipop and later,
	 * stop on older releases, then configure again with the saved format and Surface. For example,
	 * with counts 0, 1 and 2 the codec is reset; at 3 it is recreated, and a successful create
	 * sets the count back to 0. With a null codec and a count below 3, nothing happens.
	 */
	public void restartMediaCodec()
	{
   	   try
   	   {
   		  synchronized (lockObject)
          {
   			  if(restartMediaCodecCount < 3)
			   {
	    			  if(mediaCodec != null)
                	   {
					       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

							   Log.e(TAG, "restartMediaCodec:reset");
							   // Both reset and stop return the codec to the uninitialized state,
							   // where configure is allowed again.
							   mediaCodec.reset();
						   }
	    				   else {Log.e(TAG, "restartMediaCodec:stop");mediaCodec.stop();}

	    				   // Parked indices belong to the codec before the restart and must not
	    				   // be queued to the restarted one.
	    				   availableInputBufferIdList.clear();
	    				   Log.e(TAG, "restartMediaCodec:configure");
	    			       mediaCodec.configure(mediaFormat, surface, null, 0);
	    			       Log.e(TAG, "restartMediaCodec:start");
                           mediaCodec.start(); 
                           Log.e(TAG, "restartMediaCodec:success");
						   restartMediaCodecCount++;

                       }
			   }
			   else
			   {
					closeMediaCodec();
					createMediaCodec();
			   }
          }
   	   }
   	   catch(Exception e)
  	   {
  		 Log.e(TAG, "restartMediaCodec:" + e.getMessage());
  	   }
       catch (Error e)
  	   {
  		 Log.e(TAG, "restartMediaCodec:" + e.getMessage());
  	   }
	}

	/** 
     * 获取当前硬件平台支持的所有H.264解码器组件。 
     * @return H.264解码器组件MediaCodecInfo的列表。 
     */  
    public static ArrayList<MediaCodecInfo> getH264Decoders()  
    {  
        // Skips encoders and keeps each codec that lists video/avc; the break adds each codec only
        // once, even if it lists the type more than once.
        ArrayList<MediaCodecInfo> decoderList = new ArrayList<MediaCodecInfo>();
        int codecCount = MediaCodecList.getCodecCount();  
        for (int i = 0; i < codecCount; ++i) {  
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);  
            if (info.isEncoder()) {  
                continue;  
            }  
            String[] types = info.getSupportedTypes();  
            for (String type : types) {  
                if (type.equals(H264)) {  
                	decoderList.add(info);
    				Log.i(TAG, "Decoders:" + info.getName());
                    break;  
                }  
            }  
        }  
        return decoderList;
    } 
}
