/*
 * Encodes camera preview frames into H.264 with Android's MediaCodec and passes each encoded frame
 * on to VideoRecoderManager. encodeAVC stamps each frame with a presentation time and places it in
 * rawDataQueue. Frames reach the codec either through MediaCodec callbacks, which run on a
 * dedicated looper thread, or through two polling threads that fill input buffers and drain output
 * buffers; Config.EnableAsynchronousMediacodecMode selects the path. Each output buffer goes
 * through releaseOutputBuffer, which either hands the data and its output format to handleAVCData
 * or wraps it in a small header and calls sendData. The codec, the list of parked input indices
 * and the restart counter are shared across threads and guarded by lockObject. Codec errors lead
 * to an in-place reset or a full close and recreate.
 */
package com.jaltatix.util;

import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodec.Callback;
import android.media.MediaCodec.CodecException;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.VideoFrame;
import com.jaltatix.manager.VideoRecoderManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Every step that touches mediaCodec or availableInputBufferIdList takes lockObject, so the
 * callback thread, the polling threads, the timer and the caller's thread never use the codec at
 * the same moment.
 */
public class AVCEncoder {
	private static final String TAG = AVCEncoder.class.getSimpleName();
	private VideoRecoderManager videoRecoderManager;
    private MediaCodec mediaCodec;
    private int colorFormat;
    private MediaFormat mediaFormat,outputMediaFormat;
    private String MIME="video/avc";
	private static final String H264="video/avc";
	private static final String H265="video/hevc";
	/**
	 * Unbounded queue of frames waiting for an input buffer; encodeAVC offers to it and
	 * queueInputBuffer polls from it, one frame per buffer.
	 */
	private BlockingQueue<VideoFrame> rawDataQueue = new LinkedBlockingQueue<VideoFrame>();    
    /**
     * width and height follow the camera and are swapped when the codec is configured for
     * orientation 90 or 270. type picks the output route in releaseOutputBuffer: type 1 goes only
     * to handleAVCData, and type 2 without DoubleCodeStreams goes to both handleAVCData and the
     * packet route.
     */
    private int width,height,bitrate,orientation,type;
    /**
     * Holds the first output buffer whose leading int reads as 1. That buffer is stored rather
     * than sent and is later prefixed to every frame with NAL type 5.
     */
    private byte[] spsAndpps;
    private boolean isEncoding=false;
    private Object lockObject=new Object();
    /**
     * Counts in-place restarts since the last successful createMediaCodec; after three,
     * restartMediaCodec recreates the codec instead.
     */
    private int restartMediaCodecCount;
    private MediaCodecCallbackThread mediaCodecCallbackThread;
    private Handler mediaCodecCallbackHandler;
    /**
     * previewFrameCount grows with each encodeAVC call, and the timer moves it into
     * lastPreviewFrameRate and zeroes it once a second.
     */
    private int previewFrameCount,lastPreviewFrameRate;
    private int inCount,outCount;
    private Timer timer;
    private long lastQueueInputBufferTime,lastReleaseOutputTime;
    private QueueInputBufferThread queueInputBufferThread;
    private ReleaseOutputBufferThread releaseOutputBufferThread;
    /**
     * Counts IllegalStateExceptions in the polling input thread; handleEncodeError fires only when
     * the count equals exactly 5.
     */
    private int errorCount;
    private boolean firstIFrame=true;
    /**
     * Frames sent since the last IDR frame on the packet route; it drives the periodic
     * requestIFrame call.
     */
    private int requestIFrameMark;
    
