/*
 * Holds the app's shared constants and the per-build defaults for its settings. Most strings are
 * setting names, and most ints are small enumerated codes. The static getDefault* methods work out
 * a starting value for a setting from Config.VersionType, other Config predicates, and Build.MODEL
 * or Build.BOARD. Each call reads those sources again and caches nothing, so a result reflects
 * Config as it is at call time. getAutoStart is the one method that combines a stored preference
 * with its default. For two builds it then overrides both with a system setting.
 */
package com.jaltatix.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.jaltatix.util.AndroidUtil;

/**
 * Every member is static, so callers use the class through its name and no instance state exists.
 */
public class Constant {
	public static final String TAG ="com.jaltatix";
	public static final String SettingFileName = "PocSettingFile";
	public static final String DealearPasswordFileName = "dp";
	/**
	 * The three DealearPasswordMode codes 0, 1 and 2 must stay distinct. Renumbering one changes
	 * the meaning of any value already compared against it.
	 */
	public static final int DealearPasswordMode_None = 0;
	public static final int DealearPasswordMode_Local = 1;
	public static final int DealearPasswordMode_Server = 2;
	/**
	 * FilterType codes start at 1, so an int of 0 matches neither of them.
	 */
	public static final int FilterType_Keyboard =1;
	public static final int FilterType_EditText =2;
	public static final String VideoCallResolution ="VideoRecordResolution";
	public static final String AddWatermark ="AddWatermark";
	public static final String BackCamera ="BackCamera";
	public static final String JTKDALARM ="JTKD:ALARM";
	/**
	 * Declared in the manifest (signature|privileged): the app's broadcasts that carry the
	 * account or password go only to holders, and its receivers take broadcasts only from them.
	 */
	public static final String BroadcastPermission ="com.jaltatix.permission.BROADCAST";

	/**
	 * AudioFormat_WAV and AudioFormat_AAC are not final. getAudioSuffix compares against whatever
	 * values they hold at call time.
	 */
	public static int AudioFormat_WAV = 1;//Android 支持的格式
	public static int AudioFormat_AAC = 2;
	/**
	 * Maps a format code to a file suffix with exact int comparisons. For example, 2 gives ".aac",
	 * 1 gives ".wav", and any other value, such as 0 or -5, also gives ".wav".
	 */
	public static String getAudioSuffix(int audioFormat)
	{
		if(audioFormat==Constant.AudioFormat_WAV)
		{
			return ".wav";
		}
		else  if(audioFormat==Constant.AudioFormat_AAC)
		{
			return ".aac";
		}
		else
		{
			// An unrecognised format falls back to ".wav" rather than failing, so callers always
			// receive a non-null suffix.
			return ".wav";
		}
	}

	/**
	 * Success is 0 and failure is -1. Any other int matches neither of these codes.
	 */
	public static final int Result_Success =0;
	public static final int Result_Failed =-1;
	/**
	 * Codec codes start at 0 here, unlike several other groups in this class that start at 1.
	 */
	public static final int FormatType_Speex = 0;
	public static final int FormatType_EVRC = 1;
	public static final String PressVolume ="PressVolume";
	public static final String WebRtc_MsInSndCardBuf ="WebRtc_MsInSndCardBuf";
	public static final String HasSetVolume ="HasSetVolume";
	public static final String HasManualSetCountry ="HasManualSetCountry";
	public static final String AuthPassword ="AuthPassword";
	public static final String CountryIndex ="CountryIndex";
	public static final String AutoLogin ="AutoLogin";
	public static final String Password ="Password";
	public static final String Account ="Account";
	public static final String AppPassword ="AppPassword";
	public static final String SavePassword ="SavePassword";
	public static final String SaveAppPassword ="SaveAppPassword";
	public static final String OnlineName ="OnlineName";
	public static final String OnlineAccount ="OnlineAccount";
	public static final String OnlineGroupName ="OnlineGroupName";
	public static final String LastAccount ="LastAccount";
	public static final String IMEIAccount ="IMEIAccount";
	public static final String IgnoreVersionCode ="IgnoreVersionCode";
	/**
	 * The stored string is "Ip", not "IP". Code comparing against a hand-typed name with other
	 * casing would not match, so use the constant.
	 */
	public static final String IP ="Ip";
	public static final String LoginMode ="LoginMode";
	/**
	 * LoginMode codes are 1 and 2, and 0 matches neither mode.
	 */
	public static final int LoginMode_County =1;
	public static final int LoginMode_Custom =2;
	/**
	 * The string value, "RecordAudio", is what comparisons and lookups see, not the field name
	 * SaveAudio. Renaming the field keeps existing stored values readable, but changing the string
	 * does not.
	 */
	public static final String SaveAudio  ="RecordAudio";
	public static final String SaveAudioLocal = "SaveAudioLocal";
	public static final String AutoExitPrivateCall = "AutoExitPrivateCall";
	/**
	 * The string is "AutoStartUI". getAutoStart passes this constant as the name to
	 * AndroidUtil.loadSharedPreferences.
	 */
	public static final String AutoStart = "AutoStartUI";
	public static final String AutoConnectBluetoothBLE = "AutoConnectBluetoothBLE";
	public static final String SavePower = "SavePower";
	public static final String DisplayMicrophone = "DisplayMicrophone";
	public static final String LastVolume = "LastVolume";
	public static final String CanGetAccountByIMEI = "CanGetAccountByIMEI";
	public static final String IMEIPassword = "IMEIPassword";
	public static final String IMEI = "IMEI";
	public static final String IFrameInterval ="IFrameInterval";
	public static final String ErrorTitle ="ErrorTitle";
	public static final String ErrorContent ="ErrorContent";
	/**
	 * AvcEncoder codes 1 and 2 must stay distinct from each other.
	 */
	public static final int AvcEncoder_Local = 1;
	public static final int AvcEncoder_Send = 2;
	public static final String EnableAudioChat = "EnableAudioChat";
	public static final String SpeechPromptingStart = "SpeechPromptingStart";
	public static final String SpeechPromptingEnd = "SpeechPromptingEnd";
	public static final String ForceAutoLogin = "ForceAutoLogin";
	public static final String TrackTime = "TrackTime";
	public static final String MaxVideoFrameRate = "MaxVideoFrameRate";
	public static final String BuKongQiuSpeed = "BuKongQiuSpeed";

