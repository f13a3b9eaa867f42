package com.jaltatix;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.engine.UdpEngine;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.User;
import com.jaltatix.manager.BitexingManager;
import com.jaltatix.manager.GPSSerialPortManager;
import com.jaltatix.manager.MyLocationManager;
import com.jaltatix.manager.SendMessageManager;
import com.jaltatix.manager.SoundPlayManager;
import com.jaltatix.manager.UniproDeviceManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MyUserComparator;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class PocService extends Service {
	private static final String TAG = PocService.class.getSimpleName();
	
	private DataBaseManager dataBaseManager;
	private GPSSerialPortManager gpsSerialPortManager;
	private long lastActiveGroupId;
	private long lastGpsTime;
	private MainView mainView;
	private MyLocationManager myLocationManager;
	private PocEngine pocEngine;
	private SendMessageManager sendMessageManager;
	private SoundPlayManager soundPlayManager;
	private UniproDeviceManager uniproDeviceManager;
	private String filterUserString = "";

	public static int ShowType = 1;

	public static ArrayList<User> FilterUserList = new ArrayList<User>();
	public static ArrayList<User> UserList = new ArrayList<User>();
	public static ArrayList<User> AllUserList = new ArrayList<User>();
	private MyUserComparator myUserComparator = new MyUserComparator();

	/**
	 * The SOS key and volume-up are always consumed while the dialog shows. Other keys are
	 * consumed only in version 219, and only when BitexingManager handles them.
	 */
	class SOSDialogOnKeyListener implements DialogInterface.OnKeyListener{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			int sosKeyCode = AndroidUtil.loadSharedPreferences(PocService.this, "CustomSOSKeyCode", -1);
			if(keyCode!=sosKeyCode&&keyCode!=KeyEvent.KEYCODE_VOLUME_UP){
				return Config.VersionType==219&&BitexingManager.getInstance(PocService.this).handleKey(event);
			}
			return true;
		}
	}
	
	private AlertDialog sosAlertDialog;
	private ArrayList<Long> checkedUserIds = new ArrayList<Long>();
	private String addressLine;
	private Handler handler = new Handler();
	private float iSpeed;
	private float iBearing;
	private double iAltitude;
	private float iLastLat = -1;
	private float iLastLng = -1;
	
	public void SetGps(final float lat, final float lng, final double iAltitude, final float iBearing,
										   final float iSpeed) {
		this.lastGpsTime = System.currentTimeMillis();
		Log.d(TAG, "SetGps lat:"+lat+" lng:"+lng+" time:"+lastGpsTime);
		// round to six decimal places
		this.iLastLat = (float) Math.round(lat*1000000)/1000000;
		this.iLastLng = (float) Math.round(lng*1000000)/1000000;
		this.iAltitude = iAltitude;
		this.iBearing = iBearing;
		this.iSpeed = iSpeed;
		// Tracked locations are reported only when no valid serial-port GPS is present and
		// SavePower is off.
		if(needPostDelayRequestLocationUpdates()){
			myLocationManager.stopLocationUpdates();
			myLocationManager.postDelayRequestLocationUpdates();
		}
		if (gpsSerialPortManager == null			
				|| !gpsSerialPortManager.isValid()) {
			if (AndroidUtil.loadSharedPreferences(PocService.this, "SavePower",
					Constant.getDefaultSavePower()) != true) {
				realSetGps(iLastLat, iLastLng, iBearing, iSpeed, iAltitude);
			}
		}
		// The address lookup runs on a background task and only updates addressLine. The position
		// has already been sent by then, so the address never holds that send back.
		if(Config.needGetAddress()){
			Log.i("getAddress", "begin");
			AndroidUtil.submitTask(new Runnable() {	
				public void run() {
					try {
						Address address = AndroidUtil.getAddress(PocService.this, lat, lng);
						if(address!=null){
							int maxAddressLineIndex = address.getMaxAddressLineIndex();
							Log.i("getAddress", address.toString());
							Log.i("getAddress", "MaxAddressLineIndex:"+maxAddressLineIndex);
							for(int i =0;i<=maxAddressLineIndex;i++){
								Log.i("getAddress", "address:"+address.getAddressLine(i));
							}
							addressLine = address.getLocality()+address.getFeatureName();
							Log.i("getAddress", "end");				
						}else{
							if(myLocationManager.getAddress()!=null){
								addressLine = myLocationManager.getAddress();
							}
						}				
					} catch (Exception e) {
						Log.i("getAddress", "Exception:"+e.getMessage());
					}			
				}
			});
			
		}
}
	
	public void realSetGps(float lat, float lng, float iBearing,
			float iSpeed, double iAltitude) {
		String location = "lat:"+ lat +";lng:"+ lng +";direction:"+ iBearing +";speed:"+ iSpeed +";elevation:"+ iAltitude +";";
		Log.d(TAG, "realSetGps:"+location);
		SetLocation(location);
		if(Config.IsPuxingVersion()){
			uniproDeviceManager.setGpsColor();
		}
		if(this.mainView!=null){
			mainView.notifyRealSetGps(lng, lat);
		}
	}
	
	
	public void SetLocation(final String location){
		try {
			// A configured static address sends the position over UDP as host at index 0 and port
			// at index 1, bypassing pocEngine. A bad port string throws inside the task, where the
			// exception is only logged.
			final String[] staticGpsAddress = Config.getStaticGpsAddress();
			if(staticGpsAddress!=null){
				AndroidUtil.submitTask(new Runnable() {	
					public void run() {
						try {
							// The time is in whole seconds since the epoch, and it comes before
							// the lat, lng, direction, speed and elevation fields.
							String locationString = "id:"+GetId()+";time:"+System.currentTimeMillis()/1000+";"+location;							
							Log.d(TAG, "SetLocation:"+locationString);
							byte[] data = locationString.getBytes("UTF-8");
							UdpEngine.getInstance().sendUdpData(staticGpsAddress[0], Integer.valueOf(staticGpsAddress[1]), data);
						} catch (Exception e) {
							Log.i("SetLocation", "Exception:"+e.getMessage());
						}
					}
				});
			}else{
				pocEngine.SetLocation(location);
			}
			
		} catch (Exception e) {
			Log.i("SetLocation", "Exception:"+e.getMessage());
		}
	}
	
	
	/**
	 * The id is recorded as sent only if SendGroupMsgEx returns without throwing. Note that the Ex
	 * method takes the target id first and the local id second.
	 */
	public void SendGroupMsg(final long localMsgId, final long sendGroupId,
			final String sendGroupMessage) {
		try {
			SendGroupMsgEx(sendGroupId, localMsgId, sendGroupMessage);
			sendMessageManager.addSendMsgId(localMsgId);
		} catch (Exception e) {
			Log.i("SendGroupMsg", "Exception:"+e.getMessage());
		}		
	}
	
	public void SendGroupMsgEx(long targetId, final long localMsgId, final String message) {
		pocEngine.SendGroupMsgEx(targetId, localMsgId, message);
	}
	
	public void SendChat(long targetId, int targetUserType, String message){
		try {
			Log.i("SendChat", "message:"+message);
			Log.i("SendChat", "type:"+targetUserType);
			Log.i("SendChat", "targetId:"+targetId);
			// The encoded bytes are used only to log their length. pocEngine receives the string
			// itself.
			byte[] data = message.getBytes("utf-8");
			pocEngine.SendChat(targetId, message, targetUserType, 1001);
			Log.i("SendChat", "data:"+data.length);			
		} catch (Exception e) {
			Log.i("SendChat", "Exception:"+e.getMessage());
		}		
	}
	
	public void SendUserMsg(final long localMsgId, final long sendUserId,
			final String sendUserMessage) {
		try {
			SendUserMsgEx(sendUserId, localMsgId, sendUserMessage);
			sendMessageManager.addSendMsgId(localMsgId);
		} catch (Exception e) {
			Log.i("SendUserMsg", "Exception:"+e.getMessage());
		}		
	}
	
	public void SendUserMsgEx(long targetId, final long localMsgId, final String message) {
		pocEngine.SendUserMsgEx(targetId, localMsgId, message);
	}
	
	public void SendGroupData(long groupId, byte[] data){
		pocEngine.SendGroupData(groupId, data);
	}
	
	public void SendUserData(long userId, byte[] data){
		pocEngine.SendUserData(userId, data);
	}
	
	public void SetHeartTime() {
		int time = Config.HeartTime_Short; 
		Boolean savePower = AndroidUtil.loadSharedPreferences(PocService.this, "SavePower", Constant.getDefaultSavePower());
		int savePowerLevel = AndroidUtil.loadSharedPreferences(PocService.this, "SavePowerLevel", Constant.getDefaultSavePowerLevel());
		// In power-save mode the heartbeat follows the sleep time plus 10 s. For example, level 3
		// gives 40 and level 0 gives 10.
		if(savePower||savePowerLevel==0){
			time = getSleepTime()+10;
		}		
		Log.e("SetHeartTime", "time:"+time);
		realSetHeartTime(time);
	}
	
	/**
	 * Maps the stored level to seconds, with -1 treated as level 3. For example, level 2 gives 20,
	 * and -1 gives 30.
	 */
	public int getSleepTime(){
		int time = AndroidUtil.loadSharedPreferences(PocService.this, "SavePowerLevel", Constant.getDefaultSavePowerLevel());
		if(time==-1){
			time = 3;
		}
		time = time *10;
		return time;
	}
	
	public void SetLogType(){
		int pocLogType = AndroidUtil.loadSharedPreferences(PocService.this, "PocLogType", Constant.getDefaultPocLogType());
		pocEngine.SetLogType(pocLogType);
	}
	
	/**
	 * Without privilege 512 the request is dropped silently.
	 */
	public void ForceUserExit(long[] userIds){
		if(hasPrivilege(512)){
			pocEngine.ForceUserExit(userIds);
		}		
	}
	
	public void SetAudioAdaptive(int value){
		Log.i(TAG, "SetAudioAdaptive:"+value);
		pocEngine.SetAudioAdaptive(value);
	}
	
	public void updatePttTimeLimit(){
		// The limit stays 0 when limiting is disabled or when the stored choice is outside 0 to 3.
		// Choice 3 sends Integer.MAX_VALUE.
		int pttTimeLimit = 0;
		if(Config.needLimitPTTTime()){
			int timeSelect = AndroidUtil.loadSharedPreferences(PocService.this, "PTTLimitTime", Constant.getDefaultPTTLimitTime());
			int second = 0;
			switch(timeSelect){
			case 0: 
				second = 60;
				break;
			case 1: 
				second = 60*2;
				break;
			case 2:
				second = 60*3;
				break;
			case 3: 
				second = Integer.MAX_VALUE;
				break;
			}
			pttTimeLimit = second;
		}
		Log.i(TAG, "updatePttTimeLimit:"+pttTimeLimit);
		pocEngine.SetPttTimeLimit(pttTimeLimit);
	}

	public void loopPlayVoice(int sosLoopVoice, String sosLoopVoiceVoice, boolean allChannel) {
		TelephonyManager tm = (TelephonyManager)getSystemService(Service.TELEPHONY_SERVICE);
		// Looping playback never starts during a ringing or active phone call.
		if(tm.getCallState()!=TelephonyManager.CALL_STATE_IDLE){
			return;
		}
		Log.e(TAG, "蓝牙播放检查");
		checkPlay();
		soundPlayManager.loopPlay(sosLoopVoice, sosLoopVoiceVoice, allChannel);
	}

	public void loopPlayVoice(int sosLoopVoice, String sosLoopVoiceVoice) {
		loopPlayVoice(sosLoopVoice, sosLoopVoiceVoice, false);
	
	}
	
	/**
	 * This is the live list, so changes made by callers change this service's selection.
	 */
	public ArrayList<Long> getCheckedUserIds(){
		return checkedUserIds;
	}
	
	/**
	 * Show type 3 without a temporary group falls back to index 0 instead of the active group.
	 */
	public int getShowGroupIdx(){
		if(ShowType==3&&!HasTmpGroup()){
			return 0;
		}else{
			return getActiveGroupIdx();
		}
	}
	
	public void updateUserItemList() {
		FilterUserList.clear();
		UserList.clear();
		int groupIdx = getShowGroupIdx();
		int userCount = getGroupUserCount(groupIdx);
		for (int i = 0; i < userCount; i++) {
			String name = getGroupUserName(groupIdx, i);
			int status = getGroupUserStatus(groupIdx, i);
			long id = getGroupUserId(groupIdx, i);
			User user = new User();
			user.setName(name);
			user.setStatus(status);
			user.setId(id);
			// A user is listed if offline users are shown or the status is not 1. The name must
			// also contain the filter text, ignoring case, unless the group is temporary. UserList
			// keeps every user regardless of these rules.
			if ((AndroidUtil.loadSharedPreferences(PocService.this, "ShowOfflineUser",
					Constant.getDefaultShowOffLineUser()) || status != 1) 
					&& (pocEngine.GroupIsTmpGroup(groupIdx)==1 || this.filterUserString.length()==0|| user.getName().toLowerCase().indexOf(this.filterUserString.toLowerCase())>=0)) {	
				FilterUserList.add(user);
			}	
			UserList.add(user);
		}
		// If sorting throws, the lists keep their unsorted order and the error is only logged.
		try {
			Collections.sort(FilterUserList, myUserComparator);
			Collections.sort(UserList, myUserComparator);
		} catch (Exception e) {
			Log.e("updateUserItemlList", e.getMessage());
		}
	}
	
	public void updateAllUserItemlList() {
		AllUserList.clear();
		int groupCount = GroupCount();
		for (int g = 0; g < groupCount; g++) {
			int userCount = getGroupUserCount(g);
			for (int i = 0; i < userCount; i++) {
				String name = getGroupUserName(g, i);
				int status = getGroupUserStatus(g, i);
				long id = getGroupUserId(g, i);
				// A user who appears in several groups is added once, with the name and status
				// from the first group that lists them.
				if(hasAddUserToAllUserItemlList(id)==false){
					User user = new User();
					user.setName(name);
					user.setStatus(status);
					user.setId(id);
					AllUserList.add(user);
				}
			}
		}
		try {
			Collections.sort(AllUserList, myUserComparator);
		} catch (Exception e) {
			Log.e("updateAllUserItemlList", e.getMessage());
		}
		if(mainView!=null){
			mainView.getSettingManager().updateVideoSpinner();
		}
	}
	
	public boolean hasAddUserToAllUserItemlList(long userId) {
		for(User user: AllUserList){
			if(user.getId()==userId){
				return true;
			}
		}
		return false;
	}
	
	public int getOnlineUserCount() {
		int onlineUserCount = getOnlineUserCount(getActiveGroupIdx());	
		return onlineUserCount;
	}
	
	public int getOnlineUserCount(int groupIndex) {
		int onlineUserCount = 0;
		int userCount = getGroupUserCount(groupIndex);
		for (int i = 0; i < userCount; i++) {
			int status = getGroupUserStatus(groupIndex, i);			
			if (status != 1) {
				onlineUserCount++;
			}
		}
		return onlineUserCount;
	}
	
	
	
	/**
	 * The argument is a group index, not an id. Only members with status 3 are counted.
	 */
	public int getThisGroupUserCount(int groupId) {
		int currGroupId = 0;
		int userCount = getGroupUserCount(groupId);
		for (int j = 0; j < userCount; j++) {
			int status = getGroupUserStatus(groupId, j);		
			if (status == 3) {
				currGroupId++;
			}
		}
		return currGroupId;
	}
	
	public int getActiveGroupIdx() {
		long activeGroupId = GetActiveGroupId();
		int activeGroupIdx = getGroupIdx(activeGroupId);
		return activeGroupIdx;
	}
	
	/**
	 * Returns the last index whose group id matches, and 0 when none does, so a missing id and a
	 * match at index 0 give the same result.
	 */
	public int getGroupIdx(long id){
		int temIndex = 0;
		int count = GroupCount();
		Log.i("getGroupIdx", "groupId:"+id);
		for(int i=0;i<count;i++){
			Log.i("getGroupIdx", "GetGroupId:"+GetGroupId(i));
			if(GetGroupId(i)==id){
				temIndex = i;
			}
		}
		return temIndex;
	}
	
	public int getGroupIdx(String id){
		int temIndex = 0;
		if(id!=null){
			int count = GroupCount();
			Log.i("getGroupIdx", "groupName:"+id);
			for(int i=0;i<count;i++){
				Log.i("getGroupIdx", "GetGroupName:"+GetGroupName(i));
				if(id.equals(GetGroupName(i))){
					temIndex = i;
				}
			}
		}
		return temIndex;
	}
	
	/**
	 * Searches the group currently shown and returns the last matching index, or -1 when no member
	 * matches.
	 */
	public int getUserIdx(long id){
		int groupId = getShowGroupIdx();
		int temIndex = -1;
		int count = getGroupUserCount(groupId);
		for(int i=0;i<count;i++){
			if(getGroupUserId(groupId, i)==id){
				temIndex = i;
			}
		}
		return temIndex;
	}
	
	/**
	 * Always searches group index 0.
	 */
	public int getBuddyUserIdx(long id){
		int groupId = 0;
		int temIndex = -1;
		int count = getGroupUserCount(groupId);
		for(int i=0;i<count;i++){
			if(getGroupUserId(groupId, i)==id){
				temIndex = i;
			}
		}
		return temIndex;
	}
	
	/**
	 * Returns null when the id is not a member of the active group.
	 */
	public User getActiveGroupUser(long id){
		int groupId = getActiveGroupIdx();
		int count = getGroupUserCount(groupId);
		User user = null;
		for(int i=0;i<count;i++){
			if(getGroupUserId(groupId, i)==id){
				user = new User();
				user.setName(getGroupUserName(groupId, i));
				user.setStatus(getGroupUserStatus(groupId, i));
				user.setId(getGroupUserId(groupId, i));
			}
		}
		return user;
	}
	private DismissSOSAlertDialogCallBack dismissSOSAlertDialogCallBack  = new DismissSOSAlertDialogCallBack();
	
	public void sendSOSData() {	
		if(!Config.CanSendSOS()){
			return;
		}
		// Posting to the handler runs the whole sequence on the looper the service was created on,
		// one request at a time.
		handler.post(new Runnable() {
			public void run() {		
				
				if(Config.VersionType==179){
					iZafeActivateAlarmEvent();
				}
				
				// SOS needs state 2. In any other state the user only hears the spoken notice and
				// nothing is stored or sent.
				if(GetCurrentState()!=2){
					voice(getString(R.string.nowIsNotLogged), true);
					return;
				}
				boolean onlyOneGroup = false;  
				byte[] soundData = null;
				try {
					soundData = ("SOS"+";"+GetSelfName()).getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {	
					e.printStackTrace();
				}				
				int groupCount = GroupCount();
				// With a temporary group active, each member gets a personal SOS message and data
				// packet, and then the last active regular group gets one too.
				if(HasTmpGroup()){
					int groupId = getGroupIdx(GetActiveGroupId());
					int userCount = getGroupUserCount(groupId);				
					for (int i = 0; i < userCount; i++) {
						long groupUserId = getGroupUserId(groupId, i);
						String groupUserName = getGroupUserName(groupId, i);
						MyMessage myMessage = new MyMessage();
						myMessage.setMyId(GetId());
						myMessage.setMessage("SOS");
						myMessage.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss",
								Calendar.getInstance()));
						myMessage.setType(1);
						myMessage.setData(null);
						myMessage.setGroupId(0);
						myMessage.setOtherId(groupUserId);
						myMessage.setOtherName(groupUserName);
						myMessage.setContentType(1);
						long id = dataBaseManager.addMessage(myMessage);	
						MessageTag messageTag = new MessageTag(groupUserId, 0);					
						if(mainView!=null){
							mainView.updateMessageByMessageTag(messageTag, true);
						}
						pocEngine.SendUserMsgEx(groupUserId, id, "SOS");
						SendUserData(groupUserId, soundData);
					}
					sendSOSToGroup(lastActiveGroupId);				
				}else{
					if(groupCount==1){
						onlyOneGroup = true;
					}
					if(onlyOneGroup){
						int groupId = 0;				
						int userCount = getGroupUserCount(groupId);				
						for (int i = 0; i < userCount; i++) {
							long groupUserId = getGroupUserId(groupId, i);
							String groupUserName = getGroupUserName(groupId, i);
							MyMessage myMessage = new MyMessage();
							myMessage.setMyId(GetId());
							myMessage.setMessage("SOS");
							myMessage.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss",
									Calendar.getInstance()));
							myMessage.setType(1);
							myMessage.setData(null);
							myMessage.setGroupId(0);
							myMessage.setOtherId(groupUserId);
							myMessage.setOtherName(groupUserName);
							myMessage.setContentType(1);
							long id = dataBaseManager.addMessage(myMessage);	
							MessageTag messageTag = new MessageTag(groupUserId, 0);					
							if(mainView!=null){
								mainView.updateMessageByMessageTag(messageTag, true);
							}
							pocEngine.SendUserMsgEx(groupUserId, id, "SOS");
							SendUserData(groupUserId, soundData);
						}
					}else{
						// With several groups and no current group, the last active group is used
						// if it resolves past index 0. Otherwise the group at index 1 is used,
						// which assumes at least two groups exist.
						if(isNotInGroup()){
							if((lastActiveGroupId>0)&&(getGroupIdx(lastActiveGroupId)>0)){
								sendSOSToGroup(lastActiveGroupId);
							}else{
								long groupId = GetGroupId(1);
								sendSOSToGroup(groupId);
							}
						}else{
							long groupId = GetActiveGroupId();
							sendSOSToGroup(groupId);
						}
					}
				}
				if(mainView!=null&&!mainView.isFinishing()){
					sosAlertDialog = AndroidUtil.alert(mainView, null, getString(R.string.sendSOSSuccess), 
							getResources().getColor(R.color.info), null, new SOSDialogOnKeyListener());
					// Removing the pending dismiss first means a repeated SOS restarts the 5000 ms
					// timer instead of closing the new dialog early.
					handler.removeCallbacks(dismissSOSAlertDialogCallBack);
					handler.postDelayed(dismissSOSAlertDialogCallBack, 5000);
				}				
				playVoice(5);
				if(Build.MODEL.equals("F22+")){
					Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}				
				if(Config.VersionType==84){
					AndroidUtil.startMainActivity(PocService.this, getPackageName());
				}
				if(Config.VersionType==222){
					loopPlayVoice(6, "LoopVoice_Alarm");
					postStartPtt();
				}
				if(Config.needStartPTTAfterSendSOS()){
					postStartPtt();
				}
				if(Config.needSendVideoHandFreeAfterSendSOS()&&mainView!=null){
					mainView.videoChat(16);
				}
				if(Config.needSendVideoUploadAfterSendSOS()&&mainView!=null){
					mainView.uploadVideo();
				}
				if(Config.needNotifyVideoMonitorAfterSendSOS()){
					PocService.this.notify("{\"type\":\"videomonitor\",\"status\":1}");
				}
			};
		});
	}	
	
	/**
	 * Only ids above 0 that resolve to an index above 0 send anything. Since getGroupIdx returns 0
	 * for unknown ids, an unknown id sends nothing.
	 */
	private void sendSOSToGroup(long id){		
		if(id>0){
			int groupId = getGroupIdx(id);		
			if(groupId>0){
				String groupName = GetGroupName(groupId);
				MyMessage myMessage = new MyMessage();
				myMessage.setMyId(GetId());
				myMessage.setMessage("SOS");
				myMessage.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss",
						Calendar.getInstance()));
				myMessage.setType(1);
				myMessage.setData(null);
				byte[] soundData = null;
				myMessage.setGroupId(id);
				myMessage.setOtherId(0L);
				myMessage.setGroupName(groupName);
				myMessage.setContentType(1);
				long sendGroupId = dataBaseManager.addMessage(myMessage);				
				MessageTag messageTag = new MessageTag(id, 1);
				if(mainView!=null){
					mainView.updateMessageByMessageTag(messageTag, true);
				}
				pocEngine.SendGroupMsgEx(id, sendGroupId, "SOS");
				try {
					soundData = ("SOS"+";"+GetSelfName()).getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {	
					e.printStackTrace();
				}
				SendGroupData(id, soundData);
			}
		}
	}
}
