/*
 * Applies one-time settings migrations keyed to a stored "OnceCodeVersion" preference. doOnceCode
 * reads that number, runs each step whose threshold is above it and whose device or build
 * condition holds, then stores 22, so each step runs at most once unless the stored value is
 * lowered. A fresh install reads 0 and runs every applicable step. The first step may start a
 * background thread that moves .png preview images from the video folder into the preview folder.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.os.Build;

import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.io.File;
import java.util.ArrayList;

public class OnceCodeManager {

	private static OnceCodeManager instance;
	private static final String TAG = OnceCodeManager.class.getSimpleName();
	private static final int OnceCodeVersion = 22;

	public static OnceCodeManager getInstance() {
		if (instance == null) {
			instance = new OnceCodeManager();
		}
		return instance;
	}

	public void doOnceCode(Context context) {
		// Example: a stored 12 skips the steps guarded by 12 and below and runs only those guarded
		// by 14 and above whose conditions match.
		int version = AndroidUtil.loadSharedPreferences(context, "OnceCodeVersion", 0);
		int appVersion = AndroidUtil.getVersionCode(context);

	    Log.i(TAG, "version:" + version);
		Log.i(TAG, "appVersion:" + appVersion);
		
		// appVersion is the installed package's version code, so the preview move only happens on
		// builds below 771.
		if (version < 1 && appVersion < 771) {
			startTransferPreviewPicturesThread(context);
		}
		if (version < 2 &&  Config.isT620Version()) {
			AndroidUtil.saveSharedPreferences(context, "SavePower", true);
		}
		if (version < 3 &&  Config.VersionType == Config.VERSION_yl_noscreen) {
			AndroidUtil.saveSharedPreferences(context, "SavePower", true);
		}
		if (version < 4 ) {
			AndroidUtil.saveSharedPreferences(context, "VideoVolume", Constant.getDefaultVideoVolume());
		}
		if (version < 5 && Config.isXWELLT8Devices()) {
			AndroidUtil.saveSharedPreferences(context, "BrightScreenWhenCalling", false);
			AndroidUtil.saveSharedPreferences(context, "BrightScreenWhenReceiving", false);
		}

		if (version < 6 && (Config.isSHX6900Devices() || Build.MODEL.equals("N33"))) {
			AndroidUtil.saveSharedPreferences(context, "AudioSource", Constant.getDefaultAudioSource());
		}

		if (version < 7) {
			AndroidUtil.saveSharedPreferences(context, "DefaultStorageLocation", Constant.getDefaultStorageLocation());
		}

		if (version < 8 && Config.VersionType == Config.VERSION_ZIVER) {
			AndroidUtil.saveSharedPreferences(context, "VideoUploadResolution", Constant.getDefaultVideoUploadResolution());
		}

		if (version < 9 && AndroidUtil.isMSM8909Cpu()) {
			// Step 9 caps both resolutions: a stored value of 720 or more is replaced by the
			// default, and the load falls back to that same default when nothing is stored.
			if (AndroidUtil.loadSharedPreferences(context, "VideoRecordResolution", Constant.getDefaultVideoCallResolution()) >= 720) {
				AndroidUtil.saveSharedPreferences(context, "VideoRecordResolution", Constant.getDefaultVideoCallResolution());
			}
			if (AndroidUtil.loadSharedPreferences(context, "VideoUploadResolution", Constant.getDefaultVideoUploadResolution()) >= 720) {
				AndroidUtil.saveSharedPreferences(context, "VideoUploadResolution", Constant.getDefaultVideoUploadResolution());
			}
		}

		if (version < 11 && Config.VersionType == Config.VERSION_ZIVER) {
			AndroidUtil.saveSharedPreferences(context, "BusyAlert", Constant.getDefaultBusyAlert());
			AndroidUtil.saveSharedPreferences(context, "VideoSegmentationStorage", Constant.getDefaultVideoSegmentationStorage());
			AndroidUtil.saveSharedPreferences(context, "VideoUploadResolution", Constant.getDefaultVideoUploadResolution());
			AndroidUtil.saveSharedPreferences(context, "VideoBitrateLevel", Constant.getDefaultVideoBitrateLevel());
		}

		if (version < 12) {
			AndroidUtil.saveSharedPreferences(context, "IFrameInterval", Constant.getDefaultIFrameInterval());
		}

		if (version < 14 && Config.VersionType == Config.VERSION_Anguxin) {
			AndroidUtil.saveSharedPreferences(context, "LoudnessEnhance", 0);
			AndroidUtil.saveSharedPreferences(context, "VideoRecordResolution", Constant.getDefaultVideoCallResolution());
		}

		if (version < 15 && Config.VersionType == Config.Version_cd) {
			AndroidUtil.saveSharedPreferences(context, "AudioSource", Constant.getDefaultAudioSource());
		}

		if (version < 16 && Config.VersionType == Config.VERSION_MACM) {
			AndroidUtil.saveSharedPreferences(context, "AutoStartUI", Constant.getDefaultAutoStart());
		}


		if (version < 17 && Config.VersionType == Config.Version_cd) {
			AndroidUtil.saveSharedPreferences(context, "AutoStartUI", Constant.getDefaultAutoStart());
		}

		if (version < 19 && Config.VersionType == Config.VERSION_Datang_Prison) {
			AndroidUtil.saveSharedPreferences(context, "MessageBroadcast", Constant.getDefaultMessageBroadcast());
		}

		// A new step needs OnceCodeVersion raised to at least its threshold: with a threshold
		// above 22 and the constant left at 22 it runs on every call, and with one at or below 22
		// it never runs on devices already at 22.
		if (version < 22 && (Build.MODEL.equals("SM001") || Build.MODEL.equals("FG800"))) {
			AndroidUtil.saveSharedPreferences(context, "BrightScreenWhenReceiving", Constant.getDefaultBrightScreenWhenReceiving());
			AndroidUtil.saveSharedPreferences(context, "BrightScreenWhenCalling", Constant.getDefaultBrightScreenWhenCalling());
		}

		// Written after all steps whatever their outcome, while the preview thread may still be
		// running, so a move that fails is not retried.
		AndroidUtil.saveSharedPreferences(context, "OnceCodeVersion", OnceCodeVersion);
	}

	public void startTransferPreviewPicturesThread(Context context) {
		TransferPreviewPicturesThread transferPreviewPicturesThread = new TransferPreviewPicturesThread(context);
		transferPreviewPicturesThread.start();
	}

	class TransferPreviewPicturesThread extends Thread {
		private Context context;
		public TransferPreviewPicturesThread(Context context) {
			super();
			this.context = context;
		}

		public void run() {
			Log.d("TransferPreviewPicturesThread", "run");
			Log.i(TAG, "TransferPreviewPicturesThread start");
			// 将录像目录中的预览图移到预览图目录
			try {
				ArrayList<File> files = new ArrayList<File>();
				// getFiles fills the list from the video directory; the preview path is read once
				// before the loop.
				CommonUtil.getFiles(Config.getVideoPath(context), files);
				Log.i(TAG, "files:" + files.size());
				String previewPath = Config.getPreviewPicturePath(context);
				for (File f : files) {
					try {
						if (f.getName().endsWith(".png")) {
							Log.i("TransferPreviewPicturesThread", "file:" + f.getName());
							// renameTo's boolean result is not checked and per-file exceptions are
							// swallowed, so a failed move leaves that file in place and the loop
							// continues.
							f.renameTo(new File(previewPath + "/" + f.getName()));
						}
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
				// Only failures outside the per-file loop, such as while listing files, reach this
				// log.
				Log.i(TAG, "TransferPreviewPicturesThread:" + e.getMessage());
			}

			Log.i(TAG, "TransferPreviewPicturesThread end");
		}
	}

}