	public static final String VideoUploadResolution ="VideoUploadResolution";
	public static final String VideoVolume ="VideoVolume";
	public static final String VideoBitrateLevel ="VideoBitrateLevel";
	/**
	 * VideoLocaleBitrateLevel takes the same three level codes, 0 to 2, as VideoBitrateLevel.
	 * getDefaultVideoLocaleBitrateLevel returns one of them.
	 */
	public static final String VideoLocaleBitrateLevel = "VideoLocaleBitrateLevel";
	public static final int VideoBitrateLevel_Low = 0;
	public static final int VideoBitrateLevel_Middle = 1;
	public static final int VideoBitrateLevel_High = 2;

	public static final String AudioSource ="AudioSource";
	public static final String VideoSegmentationStorage = "VideoSegmentationStorage";
	/**
	 * Segmentation codes run from 0 to 2. getDefaultVideoSegmentationStorage starts from TENMINUTE
	 * (2).
	 */
	public static final int VIDEO_SEGMENTATION_STORAGE_ONEMINUTE = 0;
	public static final int VIDEO_SEGMENTATION_STORAGE_FIVEMINUTE = 1;
	public static final int VIDEO_SEGMENTATION_STORAGE_TENMINUTE = 2;

	public static final String DefaultStorageLocation = "DefaultStorageLocation";
	/**
	 * Storage location codes run from 0 to 2. getDefaultStorageLocation returns EXTERNAL (2) for
	 * every build.
	 */
	public static final int STORAGE_LOCATION_AUTO = 0;
	public static final int STORAGE_LOCATION_INTERNAL = 1;
	public static final int STORAGE_LOCATION_EXTERNAL = 2;

	public static final String MonitorGroupIds ="MonitorGroupIds";
	public static final String FLOATVIEW_X_MINIMIZE_VIDEOVIEW ="FLOATVIEW_X_MINIMIZE_VIDEOVIEW";
	public static final String FLOATVIEW_Y_MINIMIZE_VIDEOVIEW ="FLOATVIEW_Y_MINIMIZE_VIDEOVIEW";
	public static final String SkinType = "SkinType";
	/**
	 * getDefaultSkinType returns only these two codes.
	 */
	public static final int SkinType_Normal = 0;
	public static final int SkinType_Black = 1;
	public static final String AutoPatrol = "AutoPatrol";
	/**
	 * Patrol types start at 0. Task is 0 and Sign is 1.
	 */
	public static final int PatrolType_Task = 0;
	public static final int PatrolType_Sign = 1;
	public static final String BluetoothAudioMode = "BluetoothAudioMode";
	public static final String RecordingVolume = "RecordingVolume";
	public static final String NightVision = "NightVision";
	public static final String DefaultMenu = "DefaultMenu";
	public static final String PatrolReminder = "PatrolReminder";  //巡更任务提醒
	// 视频通话使用分辨率
	private final static int PreferredResolution_Other = 720;
	/**
	 * Used as the video-call default, as the MSM8909 and VERSION_ZIVER upload value, and as the
	 * starting value in getDefaultVideoCallResolution().
	 */
	private final static int PreferredResolution_VideoCall = 480;
	public final static int BigScreen_Width = 320;
	public final static int BigScreen_Height = 480;
	public static final int Notification_Main =1;
	public static final String UseWebRtcDeNoise = "UseWebRtcDeNoise";
	public static final String TestMode = "TestMode";
	public static final String TestValue = "TestValue";
	public static final String LogLineNumber = "LogLineNumber";
	public static final String GroupTopIndex = "GroupTopIndex";
	public static final String MaxGroupTopIndex = "MaxGroupTopIndex";
	
	public static final String VideoChatObject = "VideoChatObject";
	public static final String PromptedUser = "PromptedUser";
	public static final String SavePowerLevel = "SavePowerLevel"; 
	public static final String PTTLimitTime = "PTTLimitTime"; 
	/**
	 * Member display codes run from 0 to 2, while the ShowType setting codes below start at 1.
	 */
	public static final int ShowMemberType_All = 0;
	public static final int ShowMemberType_Online = 1;
	public static final int ShowMemberType_RealTime = 2;
	public static final String ShowType = "ShowType";
	/**
	 * ShowType codes are 1 and 2, so 0 matches neither.
	 */
	public static final int Setting_ShowType_Normal = 1;
	public static final int Setting_ShowType_Expand = 2;
	public static final String PromptVolumeControl = "PromptVolumeControl"; 
	public static final String BigPTT = "BigPTT";
	public static final String FocusOnSpeaker = "FocusOnSpeaker";
	public static final String StartPrompt = "StartPrompt";
	public static final String EndPrompt = "EndPrompt";
	public static final String DisplayPTT = "DisplayPTT"; 
	public static final String BlueToothFunction = "BlueToothFunction"; 
	public static final String VideoFullScreen = "VideoFullScreen";
	public static final String SoundEffect = "SoundEffect";
	public static final String BrightScreenWhenCalling = "BrightScreenWhenCalling";
	public static final String BrightScreenWhenReceiving = "BrightScreenWhenReceiving";
	public static final String DoubleCodeStreams = "DoubleCodeStreams";
	public static final String VideoDispatcher = "VideoDispatcher";

