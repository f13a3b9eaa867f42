package com.jaltatix;

import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.User;
import com.jaltatix.manager.AudioPlayManager;
import com.jaltatix.manager.ExitSingleCallModeManager;
import com.jaltatix.manager.PrivateCallAlarmManager;
import com.jaltatix.manager.TE390Manager;
import com.jaltatix.manager.VoiceBroadcastManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BaiduSpeechSynthesizer;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.HandlerPost;
import com.jaltatix.util.Log;
import com.jaltatix.util.MyTTS;
import java.util.ArrayList;

public class PocService extends Service
{
	private static final String TAG = PocService.class.getSimpleName();
	public static int Status_Current = 1;
	public static int ShowType = 1;
	public static ArrayList<User> FilterUserList = new ArrayList<User>();
	public static ArrayList<Group> FilterGroupList = new ArrayList<Group>();

	/**
	 * Static, so the recording flag is shared by every instance of the service.
	 */
	private static boolean isRecording = false;

	private AudioPlayManager audioPlayManager;
	private ExitSingleCallModeManager exitSingleCallModeManager;
	private Handler handler = new Handler();
	private StartPTTCallBack startPTTCallBack = new StartPTTCallBack();
	private PlayBeginVoiceCallBack playBeginVoiceCallBack = new PlayBeginVoiceCallBack();
	private PlayEndVoiceCallBack playEndVoiceCallBack = new PlayEndVoiceCallBack();
	private Tts tts;
	private long selectGroupId;
	private long selectedUserId;
	private boolean isPTTDown = false;
	private long StopRecordTime;

	private String lastVoiceText;

	private boolean enablePTT = true;
	public long speakerId;

	private static BaiduSpeechSynthesizer baiduSpeechSynthesizer;
	private MainView mainView;
	private MyTTS myTTS;
	private PocEngine pocEngine;
	private HandlerPost postStartPttCallBack;
	private VoiceBroadcastManager voiceBroadcastManager;
	private PrivateCallAlarmManager privateCallAlarmManager;

	public Long[] getAllUserIds() {
		ArrayList<Long> ids = new ArrayList<>();
		int groupCount = GroupCount();
		for (int i = 0; i < groupCount; i++) {
			int userCount = getGroupUserCount(i);
			for (int j = 0; j < userCount; j++) {
				long groupUserId = getGroupUserId(i, j);
				// A user in several groups is listed once, in order of first appearance.
				if (!ids.contains(groupUserId))
					ids.add(groupUserId);
			}
		}

		Long[] allUserIds = new Long[ids.size()];
		ids.toArray(allUserIds);
		return allUserIds;
	}

	public void OnStartPtt()
	{
		Log.i(TAG,"OnStartPtt");
		if(!enablePTT)
		{
			return;
		}
		// Set before the checks below, so it is true even when the press is ignored because of a
		// bidirectional video session.
		isPTTDown = true;
		if(mainView != null)
		{
			int bidirectionalVideoSessionCount = mainView.getVideoSessionManager().getBidirectionalVideoSessionCount();
			Log.i(TAG,"OnStartPtt:BidirectionalVideoSessionCount:" + bidirectionalVideoSessionCount);
			if(bidirectionalVideoSessionCount > 0)
			{
				// Only this board and version play the start tone during bidirectional video. In
				// every case the press goes no further.
				if(Build.BOARD.equals("DJ036")&&Config.VersionType==13)
				{
					playVoice(0,true);
				}
				return;
			}
			AndroidUtil.checkRecordPermission(mainView);
		}

		stopSOSWarn();
		privateCallAlarmManager.stopPrivateCallWarn();
		if(Config.VersionType == 154||Build.MODEL.equals("TELO_TE100"))
		{
			AndroidUtil.startMainActivity(this, this.getPackageName());
		}
		// realStartPtt runs through the handler, and OnEndPtt posts through the same handler. A
		// release is therefore handled after the press it follows.
		handler.post(new Runnable() {
			public void run() {
				realStartPtt();
			}
		});
	}