	/**
	 * All setup runs only on API 16 and above. On older versions every field keeps its default,
	 * isEncoding stays false and no thread starts.
	 */
	public AVCEncoder (VideoRecoderManager videoRecoderManager,int width,int height, int bitrate, int previewFormat,int orientation,int type) {
 			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				this.videoRecoderManager=videoRecoderManager;
				this.width=width;
				this.height=height;
				this.bitrate=bitrate;
				this.orientation=orientation;
				this.type=type;				
				// The result is only logged; the codec is always created with MIME, which is
				// video/avc.
				boolean isH265EncoderSupport = isH265EncoderSupport();
				Log.e(TAG, "isH265EncoderSupport："+isH265EncoderSupport);
				// setCallback needs mediaCodecCallbackHandler, which the new thread creates
				// itself. The constructor therefore polls every 20 ms, with no timeout, until the
				// handler exists.
				if(Config.EnableAsynchronousMediacodecMode()){
					mediaCodecCallbackThread=new MediaCodecCallbackThread();
					mediaCodecCallbackThread.setPriority(Thread.MAX_PRIORITY);
					mediaCodecCallbackThread.start();
					while (true) {
			        	if (mediaCodecCallbackHandler != null) {
			        		break;
			        	}
						CommonUtil.sleep(20);
					}
				}
				// Only a created codec starts encoding; otherwise encodeAVC drops the frames.
				isEncoding=createMediaCodec();	
				// The polling threads start after isEncoding is set. Their loops test it first, so
				// if createMediaCodec failed both threads end at once.
				if(!Config.EnableAsynchronousMediacodecMode()){
					releaseOutputBufferThread=new ReleaseOutputBufferThread();
					releaseOutputBufferThread.setPriority(Thread.MAX_PRIORITY);
					releaseOutputBufferThread.start();					
					queueInputBufferThread= new QueueInputBufferThread();
					queueInputBufferThread.setPriority(Thread.MAX_PRIORITY);
					queueInputBufferThread.start();		
				}
	        }
	}

	/**
	 * Runs entirely under lockObject. It returns false when any Exception or Error is thrown, and
	 * mediaCodec may then hold a codec that was created but never started.
	 */
	public boolean createMediaCodec(){	
		boolean isSuccess=false;
		synchronized (lockObject) {
			try{
				Log.e(TAG, "createMediaCodec begin");
				// Called only for its logging; the returned list is discarded.
				getH264Encoders();
		        mediaCodec =MediaCodec.createEncoderByType(MIME);		
		        try {
		        	Log.e(TAG, "createMediaCodec:"+mediaCodec.getCodecInfo().getName());
		        	// MediaCodec.getCodecInfo needs API 18. On older runtimes the
		        	// NoSuchMethodError leads to a scan of MediaCodecList for the first matching
		        	// encoder.
		        	colorFormat =selectColorFormat(mediaCodec.getCodecInfo(), MIME);
				} catch (java.lang.NoSuchMethodError e) {
					Log.e("createMediaCodec", e.getMessage());
					colorFormat =selectColorFormat(selectCodec(MIME), MIME);
				}
				// Portrait rotations swap the dimensions, e.g. width 1280, height 720 and
				// orientation 90 configure a 720x1280 stream.
				if(orientation==90||orientation==270){
		        	mediaFormat=MediaFormat.createVideoFormat(MIME, height,width);
		        }else{
		        	mediaFormat = MediaFormat.createVideoFormat(MIME,width,height);
		        }
				mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);	
				Log.e(TAG, "createMediaCodec,bitrate:"+bitrate);
		        // The frame rate is fixed at 30 whatever the real preview rate;
		        // lastPreviewFrameRate is not fed back.
		        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
		        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//constant bitrate mode where the device supports it
		        	// The field is checked through CommonUtil.hasField before BITRATE_MODE_CBR is
		        	// used.
		        	if(CommonUtil.hasField(MediaCodecInfo.EncoderCapabilities.class, "BITRATE_MODE_CBR"))
		        		mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
		        }		        
		        if(Config.EnableDynamicIFrame()){
			        // Reads the "IFrameInterval" shared preference and falls back to
			        // Constant.getDefaultIFrameInterval.
			        int iFrameInterval = AndroidUtil.loadSharedPreferences(videoRecoderManager.getMainView(), "IFrameInterval", Constant.getDefaultIFrameInterval());
			        Log.i(TAG, "IFrameInterval:"+iFrameInterval);
			        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);	
		        }else{
		        	mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		        }
	            // A colorFormat of 0 means selectColorFormat found neither YUV420 planar nor
	            // semi-planar, so the key is left out and the codec's default applies.
	            if (colorFormat > 0) 
	            	mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
				if(Config.EnableAsynchronousMediacodecMode()){
					// MediaCodec requires setCallback before configure. Every callback below runs
					// on the looper thread behind mediaCodecCallbackHandler.
					mediaCodec.setCallback(new Callback() {							
						@Override
						public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
							Log.e(TAG, "onOutputFormatChanged");
    		    			// releaseOutputBuffer passes this format to handleAVCData.
    		    			outputMediaFormat = format;
						}						
						@Override
						public void onError(MediaCodec codec, CodecException e) {
							Log.e(TAG, "onError");	
							synchronized (lockObject) {	
		    	    			// A recoverable error resets the codec in place. An error that is
		    	    			// only transient is ignored and the codec keeps running. Any other
		    	    			// error closes and recreates the codec.
		    	    			if(e.isRecoverable()||e.isTransient()){
		    	    				if(e.isRecoverable())
		    	    					restartMediaCodec();							
			    	    			return;
		    	    			}
		    	    			closeMediaCodec();
		    	    			createMediaCodec();
							}
						}						
						@Override
						public void onOutputBufferAvailable(MediaCodec codec, int index, BufferInfo info) {
							Log.e(TAG, "onOutputBufferAvailable:"+index);
							try {
								ByteBuffer byteBuffer=null;
								synchronized (lockObject) {	
									Log.e(TAG, "outputBufferIndex:"+index);
									// Only the buffer lookup holds the lock here;
									// releaseOutputBuffer takes lockObject itself around each
									// codec call.
									byteBuffer=codec.getOutputBuffer(index);
								}
								releaseOutputBuffer(index,byteBuffer, info);
							} catch (CodecException e) {
								if(e.isRecoverable()||e.isTransient()){
		    	    				if(e.isRecoverable())
		    	    					restartMediaCodec();							
			    	    			return;
		    	    			}
		    	    			closeMediaCodec();
		    	    			createMediaCodec();
							} catch (IllegalStateException e) {
								Log.e(TAG, "onOutputBufferAvailable:"+e.getMessage());						
								restartMediaCodec();
							}
						}						
						@Override
						public void onInputBufferAvailable(MediaCodec codec, int index) {
							Log.e(TAG, "onInputBufferAvailable");								
							synchronized (lockObject) {	
								try {
			    					// The queue is only peeked because queueInputBuffer does the
			    					// poll. If no frame is waiting, the index is parked until
			    					// encodeAVC posts it back.
			    					VideoFrame videoFrame=rawDataQueue.peek();
			    					if(videoFrame!=null){
			    						Log.e(TAG, "inputBufferIndex:"+index);
		    							ByteBuffer inputBuffer=codec.getInputBuffer(index);
		    							queueInputBuffer(index,inputBuffer);
		    			        	}else{		        		
		    			        		availableInputBufferIdList.add(index);
		    			        	} 
								} catch (CodecException e) {
			    	    			if(e.isRecoverable()||e.isTransient()){
			    	    				if(e.isRecoverable())
			    	    					restartMediaCodec();							
				    	    			return;
			    	    			}
			    	    			closeMediaCodec();
			    	    			createMediaCodec();
								} catch (IllegalStateException e) {
									Log.e(TAG, "onInputBufferAvailable:"+e.getMessage());						
									restartMediaCodec();
								}
			    			}									
						}
					}, mediaCodecCallbackHandler);
				}
                // No surface and no crypto are used; frames arrive as byte buffers.
                mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mediaCodec.start();
    	        // The buffer arrays exist only without callbacks; in async mode the getters throw.
    	        if(!Config.EnableAsynchronousMediacodecMode()){
    	        	Log.d(TAG, "InputBuffers:"+ mediaCodec.getInputBuffers().length);
    	        	Log.d(TAG, "OutputBuffers:"+mediaCodec.getOutputBuffers().length);
    	        }
    	        // A successful creation gives restartMediaCodec a fresh budget of three in-place
    	        // restarts.
    	        restartMediaCodecCount=0;
    	        isSuccess=true;
    	        Log.e(TAG, "createMediaCodec finish");
			}catch(Exception e){ 
				Log.e(TAG, "createMediaCodec:"+e.getMessage());						
			}
			catch(Error e){ 
				Log.e(TAG, "createMediaCodec:"+e.getMessage());						
			}
		}
		return isSuccess;
    }
    
    /**
     * Errors from stop are swallowed so that release still runs. Setting the field to null makes
     * every other path skip codec calls until createMediaCodec runs again.
     */
    public void closeMediaCodec(){	
    	if(mediaCodec!=null){	
			synchronized (lockObject) {	
				try{	
					Log.e(TAG, "stop");
	    			mediaCodec.stop();
				}catch(Exception e){ 						
					Log.e(TAG, "closeMediaCodec:"+e.getMessage());		
				}
				Log.e(TAG, "release");
	    		mediaCodec.release();
	    		mediaCodec=null;    
	    		availableInputBufferIdList.clear();
			}
    	}    
	}
    
    /**
     * The teardown runs on its own thread, so the caller returns before the codec is released.
     * Clearing isEncoding ends both polling loops on their next pass, and quitting the looper ends
     * MediaCodecCallbackThread.
     */
    public void close(){ 
    	new Thread(new Runnable() {					
			@Override
			public void run() {
				synchronized (lockObject) {	
			    	try{
			    		isEncoding=false;
			    		Log.e(TAG, "stopTimer");
			    		stopTimer();
			    		Log.e(TAG, "closeMediaCodec");
			    		closeMediaCodec();
			    		Log.e(TAG, "inCount:"+inCount+",outCount:"+outCount);
			    		if(mediaCodecCallbackHandler!=null){
			    			mediaCodecCallbackHandler.getLooper().quit();
			    			mediaCodecCallbackThread=null;
			    		}
			    		Log.e(TAG, "close");
			    	}catch(Exception e){ 
						Log.e(TAG, "close:"+e.getMessage());	
					}
			    	catch(Error e){
						Log.e(TAG, "close:"+e.getMessage());	
					}
				}
			}
		}).start();
    }
    
    /**
     * Frames arriving before setup or after close are dropped. The frame keeps a reference to data
     * rather than a copy, and it is timestamped when it arrives, not when it is encoded.
     */
    public void encodeAVC(byte[] data,String watermarkTime){
    	if(!isEncoding)
    		return;
    	previewFrameCount++;
		long presentationTimeUs = getPresentationTimeUs();
		VideoFrame videoFrame=new VideoFrame();
		videoFrame.data=data;
		videoFrame.presentationTimeUs=presentationTimeUs;
		Log.i(TAG, "offer begin");
		Log.i("视频性能", "AVC rawDataQueue:"+rawDataQueue.size());
		Log.i(TAG, "availableInputBufferIdList:"+availableInputBufferIdList.size());
	    // The offer happens outside lockObject; the queue handles concurrent access on its own.
	    rawDataQueue.offer(videoFrame);
	    synchronized (lockObject) {	
	    	// Starts the once-a-second timer on the first frame; later calls do nothing while the
	    	// timer exists.
	    	startTimer();
	        // Only the asynchronous callback adds indices, so in polling mode the list stays empty
	        // and no message is posted. Only the first parked index is posted for each frame.
	        if(availableInputBufferIdList.size()>0){
	        	int inputBufferIndex=availableInputBufferIdList.get(0);
       			Message message = new Message();
       			message.what = 0;
       			message.arg1 =inputBufferIndex;
       			if(mediaCodecCallbackHandler!=null)
       				mediaCodecCallbackHandler.sendMessage(message);
	        }
		}
	    Log.i(TAG, "offer end");
    }
    
    /**
     * Input buffer indices the codec handed out while no frame was waiting. Each one is removed
     * when a frame is queued into it, and the list is cleared on close or restart.
     */
    private ArrayList<Integer> availableInputBufferIdList=new ArrayList<Integer>();
    
    public class MediaCodecCallbackThread extends Thread
    {
   	    public MediaCodecCallbackThread()
	     {
   	    	
	     }
    	
    	public void run()
	    {
    		// The Handler is built after Looper.prepare on this thread, so its messages and the
    		// codec callbacks run here. The constructor waits for the field to be set.
    		Looper.prepare(); 
    		mediaCodecCallbackHandler = new Handler() { 			     
			     @Override 
			     public void handleMessage(Message msg) {  
		            if (msg.what ==0) {  	
		        		synchronized (lockObject) {
		        			try{
			        			if(mediaCodec!=null){	
				        			int inputBufferIndex=msg.arg1;
				        			// Between posting and handling, the index may already have
				        			// been filled or the list cleared by a restart, so it is
				        			// checked again before use.
				        			if(availableInputBufferIdList.contains(inputBufferIndex)){
										ByteBuffer inputBuffer=mediaCodec.getInputBuffer(inputBufferIndex);
										queueInputBuffer(inputBufferIndex, inputBuffer);	
				        			}
			        			}
		        			}catch (CodecException e) {
		    	    			if(e.isRecoverable()||e.isTransient()){
		    	    				if(e.isRecoverable())
		    	    					restartMediaCodec();							
			    	    			return;
		    	    			}
		    	    			closeMediaCodec();
		    	    			createMediaCodec();
							} catch (IllegalStateException e) {
								Log.e(TAG, "encodeAVC:"+e.getMessage());						
								restartMediaCodec();
							}
		        		}
		            }
			     } 
    		};
			// Blocks until close quits the looper.
			Looper.loop();
	    }
    }
    
    public void startTimer(){
    	if(isEncoding){
	    	if(timer==null){
    	    	Log.e(TAG, "startTimer");
	    		timer = new Timer();
			    // The first run happens at once and then every 1000 ms, so lastPreviewFrameRate
			    // holds the frames received in the last second, e.g. 30 calls give 30.
			    timer.schedule(new TimerTask() {
			    	@Override
			        public void run() {
						lastPreviewFrameRate=previewFrameCount;
						Log.e("视频性能", "AVC lastPreviewFrameRate:"+lastPreviewFrameRate);
						previewFrameCount=0;
		            	if(Config.EnableDynamicIFrame()){
		            		// While an upload session is connected and dynamic I-frames are
		            		// enabled, a sync frame is requested every second.
		            		if(videoRecoderManager.getMainView().getVideoSessionManager().hasConnectedUploadVideosession()){
		            			requestIFrame();
		            		}
		            	}
			        }
			    }, 0, 1000);
	    	}
    	}
    }
    
    public void stopTimer(){
    	if(timer!=null){
    		timer.cancel();
    		timer=null;
    	}
    }   
    
    class QueueInputBufferThread extends Thread{
    	
    	public QueueInputBufferThread(){
    		
    	}
    	
    	public void run()
	    {
    		// Uses dequeueInputBuffer with a timeout of 0, so it never blocks while holding
    		// lockObject. The loop sleeps 20 ms only when no buffer was filled, so a backlog
    		// drains without pauses.
    		while (isEncoding) {
        		Log.d(TAG, "QueueInputBufferThread run");
				boolean shouldSleep=true;
	        	synchronized (lockObject) {
	            	try {
	            		if(rawDataQueue.peek()!=null&&mediaCodec!=null){	            			
	            			int	inputBufferIndex = mediaCodec.dequeueInputBuffer(0);
	    	    	        Log.d(TAG, "inputBufferIndex:"+inputBufferIndex);
	    	    	        if(inputBufferIndex >=0){
	    	    	        	shouldSleep=false;
	    	    	        	ByteBuffer inputBuffer=mediaCodec.getInputBuffers()[inputBufferIndex];
	    	    	        	queueInputBuffer(inputBufferIndex, inputBuffer);
	    	    	        }	            		
	            		}
	    	    	} catch (IllegalStateException e) {
						Log.e(TAG, "QueueInputBufferThread:"+e.getMessage());						
						restartMediaCodec();	
						errorCount++;
						if(errorCount==5)
							videoRecoderManager.handleEncodeError();
					}catch(Exception e){ 
						Log.e(TAG, "QueueInputBufferThread:"+e.getMessage());	
					}
			    	catch(Error e){
						Log.e(TAG, "QueueInputBufferThread:"+e.getMessage());	
					}
	        	}
				if (shouldSleep) {
					CommonUtil.sleep(20);
				}
    		}
	    }
    }
    
    /**
     * Callers must hold lockObject; all three call sites do. If the queue is empty by the time of
     * the poll, nothing is queued and the index is left as it was.
     */
    public void queueInputBuffer(int inputBufferIndex,ByteBuffer inputBuffer) throws CodecException, IllegalStateException{
    	 long timeSpan=System.currentTimeMillis()-lastQueueInputBufferTime;
  		Log.i(TAG, "queueInputBuffer interval time:"+timeSpan);
  		lastQueueInputBufferTime=System.currentTimeMillis();	  				
  			VideoFrame videoFrame=rawDataQueue.poll();
  			if(videoFrame!=null){
		        inputBuffer.clear();
		        inputBuffer.put(videoFrame.data);
		        // The whole frame is one input at offset 0 with no flags, and its
		        // presentationTimeUs is the one set in encodeAVC.
		        mediaCodec.queueInputBuffer(inputBufferIndex, 0, videoFrame.data.length,videoFrame.presentationTimeUs, 0);
		        // The Integer cast removes by value, not by position, e.g. index 3 removes the
		        // element 3, not the fourth entry.
		        availableInputBufferIdList.remove((Integer)inputBufferIndex);
		        inCount++;
		        Log.i(TAG, "视频编码：输入："+inputBufferIndex);
  			}
    }
    
    class ReleaseOutputBufferThread extends Thread
    {   	    
    	public ReleaseOutputBufferThread(){
    		
    	}
    	
    	public void run()
	    {
    		 // A single BufferInfo is reused; dequeueOutputBuffer overwrites it on each pass.
    		 MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    		while (isEncoding) {
	        	Log.d(TAG, "ReleaseOutputBufferThread run");
	        	boolean shouldSleep=true;
	        	ByteBuffer[] outputBuffers=null;
	        	ByteBuffer outputBuffer=null;
	        	int outputBufferIndex =-1;
	        	try {		
	        		synchronized (lockObject) {	
		        		if(mediaCodec!=null){
		        			// The index and the buffer array are read under the lock, and the
		        			// buffer is processed after the lock is released. Negative INFO_
		        			// results are not processed and lead to a 20 ms sleep.
		        			outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
		        			outputBuffers=mediaCodec.getOutputBuffers();	
		        		}		        	
	        		}
		        	Log.e(TAG, "outputBufferIndex:"+outputBufferIndex);
		        	if(outputBufferIndex >=0){
		        		shouldSleep=false;
		        		outputBuffer =outputBuffers[outputBufferIndex];
		        		releaseOutputBuffer(outputBufferIndex,outputBuffer, bufferInfo);	   
		        	}	
				} catch (IllegalStateException e) {
					Log.e(TAG, "ReleaseOutputBufferThread:"+e.getMessage());						
					restartMediaCodec();
				}catch(Exception e){ 
					Log.e(TAG, "ReleaseOutputBufferThread:"+e.getMessage());	
				}
		    	catch(Error e){
					Log.e(TAG, "ReleaseOutputBufferThread:"+e.getMessage());	
				}
	        	if (shouldSleep) {
					CommonUtil.sleep(20);
				}
    		}
	    }
    }
    
    public void releaseOutputBuffer(int outputBufferIndex,ByteBuffer outputBuffer,BufferInfo bufferInfo) throws CodecException, IllegalStateException{
		Log.i(TAG, "视频编码：输出："+outputBufferIndex);	
		// When bit 0x10 of Config.TestValue is clear, the buffer goes back to the codec unread,
		// and nothing is counted or forwarded.
		if((Config.TestValue&0x00010)==0){
			synchronized (lockObject) {	
				//放掉此帧
				if(mediaCodec!=null){
					mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
	            }
		   }
			return;
		}
    	outCount++;
    	 long timeSpan=System.currentTimeMillis()-lastReleaseOutputTime;
  		Log.i(TAG, "releaseOutputBuffer interval time:"+timeSpan);
  		lastReleaseOutputTime=System.currentTimeMillis();	  				
	    MediaFormat outputFormat=null;	    
		Log.e(TAG, "bufferInfo.presentationTimeUs:"+bufferInfo.presentationTimeUs);			
	    // Converts microseconds to a 90 kHz clock, e.g. 2,000,000 µs gives 180000.
	    int rtpTimestamp=getRTPTimeStamp(bufferInfo.presentationTimeUs);
	    int outDataLen = bufferInfo.size;
        byte[] outData=new byte[outDataLen];
        Log.e(TAG, "outData:"+outDataLen);
        // Copies bufferInfo.size bytes from the buffer's current position; bufferInfo.offset is
        // not applied.
        outputBuffer.get(outData);
        // Reads the low five bits of the fifth byte, the H.264 nal_unit_type field; 5 marks an IDR
        // slice.
        int naluType=outData[4] & 0x1F;
        Log.e(TAG, "nalutype:"+naluType);
        if((!Config.DoubleCodeStreams&&type==2)||type==1){
        	synchronized (lockObject) {	
	        	if(mediaCodec!=null){
	        		try {
	        			// getOutputFormat(int) needs API 21, so older runtimes fall back to the
	        			// codec-wide format.
	        			outputFormat = mediaCodec.getOutputFormat(outputBufferIndex);
	        		} catch (java.lang.NoSuchMethodError e) {
	        			Log.e(TAG, "getOutputFormat:"+e.getMessage());
	        			outputFormat = mediaCodec.getOutputFormat();
	        		}
	        	}
        	}
	    	// The first format read seeds outputMediaFormat, so handleAVCData gets a format even
	    	// in polling mode, where no format-changed callback exists.
	    	if(outputMediaFormat==null)
	    		outputMediaFormat = outputFormat;
	        // Both callers pass only non-negative indices, so the negative INFO_ cases never match
	        // and the default branch runs.
	        switch (outputBufferIndex) {
	        	case MediaCodec.INFO_TRY_AGAIN_LATER:
	        		break;
	        	case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
	        		Log.e(TAG, "INFO_OUTPUT_FORMAT_CHANGED");			
	        		outputMediaFormat = outputFormat;
	        		break;
	        	default:
		        	// Codec-config buffers are not forwarded to handleAVCData.
		        	if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) !=0){
		                Log.e(TAG, "BUFFER_FLAG_CODEC_CONFIG");
		            } else {
		    			if(outputMediaFormat!=null){
		    				Log.e(TAG, "handleAVCData:"+"nalutype:"+naluType);
		    				videoRecoderManager.handleAVCData(outputMediaFormat,bufferInfo, outData, true, naluType);  		            
		    			}
		            }	        		
		            break;
	        }
        	// Type 1 returns the buffer here and never reaches the packet route below.
        	if(type==1){
        		Log.e(TAG, "releaseOutputBuffer:"+outputBufferIndex);
            	synchronized (lockObject) {	
            		if(mediaCodec!=null){
            			 mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            		}
            	}
        		return; 
        	}
        }        
        // The leading four bytes are read as an int through ByteUtil.bytes2Int; only a value of 1
        // is packaged or stored.
        int naluHead=ByteUtil.bytes2Int(outData, 0);
        Log.e(TAG, "naluHead:"+naluHead);				        
        //packet: nalu type, payload type, resolution, RTP timestamp, [sps/pps], frame data
        if(naluHead==1){
	        if(spsAndpps==null){
	        	spsAndpps=new byte[outDataLen];
	        	System.arraycopy(outData, 0, spsAndpps, 0, outDataLen); 
	        	StringBuffer stringBuffer=new StringBuffer();
	        	for(int i=0;i<spsAndpps.length;i++){
	        		stringBuffer.append(spsAndpps[i]+",");
	        	}
	        	Log.e(TAG, "spsAndpps:"+stringBuffer.toString());
	        }else{       
                // The packet holds the NAL type byte, the payload type byte 0x60, a resolution
                // code from the unswapped height (720 gives 20), the timestamp bytes from
                // int2BytesReverse and, for IDR frames, spsAndpps, followed by the frame itself.
                byte[] firstPart=new byte[]{(byte)naluType,(byte)0x60,(byte)getResolution(height)};         
                byte[] timestampPart=ByteUtil.int2BytesReverse(rtpTimestamp); 
                byte[] endPart=ByteUtil.bytesMerger(firstPart, timestampPart);  
                if(naluType==5)
                	endPart=ByteUtil.bytesMerger(endPart, spsAndpps);
                endPart=ByteUtil.bytesMerger(endPart,outData);
                Log.i(TAG, "sendData:"+endPart.length);
                videoRecoderManager.sendData(endPart);	                        	      
                // The value is only logged; nothing sleeps.
                long sleepTime=(bufferInfo.presentationTimeUs/1000)+AACEncoder.TimeDifference-System.currentTimeMillis();
                Log.e(TAG, "SleepTime:"+sleepTime);
                // With an interval of 60, an IDR sets the mark to 1, and after 59 more non-IDR
                // frames it reaches 60, resets to 0 and asks for a sync frame. requestIFrame acts
                // only when dynamic I-frames are enabled.
                if(naluType==5)
                	requestIFrameMark=1;
                else
                	requestIFrameMark++;
                if(Config.getVideoIFrameInterval()>0&&requestIFrameMark>=Config.getVideoIFrameInterval()){
                	requestIFrameMark=0;
                	requestIFrame();
                }
           }
        }          
        Log.e(TAG, "releaseOutputBuffer:"+outputBufferIndex);
    	// Every buffer that reaches this point is returned to the codec without rendering.
    	synchronized (lockObject) {	
    		if(mediaCodec!=null){
    			 mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
    		}
    	}
    }
    
    /**
     * Maps height to a code: 1080 and above gives 24, 720–1079 gives 20, 480–719 gives 10, and
     * anything lower gives 8; e.g. 600 gives 10.
     */
    public static int getResolution(int height) {
		int resolutionValue=0;
		if(height>=1080){
			resolutionValue=24;
		}
		else if(height>=720){
			resolutionValue=20;
		}
		else if(height>=480){
			resolutionValue=10;
		}
		else{
			resolutionValue=8;
		}
		Log.e(TAG, "resolutionValue:"+resolutionValue);
		return resolutionValue;
	}
    
    /**
     * The lock is reentrant, so callers already holding lockObject can call this. It reuses the
     * stored mediaFormat, so a bitrate set with updateBitrate is not kept. With a null codec and a
     * count below 3 it does nothing.
     */
    public void restartMediaCodec(){
    	try{	
    		synchronized (lockObject) {	
	    		if(restartMediaCodecCount<3){   
	    			if(mediaCodec!=null){
		    			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		    				Log.e(TAG, "restartMediaCodec:reset");
		    				// reset needs API 21; older versions only stop before reconfiguring.
		    				mediaCodec.reset();
		    			}
		    			else{
		    					Log.e(TAG, "restartMediaCodec:stop");
		    				mediaCodec.stop();
		    			}		  	
		    			// Parked indices belong to the codec before the restart and must never
		    			// be queued to the restarted one.
		    			availableInputBufferIdList.clear();
		    			Log.e(TAG, "restartMediaCodec:configure");
				        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
					    Log.e(TAG, "restartMediaCodec:start");
				        mediaCodec.start();		        
		    			Log.e(TAG, "restartMediaCodec:success");
					    // The count rises only once start succeeds; an exception before that is
					    // logged and leaves the count unchanged.
					    restartMediaCodecCount++;
	    			}
				}else{
					//仍无法恢复，重新创建多媒体编码器
					closeMediaCodec();
	    			// createMediaCodec zeroes the count on success, which restarts the budget of
	    			// three.
	    			createMediaCodec();
				}
	    	}
		}catch(Exception e){ 
			Log.e(TAG, "restartMediaCodec:"+e.getMessage());	
		}
    	catch(Error e){
			Log.e(TAG, "restartMediaCodec:"+e.getMessage());	
		}
    }
    
    /**
     * Times are measured from a start stamp shared through VideoSyncMark. The first call after the
     * stamp is 0 sets it to now, so that frame gets about 0, and one 33 ms later gets about 33000.
     * Without a sync mark every frame gets 0.
     */
    public static long getPresentationTimeUs(){    	
        //计算时间戳
    	if(VideoRecoderManager.getVideoSyncMark()==null)
    		return 0;
    	if(VideoRecoderManager.getVideoSyncMark().startTimeStamp==0){
    		VideoRecoderManager.getVideoSyncMark().startTimeStamp=System.nanoTime() / 1000L;
    	}
    	long presentationTimeUs =(System.nanoTime() / 1000L)-VideoRecoderManager.getVideoSyncMark().startTimeStamp;
    	Log.e(TAG, "presentationTimeUs:"+presentationTimeUs);
		return presentationTimeUs;
    }
    
    public static int getRTPTimeStamp(long presentationTimeUs){
    	// The cast applies to the milliseconds before the multiplication by 90, which is done in
    	// int and wraps once the milliseconds pass 23,860,929, about 6.6 hours.
    	int timeStamp=(int)(presentationTimeUs/1000)*90;
    	Log.e("AvcEncoder getRTPTimeStamp", "TimeStamp:"+timeStamp);
    	return timeStamp;
    }
    
    /**
     * Returns the first encoder in MediaCodecList order that lists the MIME type, compared without
     * regard to case, or null if none does.
     */
    public static MediaCodecInfo selectCodec(String mimeType) {
        int numCodecs =MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
        	MediaCodecInfo codecInfo =MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder())
                continue;
            String[] types =codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) 
                	return codecInfo;
            }
        }
        return null;
    }

	/**
	 * Returns the first entry in the codec's own order that isRecognizedFormat accepts. It returns
	 * 0 when none matches or the capability lookup throws.
	 */
	public static int selectColorFormat(MediaCodecInfo codecInfo,String mimeType) {
		try {
            MediaCodecInfo.CodecCapabilities capabilities =codecInfo.getCapabilitiesForType(mimeType);
            for (int i = 0; i <capabilities.colorFormats.length; i++) {
                int colorFormat = capabilities.colorFormats[i];
                Log.e(TAG, "colorFormat:"+colorFormat);
                if (isRecognizedFormat(colorFormat)) {
                	Log.e(TAG, "isRecognizedFormat:"+colorFormat);
                    return colorFormat;
                }
            }
		} catch (Exception e) {
			Log.e(TAG, "selectColorFormat:"+e.getMessage());
		}
		Log.e(TAG, "Couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);
		return 0;
	}
	
    public int  getColorFormat() {
		return colorFormat;
	}   
    
    public static boolean isRecognizedFormat(int colorFormat) {
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Returns true at the first encoder whose name contains "hevc", compared with case. Every
     * codec scanned before that point has its types logged.
     */
    public static boolean isH265EncoderSupport(){
    	int numCodecs =MediaCodecList.getCodecCount();
    	for(int i=0;i<numCodecs;i++){
    		MediaCodecInfo info=MediaCodecList.getCodecInfoAt(i);
    		String name=info.getName();
    		boolean isEncoder=info.isEncoder();
    		Log.i(TAG, "name:"+name+",isEncoder:"+isEncoder);
            String[] types =info.getSupportedTypes();
            for(String supportedType:types){
        		Log.i(TAG, "supportedType:"+supportedType);
            }
            if(isEncoder&&name.contains("hevc"))
            	return true;
    	}
    	return false;
    }
    
    /**
     * An encoder is added once at most, thanks to the break, and only when a type equals
     * MIMETYPE_VIDEO_AVC exactly.
     */
    public static ArrayList<MediaCodecInfo> getH264Encoders(){
    	ArrayList<MediaCodecInfo> codecInfos = new ArrayList<MediaCodecInfo>();
    	int numCodecs =MediaCodecList.getCodecCount();
    	for(int i=0;i<numCodecs;i++){
    		MediaCodecInfo mediaCodecInfo=MediaCodecList.getCodecInfoAt(i);
    		if(!mediaCodecInfo.isEncoder())
    			continue;
    		String[] types=mediaCodecInfo.getSupportedTypes();
    		for(String type:types){
        		if(type.equals(MediaFormat.MIMETYPE_VIDEO_AVC)){
        			codecInfos.add(mediaCodecInfo);
        			Log.i(TAG, "Encoders:"+mediaCodecInfo.getName());   
    				break;	        			
        		}	        		
    		}
    	}
    	return codecInfos;
    }

    /**
     * Changes the bitrate of the running codec only; the bitrate field and mediaFormat keep the
     * constructor value, so a restart or recreate goes back to it.
     */
    public void updateBitrate(int bitrate){
    	 try{	
 			synchronized (lockObject) {	
				if(mediaCodec!=null){
				    Bundle params = new Bundle();
				    //动态调节码率
				    params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
				    mediaCodec.setParameters(params);
				}
 			}
 			Log.i(TAG, "updateBitrate:"+bitrate);
 		}catch(Exception e){ 			
 			Log.i(TAG, "updateBitrate:"+e.getMessage());		
		} 
    }
    
    /**
     * Does nothing unless dynamic I-frames are enabled, the codec exists and the API is 19 or
     * above. The key asks the running encoder for a sync frame soon; its value is not used.
     */
    public void requestIFrame(){
    	if(Config.EnableDynamicIFrame()){
	    	 try{	
	 			synchronized (lockObject) {	
					if(mediaCodec!=null){
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						    Bundle params = new Bundle();
						    //申请发送I帧
						    params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
						    mediaCodec.setParameters(params);
						}
					}
	 			}
	 			Log.i(TAG, "requestIFrame");
	 		}catch(Exception e){ 	
	 			Log.i(TAG, "requestIFrame:"+e.getMessage());				
			} 
    	}
    }
}