	public static final String Del_REDPTT = "2018-05-09";
	public static final String MinStorage = "MinStorage";
	public static final String NormalMinStorageCache = "NormalMinStorageCache";
	public static final String ZFYMinStorageCache = "ZFYMinStorageCache";

	public static final String LastBLUECAMX ="LastBLUECAMX";
	public static final String LastBLUECAMY ="LastBLUECAMY";
	public static final String LastPTTX ="LastPTTX";
	public static final String LastPTTY ="LastPTTY";
	public static final String MessageBroadcast = "MessageBroadcast";
	public static final String ShowNetworkSpeed = "ShowNetworkSpeed";

	public static final String LastNetworkSpeedX ="LastNetworkSpeedX";
	public static final String LastNetworkSpeedY ="LastNetworkSpeedY";
	public static final String LastSOSX ="LastSOSX";
	public static final String LastSOSY ="LastSOSY";

	public static final String LastJTKDAlarmX ="LastJTKDAlarmX";
	public static final String LastJTKDAlarmY ="LastJTKDAlarmY";
	public static final String LastAudioModeX ="LastAudioModeX";
	public static final String LastAudioModeY ="LastAudioModeY";
	public static final String PocLogType = "PocLogType";
	public static final String SystemLogType = "SystemLogType";
	/**
	 * getDefaultPocLogType and getDefaultSystemLogType return only these two codes. NO is 0 and
	 * OUT is 1.
	 */
	public static final int LogType_NO = 0;
	public static final int LogType_OUT = 1;

	public static final String CustomPTTKeyCode ="CustomPTTKeyCode";
	public static final String CustomSOSKeyCode ="CustomSOSKeyCode";
	public static final String CustomLastVoiceKeyCode ="CustomLastVoiceKeyCode";
	public static final String BusyAlert = "BusyAlert";
	public static final String BitRate320P = "BitRate320P";
	public static final String BitRate480P = "BitRate480P";
	public static final String BitRate720P = "BitRate720P";
	public static final String BitRate1080P = "BitRate1080P";

	public static final String ShowOfflineUser = "ShowOfflineUser";
	/**
	 * Ziver modes are 1 and 2, and 0 matches neither.
	 */
	public static final int ZiverMode_RecordVideo = 1;
	public static final int ZiverMode_UploadVideo = 2;
	public static final String ZiverMode="ZiverMode";
	public static final String SoundMode="SoundMode";
	public static final String LoopVoice_Alarm="LoopVoice_Alarm";
	
	public static final String BlueToothPTTAddress ="BlueToothPTTAddress";

	public static final String DisplaySOS = "DisplaySOS";
	public static final String UploadPhoto = "UploadPhoto";
	public static final String BluetoothPTTStatus = "BluetoothPTTStatus";
	/**
	 * ZfyViewType codes are 1 and 2.
	 */
	public static final int ZfyViewType_Normal = 1;
	public static final int ZfyViewType_Colour = 2;
	
	public static final String EarMode ="EarMode";
	public static final String LoopVoice_SOS ="LoopVoice_SOS";
	public static final String LoopVoice_Alarm2 ="LoopVoice_Alarm2";
	public static final String VoiceBroadcast ="VoiceBroadcast";
	public static final String PrivateCallAlarm ="PrivateCallAlarm";
	public static final String UploadGPSOnly ="UploadGPSOnly";
	public static final String ShowNameOnMap ="ShowNameOnMap";
	public static final String Flag_PTT="PTT";
	public static final String Language  ="Language";
	public static final String TTSEngine = "TTSEngine";
	public static final String TakePictureResolution = "TakePictureResolution";
	public static final String TakePictureResolutionLevel = "TakePictureResolutionLevel";

	/**
	 * Surface view codes: TextureView is 0 and SurfaceView is 1.
	 */
	public static  final int SurfaceViewType_TextureView = 0;
	public static  final int SurfaceViewType_SurfaceView = 1;
	public static final String AdaptiveDecoding = "AdaptiveDecoding";

	public static final String OnceCodeVersion = "OnceCodeVersion";
	public static final String DisplaySoundMode ="DisplaySoundMode";
	/**
	 * getDefaultMap returns one of these two codes.
	 */
	public static final int MAP_GOOGLE=0;
	public static final int MAP_MAPBOX =1;
	public static final String Map ="Map";
	public static final String StandbyDisplay ="StandbyDisplay";
	public static final String StandbyDisplayLine1 ="StandbyDisplayLine1";
	public static final String StandbyDisplayLine2 ="StandbyDisplayLine2";
	public static final String Speex ="Speex";
	public static final String StandbyFlashingLight ="StandbyFlashingLight";
	/** 视频储存后缀*/
	public static final String Suffix_Video = ".mp4";
	public static final String FanFunction = "FanFunction"; // 风扇功能
	/**
	 * Suffix_Important is not final, unlike Suffix_Video above, so its value can be reassigned at
	 * run time.
	 */
	public static String Suffix_Important = "_IMP";