	public void realStartPtt()
	{
		Log.i(TAG,"OnStartPtt:realStartPtt");
		int bluetoothPTTStatus = AndroidUtil.loadSharedPreferences(this, "BluetoothPTTStatus", 1);
		Log.i(TAG, "OnStartPtt:BluetoothPTTStatus:"+bluetoothPTTStatus);
		if(bluetoothPTTStatus == 0)
			return;

		Log.i(TAG, "OnStartPtt:isRecording:"+isRecording);
		if(isRecording) {
			return;
		}

		Log.i(TAG, "OnStartPtt:Status_Current:"+Status_Current);
		if (Status_Current == 2) {
			voice(getString(R.string.InterruptedConnectionToServer),true);
			return;
		}

		if(Config.VersionType == 84)
		{
			AndroidUtil.startMainActivity(this, this.getPackageName());
		}

		boolean checkNetWork = checkNetWork(true, 1);
		Log.i(TAG, "OnStartPtt:checkNetWork:"+checkNetWork);
		if (!checkNetWork)
			return;


		Log.i(TAG, "OnStartPtt:GetCurrentState():"+GetCurrentState());
		// State 0 tries to log in instead of talking. State 2 talks. Any other state does nothing.
		if (GetCurrentState() == 0) {
			tryLogin();
		} else {
			if (GetCurrentState() == 2) {
				// With no temporary group in these show types, checked users are invited first and
				// a selected user is called second. Only when neither exists does the press fall
				// through to talking in the group.
				if ((ShowType == 2 || ShowType == 3) && !HasTmpGroup()) {
					if (getCheckedUserIds().size() > 0) {
						Log.i(TAG, "OnStartPtt:inviteTmpGroup");
						inviteTmpGroup();
						return;
					}
					if (getSelectedUserId() > 0) {
						Log.i(TAG, "OnStartPtt:singleCallSelectedUser");
						singleCallSelectedUser();
						return;
					}
				}
				Log.i(TAG, "OnStartPtt:checkIsInGroup");
				// This only announces that no group is active. It does not stop the start.
				checkIsInGroup();
				if(Config.VersionType == 6||Config.VersionType == 18)
				{
					AndroidUtil.startMainActivity(this.getApplicationContext(), this.getPackageName());
				}
				// Do not talk while a phone call is active
				TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
				Log.i(TAG, "OnStartPtt:getCallState:" + tel.getCallState());
				if (tel.getCallState() != 0)
				{
					return;
				}

				// The flag logged as Privilege_NoCall blocks talking when present.
				Log.i(TAG, "OnStartPtt:Privilege_NoCall:" + hasPrivilege(32768));
				if (hasPrivilege(32768)) {
					voice(getString(R.string.noPrivilege), true);
					return;
				}
				// Set before any tone or delay, so a second press during the wait is rejected by
				// the isRecording check above.
				isRecording = true;
				// A release less than 500 ms ago still has its end tone pending. Cancelling it
				// stops the end tone from playing over the new begin tone.
				handler.removeCallbacks(playEndVoiceCallBack);
				// The begin tone is skipped while a voice call session exists.
				if (!existVoiceCallSession()) {
					if(Config.VersionType == 337)
					{
                        handler.postDelayed(playBeginVoiceCallBack, 50);
                    }
					else
					{
                        playVoice(0);
                    }
				}

				int minStartPTTIntervalTime = Config.getMinStartPTTIntervalTime();
				long timeMillis = System.currentTimeMillis();
				long differTime = timeMillis - StopRecordTime;
				Log.e("OnStartPTT", "differTime:" + differTime);
				// Keeps at least 600 ms between the end of one recording and the next start. For
				// example, a release 200 ms ago gives 600 - 200 = 400 ms of delay, and a release
				// 900 ms ago gives 0. StopRecordTime starts at 0, so the first press always gets 0
				// before the floors below.
				long delayTime = differTime < 600 ? 600 - differTime : 0;
				Log.e("OnStartPTT", "delayTime:" + delayTime);
				if(BluetoothUtil.isBluetoothConnected(PocService.this))
				{
					// The floor is 300 ms with Bluetooth and the configured minimum otherwise.
					// With Bluetooth, a computed 0 becomes 300, while 400 stays 400.
					delayTime = delayTime < 300 ? 300 : delayTime;
				}
				else
				{
					delayTime = delayTime < minStartPTTIntervalTime ? minStartPTTIntervalTime : delayTime;
				}
				postDelayedStartPTTCallBack(delayTime);

				Log.e("OnStartPTT", "time:" + System.currentTimeMillis());
			}
		}
	}

	public void postStartPtt(){
		if(postStartPttCallBack == null){
			// Created once and reused, so repeated calls share one pending callback.
			postStartPttCallBack = new HandlerPost(handler, 3000, 3, new HandlerPost.HandlerCallBack()
			{
				@Override
				public void run()
				{
					OnStartPtt();
				}
			});
		}
		postStartPttCallBack.postDelayed(0);
	}