	public static final String LoudnessEnhance = "LoudnessEnhance";
	/**
	 * Returns true when any one of the listed build, board, model or device tests matches. Every
	 * other case returns false.
	 */
	public static  boolean getDefaultSaveAudio(){
		boolean boolValue = false;
		// The tests are joined with ||, so evaluation stops at the first one that is true. Config
		// predicate calls further along the list are then not made.
		if (Build.MODEL.equals("Q5")||
				Config.VersionType == Config.VERSION_Mytetra || Config.VersionType ==Config.VERSION_V128
				|| Config.VersionType == Config.VERSION_L5
				|| Config.VersionType==Config.VERSION_pmr
				|| Config.VersionType==Config.VERSION_nanfeng ||
				Config.VersionType==Config.VERSION_t780 ||
				Config.VersionType==Config.VERSION_spender || Config.VersionType==Config.Version_sw||
				Config.VersionType==Config.VERSION_Mytetra || Config.IsT522ADevice()
				|| Config.VersionType ==Config.VERSION_tid || Config.VersionType == Config.VERSION_TID_Halo
				|| Build.BOARD.equals("DJ027")
				||Build.BOARD.equals("DJ029")
				||Build.BOARD.equals("DJ062")|| Build.BOARD.equals("DJ051")
				||Build.MODEL.equals("D03")||   Build.MODEL.equals("LTE-880PLUS")|| Config.isT292()
				|| Config.isT620Version() || Config.isInricoTvz805Device()
				|| Config.VersionType == Config.VERSION_kirisun_T60
				|| Config.VersionType == Config.Version_normal_noscreen
				|| Config.VersionType == Config.VERSION_Datang_T31
				|| Config.VersionType == Config.Version_G750)
		{
			boolValue = true;
		}
		return boolValue;
	}

	/**
	 * Used as the fallback value in getAutoStart. Four builds default to off, and all others
	 * default to on.
	 */
	public static  boolean getDefaultAutoStart(){
		boolean boolValue = true;
		if (Config.VersionType==Config.VERSION_sy || Config.VersionType==Config.VERSION_spender||Config.VersionType==Config.Version_fl_spddt_notautostart||Config.VersionType==Config.Version_cd)
		{
			boolValue = false;
		}
		return boolValue;
	}

	/**
	 * Only VERSION_spender and VERSION_ZIVER default to true, and every other build gets false.
	 */
	public static  boolean getDefaultBusyAlert(){
		boolean boolValue = false;
		if (Config.VersionType==Config.VERSION_spender ||Config.VersionType==Config.VERSION_ZIVER){
			boolValue = true;
		}
		return boolValue;
	}

	/**
	 * Starts at true, and four builds turn it off.
	 */
	public static  boolean getDefaultVoiceBroadcast(){
		boolean boolValue = true;
		// This check returns before the four-build test runs. A build that passes
		// IsRedPTTVersion() therefore gets true even if it is also one of those four.
		if(Config.IsRedPTTVersion())
		{
			return true;
		}
		if (Config.VersionType==Config.VERSION_inrico ||Config.VersionType==Config.VERSION_spender||Config.VersionType==Config.VERSION_izafe||Config.VersionType==Config.Version_oubiao){
			boolValue = false;
		}
		return boolValue;
	}

	/**
	 * Version_oubiao is off no matter what Config allows. Every other build follows
	 * enableMessageFunction().
	 */
	public static  boolean getDefaultMessageBroadcast(){
		if(Config.VersionType == Config.Version_oubiao)
		{
			return false;
		}

		if(!Config.enableMessageFunction())
		{
			return false;
		}

		return true;
	}

	/**
	 * Only VERSION_watch and VERSION_spender show the microphone by default.
	 */
	public static  boolean getDefaultDisplayMicrophone(){
		boolean boolValue = false;
		if (Config.VersionType==Config.VERSION_watch||Config.VersionType==Config.VERSION_spender)
			boolValue = true;
		return boolValue;
	}

	/**
	 * The two checks are independent and both can only clear the value. Either condition gives
	 * false, whichever order they run in.
	 */
	public static  boolean getDefaultAutoConnectBluetoothBLE(){
		boolean boolValue = true;
		if(Config.IsRedPTTVersion())
		{
			boolValue = false;
		}

		if(Config.VersionType==Config.VERSION_inrico)
		{
			boolValue = false;
		}

		return boolValue;
	}

	/**
	 * The context argument is not read. The result depends only on Config.VersionType and does not
	 * look at any stored value.
	 */
	public static boolean getAutoLogin(Context context) {
		boolean boolValue = true;
		if(Config.VersionType==Config.VERSION_spender||Config.VersionType==Config.Version_cd){
			boolValue = false;
		}
		return boolValue;
	}

	/**
	 * Most builds return the stored AutoStart preference, with getDefaultAutoStart() as the
	 * fallback. Version_Q8A6 and VERSION_Q8A6_NotTouch ignore that preference and read the system setting
	 * "settings_qchat_lock" instead. Only a value of 1 gives true, and a missing setting reads as
	 * 0, which gives false.
	 */
	public static  boolean getAutoStart(Context context){
		// The preference is read first on every build. On the two Q8A6 builds the next step
		// overwrites it.
		boolean autoStart = AndroidUtil.loadSharedPreferences(context, Constant.AutoStart, getDefaultAutoStart());
		if(Config.VersionType==Config.Version_Q8A6 || Config.VersionType==Config.VERSION_Q8A6_NotTouch)
		{
			// For example, a stored system value of 1 gives true, while 2 or an absent setting
			// gives false.
			autoStart = (Settings.System.getInt(context.getContentResolver(), "settings_qchat_lock", 0) == 1);
		}
		return autoStart;
	}

	/**
	 * VERSION_toooair_nomap always gets false, whatever the argument. Every other build simply returns
	 * the argument.
	 */
	public static boolean getDefaultDisplayPTT(boolean boolValue){
		if(Config.VersionType==Config.VERSION_toooair_nomap){
			return false;
		}
		if(boolValue){
			return true;
		}
		return false;
	}

	/**
	 * Speex is the default for VERSION_Digi and VERSION_nanfeng, when Config forces it, or when
	 * isToooairVersion() is true.
	 */
	public static boolean GetDefaultSpeex()
	{
		boolean IsSpeex = false;

		// Evaluation is short-circuited. On VERSION_Digi, for instance, forceUseSpeex() and the
		// later tests are not called.
		IsSpeex = (Config.VersionType == Config.VERSION_Digi)||Config.forceUseSpeex() || (Config.isToooairVersion()) || (Config.VersionType==Config.VERSION_nanfeng);

		return IsSpeex;
	}





	/**
	 * Matches Build.MODEL exactly against eight literal model names, case-sensitively. A model
	 * string with any extra suffix or different casing gives false.
	 */
	public static boolean isSTDevice()
	{
		boolean isST = false;

		// equals is called on each literal rather than on Build.MODEL, so a null model gives false
		// instead of throwing.
		if("ST-RoIP3-iptalkie".equals(Build.MODEL) || "ST-PoCxB3-iptalkie".equals(Build.MODEL)
				|| "ST-RoIP3-RealPTT".equals(Build.MODEL)|| "ST-PoCxB3-RealPTT".equals(Build.MODEL)
						||"ST-RoIP4-iptalkie".equals(Build.MODEL) || "ST-PoCxB4-iptalkie".equals(Build.MODEL)
				|| "ST-RoIP4-RealPTT".equals(Build.MODEL)|| "ST-PoCxB4-RealPTT".equals(Build.MODEL))
		{
			isST = true;
		}

		return isST;
	}

	/**
	 * True for any listed build, for a device passing isT620Version(), or for model "A6L".
	 * Everything else gets false.
	 */
	public static  boolean getDefaultSavePower(){
		boolean boolValue = false;
		if (Config.VersionType==Config.VERSION_shks || Config.VersionType==Config.VERSION_Mytetra ||
				Config.VersionType==Config.VERSION_yl || Config.VersionType==Config.VERSION_yl_ntxt ||
				Config.VersionType==Config.VERSION_yl_noscreen ||
				Config.VersionType==Config.VERSION_shks_3300 ||
				Config.VersionType==Config.VERSION_sy ||Config.VersionType==Config.Version_Xinwh2||
				Config.VersionType==Config.VERSION_alk || Config.VersionType==Config.Version_alk_home
				||Config.VersionType==Config.VERSION_spender	|| Config.VersionType == Config.Version_Q8A6|| Config.VersionType==Config.VERSION_Q8A6_NotTouch || Config.VersionType==Config.VERSION_yl_CircularScreen
				|| Config.isT620Version() || Build.MODEL.equals("A6L")
		){
			boolValue = true;
		}

		if(Config.VersionType==Config.VERSION_shks)
		{
			boolValue = true;
		}
		return boolValue;
	}

	/**
	 * Works in up to three stages. Each later stage runs only while autoOn is still true, so once
	 * a stage clears it, it stays false.
	 */
	public static  boolean getDefaultBrightScreenWhenCalling(){
		boolean autoOn =  !Config.noNeedScreenOnWhenCalling();
		// isXWELLT8Devices() is called on every invocation, even when an earlier stage has already
		// decided the result.
		boolean isXwellT8 = Config.isXWELLT8Devices();
		if(autoOn)
		{
			// For example, model "FG800" on a build where noNeedScreenOnWhenCalling() is false
			// gives true at the first stage and false here.
			autoOn = !Build.MODEL.equals("SM001") && !Build.MODEL.equals("FG800");
		}
		if(autoOn)
		{
			autoOn = !isXwellT8;
		}
		return autoOn;
	}

	/**
	 * Same stepwise rule as the calling variant. Here the first condition is VERSION_izafe
	 * instead of the Config flag.
	 */
	public static  boolean getDefaultBrightScreenWhenReceiving(){
		boolean autoOn = !(Config.VersionType==Config.VERSION_izafe);
		boolean isXwellT8 = Config.isXWELLT8Devices();
		if(autoOn)
		{
			autoOn = !Build.MODEL.equals("SM001") && !Build.MODEL.equals("FG800");
		}
		if(autoOn)
		{
			autoOn = !isXwellT8;
		}
		return autoOn;
	}

	/**
	 * Only Version_oubiao turns the start prompt off.
	 */
	public static boolean getDefaultSpeechPromptingStart(){
		boolean boolValue = true;
		if (Config.VersionType==Config.Version_oubiao){
			boolValue = false;
		}
		return boolValue;
	}

	/**
	 * The end prompt is off for VERSION_sy and Version_oubiao. The start prompt above is off only
	 * for Version_oubiao.
	 */
	public static boolean getDefaultSpeechPromptingEnd(){
		boolean boolValue = true;
		if (Config.VersionType==Config.VERSION_sy || Config.VersionType==Config.Version_oubiao){
			boolValue = false;
		}
		return boolValue;
	}

	/**
	 * Returns 0 for all builds except VERSION_inrico, which gets 15, and Version_cd, which gets 9.
	 */
	public static  int  getDefaultLoudnessEnhance(){
		int loudnessEnhance = 0;
		if (Config.VersionType==Config.VERSION_inrico){
			loudnessEnhance = 15;
		}
		else if (Config.VersionType==Config.Version_cd){
			loudnessEnhance = 9;
		}
		return loudnessEnhance;
	}