	public void OnEndPtt()
	{
		isPTTDown = false;
		if(mainView != null)
		{
			int bidirectionalVideoSessionCount = mainView.getVideoSessionManager().getBidirectionalVideoSessionCount();
			Log.i(TAG,"OnStartPtt:BidirectionalVideoSessionCount:" + bidirectionalVideoSessionCount);
			if(bidirectionalVideoSessionCount > 0)
			{
				if(Build.BOARD.equals("DJ036")&&Config.VersionType==13)
				{
					playVoice(1,true);
				}
				return;
			}
		}
		handler.post(new Runnable(){
			public void run() {

				Log.e("OnEndPtt", "isRecording:" + isRecording);

				// A release before the delayed start fires cancels it, so a short tap never opens
				// the microphone. The pending retry from postStartPtt is cancelled too.
				handler.removeCallbacks(startPTTCallBack);
				handler.removeCallbacks(postStartPttCallBack);
				AndroidUtil.releaseScreen();

				if(isRecording)
				{
					isRecording = false;
					// Stored only when a recording was actually active. realStartPtt reads it to
					// space out the next start.
					StopRecordTime = System.currentTimeMillis();
					Log.e("OnEndPtt", "StopRecordTime:" + StopRecordTime);
					Log.e("OnEndPtt", "playEndVoiceCallBack:" + 500);
					handler.postDelayed(playEndVoiceCallBack,  500);

					EndPTT();
				}
				else
				{
					EndPTT();
				}
			}
		});
	}

	public void postDelayedStartPTTCallBack(long delayTime)
	{
		handler.removeCallbacks(startPTTCallBack);
		handler.postDelayed(startPTTCallBack,delayTime);
	}

	public void TTSSpeak(String Msg, boolean Flush,boolean judgeSpeek,boolean ignoreMute)
	{
		Log.i("TTSSpeak","msg:"+Msg+",interrupt:"+Flush+",judgeSpeek:"+judgeSpeek);
		if(Config.needSilentPrompt())
		{
			return;
		}
		// Mute is honoured only while a main view exists, unless ignoreMute is set.
		if(mainView != null && isMuted() && !ignoreMute)
		{
			return;
		}
		// Null and empty messages are dropped before the phone-state lookup.
		if( Msg == null || Msg.length() <= 0)
		{
			return;
		}
		// With judgeSpeek, prompts are suppressed while someone is speaking.
		if(judgeSpeek && speakerId > 0)
		{
			return;
		}
		TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		Log.i("TTSSpeak","CallState:" + tel.getCallState());
		if (tel.getCallState() != 0)
		{
			return;
		}
		checkPlay();

        // Recorded only after every silencing check has passed.
        lastVoiceText = Msg;
		// Engine priority: Baidu on ST devices, then the forced Poc engine, then Android TTS, then
		// Baidu, and finally the Poc engine.
		if (Constant.isSTDevice() && baiduSpeechSynthesizer != null && baiduSpeechSynthesizer.isSuccess())
		{
            baiduSpeechSynthesizer.speak(Msg,Flush);
            return;
        }
		if (Config.ForceUsePocTTS(this))
		{
			tts.speak(Msg,Flush);
			return;
		}
		boolean useAndroidTTS = false;
		int defaultTTSEngine = AndroidUtil.loadSharedPreferences(this,"TTSEngine",Constant.getDefaultTTSEngine());
		if(AndroidUtil.IsZhLanguage()){

			// For Chinese, Android TTS is chosen only when the engine reports 0 from TTSAvailable,
			// the preference is 0 and MyTTS initialised.
			if (pocEngine.TTSAvailable() == 0){
				if(myTTS.isInitSuccess() && defaultTTSEngine == 0){
					useAndroidTTS = true;
				}
			}
		}
		else
		{
			//外文默认使用Android tts
			if(myTTS.isInitSuccess() && defaultTTSEngine == 0)
			{
				useAndroidTTS = true;
			}
		}
		if(useAndroidTTS)
		{
			// These devices only use the Android TTS when Google TTS is installed
			if(Config.isT706Device()||Config.VersionType == 309)
			{
				// Without Google TTS, these devices fall through to Baidu or the Poc engine.
				if(AndroidUtil.isPackageExist(this,"com.google.android.tts"))
				{
					myTTS.speak(Msg,Flush);
					return;
				}
			}
			else
			{
				myTTS.speak(Msg,Flush);
				return;
			}
		}
		if( baiduSpeechSynthesizer != null && baiduSpeechSynthesizer.isSuccess())
		{
			baiduSpeechSynthesizer.speak(Msg,Flush);
		}
		else
		{
			tts.speak(Msg,Flush);
		}
	}