	/**
	 * When isToooairVersion() is true, the method returns early, before the version checks.
	 * Otherwise only VERSION_lg and VERSION_ZIVER get true.
	 */
	public static  boolean getDefaultAdaptiveDecoding(){
		boolean boolValue = false;
		if(Config.isToooairVersion())
		{
			return true;
		}
		if (Config.VersionType == Config.VERSION_lg||Config.VersionType==Config.VERSION_ZIVER){
			boolValue = true;
		}
		return boolValue;
	}

	/**
	 * Only VERSION_spender and VERSION_Digi show names on the map by default.
	 */
	public static  boolean getDefaultShowNameOnMap(){
		boolean boolValue = false;
		if (Config.VersionType==Config.VERSION_spender||Config.VersionType==Config.VERSION_Digi){
			boolValue = true;
		}
		return boolValue;
	}

	/**
	 * Only VERSION_spender shows the network speed by default.
	 */
	public static  boolean getDefaultShowNetworkSpeed(){
		boolean boolValue = false;
		if (Config.VersionType==Config.VERSION_spender){
			boolValue = true;
		}
		return boolValue;
	}

	/**
	 * True for VERSION_spender or whenever isToooairVersion() holds, and false otherwise.
	 */
	public static boolean getDefaultUploadGPSOnly(){
		boolean boolValue = false;
		if (Config.VersionType==Config.VERSION_spender||Config.isToooairVersion()){
			boolValue = true;
		}
		return boolValue;
	}

	/**
	 * Offline users are shown by default on every build except VERSION_yl_noscreen.
	 */
	public static boolean getDefaultShowOffLineUser(){
		boolean boolValue = true;
		if (Config.VersionType==Config.VERSION_yl_noscreen){
			boolValue = false;
		}
		return boolValue;
	}

	/**
	 * Returns 1 for the Puxing English versions (puxing_en, puxing_en2 and their 2sheart builds), and 0 otherwise.
	 */
	public static int getDefaultUniproLanguage(){
		int language = 0;
		if ( Config.VersionType==Config.VERSION_puxing_en ||  Config.VersionType==Config.Version_puxing_en2  || Config.VersionType==Config.VERSION_puxing_en2_2sheart){
			language = 1;
		}

		if(Config.VersionType==Config.VERSION_puxing_en_2sheart)
		{
			language = 1;
		}

		return language;
	}

	/**
	 * Returns engine 1 only for one exact Build.MODEL string. Every other model gets 0.
	 */
	public static int getDefaultTTSEngine(){
		int ttsEngine = 0;
		if (Build.MODEL.equals("OK DOEL K9")){
			ttsEngine = 1;
		}
		return ttsEngine;
	}

	/**
	 * Chooses MAP_MAPBOX when Play services are unavailable and the Mapbox library is present, or
	 * when either Config test passes. All other cases get MAP_GOOGLE.
	 */
	public static int getDefaultMap(Activity activity){
		int Default_Map = Constant.MAP_GOOGLE;
		// isPresentMapbox is called only when GooglePlayServicesAvailable returns false. For
		// example, a device with Play services on a build passing IsPeakPTTVersion() still gets
		// MAP_MAPBOX.
		if((!AndroidUtil.GooglePlayServicesAvailable(activity,false) && AndroidUtil.isPresentMapbox(activity)) ||Config.isToooairVersion()
				|| Config.IsPeakPTTVersion()
				)
		{
			Default_Map = Constant.MAP_MAPBOX;
		}

		return Default_Map;
	}

	/**
	 * Boards DJ027 and DJ029 and VERSION_JingTong get SkinType_Black. Everything else gets
	 * SkinType_Normal.
	 */
	public static int  getDefaultSkinType(){
		int skinType = SkinType_Normal;
		if (Build.BOARD.equals("DJ029") || Build.BOARD.equals("DJ027") || Config.VersionType==Config.VERSION_JingTong){
			skinType = SkinType_Black;
		}
		return skinType;
	}

	/**
	 * VERSION_kirisun_M50 gets 2, and all others get 0.
	 */
	public static int  getDefaultFanFunctionPosition(){
		int position = 0;
		if(Config.VersionType==Config.VERSION_kirisun_M50){
			position =2;
		}
		return  position;
	}