	public void TTSStop()
	{
		handler.post(new Runnable() {
			public void run() {
				myTTS.stop();
				audioPlayManager.clearAndStop();
				if(baiduSpeechSynthesizer != null)
				{
					baiduSpeechSynthesizer.stop();
				}
			}
		});
	}

	public void checkIsInGroup()
	{
		if(isNotInGroup())
		{
			voice(getString(R.string.notInGroup),true);
		}
	}

	public void voice(String text, boolean interrupt, int lang){
		voiceBroadcastManager.voice(text, interrupt,true,true, lang==1);
	}

	public void voice(String text, boolean interrupt){
		voiceBroadcastManager.voice(text, interrupt,true,true);
	}

	public void voice(String text, boolean interrupt,boolean queue){
		voiceBroadcastManager.voice(text, interrupt,queue,true);
	}

	public void voice(String text, boolean interrupt,boolean queue,boolean emptyqueue){
		voiceBroadcastManager.voice(text, interrupt,queue,emptyqueue);
	}

	public void voiceBatery(boolean interrupt){
		voiceBroadcastManager.voiceBatery(interrupt,true);
	}

	public void voiceBatery(boolean interrupt,boolean queue){
		voiceBroadcastManager.voiceBatery(interrupt, queue);
	}

	public void voiceNameAndGroup(boolean interrupt){
		voiceBroadcastManager.voiceNameAndGroup(interrupt);
	}

	public void voiceGpsState(boolean interrupt){
		voiceBroadcastManager.voiceGpsState(interrupt);
	}

	public void voiceLowBattery(){
		voiceBroadcastManager.voiceLowBattery();
	}

	public void voiceGroup(boolean interrupt){
		voiceBroadcastManager.voiceGroup(interrupt, true);
	}

	public void voiceGroup(boolean interrupt,boolean queue){
		voiceBroadcastManager.voiceGroup(interrupt,queue);
	}

	public void voiceName(boolean interrupt){
		voiceBroadcastManager.voiceName(interrupt, true);
	}

	public void voiceName(boolean interrupt,boolean queue){
		voiceBroadcastManager.voiceName(interrupt, queue);
	}

	public void voiceVolume(boolean Flush){
		voiceBroadcastManager.voiceVolume(Flush);
	}
	public void voiceTime(boolean interrupt){
		voiceBroadcastManager.voiceTime(interrupt);
	}

	public void updateGroupAndUserList(){
		// Skipped while Status_Current is 2, the same value realStartPtt reports as an interrupted
		// server connection.
		if(Status_Current == 2 )
		{
			return;
		}
		updateFilterGroupUserList();
		updateUserItemList();
		if (mainView != null){
			mainView.UpdateUserList();
		}
	}

	public boolean HasTmpGroup()
	{
		return (GetTmpGroupStatus() == 1);
	}

	public void enterPreviousGroup()
	{
		if (GetCurrentState() == 2)
		{
			int grpindex = 1;
			if (GroupCount() > 1) {
				if (!isNotInGroup()) {
					grpindex = getGroupIdx(GetActiveGroupId()) - 1;
					// Stepping back from 1 wraps to the last index, GroupCount()-1. When not in a
					// group, grpindex stays 1.
					if (grpindex <= 0 || grpindex >= GroupCount()) {
						grpindex = GroupCount() - 1;
					}
				}
				EnterGroup(GetGroupId(grpindex), false);
				if(mainView != null)
				{
					int filterGroupPosition = getFilterGroupPosition(GetGroupId(grpindex));
					mainView.getGroupManager().setGroupListSelection(filterGroupPosition);
				}
			}else {
				voice(getString(R.string.noGroup),true);
			}
		}
		else
		{
			voice(getString(R.string.nowIsNotLogged),true);
		}
	}
	private int getFilterGroupPosition(long groupId) {
		for (int i = 0; i < FilterGroupList.size(); i++) {
			if(FilterGroupList.get(i).getGroupId() == groupId)
			{
				return i;
			}
		}
		// A return of -1 means the group is not in the filtered list. Callers pass it on to the
		// list selection as is.
		return -1;
	}