	/**
	 * Returns 0 when Config.enableSavePowerLevel() is true and -1 when it is false. No other value
	 * is possible.
	 */
	public static int getDefaultSavePowerLevel()
	{
		if(Config.enableSavePowerLevel())
		{
			return 0;
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Starts at TENMINUTE (2). VERSION_ZIVER gets FIVEMINUTE (1). isToooairVersion() is checked
	 * afterwards, so its value replaces either of those.
	 */
	public static int getDefaultVideoSegmentationStorage()
	{
		int defaultStorage = VIDEO_SEGMENTATION_STORAGE_TENMINUTE;
		if(Config.VersionType == Config.VERSION_ZIVER)
		{
			defaultStorage = VIDEO_SEGMENTATION_STORAGE_FIVEMINUTE;
		}
		if(Config.isToooairVersion())
		{
			defaultStorage = 3;
		}
		return defaultStorage;
	}

	/**
	 * Returns a boxed Integer that always holds STORAGE_LOCATION_EXTERNAL (2), with no build or
	 * device checks.
	 */
	public static Integer getDefaultStorageLocation()
	{
		int defaultStorage = STORAGE_LOCATION_EXTERNAL;

		return defaultStorage;
	}


	/**
	 * The first matching test wins: ZIVER gives 4, then t5, yl and yl_ntxt give 2, then the listed
	 * builds give 1. Everything else gives 0.
	 */
	public static int getDefaultAutoExitPrivateCall(){
		if(Config.VersionType == Config.VERSION_ZIVER) return 4;
		if(Config.VersionType == Config.VERSION_t5 || Config.VersionType ==Config.VERSION_yl || Config.VersionType ==Config.VERSION_yl_ntxt) return 2;
		if(Config.IsUniproNormalVersion() || Config.VersionType == Config.VERSION_yl_blackwhite || Config.IsT522ADevice()
				|| Config.VersionType ==Config.VERSION_alk || Config.VersionType ==Config.Version_alk_home || Config.isToooairVersion()) return 1;
		return 0;
	}

	/**
	 * The default recording volume equals Config's maximum record volume. It is read again on each
	 * call.
	 */
	public static int getDefaultRecordingVolume(){
		int defaultRecordingVolume = Config.getMaxRecordVolume();
		return defaultRecordingVolume;
	}

	/**
	 * False on every build, with no Config check.
	 */
	public static boolean getDefaultTestMode(){
		boolean defaultTestMode = false;
		return defaultTestMode;
	}

	/**
	 * The else-if chain stops at the first match, so a build that fits several tests gets the
	 * earliest one's value. For example, VERSION_sy gets 10 even on board DJ016, and
	 * IsUniproNormalVersion() gets 4 before any board is checked. Builds that match no test get 10
	 * from isToooairVersion() and 8 otherwise.
	 */
	public static int getDefaultPromptVolume(){
		int defaultPromptVolume = 10;
		if (Config.VersionType==Config.VERSION_sy) {
			defaultPromptVolume = 10;
		}else if(Config.IsUniproNormalVersion())
		{
			defaultPromptVolume = 4;
		}
		else if(Build.BOARD.equals("DJ016"))
		{
			defaultPromptVolume = 5;
		}else if(Config.VersionType==Config.VERSION_lg)
		{
			defaultPromptVolume=2;
		}
		else if(Config.VersionType==Config.VERSION_huafei || Config.VersionType==Config.VERSION_huafei2 || Config.VersionType==Config.VERSION_t5)
		{
			defaultPromptVolume=5;
		}
		else if(Build.BOARD.equals("DJ018") || Build.BOARD.equals("DJ017") || Config.VersionType==Config.Version_sw  || Build.BOARD.equals("DJ061"))
		{
			defaultPromptVolume=4;
		}
		else if(Config.isYiLianVersion())
		{
			defaultPromptVolume=6;
		}
		else if(Build.BOARD.equals("DJ068") )
		{
			defaultPromptVolume=4;
		}
		else if(Config.VersionType==Config.VERSION_Anguxin)
		{
			defaultPromptVolume=5;
		}
		else
		{
			if(Config.isToooairVersion())
			{
				defaultPromptVolume = 10;
			}
			else
			{
				defaultPromptVolume = 8;
			}
		}
		return defaultPromptVolume;
	}

	/**
	 * Starts at 480. isToooairVersion() raises it to 720 and skips the device checks entirely.
	 * Otherwise T706 devices and VERSION_N60 or VERSION_Anguxin drop it to 240.
	 */
	public static int getDefaultVideoCallResolution()
	{
		int defaultResolution = Constant.PreferredResolution_VideoCall;

		if(Config.isToooairVersion())
		{
			defaultResolution = Constant.PreferredResolution_Other;
		}
		else
		{
			if(Config.isT706Device()|| Config.VersionType == Config.VERSION_N60
					|| Config.VersionType == Config.VERSION_Anguxin)
			{
				defaultResolution = 240;
			}
		}

		return defaultResolution;
	}

	/**
	 * The else-if chain starts from 720 and stops at the first match.
	 */
	public static int getDefaultVideoUploadResolution()
	{
		int defaultResolution = Constant.PreferredResolution_Other;
		// This branch keeps 720, but matching it still stops the chain. A T706 device with
		// isToooairVersion() true therefore gets 720, not 240.
		if(Config.isToooairVersion())
		{
			defaultResolution = Constant.PreferredResolution_Other;
		}
		else if(Config.isT706Device() || Config.VersionType == Config.VERSION_N60)
		{
			defaultResolution = 240;
		}
		else if(AndroidUtil.isMSM8909Cpu())
		{
			defaultResolution = Constant.PreferredResolution_VideoCall;
		}
		else if(Config.VersionType == Config.VERSION_ZIVER)
		{
			defaultResolution = Constant.PreferredResolution_VideoCall;
		}

		return defaultResolution;
	}

	/**
	 * True for VERSION_L5, the three Abell builds, or when isToooairVersion() holds. Everything
	 * else gets false.
	 */
	public static  boolean getDefaultSaveAudioLocal(){
		boolean boolValue = false;
		if (Config.VersionType==Config.VERSION_L5 || Config.VersionType==Config.VERSION_Abell ||

				Config.VersionType==Config.VERSION_Abell_Apoc || Config.VersionType==Config.VERSION_Abell_Kom
				||Config.isToooairVersion()
				){
			boolValue = true;
		}
		return boolValue;
	}

	/**
	 * VERSION_h6 and isToooairVersion() get 2, and all others get 0.
	 */
	public static int getDefaultPTTLimitTime(){
		int limitTime = 0;
		if (Config.VersionType==Config.VERSION_h6 ||Config.isToooairVersion())
			limitTime = 2;
		return limitTime;
	}

	/**
	 * A fixed boxed Integer of 3, the same for every build.
	 */
	public static Integer getDefaultIFrameInterval(){
		Integer interval = 3;
		return interval;
	}

	/**
	 * Returns an Object holding an autoboxed Integer, so callers must cast or unbox it. The result
	 * is 1 when the first test matches and 0 in every other case.
	 */
	public static Object getDefaultAudioSource()
	{
		Object localSourceDefault = 0;
		if (Config.VersionType==Config.VERSION_L5||Config.isT706Device() || Config.VersionType==Config.VERSION_N60 ||
				Build.MODEL.equals("PDC760")
		)
		{
			localSourceDefault = 1;
		}
		else if(Config.isTYT88Device()||Config.isTalkpodDevice()
		)
		{
			localSourceDefault = 0;
		}

		return localSourceDefault;
	}

	/**
	 * 20 when isToooairVersion() holds, and 10 otherwise.
	 */
	public static int getDefaultVideoVolume()
	{
		if(Config.isToooairVersion())
		{
			return 20;
		}
		else
		{
			return 10;
		}
	}

	/**
	 * Only board DJ016 gets menu 1, and every other board gets 0.
	 */
	public static int getDefaultMenu()
	{
		if(Build.BOARD.equals("DJ016"))
		{
			return 1;
		}
		else
		{
			return  0;
		}
	}

	/**
	 * Levels run from Low 0 to High 2. Either VERSION_ZIVER or isFangyuanVersion() gives High,
	 * and anything else gets Middle.
	 */
	public static int getDefaultVideoBitrateLevel()
	{
		int defaultVideoBitrateLevel = VideoBitrateLevel_Middle;

		if(Config.VersionType == Config.VERSION_ZIVER)
		{
			defaultVideoBitrateLevel = VideoBitrateLevel_High;
		}

		if(Config.isFangyuanVersion())
		{
			defaultVideoBitrateLevel = VideoBitrateLevel_High;
		}

		return defaultVideoBitrateLevel;
	}

	/**
	 * Unlike getDefaultVideoBitrateLevel, VERSION_ZIVER is not raised here and stays at Middle.
	 * Only isFangyuanVersion() gives High.
	 */
	public static int getDefaultVideoLocaleBitrateLevel()
	{
		int defaultVideoBitrateLevel = VideoBitrateLevel_Middle;

		if(Config.isFangyuanVersion())
		{
			defaultVideoBitrateLevel = VideoBitrateLevel_High;
		}

		return defaultVideoBitrateLevel;
	}



	/**
	 * OUT by default, and NO when isFangyuanVersion() holds.
	 */
	public static int getDefaultPocLogType()
	{
		int defaultPocLogType = LogType_OUT;

		if(Config.isFangyuanVersion())
		{
			defaultPocLogType = LogType_NO;
		}

		return defaultPocLogType;
	}

	/**
	 * The two checks are independent, and either one alone sets LogType_NO. A build that passes
	 * both also gets NO.
	 */
	public static int getDefaultSystemLogType()
	{
		int systemLogType = LogType_OUT;

		if(Config.isFangyuanVersion())
		{
			systemLogType = LogType_NO;
		}

		if(Config.VersionType == Config.VERSION_Normal_NoLog)
		{
			systemLogType = LogType_NO;
		}

		return systemLogType;
	}

	/**
	 * IsZfyVersion() is checked last, so its true wins even when isFangyuanVersion() also holds.
	 */
	public static boolean getDefaultDoubleCodeStreams()
	{
		boolean doubleCodeStreams = false;

		if(Config.isFangyuanVersion())
		{
			doubleCodeStreams = false;
		}

		if(Config.IsZfyVersion())
		{
			doubleCodeStreams = true;
		}

		return doubleCodeStreams;
	}

	/**
	 * Watermarks are on by default, except when isFangyuanVersion() holds.
	 */
	public static boolean getDefaultAddWatermark()
	{
		boolean addWatermark = true;

		if(Config.isFangyuanVersion())
		{
			addWatermark = false;
		}

		return addWatermark;
	}

	/**
	 * Fixed false for every build, with no Config check.
	 */
	public static boolean getDefaultPatrolReminder()
	{
		boolean patrolReminder = false;

		return patrolReminder;
	}

	/**
	 * A fixed 10 for every build.
	 */
	public static int getDefaultBuKongQiuSpeed()
	{
		int speed = 10;

		return speed;
	}

	/**
	 * Fixed false for every build.
	 */
	public static boolean getDefaultAutoPatrol()
	{
		boolean autoPatrol = false;

		return autoPatrol;
	}

	/**
	 * Fixed true for every build.
	 */
	public static boolean getDefaultStandbyDisplay()
	{
		boolean standbyDisplay = true;

		return standbyDisplay;
	}

	/**
	 * Fixed false for every build.
	 */
	public static boolean getDefaultDisplaySOS()
	{
		boolean sos = false;

		return sos;
	}

	/**
	 * A fixed 0 for every build. getDefaultEndPrompt returns the same value.
	 */
	public static int getDefaultStartPrompt()
	{
		int startPrompt = 0;

		return startPrompt;
	}

	public static int getDefaultEndPrompt()
	{
		int endPrompt = 0;

		return endPrompt;
	}

	/**
	 * A fixed level of 4 for every build.
	 */
	public static int getDefaultTakePictureResolutionLevel()
	{
		int resolutionLevel = 4;

		return resolutionLevel;
	}

	/**
	 * 720 is written as a literal here rather than as PreferredResolution_Other. Changing that
	 * constant does not change this default.
	 */
	public static int getDefaultTakePictureResolution()
	{
		int resolution = 720;

		return resolution;
	}

	/**
	 * Fixed false for every build, with no Config check.
	 */
	public static boolean getDefaultVideoFullScreen()
	{
		boolean fullScreen = false;

		return fullScreen;
	}
}