	public void enterNextGroup()
	{
		if (GetCurrentState() == 2)
		{
			int grpindex = 1;

			if (GroupCount() > 1) {
				if (!isNotInGroup()) {
					grpindex = getGroupIdx(GetActiveGroupId()) + 1;
					// Index 0 is never entered. Indices run from 1 to GroupCount()-1 and wrap:
					// with 5 groups, stepping on from 4 gives 1. This is why GroupCount() must
					// exceed 1.
					if (grpindex <= 0 || grpindex >= GroupCount()) {
						grpindex = 1;
					}
				}

				long groupId = GetGroupId(grpindex);
				Log.i(TAG,"enterNextGroup:groupId:"+groupId);
				EnterGroup(groupId, false);

				if(mainView != null)
				{
					int position = getFilterGroupPosition(groupId);
					Log.i(TAG,"enterNextGroup:position:"+position);
					mainView.getGroupManager().setGroupListSelection(position);
				}
			}
			else
			{
				voice(getString(R.string.noGroup),true);
			}
		}
		else
		{
			voice(getString(R.string.nowIsNotLogged),true);
		}
	}

	public long selectPreviousGroup()
	{
		return selectPreviousGroup(true);
	}

	public long selectPreviousGroup(boolean needSpeek)
	{
		if (GetCurrentState() == 2)
		{
			int grpindex;
			if (GroupCount() > 1) {
				// Browsing moves selectGroupId without entering the group. If that id is not found
				// at an index of 1 or more, the step starts from the active group instead.
				int groupIdx = getGroupIdx(selectGroupId);
				if (groupIdx < 1) {
					int activeGroupIdx = getActiveGroupIdx();
					if (activeGroupIdx <= 0) {
						grpindex = 1;
					} else {
						grpindex = activeGroupIdx - 1;
						if (grpindex <= 0 || grpindex >= GroupCount()) {
							grpindex = GroupCount() - 1;
						}
					}
				} else {
					grpindex = groupIdx - 1;
					if (grpindex <= 0 || grpindex >= GroupCount()) {
						grpindex = GroupCount() - 1;
					}
				}

				selectGroupId = GetGroupId(grpindex);
				if(needSpeek){
					voice(getString(R.string.group)+":"+AndroidUtil.getZhName(GetGroupName(grpindex)),true);
				}

				if(mainView != null)
				{
					int filterGroupPosition = getFilterGroupPosition(selectGroupId);
					mainView.getGroupManager().setGroupListSelection(filterGroupPosition);
				}
				return selectGroupId;
			}
			else
			{
				voice(getString(R.string.noGroup),true);
			}
		}
		else
		{
			voice(getString(R.string.nowIsNotLogged),true);
		}

		// 0 means nothing was selected, because the user is not logged in or has no group besides
		// index 0.
		return 0;
	}

	public long selectNextGroup()
	{
		return selectNextGroup(true);
	}

	public long selectNextGroup(boolean needSpeek)
	{
		if (GetCurrentState() == 2)
		{
			int grpindex;
			if (GroupCount() > 1) {
				int groupIdx = getGroupIdx(selectGroupId);
				if (groupIdx < 1) {
					int activeGroupIdx = getActiveGroupIdx();
					if (activeGroupIdx > 0) {
						grpindex = activeGroupIdx + 1;
						if (grpindex <= 0 || grpindex >= GroupCount()) {
							grpindex = 1;
						}
					} else {
						grpindex = 1;
					}
				} else {
					grpindex = groupIdx + 1;
					if (grpindex <= 0 || grpindex >= GroupCount()) {
						grpindex = 1;
					}
				}
				selectGroupId = GetGroupId(grpindex);
				if(needSpeek){
					voice(getString(R.string.group)+":"+AndroidUtil.getZhName(GetGroupName(grpindex)),true);
				}
				if(mainView != null)
				{
					int position = getFilterGroupPosition(selectGroupId);
					mainView.getGroupManager().setGroupListSelection(position);
				}
				return selectGroupId;
			}
			else
			{
				voice(getString(R.string.noGroup),true);
			}
		}
		else
		{
			voice(getString(R.string.nowIsNotLogged),true);
		}

		return 0;
	}

	public void EnterGroup(int nIndex)
	{
		if (GetCurrentState() == 2)
		{
			// Only indices 1 to GroupCount()-1 are accepted. Index 0 is reported as no group.
			if(GroupCount()> nIndex && nIndex > 0)
			{
				EnterGroup(GetGroupId(nIndex), false);
			}
			else
			{
				voice(getString(R.string.noGroup),true);
			}
		}
		else
		{
			voice(getString(R.string.nowIsNotLogged),true);
		}
	}

	public long selectNextUser() {
		return selectNextUser(true);
	}

	public long selectNextUser(boolean needSpeek)
	{
		// Runs before the login check, so every step restarts the exit timer.
		exitSingleCallModeManager.postDelayExitSingleMode();
		if (GetCurrentState() == 2)
		{
			// In ShowType 2 with no active group, the selection is cleared instead of stepped.
			if (ShowType == 2 && isNotInGroup()) {
        		setSelectedUserId(0);
        		voice(this.getString(R.string.notInGroup),true);
			}
			else
			{
				ArrayList<Long> userList = getShowGroupOnlineUserIds();
        		if(userList.size() > 0)
        		{
           			long selectuserId = getNextOnlineUserId(1);
           			// A 0 result leaves the current selection unchanged.
           			if(selectuserId > 0)
					{
						String selectUserName = getUserName(selectuserId);
						if(needSpeek)
							voice(getString(R.string.User)+":"+AndroidUtil.getZhName(selectUserName),true);
           				setSelectedUserId(selectuserId);

           				TE390Manager.getInstance(this).drawText(selectUserName);
           				return selectuserId;
           			}
        		}
        		else
        		{
        			setSelectedUserId(0);
					if(needSpeek)
						voice(this.getString(R.string.noOnlineUser),true);
        		}
			}
		}
		else
		{
        	setSelectedUserId(0);
			voice(getString(R.string.nowIsNotLogged),true);
		}
		return 0;
	}

	public long selectPreviousUser()
	{
		exitSingleCallModeManager.postDelayExitSingleMode();
		if (GetCurrentState() == 2)
		{
			if (ShowType == 2 && isNotInGroup()) {
				setSelectedUserId(0);
				voice(this.getString(R.string.notInGroup),true);
			}
			else
			{
				ArrayList<Long> userList = getShowGroupOnlineUserIds();
        		if(userList.size() > 0)
           		{
           			long selectuserId = getNextOnlineUserId(-1);
           			if(selectuserId > 0)
					{
						String selectUserName = getUserName(selectuserId);
						voice(getString(R.string.User)+":"+AndroidUtil.getZhName(selectUserName),true);
        				setSelectedUserId(selectuserId);
        				TE390Manager.getInstance(this).drawText(selectUserName);
        				return selectuserId;
           			}
           		}
           		else
           		{
           			setSelectedUserId(0);
					voice(this.getString(R.string.noOnlineUser),true);
           		}
			}
		}
		else
    	{
        	setSelectedUserId(0);
			voice(getString(R.string.nowIsNotLogged),true);
    	}
		return 0;
    }

	public void updateSpecialView(String s)
	{
		if(mainView!=null){
			mainView.updateSpecialViewContent(s);
		}
	}

	public void updateSpecialViewStatusBar()
	{
		if(mainView!=null){
			mainView.updateSpecialViewStatusBar();
		}
	}

	public long getNextOnlineUserId(int nIndex)
	{
		long selectuserId = 0;
		ArrayList<Long> userList = getShowGroupOnlineUserIds();
    	if(userList.size() > 0)
		{
			long userId = getSelectedUserId();
			if(userId > 0)
			{
				for(int i=0;i<userList.size();i++)
				{
					if(userList.get(i) == userId)
					{
						// Wraps around the online list: with 3 users, stepping +1 from index 2
						// gives 0, and stepping -1 from index 0 gives 2. If nothing is selected or
						// the selection is no longer online, the first user is returned. An empty
						// list returns 0.
						userId = i + nIndex;
						if(userId >= userList.size())
						{
							userId = 0;
						}
						else if(userId < 0)
						{
							userId = userList.size() -1 ;
						}
						selectuserId = userList.get((int)userId);
						return selectuserId;
					}
				}
			}
			selectuserId = userList.get(0);
    	}
		return selectuserId;
	}

	public ArrayList<Long> getShowGroupOnlineUserIds()
	{
		ArrayList<Long> userIDs = new ArrayList<Long>();
		for(int i=0; i<FilterUserList.size(); i++)
		{
			User user = FilterUserList.get(i);
			// Every status except 1 counts as online. FilterUserList order is preserved.
			if(user.getStatus()!= 1)
			{
				userIDs.add(user.getId());
    		}
		}
		return userIDs;
	}
	
}
