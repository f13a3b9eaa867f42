/*
 * Decides build-variant and device-specific behavior for the app. Each method answers one question
 * by comparing the build's VersionType or ChildVersionType with the integer ids declared here, or
 * by matching Build.MODEL, Build.BOARD, Build.DEVICE or a system property against fixed strings.
 * Many predicates are built from others, such as IsUniproNormalVersion() calling isTYT88Device()
 * and isTYT98Version(), so editing one group can change the answers of several callers. A few
 * mutable static fields act as shared state: the heartbeat times are adjusted once when the class
 * loads, and the Set* methods copy stored preferences into fields that keep their initial values
 * until those setters run. Path getters build storage folders and request their creation on every
 * call, and the volume getters combine per-variant constants or a stored prompt volume with an
 * optional Bluetooth scaling step.
 */
package com.jaltatix.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.jaltatix.BuildConfig;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.SoChecker;

import java.io.File;

/**
 * Every member is static, so the mutable fields below are class-wide state that all callers share.
 */
public class Config {
    /**
     * These flags are compile-time constants, so javac copies their values into calling classes,
     * and a change here only takes effect once those callers are rebuilt. The same-named methods
     * further down, such as EnableDynamicIFrame() and EnableAsynchronousMediacodecMode(), never
     * read these fields and work out their answers separately at run time.
     */
    public static final boolean IPTest = false;

    public static final boolean EnableReleaseCpu = true;

    public static final boolean EnableVideoFEC = true;
    public static final boolean EnableAudioFEC = true;
    public static final boolean EnableNewAudioProtocol = false;
    public static final boolean EnableNewMessageProtocol = true;
    public static final boolean EnableAudioChat = true;
    public static final boolean EnableSendFile = false;
    public static final boolean EnableAutoPatrol = true;
    public static final boolean EnableAsynchronousMediacodecMode = true;
    public static final boolean EnableDynamicIFrame = false;
    public static final boolean EnableGetPhotoOnMessage = false;
    public static final boolean EnablePickPhotoOnMessage = false;
    public static final boolean Force2SHeartTime = false;

    public static final int DefaultPttTime = 60;

    public static final int ServerTimeZoneEn = -7;
    public static final int PATROL_GPS_VALID_TIME = 3;

    /**
     * Variant ids that are matched against BuildConfig.VersionType and, for a few helpers,
     * ChildVersionType. Only the int value is compared, so two names with the same value could not
     * be told apart. A new variant therefore needs a value that no other constant in either id
     * group uses.
     */
    public static final int VERSION_2900 = 65;
    public static final int VERSION_365PTT = 327;
    public static final int VERSION_409 = 67;
    public static final int VERSION_4GTuChuan = 324;
    public static final int VERSION_4PTT = 249;
    public static final int VERSION_Abell = 200;
    public static final int VERSION_Abell_Apoc = 269;
    public static final int VERSION_Abell_En = 201;
    public static final int VERSION_Abell_Kom = 202;
    public static final int VERSION_Africa = 286;
    public static final int VERSION_AllFleetCom = 360;
    public static final int VERSION_Anguxin = 359;
    public static final int VERSION_Apoc = 59;
    public static final int VERSION_CECOM = 225;
    public static final int VERSION_ClearISA = 361;
    public static final int VERSION_Corrservic = 229;
    public static final int VERSION_CosmosPTT = 282;
    public static final int VERSION_Crelosa = 50;
    public static final int VERSION_Datang_Prison = 372;
    public static final int VERSION_Datang_T31 = 339;
    public static final int VERSION_Digi = 189;
    public static final int VERSION_DongAng = 270;
    public static final int VERSION_Duoduiduo = 298;
    public static final int VERSION_Dynacom = 187;
    public static final int VERSION_EMIN = 337;
    public static final int VERSION_FUXICOM = 251;
    public static final int VERSION_Fangzoushi = 343;
    public static final int VERSION_Fidanque = 58;
    public static final int VERSION_FleetConnect = 191;
    public static final int VERSION_FleettalkPlus = 296;
    public static final int VERSION_FreewayPTT = 331;
    public static final int VERSION_G25_iccid = 97;
    public static final int VERSION_GRS = 366;
    public static final int VERSION_GZ = 306;
    public static final int VERSION_GaBr132 = 345;
    public static final int VERSION_GlobalMX = 347;
    public static final int VERSION_GoPTT = 332;
    public static final int VERSION_GroupCall = 51;
    public static final int VERSION_GroupCall_LimitVoice = 103;
    public static final int VERSION_Hytera = 236;
    public static final int VERSION_Innotech = 145;
    public static final int VERSION_Inrico_T196 = 184;
    public static final int VERSION_Inrico_T199 = 181;
    public static final int VERSION_Inrico_T199_Gps = 223;
    public static final int VERSION_Inrico_T522A = 234;
    public static final int VERSION_Inrico_T620 = 255;
    public static final int VERSION_Inrico_T620_8k = 307;
    public static final int VERSION_Inrico_T620_Mute = 264;
    public static final int VERSION_Inrico_tvz805 = 258;
    public static final int VERSION_InstantCom = 78;
    public static final int VERSION_Intelcom = 75;
    public static final int VERSION_Iradio = 321;
    public static final int VERSION_JTKD = 262;
    public static final int VERSION_JX = 86;
    public static final int VERSION_JingTong = 318;
    public static final int VERSION_KOM = 22;
    public static final int VERSION_Keda = 357;
    public static final int VERSION_Kelixun = 95;
    public static final int VERSION_L243_Front = 261;
    public static final int VERSION_L5 = 49;
    public static final int VERSION_LPTT = 203;
    public static final int VERSION_LTE = 24;
    public static final int VERSION_Lidercom = 314;
    public static final int VERSION_MACM = 353;
    public static final int VERSION_MMRPTT = 320;
    public static final int VERSION_MobileNet54 = 224;
    public static final int VERSION_Mytetra = 222;
    public static final int VERSION_N60 = 309;
    public static final int VERSION_NAVACOM = 231;
    public static final int VERSION_NETWORKS = 94;
    public static final int VERSION_NHDISPATCH = 369;
    public static final int VERSION_NISPSAS = 150;
    public static final int VERSION_NPTT = 153;
    public static final int VERSION_NTXT = 319;
    public static final int VERSION_Normal_CanNotExit = 364;
    public static final int VERSION_Normal_Fast = 272;
    public static final int VERSION_Normal_Home = 254;
    public static final int VERSION_Normal_NoLog = 280;
    public static final int VERSION_Normal_ShowDealearPassword = 354;
    public static final int VERSION_NotSavePower = 198;
    public static final int VERSION_ORION = 232;
    public static final int VERSION_OptionTelecom = 144;
    public static final int VERSION_PTT_zfy = 137;
    public static final int VERSION_PTToC = 17;
    public static final int VERSION_Pannon = 260;
    public static final int VERSION_Peak = 52;
    public static final int VERSION_Peak_8K = 240;
    public static final int VERSION_Q8A6_NotTouch = 284;
    public static final int VERSION_Qpatch_H603 = 310;
    public static final int VERSION_ROLTE = 301;
    public static final int VERSION_RadioTrunk = 20;
    public static final int VERSION_RedPTT = 21;
    public static final int VERSION_RedPTT_NoDropLine = 209;
    public static final int VERSION_Rongqia = 19;
    public static final int VERSION_Roxtone = 256;
    public static final int VERSION_SGT = 87;
    public static final int VERSION_SIWA = 287;
    public static final int VERSION_SKY = 299;
    public static final int VERSION_ScanDevice = 297;
    public static final int VERSION_Sepura = 341;
    public static final int VERSION_Serial = 344;
    public static final int VERSION_SunCom = 212;
    public static final int VERSION_Syco = 99;
    public static final int VERSION_T292_HOME = 338;
    public static final int VERSION_T5T8 = 155;
    public static final int VERSION_TID_Halo = 312;
    public static final int VERSION_TRANSTONE = 230;
    public static final int VERSION_TRIOMASS = 210;
    public static final int VERSION_TYT88 = 325;
    public static final int VERSION_TYT98 = 265;
    public static final int VERSION_TYT98_FL = 311;
    public static final int VERSION_TeamTalk = 313;
    public static final int VERSION_Team_Talk = 346;
    public static final int VERSION_Telo_TE300 = 259;
    public static final int VERSION_UAV_AEE = 367;
    public static final int VERSION_UAV_PUZHOU = 373;
    public static final int VERSION_UNIVOX = 23;
    public static final int VERSION_Undercover = 370;
    public static final int VERSION_V128 = 47;
    public static final int VERSION_VOXER = 336;
    public static final int VERSION_VTLTE = 358;
    public static final int VERSION_VeritechConnect = 271;
    public static final int VERSION_VoIPRadio = 241;
    public static final int VERSION_Vocalis = 281;
    public static final int VERSION_WLPcom = 315;
    public static final int VERSION_WYZU = 188;
    public static final int VERSION_Wirlcomm = 186;
    public static final int VERSION_Xinwei = 18;
    public static final int VERSION_YJZHPT = 368;
    public static final int VERSION_ZIVER = 342;
    public static final int VERSION_alcon = 247;
    public static final int VERSION_alk = 154;
    public static final int VERSION_anxun = 248;
    public static final int VERSION_anxun_home = 263;
    public static final int VERSION_aoc = 132;
    public static final int VERSION_apache = 194;
    public static final int VERSION_asin = 156;
    public static final int VERSION_backcamera = 110;
    public static final int VERSION_bagscom = 197;
    public static final int VERSION_cct = 73;
    public static final int VERSION_click = 68;
    public static final int VERSION_cy = 101;
    public static final int VERSION_defender = 109;
    public static final int VERSION_delta = 89;
    public static final int VERSION_diga = 46;
    public static final int VERSION_diga_nomap = 322;
    public static final int VERSION_ds = 111;
    public static final int VERSION_dv5 = 83;
    public static final int VERSION_dzjq = 161;
    public static final int VERSION_ecar = 128;
    public static final int VERSION_ecotalk = 157;
    public static final int VERSION_emcomptt = 211;
    public static final int VERSION_fangyuan = 182;
    public static final int VERSION_fl_spddt = 293;
    public static final int VERSION_g25_land = 126;
    public static final int VERSION_ghl = 149;
    public static final int VERSION_global = 127;
    public static final int VERSION_h3 = 125;
    public static final int VERSION_h6 = 130;
    public static final int VERSION_hh = 56;
    public static final int VERSION_hjy = 61;
    public static final int VERSION_hltx = 60;
    public static final int VERSION_hnlsxx = 147;
    public static final int VERSION_huafei = 48;
    public static final int VERSION_huafei2 = 135;
    public static final int VERSION_hunet = 113;
    public static final int VERSION_idata = 118;
    public static final int VERSION_inrico = 134;
    public static final int VERSION_inrico_bright = 196;
    public static final int VERSION_iptalkie = 43;
    public static final int VERSION_izafe = 179;
    public static final int VERSION_jdld = 62;
    public static final int VERSION_jnjc = 244;
    public static final int VERSION_jnyz = 243;
    public static final int VERSION_jtzf = 159;
    public static final int VERSION_juzhen = 238;
    public static final int VERSION_jzga = 292;
    public static final int VERSION_kirisun_M50 = 214;
    public static final int VERSION_kirisun_T60 = 237;
    public static final int VERSION_ktl = 192;
    public static final int VERSION_l243_BHF_CustomVideo = 213;
    public static final int VERSION_l243_Home = 218;
    public static final int VERSION_lanyingwu = 206;
    public static final int VERSION_lau = 115;
    public static final int VERSION_lg = 80;
    public static final int VERSION_lrj = 152;
    public static final int VERSION_meineng_noscreen = 253;
    public static final int VERSION_multiradio = 123;
    public static final int VERSION_nanfeng = 84;
    public static final int VERSION_nextel = 44;
    public static final int VERSION_nion = 116;
    public static final int VERSION_normal_custom1 = 246;
    public static final int VERSION_paracom = 91;
    public static final int VERSION_pmr = 57;
    public static final int VERSION_pocradio = 108;
    public static final int VERSION_position = 129;
    public static final int VERSION_prs = 55;
    public static final int VERSION_ptt_tech = 92;
    public static final int VERSION_puxing = 45;
    public static final int VERSION_puxing_2sheart = 304;
    public static final int VERSION_puxing_en = 77;
    public static final int VERSION_puxing_en2_2sheart = 308;
    public static final int VERSION_puxing_en_2sheart = 303;
    public static final int VERSION_puxing_fl = 70;
    public static final int VERSION_puxing_large = 290;
    public static final int VERSION_puxing_nothome = 252;
    public static final int VERSION_puxing_sos = 88;
    public static final int VERSION_puxing_sos_2sheart = 317;
    public static final int VERSION_puxing_speaker = 105;
    public static final int VERSION_puxing_yuandatong = 294;
    public static final int VERSION_qmstar = 227;
    public static final int VERSION_qpatch = 69;
    public static final int VERSION_rdt = 114;
    public static final int VERSION_shks = 90;
    public static final int VERSION_shks_3300 = 106;
    public static final int VERSION_simple_motolora = 250;
    public static final int VERSION_siyabusa_mobile = 216;
    public static final int VERSION_skypoint = 107;
    public static final int VERSION_smart = 120;
    public static final int VERSION_spender = 93;
    public static final int VERSION_starcom = 160;
    public static final int VERSION_stn = 63;
    public static final int VERSION_sy = 81;
    public static final int VERSION_t298s = 98;
    public static final int VERSION_t5 = 163;
    public static final int VERSION_t780 = 131;
    public static final int VERSION_tid = 151;
    public static final int VERSION_toooair_8k = 228;
    public static final int VERSION_toooair_nomap = 112;
    public static final int VERSION_track = 180;
    public static final int VERSION_ubtera = 323;
    public static final int VERSION_wanwei = 185;
    public static final int VERSION_watch = 104;
    public static final int VERSION_wljqtx = 215;
    public static final int VERSION_xazhdd = 226;
    public static final int VERSION_yl = 64;
    public static final int VERSION_yl_CircularScreen = 329;
    public static final int VERSION_yl_blackwhite = 158;
    public static final int VERSION_yl_fast = 242;
    public static final int VERSION_yl_noscreen = 148;
    public static final int VERSION_yl_ntxt = 330;
    public static final int VERSION_yl_simple = 82;
    public static final int VERSION_yl_simple_mode = 133;
    public static final int VERSION_yl_tt = 102;
    public static final int VERSION_ytcs = 53;
    public static final int VERSION_ytga = 54;
    public static final int VERSION_ytt = 74;
    public static final int VERSION_ytyj = 136;
    public static final int VERSION_yx = 76;
    public static final int VERSION_zcy = 233;
    public static final int VERSION_zfy = 124;
    public static final int VERSION_zfy_aqy = 362;
    public static final int VERSION_zfy_bitexing = 219;
    public static final int VERSION_zfy_fl = 143;
    public static final int VERSION_zfy_guangming = 300;
    public static final int VERSION_zfy_hda = 348;
    public static final int VERSION_zfy_hytera = 162;
    public static final int VERSION_zfy_hytera_HYTV5A1 = 335;
    public static final int VERSION_zfy_jw = 142;
    public static final int VERSION_zfy_jy = 146;
    public static final int VERSION_zfy_klx = 199;
    public static final int VERSION_zfy_klx_M9 = 205;
    public static final int VERSION_zfy_klx_M9_fl = 279;
    public static final int VERSION_zfy_klx_M9_toooair = 217;
    public static final int VERSION_zfy_m6 = 245;
    public static final int VERSION_zfy_m8 = 352;
    public static final int VERSION_zfy_nothome = 340;
    public static final int VERSION_zfy_ntdz = 363;
    public static final int VERSION_zfy_panjin = 326;
    public static final int VERSION_zfy_tianlong = 239;
    public static final int VERSION_zfy_tianlong_pure = 295;
    public static final int VERSION_zhgl = 328;
    public static final int VERSION_zhxx = 121;
    public static final int VERSION_zygg = 122;

    /**
     * A second id group with the Version_ prefix shares the same int space and is compared against
     * the same VersionType field. Names can differ only in the case of the prefix yet carry
     * different values: VERSION_GRS is 366 and Version_GRS is 14.
     */
    public static final int Version_Aero = 29;
    public static final int Version_ArcadiaPTT = 376;
    public static final int Version_Bdwt = 28;
    public static final int Version_Centroniks = 267;
    public static final int Version_Dispacther = 15;
    public static final int Version_FORTECOM = 33;
    public static final int Version_FallDetection = 375;
    public static final int Version_FixedAccount = 2;
    public static final int Version_G715 = 374;
    public static final int Version_G750 = 351;
    public static final int Version_GRS = 14;
    public static final int Version_GalaxyPTT = 9;
    public static final int Version_Gateway = 356;
    public static final int Version_HaloPTT = 13;
    public static final int Version_HaloPTT_Home = 333;
    public static final int Version_JTSD = 31;
    public static final int Version_JXT = 32;
    public static final int Version_L243_NotSave = 266;
    public static final int Version_MOTOPLUS = 3;
    public static final int Version_Mega = 5;
    public static final int Version_MilsimEast = 277;
    public static final int Version_Neural = 8;
    public static final int Version_Normal = 1;
    public static final int Version_Normal_NOSOS = 138;
    public static final int Version_Normal_NoLogo = 165;
    public static final int Version_Normal_NotEditable = 349;
    public static final int Version_Normal_Small = 167;
    public static final int Version_Normal_en = 164;
    public static final int Version_Nuevin = 36;
    public static final int Version_OpenPoc = 6;
    public static final int Version_P2Talk = 4;
    public static final int Version_PTT = 16;
    public static final int Version_PTT4U = 40;
    public static final int Version_Pink = 10;
    public static final int Version_PlanetComms = 37;
    public static final int Version_Q8A6 = 35;
    public static final int Version_Radio = 11;
    public static final int Version_RadioTone = 38;
    public static final int Version_RedPTT_car = 175;
    public static final int Version_SIYABUSA = 208;
    public static final int Version_Talkee = 26;
    public static final int Version_TomTalk = 39;
    public static final int Version_Toooair = 27;
    public static final int Version_Xinwh = 12;
    public static final int Version_Xinwh2 = 25;
    public static final int Version_YK = 34;
    public static final int Version_alk_home = 173;
    public static final int Version_cd = 139;
    public static final int Version_chunk = 174;
    public static final int Version_fcg = 166;
    public static final int Version_fl_spddt_bukongqiu = 350;
    public static final int Version_fl_spddt_notautostart = 334;
    public static final int Version_iPTT = 7;
    public static final int Version_kks = 172;
    public static final int Version_nayuan = 274;
    public static final int Version_normal_custom1 = 276;
    public static final int Version_normal_noscreen = 278;
    public static final int Version_oubiao = 170;
    public static final int Version_oubiao_sound = 183;
    public static final int Version_puxing_en2 = 169;
    public static final int Version_sinan = 268;
    public static final int Version_sw = 178;
    public static final int Version_unipro_normal = 171;
    public static final int Version_unipro_normal_custom1 = 273;
    public static final int Version_unipro_normal_ghl = 207;
    public static final int Version_yfobd = 177;
    public static final int Version_yl_hdl = 275;
    public static final int Version_yl_huarun = 168;
    public static final int Version_ysf = 176;

    /**
     * getVideoIFrameInterval() returns this value for every variant except VERSION_fl_spddt, which
     * gets 15.
     */
    public static final int VideoIFrameInterval = 0;//默认

    public static final int MaxInviteCount = 10;
    /**
     * Upper bound that getMaxMessageCount() falls back to. Selected boards, VERSION_L5 and
     * no-screen devices get 100 instead.
     */
    public static final int MaxMessageCount = 1000;
    public static final int AudioSaveCache = 10;
    /**
     * 5 * 60 * 1000 evaluates to 300000 and fits easily in an int.
     * getVoiceLowBatteryIntervalTime() widens it to long and replaces it for VERSION_nanfeng and
     * board DJ068.
     */
    public static final int VoiceLowBatteryIntervalTime = 5 * 60 * 1000;// 语音低电量播放间隔时间
    /**
     * 10 * 60 * 1000 gives 600000, the same minutes-times-60-times-1000 pattern as the interval
     * above.
     */
    public static final int ValidGpsTime = 10 * 60 * 1000;
    /**
     * Public and mutable. SetMaxVideoFrameRate() overwrites it with the stored preference, and its
     * default of 30 matches this initializer, so an unset preference leaves the value unchanged.
     */
    public static int MaxVideoFrameRate = 30;
    public static int AudioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    public static int ChannelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    /**
     * These private defaults are used only by getMinStoragePrompt() and getMinStorage() when a
     * preference is missing. Their sums, 500 + 500 = 1000 and 500 + 200 = 700, equal the fixed
     * fallbacks those methods return when no service instance exists.
     */
    private static final int DefaultMinStorage = 500;
    private static final int DefaultZFYMinStorageCache = 500;
    private static final int DefaultNormalMinStorageCache = 200;

    /**
     * This field and the four after it are overwritten by the matching Set* methods. Any code that
     * reads them before those setters run sees these initializers instead of the stored
     * preferences.
     */
    public static int SystemLogType = 1;
    public static boolean EnableLocaleLog;
    /**
     * -1 is also the default that SetTestValue() passes, so when nothing is stored the field stays
     * -1.
     */
    public static int TestValue = -1;
    public static boolean TestMode = false;
    public static boolean DoubleCodeStreams = false;
    public static boolean AddWatermark = true;
    /**
     * Copied from BuildConfig once, when the class initializes.
     */
    public static boolean IsCN = BuildConfig.IsCN;
    /**
     * Private and never assigned anywhere else in this class, so EnableBaiduTTS() returns false
     * through this field whenever its first two checks do not decide the answer.
     */
    private static boolean EnableBaiduTTS = false;
    public static int DealerPasswordMode = 1;
    public static long UploadFileProcessInterval = 1000;

    /**
     * Written only by setPatrolType() and read only by isTaskPatrolType(). Task patrol is possible
     * only while this stays 0; any other value makes that predicate false for every device.
     */
    private static int PatrolType = 0;

    /**
     * Public and not final, but the static block reads VersionType only once, at class load.
     * Assigning a new value later changes every predicate here but leaves HeartTime_Short as it
     * was computed.
     */
    public static int VersionType = BuildConfig.VersionType;
    public static int ChildVersionType = BuildConfig.ChildVersionType;
    /**
     * Default heartbeat values. HeartTime_Short is changed by the static block for two groups of
     * variants.
     */
    public static int HeartTime_Long = 30;
    public static int HeartTime_Short = 6;
    public static final int CarRolloverMax = 300;
    public static final int CarRolloverMin = 60;
    /**
     * Returned by getLowBattery() for every variant except VERSION_nanfeng.
     */
    public static final int LowBattery = 15;
    public static int Frequency = 8000;
    public static int ChannelCount = 1;
    /**
     * getDefaultScreenOrientation() returns this value unless isToooairVersion() is true.
     */
    public static final int DEFAULT_SCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;

    public static final String TmpPictureName = "TmpPicture.jpg";
    public static final String TmpVideoName = "TmpVideo.mp4";
    public static final String TmpAudioName = "TmpAudio.mp3";

    static {
        // Static initializers run in textual order, so VersionType, assigned above, already holds
        // the build value here. The two tests match different ids (198, or 245 and 352), so at
        // most one applies. For example, a VERSION_zfy_m8 build ends with HeartTime_Short 15, and
        // an unlisted build keeps 6.
        if (Config.VersionType == Config.VERSION_NotSavePower)
            HeartTime_Short = 4;
        if (Config.isFangyuanVersion())
            HeartTime_Short = 15;
    }

    /**
     * Model tvz580 gets a fixed DCIM folder on the card; every other device gets external storage
     * plus "/Audio". Each call passes the path to CommonUtil.makeDir and logs it at error level
     * through the project's Log class before returning it.
     */
    public static String getAudioPath(Context context) {
        String audioPath;
        // Build.MODEL is compared with equals, so the match is exact and case-sensitive; "TVZ580"
        // would take the else branch.
        if (Build.MODEL.equals("tvz580"))
            audioPath = "storage/sdcard1/DCIM/Audio";
        else
            audioPath = AndroidUtil.getExternalStorageDirectory(context) + "/Audio";
        CommonUtil.makeDir(audioPath);
        Log.e("AudioPath", audioPath);
        return audioPath;
    }

    /**
     * True only for VERSION_zfy_m6 (245) and VERSION_zfy_m8 (352). This drives the removable-card
     * branch of getVideoPath(), the EnableDynamicIFrame() answer, the night-vision exclusion,
     * needSaveVideoMonitorAndFun() and the heartbeat of 15.
     */
    public static boolean isFangyuanVersion() {
        return Config.VersionType == Config.VERSION_zfy_m6 || Config.VersionType == VERSION_zfy_m8;
    }

    /**
     * On tvz580 this returns the same DCIM/Photo folder as getPreviewPicturePath(), so both kinds
     * of image share one directory there. Elsewhere they are kept apart, under "/Picture" and
     * "/PreviewPicture".
     */
    public static String getPicturePath(Context context) {
        String picturePath;
        if (Build.MODEL.equals("tvz580"))
            picturePath = "storage/sdcard1/DCIM/Photo";
        else
            picturePath = AndroidUtil.getExternalStorageDirectory(context) + "/Picture";
        CommonUtil.makeDir(picturePath);
        Log.e("PicturePath", picturePath);
        return picturePath;
    }

    /**
     * Has two routes. The isFangyuanVersion() variants store video on the removable card under the
     * app's own Android/data folder, and get null when no removable path is found, so callers must
     * handle a null result. All other builds follow the same pattern as getAudioPath(), with
     * "/Video".
     */
    public static String getVideoPath(Context context) {

        if (isFangyuanVersion()) {
            String externalPath = AndroidUtil.getRemovableSdCardPath(context);
            Log.i("getVideoPath", "externalPath:" + externalPath);
            // This early return stops string concatenation from building a path that starts with
            // the text "null".
            if (externalPath == null) return null;
            // Example: a removable path "/storage/sd1" with package "com.jaltatix" gives
            // "/storage/sd1/Android/data/com.jaltatix", and "/Video" is appended further down.
            externalPath = externalPath + "/Android/data/" + context.getPackageName();

            File externalFolder = new File(externalPath);
            // When the package folder does not exist, AndroidUtil.getFilesDir(context) is called
            // and its return value is discarded. makeDir still runs on the full Video path in
            // either case.
            if (!externalFolder.exists()) {
                AndroidUtil.getFilesDir(context);
            }

            externalPath += "/Video";
            CommonUtil.makeDir(externalPath);
            Log.i("getVideoPath", "externalPath:" + externalPath);
            return externalPath;
        }

        String videoPath;
        if (Build.MODEL.equals("tvz580"))
            videoPath = "storage/sdcard1/DCIM/Video";
        else
            videoPath = AndroidUtil.getExternalStorageDirectory(context) + "/Video";
        CommonUtil.makeDir(videoPath);
        Log.e("VideoPath", videoPath);
        return videoPath;
    }

    public static String getPreviewPicturePath(Context context) {
        String previewPicturePath;
        if (Build.MODEL.equals("tvz580"))
            previewPicturePath = "storage/sdcard1/DCIM/Photo";
        else
            previewPicturePath = AndroidUtil.getExternalStorageDirectory(context) + "/PreviewPicture";
        CommonUtil.makeDir(previewPicturePath);
        Log.e("PreviewPicturePath", previewPicturePath);
        return previewPicturePath;
    }

    /**
     * Has no tvz580 special case: it is always external storage plus "/Document", created and
     * logged the same way as the other folders.
     */
    public static String getDocumentPath(Context context) {
        String documentPath = AndroidUtil.getExternalStorageDirectory(context) + "/Document";
        CommonUtil.makeDir(documentPath);
        Log.e("DocumentPath", documentPath);
        return documentPath;
    }


    /**
     * VERSION_JingTong counts here even though its name has no puxing prefix.
     * IsUniproNormalVersion(), isSimpleViewVersion(), IsUniproInstall(), getVoiceStereoVolume(),
     * canNotEditAccount's neighbours and ForceUsePocTTS() all depend on this set, so adding an id
     * here changes each of them.
     */
    public static boolean IsPuxingVersion() {
        return VersionType == VERSION_puxing || VersionType == VERSION_puxing_2sheart || VersionType == VERSION_puxing_large
                || VersionType == VERSION_puxing_yuandatong || VersionType == VERSION_puxing_nothome
                || VersionType == VERSION_puxing_fl || VersionType == VERSION_puxing_en
                || VersionType == VERSION_puxing_en_2sheart || VersionType == VERSION_puxing_en2_2sheart
                || VersionType == VERSION_puxing_sos || VersionType == VERSION_puxing_sos_2sheart
                || VersionType == VERSION_puxing_speaker || VersionType == Version_puxing_en2
                || VersionType == VERSION_JingTong;
    }

    public static boolean IsLogoLoginViewVersion() {
        return VersionType == Version_JTSD;
    }

    /**
     * True for every variant except Version_Xinwh2.
     */
    public static boolean CanGetAccountByIMEI() {
        return VersionType != Version_Xinwh2;
    }

    /**
     * Moves one legacy file into a single hidden location under Android/data. It checks three old
     * locations in order: the package folder, Android/data, then the storage root. Only the first
     * one that exists is renamed, and any later copies stay where they are. The new path is
     * returned whether or not a file was found or moved. Unlike the folder getters above, it calls
     * Environment.getExternalStorageDirectory() directly.
     */
    public static String getLocalDealearPasswordFilePath(Context context) {
        String path_new = Environment.getExternalStorageDirectory() + "/Android/data/.dp";
        String path1_old = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/dp";
        File file1_old = new File(path1_old);
        String path2_old = Environment.getExternalStorageDirectory() + "/Android/data/dp";
        File file2_old = new File(path2_old);
        String path3_old = Environment.getExternalStorageDirectory() + "/dp";
        File file3_old = new File(path3_old);
        if (file1_old.exists())
            file1_old.renameTo(new File(path_new));
        else if (file2_old.exists())
            file2_old.renameTo(new File(path_new));
        else if (file3_old.exists())
            file3_old.renameTo(new File(path_new));

        return path_new;
    }

    /**
     * VERSION_L5 gets STREAM_VOICE_CALL and every other variant gets STREAM_MUSIC. Unlike
     * getCurrentStreamType(), it ignores Bluetooth state.
     */
    public static int getDefaultStreamType() {
        if (VersionType == VERSION_L5) return AudioManager.STREAM_VOICE_CALL;
        return AudioManager.STREAM_MUSIC;
    }

    public static boolean isXWELLT8Devices() {
        return Build.MODEL.equals("t8");
    }

    /**
     * True for the VERSION_Qpatch_H603 build, or for any build running on a device whose model is
     * "h603".
     */
    public static boolean isT706Device() {
        return VersionType == VERSION_Qpatch_H603 || Build.MODEL.equals("h603");
    }

    /**
     * Answers from isFangyuanVersion() rather than from the same-named constant, and logs the
     * result on every call.
     */
    public static boolean EnableDynamicIFrame() {
        boolean enable = isFangyuanVersion();
        Log.i("EnableDynamicIFrame", "enable:" + enable);
        return enable;
    }

    /**
     * A run-time check that holds on API level 23 or higher.
     */
    public static boolean EnableAsynchronousMediacodecMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;//6.0
    }

    /**
     * Returns a constant false. Because && short-circuits, the Bluetooth scaling blocks in the
     * four volume getters below never call BluetoothUtil and never change the volume.
     */
    public static boolean EnableBluetoothVolumeControl() {
        return false;
    }

    public static boolean isCtyonDevice() {
        return Build.MODEL.equals("Ctyon-A3") || Build.MODEL.equals("A1");
    }

    /**
     * Also true when ChildVersionType is Version_Toooair, so a build whose main type is another
     * variant still gets the toooair behaviours: the private-call alarm, unspecified orientation
     * and PTT after SOS.
     */
    public static boolean isToooairVersion() {
        return VersionType == Version_Toooair || VersionType == VERSION_toooair_nomap
                || VersionType == VERSION_toooair_8k || VersionType == VERSION_zfy_klx_M9_toooair
                || ChildVersionType == Version_Toooair;
    }

    /**
     * Only model tvz580 records in AAC; every other device uses the WAV format constant.
     */
    public static int getAudioRecordFormat() {
        if (Build.MODEL.equals("tvz580"))
            return Constant.AudioFormat_AAC;
        return Constant.AudioFormat_WAV;
    }

    /**
     * VERSION_EMIN gets 0, removing the minimum gap; every other variant gets 300.
     */
    public static int getMinStartPTTIntervalTime() {
        if (VersionType == Config.VERSION_EMIN)
            return 0;
        return 300;
    }

    public static boolean isTYT88Device() {
        return Build.MODEL.equals("m6_h") || VersionType == VERSION_TYT88;
    }

    public static boolean isTYT98Version() {
        return Config.VersionType == VERSION_TYT98 || VersionType == VERSION_TYT98_FL;
    }

    /**
     * Starts at full scale, 1f, and can only be lowered by the Bluetooth step. That step is
     * currently disabled, so the logged and returned value is 1.0.
     */
    public static float getPTTStereoVolume(Context context) {
        float volume = 1f;

        if (EnableBluetoothVolumeControl() && BluetoothUtil.isBluetoothConnected(context)) {
            // The float cast comes before the division, because int division would truncate. For
            // example, level 7 of 15 gives 7 / 15 = 0 as ints, but 0.467 as a float, which would
            // make the volume about 0.467.
            volume = volume * ((float) AndroidUtil.getVolumeLevel(context) / AndroidUtil.getMaxVolumeLevel(context));
        }
        Log.i("getPTTStereoVolume", "volume:" + volume);
        return volume;
    }

    /**
     * The first matching branch wins, so the order of these tests matters. For example, a TYT98
     * version gets 0.1 here even though IsUniproNormalVersion() would also match it and give 0.3.
     */
    public static float getVoiceStereoVolume(Context context) {
        // Every branch of the chain below assigns a value, including the final else, so this
        // initial 0.1f is always replaced. Example: a puxing variant on board DJ018 gets 0.03,
        // because the board test comes before IsPuxingVersion(); any unlisted variant on any
        // unlisted board gets 0.3.
        float volume = 0.1f;
        if (isYiLianVersion())
            volume = 0.18f;
        else if (isTYT98Version())
            volume = 0.1f;
        else if (VersionType == VERSION_huafei || VersionType == VERSION_huafei2)
            volume = 0.3f;
        else if (Build.BOARD.equals("DJ018") || Build.BOARD.equals("DJ017"))
            volume = 0.03f;
        else if (Config.IsPuxingVersion())
            volume = 0.07f;
        else if (VersionType == VERSION_shks) {
            volume = 0.18f;
        } else if (Config.IsUniproNormalVersion()) {
            volume = 0.3f;
        } else if (VersionType == VERSION_t5 || VersionType == VERSION_shks_3300)
            volume = 0.05f;
        else if (Build.BOARD.equals("DJ016"))
            volume = 0.25f;
        else if (VersionType == VERSION_nanfeng || VersionType == VERSION_alk || VersionType == Version_alk_home) {
            volume = 0.07f;
        } else if (Build.BOARD.equals("DJ068")) {
            volume = 0.1f;
        } else if (VersionType == VERSION_JingTong || VersionType == VERSION_Anguxin) {
            volume = 0.05f;
        } else {
            volume = 0.3f;
        }

        if (EnableBluetoothVolumeControl() && BluetoothUtil.isBluetoothConnected(context)) {
            volume = volume * ((float) AndroidUtil.getVolumeLevel(context) / AndroidUtil.getMaxVolumeLevel(context));
        }
        Log.i("getVoiceStereoVolume", "volume:" + volume);
        return volume;
    }

    public static float getSoundPoolVolume(Context context) {
        // Reads the "PromptVolumeControl" int preference, using Constant's default when it is
        // absent. The value is cast to float before dividing by 10, so a stored 7 gives 0.7 and
        // not 0. Half of that is used: stored 7 gives 0.35, and stored 10 gives 0.5.
        float defaultVolume = (float) AndroidUtil.loadSharedPreferences(context, "PromptVolumeControl", Constant.getDefaultPromptVolume()).intValue() / 10;
        float volume = 0.5f * defaultVolume;
        if (EnableBluetoothVolumeControl() && BluetoothUtil.isBluetoothConnected(context)) {
            volume = volume * ((float) AndroidUtil.getVolumeLevel(context) / AndroidUtil.getMaxVolumeLevel(context));
        }

        Log.i("getSoundPoolVolume", "volume:" + volume);
        return volume;
    }

    public static int getToneVolume(Context context) {
        // Reads the same prompt preference but scales it to a 0 to 100 range. A stored 5 gives
        // 0.5, then 50. The (int) cast on return drops any fraction.
        float defaultVolume = (float) AndroidUtil.loadSharedPreferences(context, "PromptVolumeControl", Constant.getDefaultPromptVolume()).intValue() / 10;
        float volume = 100 * defaultVolume;
        if (EnableBluetoothVolumeControl() && BluetoothUtil.isBluetoothConnected(context)) {
            volume = volume * ((float) AndroidUtil.getVolumeLevel(context) / AndroidUtil.getMaxVolumeLevel(context));
        }
        Log.i("getToneVolume", "volume:" + volume);
        return (int) volume;
    }

    /**
     * The variants here include three with 8k in their names plus VERSION_iptalkie,
     * VERSION_nanfeng and Version_SIYABUSA. The test depends only on VersionType, never on the
     * model.
     */
    public static boolean forceUseSpeex() {
        return VersionType == VERSION_iptalkie || VersionType == VERSION_nanfeng || VersionType == Version_SIYABUSA
                || VersionType == VERSION_toooair_8k || VersionType == VERSION_Peak_8K || VersionType == VERSION_Inrico_T620_8k;
    }

    /**
     * Order decides the result. A Constant.isSTDevice() device returns true even on a Peak build,
     * Peak builds return false next, and everything else falls back to the private field, which
     * stays false.
     */
    public static boolean EnableBaiduTTS() {
        if (Constant.isSTDevice())
            return true;

        if (IsPeakPTTVersion())
            return false;
        return EnableBaiduTTS;
    }

    public static boolean EnableBuKongQiuControl() {
        return true;
    }

    public static boolean EnableLoudnessEnhancer() {
        return true;
    }

    public static boolean EnableAudioChat() {
        return true;
    }

    /**
     * Yi Lian versions are non-editable except Version_yl_huarun.
     */
    public static boolean canNotEditAccount() {
        return (isYiLianVersion() && VersionType != Version_yl_huarun) || VersionType == VERSION_shks || VersionType == VERSION_lg
                || VersionType == VERSION_h3 || VersionType == VERSION_h6 || VersionType == VERSION_lrj
                || VersionType == VERSION_alk || VersionType == Version_alk_home || VersionType == VERSION_shks_3300
                || VersionType == Version_unipro_normal_custom1 || VersionType == Version_normal_custom1
                || VersionType == Config.Version_nayuan || isInricoTvz805Device()
                || VersionType == Version_FixedAccount || VersionType == VERSION_huafei || VersionType == VERSION_huafei2
                || VersionType == VERSION_nanfeng || VersionType == VERSION_Abell || VersionType == VERSION_Abell_Apoc
                || VersionType == VERSION_Abell_En || VersionType == VERSION_Abell_Kom
                || VersionType == VERSION_Datang_T31 || VersionType == Version_Normal_NotEditable;
    }

    /**
     * True for model "A780L" on any build, or for the VERSION_yl_simple_mode build on any device.
     */
    public static boolean isSimpleModeVersion() {
        return Build.MODEL.equals("A780L") || VersionType == VERSION_yl_simple_mode;
    }

    /**
     * The last term reads the ro.build.product property on each call. UNIPRO hardware counts
     * unless the build is a puxing variant, while TYT88 devices and TYT98 builds count regardless
     * of hardware.
     */
    public static boolean IsUniproNormalVersion() {
        return VersionType == Version_unipro_normal || VersionType == Version_unipro_normal_ghl
                || VersionType == Version_unipro_normal_custom1
                || isTYT88Device() || isTYT98Version()
                || (isUniproDevice() && !Config.IsPuxingVersion());
    }

    /**
     * Every variant in IsPuxingVersion() counts here, including VERSION_JingTong, together with
     * three named simple variants.
     */
    public static boolean isSimpleViewVersion() {
        return (Config.IsPuxingVersion() || VersionType == VERSION_yl_simple
                || VersionType == VERSION_simple_motolora || VersionType == VERSION_yl_noscreen);
    }


    /**
     * Yi Lian ids take top priority in getVoiceStereoVolume(), giving 0.18. The group also feeds
     * canNotEditAccount(), UnControllLed(), noNeedScreenOnWhenCalling(), ShowBluetoothSetting()
     * and needVoiceSelectedItemName().
     */
    public static boolean isYiLianVersion() {
        return VersionType == VERSION_yl || VersionType == VERSION_yl_simple || VersionType == Version_yl_hdl
                || VersionType == VERSION_yl_tt || VersionType == VERSION_yl_simple_mode
                || VersionType == VERSION_yl_blackwhite || VersionType == Version_yl_huarun
                || VersionType == VERSION_yl_fast || VersionType == VERSION_yl_noscreen
                || VersionType == VERSION_yl_CircularScreen || VersionType == VERSION_yl_ntxt;
    }

    public static boolean isForceLandScape() {
        return false;
    }

    /**
     * Only the exact model "EV751" gets sensor-driven landscape; isForceLandScape() above always
     * returns false.
     */
    public static boolean isForceSensorLandScape() {
        return Build.MODEL.equals("EV751");
    }

    /**
     * Every condition must hold. isNoScreenDevice() itself includes isT199Device(), so T199 models
     * are excluded even on other variants. The PatrolType test is last, so setPatrolType() with
     * any nonzero value turns this false everywhere.
     */
    public static boolean isTaskPatrolType() {
        return VersionType != VERSION_Inrico_T199 && VersionType != VERSION_Inrico_T196 && VersionType != VERSION_Inrico_T199_Gps
                && VersionType != VERSION_kirisun_T60 && !isTE390Device() && !isNoScreenDevice() && PatrolType == 0;
    }

    /**
     * Matches the four 2sheart puxing ids. It does not read the Force2SHeartTime constant, which
     * stays false.
     */
    public static boolean isForce2SHeartTime() {
        return VersionType == VERSION_puxing_en_2sheart || VersionType == VERSION_puxing_2sheart || VersionType == VERSION_puxing_en2_2sheart || VersionType == VERSION_puxing_sos_2sheart;
    }

    /**
     * Listed boards, VERSION_L5 and no-screen devices keep 100 messages instead of 1000.
     */
    public static int getMaxMessageCount() {
        if (Build.BOARD.equals("DJ027") || Build.BOARD.equals("DJ029") || VersionType == VERSION_L5
                || Build.BOARD.equals("DJ051") || isNoScreenDevice()) {
            return 100;
        }
        return MaxMessageCount;
    }

    /**
     * Matches three PNC models or the VERSION_Hytera build. isHyteraPNCDevices() further down
     * matches only two of those models.
     */
    public static boolean isHyteraDevice() {
        return Build.MODEL.equals("PNC 370") || Build.MODEL.equals("PNC 550") || Build.MODEL.equals("PNC380")
                || VersionType == Config.VERSION_Hytera;
    }

    /**
     * Reads the "SavePower" preference on every call with Constant's default, so a change to the
     * preference takes effect on the next call.
     */
    public static boolean canSleep(Context context) {
        return AndroidUtil.loadSharedPreferences(context, "SavePower", Constant.getDefaultSavePower());
    }

    public static boolean useLanyingwuBlueTooth() {
        return VersionType == Config.VERSION_lanyingwu;
    }

    public static boolean CanSendSOS() {
        return VersionType != Version_Normal_NOSOS;
    }

    /**
     * VERSION_Digi explicitly returns 2, the same as the default, so only VERSION_yl_blackwhite
     * gets 1.
     */
    public static int getSettingShowType() {
        if (VersionType == VERSION_Digi) {
            return 2;
        } else if (VersionType == VERSION_yl_blackwhite) {
            return 1;
        }
        return 2;
    }

    /**
     * True only on two boards and two models; every other device returns false.
     */
    public static boolean CanSendMessage() {
        return (Build.BOARD.equals("DJ027") || Build.BOARD.equals("DJ029")
                || Build.MODEL.equals("E8909+") || Build.MODEL.equals("E8909P"));
    }

    /**
     * Like isToooairVersion(), this also matches through ChildVersionType, so it affects
     * isDefaultFrontCamera() and needSendVideoHandFreeAfterSendSOS() for child builds too.
     */
    public static boolean IsHaloPTTVersion() {
        return VersionType == Version_HaloPTT || VersionType == Version_HaloPTT_Home
                || VersionType == VERSION_TID_Halo || ChildVersionType == Version_HaloPTT;
    }

    /**
     * Covers the four Abell ids, every puxing variant through IsPuxingVersion(), and
     * VERSION_kirisun_T60.
     */
    public static boolean IsUniproInstall() {
        return VersionType == VERSION_Abell || VersionType == VERSION_Abell_En
                || VersionType == VERSION_Abell_Kom || VersionType == VERSION_Abell_Apoc
                || VersionType == VERSION_puxing || IsPuxingVersion() || VersionType == VERSION_kirisun_T60;
    }

    public static boolean IsPeakPTTVersion() {
        return VersionType == VERSION_Peak || VersionType == VERSION_Peak_8K;
    }

    public static boolean IsRedPTTVersion() {
        return VersionType == VERSION_RedPTT || VersionType == VERSION_RedPTT_NoDropLine
                || VersionType == Version_RedPTT_car;
    }

    public static boolean isEcarVersion() {
        return VersionType == Config.VERSION_ecar;
    }

    /**
     * Takes any int without checking it. Only 0 keeps isTaskPatrolType() able to return true.
     */
    public static void setPatrolType(int type) {
        PatrolType = type;
    }

    public static boolean useICCIDAsAccount() {
        return VersionType == VERSION_G25_iccid;
    }

    /**
     * Locking applies to Version_Xinwh2 and VERSION_MACM, and getLockAccountType() below gives 2
     * for Version_Xinwh2 and 1 for everything else, VERSION_MACM included.
     */
    public static boolean needLockAccount() {
        return VersionType == Version_Xinwh2 || VersionType == VERSION_MACM;
    }

    public static int getLockAccountType() {
        int type = 1;
        if (VersionType == Version_Xinwh2) {
            type = 2;
        }
        return type;
    }

    /**
     * Model t8 returns true without any query. Otherwise it builds an ACTION_PICK intent for
     * images in the external media store, and returns true only when AndroidUtil.hasActivity finds
     * no match. So the result is false whenever an installed activity can handle the pick.
     */
    public static boolean EnablePickPhotoOnMessage(Context context) {

        if (Build.MODEL.equals("t8")) {
            return true;
        }
        Intent localIntent = new Intent(Intent.ACTION_PICK);
        localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (!AndroidUtil.hasActivity(context, localIntent))
            return true;// 没有可处理 image/* 的程序
        return false;
    }

    /**
     * True only for VERSION_kirisun_M50 and VERSION_NTXT.
     */
    public static boolean enableSavePowerLevel() {
        return (VersionType == Config.VERSION_kirisun_M50 || VersionType == Config.VERSION_NTXT);
    }

    /**
     * Checks Bluetooth on every call: when connected it returns STREAM_VOICE_CALL, otherwise
     * STREAM_MUSIC.
     */
    public static int getCurrentStreamType(Context context) {

        if (BluetoothUtil.isBluetoothConnected(context)) {
            return AudioManager.STREAM_VOICE_CALL;
        }
        return AudioManager.STREAM_MUSIC;
    }

    public static boolean UnControllLed() {
        return isYiLianVersion() || VersionType == VERSION_shks || VersionType == VERSION_Mytetra;
    }

    public static boolean IsT522ADevice() {
        return Build.MODEL.equals("T522A") || Build.MODEL.equals("E522A") || Build.MODEL.equals("tvh30_39t512")
                || VersionType == Config.VERSION_Inrico_T522A;
    }

    /**
     * VERSION_nanfeng gets 5; every other variant gets LowBattery (15), and board DJ068 does too.
     */
    public static int getLowBattery() {
        if (VersionType == VERSION_nanfeng) {
            return 5;
        } else if (Build.BOARD.equals("DJ068")) {
        }
        return LowBattery;
    }

    /**
     * Values are minutes times 60 times 1000: VERSION_nanfeng gets 900000, board DJ068 gets 120000
     * and the rest get 300000. The nanfeng test runs first, so a nanfeng build on DJ068 still gets
     * 900000.
     */
    public static long getVoiceLowBatteryIntervalTime() {
        if (VersionType == VERSION_nanfeng) {
            return 15 * 60 * 1000;
        } else if (Build.BOARD.equals("DJ068")) {
            return 2 * 60 * 1000;
        }
        return VoiceLowBatteryIntervalTime;
    }

    public static boolean isHyteraPNCDevices() {
        return Build.MODEL.equals("PNC 370") || Build.MODEL.equals("PNC380");
    }

    /**
     * Combines the T620 group, VERSION_kirisun_T60, the TE300 check and board DJ050.
     */
    public static boolean isSpecialScreen() {
        return isT620Version() || VersionType == VERSION_kirisun_T60 || isTELOTE300Device() ||
                Build.BOARD.equals("DJ050");
    }

    public static boolean isInricoTvz805Device() {
        return VersionType == VERSION_Inrico_tvz805;
    }

    public static boolean isTELOTE300Device() {
        return VersionType == VERSION_Telo_TE300 || Build.MODEL.equals("TELO_TE300");
    }

    /**
     * Model "T620" counts even when the build is not one of the three T620 variant ids.
     */
    public static boolean isT620Version() {
        return VersionType == VERSION_Inrico_T620 || VersionType == VERSION_Inrico_T620_Mute
                || VersionType == VERSION_Inrico_T620_8k || Build.MODEL.equals("T620");
    }

    /**
     * IsHaloPTTVersion() brings in ChildVersionType builds as well.
     */
    public static boolean isDefaultFrontCamera() {
        return VersionType == VERSION_g25_land || VersionType == VERSION_L243_Front || VersionType == VERSION_4GTuChuan
                || IsHaloPTTVersion();
    }

    /**
     * VERSION_4GTuChuan is the only variant that returns false; isDefaultFrontCamera() lists it as
     * front-camera instead.
     */
    public static boolean isDefaultUVCCamera() {
        return VersionType != VERSION_4GTuChuan;
    }

    public static boolean needKeepUVCCamera() {
        return true;
    }

    /**
     * Passes "" as the default, so a device without the property does not equal "UNIPRO" and
     * returns false.
     */
    public static boolean isUniproDevice() {
        return AndroidUtil.getProperty("ro.build.product", "").equals("UNIPRO");
    }

    public static boolean isForceReversePortrait() {
        return false;
    }

    /**
     * Matches three models, "T199C", "T526" and "SOTEN_XL01A", or the two T199 variant ids.
     */
    public static boolean isT199Device() {
        return Build.MODEL.equals("T199C") || Config.VersionType == Config.VERSION_Inrico_T199 || Config.VersionType == Config.VERSION_Inrico_T199_Gps
                || Build.MODEL.equals("T526") || Build.MODEL.equals("SOTEN_XL01A");
    }

    /**
     * The listed variants and models are forced to false before the hardware is asked. Every other
     * device defers to AndroidUtil.isSupportTouch, which getPatrolVersion() then maps to 2 or 1.
     */
    public static boolean isTouchScreenDevice(Context context) {
        if (Config.VersionType == VERSION_Q8A6_NotTouch || Config.isSHX6900Devices()
                || Config.isHyteraPNCDevices() || Config.VersionType == VERSION_alk
                || Config.VersionType == Version_alk_home || Config.isXWELLT8Devices()
                || Build.MODEL.equals("E8909+") || Build.MODEL.equals("E8909P")) {
            return false;
        }

        return AndroidUtil.isSupportTouch(context);
    }

    public static boolean isTopNavigation() {
        return VersionType == VERSION_Digi || VersionType == Config.VERSION_ytt;
    }

    /**
     * Feeds isTaskPatrolType() and getMaxMessageCount(), so adding a device here also disables
     * task patrol and caps messages at 100.
     */
    public static boolean isNoScreenDevice() {
        return VersionType == Version_normal_noscreen || isT199Device()
                || Config.VersionType == VERSION_ZIVER
                || Build.BOARD.equals("DJ081");
    }

    public static boolean isTalkpodDevice() {
        return Build.MODEL.equals("N50A") || Build.MODEL.equals("N56A")
                || Build.MODEL.equals("N57A") || Build.MODEL.equals("N58A")
                || Build.MODEL.equals("N59A");
    }

    public static boolean isKlxM9Device() {
        return VersionType == Config.VERSION_zfy_klx_M9 || VersionType == Config.VERSION_zfy_klx_M9_toooair
                || Config.VersionType == VERSION_zfy_klx_M9_fl;
    }

    public static boolean needShowMapDirectionButton() {
        return Config.VersionType == Version_Xinwh2 || Config.isHyteraPNCDevices()
                || Config.isSHX6900Devices() || Config.VersionType == VERSION_Q8A6_NotTouch;
    }

    /**
     * True when the frame is portrait or square and deviceOrientation is below frameWidth.
     * Example: 720x1280 with orientation 90 gives 720 <= 1280 and 90 < 720, so true; 1280x720
     * fails the first test and gives false.
     */
    public static boolean needSetCenterCropScaleType(int frameWidth, int frameHeight, int deviceOrientation) {
        return frameWidth <= frameHeight && deviceOrientation < frameWidth;
    }

    public static boolean isQiXiangDevice() {
        return Build.BOARD.equals("DJ027") || Build.BOARD.equals("DJ029") || Build.BOARD.equals("DJ036")
                || Build.BOARD.equals("DJ051");
    }

    public static boolean isTE390Device() {
        return Build.MODEL.contains("TELO_TE390") || Build.MODEL.equals("E550");
    }

    public static boolean isTE590Device() {
        return Build.MODEL.contains("TELO_TE590");
    }

    /**
     * The negation means only the three listed variants skip the welcome view.
     */
    public static boolean showWelcomeView() {
        return !(Config.VersionType == VERSION_zfy_tianlong_pure
                || Config.VersionType == Version_Normal_NoLogo
                || Config.VersionType == VERSION_SKY);
    }

    public static boolean needStartMainActivityWhenBootComplete() {
        return Config.VersionType != VERSION_lg;
    }

    /**
     * Includes isTianlongVersion() and isKlxM9Device(), along with VERSION_dzjq and
     * VERSION_PTT_zfy. getMinStoragePrompt() and isSupportNightVision() branch on this group.
     */
    public static boolean IsZfyVersion() {
        return VersionType == VERSION_zfy || VersionType == VERSION_zfy_hda || VersionType == VERSION_zfy_nothome
                || isTianlongVersion() || VersionType == VERSION_zfy_bitexing || VersionType == VERSION_PTT_zfy
                || VersionType == VERSION_zfy_fl || VersionType == VERSION_zfy_panjin
                || VersionType == VERSION_zfy_m6 || VersionType == VERSION_zfy_m8 || VersionType == VERSION_zfy_jy
                || VersionType == VERSION_zfy_hytera || VersionType == VERSION_dzjq
                || VersionType == VERSION_zfy_jw || VersionType == VERSION_zfy_klx || isKlxM9Device()
                || VersionType == VERSION_zfy_hytera_HYTV5A1 || VersionType == VERSION_zfy_guangming
                || VersionType == Config.VERSION_zfy_aqy || VersionType == Config.VERSION_zfy_ntdz;
    }

    public static boolean isTianlongVersion() {
        return VersionType == Config.VERSION_zfy_tianlong || VersionType == Config.VERSION_zfy_tianlong_pure;
    }

    public static boolean handleOtherPTTKeyCode() {
        if (!IsPuxingVersion() && !Build.BOARD.equals("DJ006") && !IsUniproNormalVersion()
                && VersionType != Version_Xinwh && VersionType != VERSION_huafei
                && VersionType != VERSION_huafei2 && VersionType != Version_Xinwh2
                && !IsRedPTTVersion() && VersionType != VERSION_inrico && !Build.MODEL.equals("SC2")
                && VersionType != VERSION_Inrico_T199 && VersionType != VERSION_Inrico_T199_Gps
                && !IsHaloPTTVersion() && VersionType != VERSION_Inrico_T196 && VersionType != VERSION_L5
                && !isHyteraDevice() && !Build.MODEL.equals("M22") && !Build.MODEL.equals("Q878")
                && VersionType != VERSION_zfy_hytera && !Build.MODEL.equals("Quiswise Q603")
                && !Build.MODEL.equals("Quiswise Q606") && VersionType != VERSION_kirisun_M50
                && !Build.BOARD.equals("DJ016") && !isYiLianVersion() && !IsT522ADevice()
                && !isT620Version() && isInricoTvz805Device()) {
        }
        return false;
    }

    /**
     * Model t8 returns true without a query. Otherwise it resolves the temporary picture file and
     * its Uri on every call, attaches it as EXTRA_OUTPUT to an image-capture intent, and returns
     * true only when no activity matches that intent.
     */
    public static boolean EnableGetPhotoOnMessage(Context context) {

        if (Build.MODEL.equals("t8")) {
            return true;
        }
        Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri tmpPictureUri = AndroidUtil.getUriFromFile(context, AndroidUtil.getTmpPictureFile(context));
        localIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpPictureUri);
        return !AndroidUtil.hasActivity(context, localIntent);
    }

    public static boolean autoStartVideoPreview() {
        return VersionType == Config.VERSION_zfy_jw;
    }

    public static int getPatrolVersion(Context context) {
        if (isTouchScreenDevice(context)) {
            return 2;
        } else {
            return 1;
        }
    }

    public static boolean isDSJT1Devices() {
        return Build.MODEL.equals("DSJ-T1");
    }

    public static boolean needShowDealearPasswordEditText() {
        return VersionType == Config.VERSION_Q8A6_NotTouch
                || VersionType == Config.VERSION_Normal_ShowDealearPassword;
    }

    /**
     * Mixes variant ids with exact model names, so a listed model such as "L5" matches on any
     * build.
     */
    public static boolean HasNoLeftAndRightButton() {
        return VersionType == Config.VERSION_tid || VersionType == Config.VERSION_TID_Halo
                || Build.MODEL.equals("L5") || Build.MODEL.equals("S10P")
                || Build.MODEL.equals("VOI") || VersionType == Version_sw
                || VersionType == VERSION_DongAng || VersionType == VERSION_alk
                || VersionType == Version_alk_home || Build.MODEL.equals("LTE-880PLUS");
    }

    /**
     * The forced-MIC devices are checked first. After that, the "AudioSource" preference decides:
     * a stored 0 gives MIC, and any other stored value, such as 1, gives VOICE_COMMUNICATION.
     */
    public static int getPTTAudioSource(Context context) {
        if (forceUseMICPTTAudioSource()) {
            return MediaRecorder.AudioSource.MIC;
        }
        if (((Integer) AndroidUtil.loadSharedPreferences(context, "AudioSource", Constant.getDefaultAudioSource())).intValue() == 0) {
            return MediaRecorder.AudioSource.MIC;
        }
        return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    }

    public static boolean forceUseMICPTTAudioSource() {
        return isXWELLT8Devices() || isTYT88Device() || VersionType == VERSION_DongAng;
    }

    /**
     * Returns a fixed address string for a few variants and null for all others, meaning no
     * built-in address. The seven fl ids share the first string, and the tests are checked top to
     * bottom with the first match winning.
     */
    public static String getStaticIp() {

        if (VersionType == VERSION_puxing_fl || VersionType == Config.VERSION_zfy_klx_M9_fl
                || VersionType == VERSION_zfy_fl || VersionType == VERSION_fl_spddt
                || VersionType == Version_fl_spddt_bukongqiu || VersionType == Version_fl_spddt_notautostart
                || VersionType == VERSION_TYT98_FL) {
            return "203.0.113.10";
        }
        if (VersionType == Config.Version_fcg)
            return "203.0.113.20";
        if (VersionType == Config.VERSION_jzga) {
            return "203.0.113.30";
        }
        if (VersionType == Config.VERSION_zfy_panjin)
            return "203.0.113.40";

        return null;
    }

    public static int getMaxVideoVolume() {
        return 20;
    }

    /**
     * Only VERSION_puxing_yuandatong gets a value, a new two-element array on each call; every
     * other variant gets null.
     */
    public static String[] getStaticGpsAddress() {
        return Config.VersionType == VERSION_puxing_yuandatong ? new String[]{"203.0.113.50", "9667"} : null;
    }

    public static boolean isBoxchipDevices() {
        return Build.MODEL.equals("S900") || Build.MODEL.equals("S900A") || Build.MODEL.equals("S900B")
                || Build.MODEL.equals("S900_Plus") || Build.MODEL.equals("S900A_Plus") || Build.MODEL.equals("S900B_Plus")
                || Build.MODEL.equals("H600") || Build.MODEL.equals("H600A") || Build.MODEL.equals("H600B");
    }

    public static boolean hideAppName() {
        return Config.VersionType == Config.VERSION_zfy_tianlong_pure
                || Config.isHyteraPNCDevices();
    }

    public static int getVideoIFrameInterval() {
        if (Config.VersionType == VERSION_fl_spddt)
            return 15;
        else
            return VideoIFrameInterval;
    }

    /**
     * The order matters: VERSION_TYT98 gets 50 but VERSION_TYT98_FL is not tested here and falls
     * through to the model checks, then to 10. TYT88 devices get 30, "L450" gets 20, and "RG655"
     * or talkpod models get 30.
     */
    public static int getMaxRecordVolume() {
        if (Config.VersionType == Config.VERSION_TYT98)
            return 50;
        else if (isTYT88Device())
            return 30;
        else if (Build.MODEL.equals("L450"))
            return 20;
        else if (Build.MODEL.equals("RG655") || isTalkpodDevice())
            return 30;
        else
            return 10;
    }

    public static boolean enablePrivateCallAlarm() {
        return isToooairVersion();
    }

    public static int getNightVisionSpinnerShowType() {
        if (Build.MODEL.equals("CL200A"))
            return 1;
        return 0;
    }

    /**
     * API level 20 or lower gives 1; newer levels give 0.
     */
    public static int GetSurfaceViewType() {
        return Build.VERSION.SDK_INT <= 20 ? 1 : 0;
    }

    /**
     * Listed models and the VERSION_EMIN build are forced to false before PackageManager is asked
     * for FEATURE_CAMERA_FLASH; the answer is logged each time.
     */
    public static boolean isSupportFlash(Context context) {
        if (Config.isXWELLT8Devices() || Build.MODEL.equals("A1") || Build.MODEL.equals("ZW05")
                || Config.VersionType == Config.VERSION_EMIN)
            return false;

        boolean isSupport = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        Log.i("isSupportFlash", "FEATURE_CAMERA_FLASH:" + isSupport);
        return isSupport;
    }

    /**
     * Big screens, RedPTT builds, TYT88 devices and talkpod models get 2; everything else gets 1.
     */
    public static int getFilterType(Activity activity) {
        if (AndroidUtil.isBigScreen(activity) || IsRedPTTVersion() || isTYT88Device() || isTalkpodDevice())
            return 2;
        return 1;
    }

    /**
     * Combines variant ids, exact models and the helpers isSHX6900Devices(), isTianlongVersion(),
     * isN60Device() and isT292(), so the result depends on both the build and the hardware.
     */
    public static boolean noNeedScreenOnWhenCalling() {
        return VersionType == Version_JTSD || VersionType == VERSION_huafei || VersionType == VERSION_huafei2
                || isYiLianVersion() || VersionType == VERSION_shks || VersionType == VERSION_h6
                || Build.MODEL.equals("L243") || VersionType == VERSION_izafe
                || VersionType == VERSION_anxun_home || VersionType == VERSION_anxun
                || isSHX6900Devices() || VersionType == VERSION_Q8A6_NotTouch || isTianlongVersion()
                || Build.MODEL.equals("QM025") || VersionType == VERSION_Iradio
                || Build.MODEL.equals("N33") || Build.MODEL.equals("E8909+") || Build.MODEL.equals("E8909P")
                || isN60Device() || isT292() || Build.MODEL.equals("ZW05") || VersionType == VERSION_L5;
    }

    public static boolean isN60Device() {
        return Build.MODEL.equals("N60 00") || Build.MODEL.equals("N60");
    }

    /**
     * Passes -1 as the default, the same as the field initializer, so a missing preference leaves
     * TestValue at -1.
     */
    public static void SetTestValue(Context context) {
        TestValue = AndroidUtil.loadSharedPreferences(context, "TestValue", -1);
    }

    /**
     * The stored value must be an int; the default passed here decides that type when
     * nothing is stored.
     */
    public static void SetSystemLogType(Context context) {
        SystemLogType = AndroidUtil.loadSharedPreferences(context, "SystemLogType", Constant.getDefaultSystemLogType());
    }

    public static void SetMaxVideoFrameRate(Context context) {
        MaxVideoFrameRate = AndroidUtil.loadSharedPreferences(context, "MaxVideoFrameRate", 30);
    }

    /**
     * This setter and the two after it use Constant's defaults for a missing preference. Those
     * defaults can differ from the field initializers here: false, true and false.
     */
    public static void SetDoubleCodeStreams(Context context) {
        DoubleCodeStreams = AndroidUtil.loadSharedPreferences(context, "DoubleCodeStreams", Constant.getDefaultDoubleCodeStreams());
    }

    public static void SetAddWatermark(Context context) {
        AddWatermark = AndroidUtil.loadSharedPreferences(context, "AddWatermark", Constant.getDefaultAddWatermark());
    }

    public static void SetTestMode(Context context) {
        TestMode = AndroidUtil.loadSharedPreferences(context, "TestMode", Constant.getDefaultTestMode());
    }

    /**
     * Always MIC; the context parameter is not used.
     */
    public static int getOneWayVideoAudioSource(Context context) {
        return MediaRecorder.AudioSource.MIC;
    }

    /**
     * Only the t8 model gets MIC; every other device uses VOICE_COMMUNICATION for two-way video.
     */
    public static int getBidirectionalVideoAudioSource(Context context) {

        if (forceUseMICBidirectionalVideoAudioSource()) {
            return MediaRecorder.AudioSource.MIC;

        } else {
            return MediaRecorder.AudioSource.VOICE_COMMUNICATION;

        }
    }

    public static boolean forceUseMICBidirectionalVideoAudioSource() {
        return isXWELLT8Devices();
    }

    /**
     * False only on board DJ010.
     */
    public static boolean needSetNormalAudioModeWhenStartSco() {
        return !Build.BOARD.equals("DJ010");
    }

    public static boolean needRegisterAccSensorListener() {
        return VersionType == VERSION_zfy_hytera || Build.MODEL.equals("DSJ-EVIV8A1");
    }

    public static boolean isForcePortrait() {
        return Build.BOARD.equals("DJ008")
                || Build.BOARD.equals("DJ016");
    }

    public static boolean EnableBaiduLocation() {
        return !IsPeakPTTVersion();
    }

    public static boolean EnableEncryptionPassword() {
        return VersionType != VERSION_DongAng;
    }

    /**
     * Matches the four English puxing ids plus Version_Normal_en.
     */
    public static boolean OnlyEnUrls() {
        return VersionType == VERSION_puxing_en || VersionType == VERSION_puxing_en_2sheart
                || VersionType == Version_puxing_en2 || VersionType == VERSION_puxing_en2_2sheart
                || VersionType == Version_Normal_en;
    }

    public static boolean isDynamicHeartbeat() {
        return false;
    }

    public static boolean showBrightScreenSettingSimple() {
        return true;
    }

    /**
     * With PocService.Self present, three preferences are read from it and summed by group. For
     * example, a stored MinStorage of 800 on a non-zfy build gives 800 + 200 = 1000. Without the
     * service, the fixed 1000 and 700 equal the sums the defaults would give, so the two routes
     * only differ when stored values differ.
     */
    public static int getMinStoragePrompt() {
        int MinStoragePrompt = 0;
        if (PocService.Self != null) {
            int MinStorage = AndroidUtil.loadSharedPreferences(PocService.Self, "MinStorage", DefaultMinStorage);
            int ZFYMinStorageCache = AndroidUtil.loadSharedPreferences(PocService.Self, "ZFYMinStorageCache", DefaultZFYMinStorageCache);
            int NormalMinStorageCache = AndroidUtil.loadSharedPreferences(PocService.Self, "NormalMinStorageCache", DefaultNormalMinStorageCache);

            if (IsZfyVersion()) {
                MinStoragePrompt = MinStorage + ZFYMinStorageCache;
            } else {
                MinStoragePrompt = MinStorage + NormalMinStorageCache;
            }
        } else {
            if (IsZfyVersion()) {
                MinStoragePrompt = 1000;
            } else {
                MinStoragePrompt = 700;
            }
        }
        Log.i("getMinStoragePrompt", "MinStoragePrompt:" + MinStoragePrompt);
        return MinStoragePrompt;
    }

    /**
     * Reads the same "MinStorage" preference as getMinStoragePrompt(), but returns it without
     * adding any cache amount, and falls back to 500 when PocService.Self is null.
     */
    public static int getMinStorage() {
        int MinStorage = DefaultMinStorage;
        if (PocService.Self != null) {
            MinStorage = AndroidUtil.loadSharedPreferences(PocService.Self, "MinStorage", DefaultMinStorage);
        }
        Log.i("getMinStorage", "MinStorage:" + MinStorage);
        return MinStorage;
    }

    public static boolean needShowSetting() {
        return true;
    }

    public static boolean needSaveVideoMonitorAndFun() {
        return isFangyuanVersion();
    }

    public static boolean needGetAddress() {
        return VersionType == Config.VERSION_ZIVER;
    }

    /**
     * Only VERSION_Datang_Prison and VERSION_izafe turn messaging off.
     */
    public static boolean enableMessageFunction() {
        return !(VersionType == Config.VERSION_Datang_Prison) && !(VersionType == Config.VERSION_izafe);
    }

    public static boolean isUAVVersion() {
        return Config.VersionType == Config.VERSION_UAV_AEE || Config.VersionType == Config.VERSION_UAV_PUZHOU;
    }

    public static boolean enableFallDetection() {
        return Config.VersionType == Config.Version_FallDetection;
    }

    public static boolean canGetAccountByICCID() {
        return false;
    }

    public static boolean forceUseServerDealerPassword() {
        return false;
    }

    /**
     * Peak builds return false before any file check. Otherwise the answer depends on the exact
     * versioned file name of the native library, so a library with a different version suffix
     * would not count.
     */
    public static boolean enableBaiduMap(Context context) {
        if (IsPeakPTTVersion())
            return false;

        return SoChecker.checkSoExist(context, "libBaiduMapSDK_base_v6_2_0.so");
    }

    /**
     * Depends only on SoChecker finding the named native library, with no variant test.
     */
    public static boolean enableMapboxMap(Context context) {
        return SoChecker.checkSoExist(context, "libmapbox-gl.so");
    }

    /**
     * Every condition must hold, so the setting is hidden for any listed variant, any Yi Lian id,
     * or board DJ016.
     */
    public static boolean ShowBluetoothSetting() {
        return VersionType != Version_JTSD && VersionType != VERSION_huafei
                && VersionType != VERSION_huafei2 && VersionType != VERSION_lg && !isYiLianVersion()
                && VersionType != VERSION_shks
                && VersionType != VERSION_h6 && VersionType != VERSION_h3
                && !Build.BOARD.equals("DJ016") && VersionType != VERSION_kirisun_M50
                && VersionType != VERSION_shks_3300 && VersionType != VERSION_DongAng;
    }

    /**
     * The activity parameter is not used; the result depends only on the board, the model and
     * isSHX6900Devices().
     */
    public static boolean ShowCustomButtonSetting(Activity activity) {
        return !Build.BOARD.equals("DJ010") && !Build.MODEL.equals("N33") && !isSHX6900Devices();
    }

    public static boolean ShowLoudnessEnhancerSetting() {
        return !isUniproDevice() && !Build.MODEL.equals("N33") && VersionType != VERSION_Anguxin;
    }

    /**
     * The checks are tried in order. The puxing, DJ006 and Unipro groups return true outright, and
     * so does the second group. The tid variants are the only ones whose answer depends on an
     * installed package, and everything else returns false.
     */
    public static boolean ForceUsePocTTS(Context context) {
        if (IsPuxingVersion() || Build.BOARD.equals("DJ006") || IsUniproNormalVersion())
            return true;
        if (VersionType == VERSION_DongAng || VersionType == VERSION_JingTong
                || Build.MODEL.equals("SM001") || Build.BOARD.equals("DJ068"))
            return true;
        // 没有谷歌 TTS 时才强制使用
        if (VersionType == VERSION_tid || VersionType == VERSION_TID_Halo)
            return !AndroidUtil.isPackageExist(context, "com.google.android.tts");
        return false;
    }

    public static boolean isBeifengDevice() {
        return Build.BOARD.equals("DJ011") || Build.BOARD.equals("DJ033")
                || Build.BOARD.equals("DJ031");
    }

    /**
     * VERSION_simple_motolora is in isSimpleViewVersion() but is excluded here before that check.
     */
    public static boolean needHideFriend() {
        if (Config.VersionType == Config.VERSION_simple_motolora) {
            return false;
        }
        return isSimpleViewVersion() || VersionType == VERSION_lg || VersionType == VERSION_izafe;
    }

    public static boolean showDetailMessageBottomView() {
        return VersionType != Version_sw && !Build.BOARD.equals("DJ062");
    }

    /**
     * The order decides conflicts: VERSION_zfy_bitexing is refused first, VERSION_zfy_ntdz and
     * model "VT980" are accepted without a hardware check, and the rest need a tianlong build or
     * AndroidUtil reporting a light sensor.
     */
    public static boolean isSupportSensorLight(Context context) {
        if (VersionType == VERSION_zfy_bitexing)
            return false;
        if (VersionType == VERSION_zfy_ntdz)
            return true;
        if (Build.MODEL.equals("VT980"))
            return true;
        return isTianlongVersion() || AndroidUtil.isSupportSensorLight(context);
    }

    /**
     * Applies to IsZfyVersion() builds, minus VERSION_zfy_fl, VERSION_zfy_klx and the two
     * isFangyuanVersion() ids.
     */
    public static boolean isSupportNightVision() {
        return VersionType != VERSION_zfy_fl && VersionType != VERSION_zfy_klx && !isFangyuanVersion()
                && IsZfyVersion();
    }

    /**
     * Toooair builds, including ChildVersionType ones, get UNSPECIFIED; all others get the
     * NOSENSOR default.
     */
    public static int getDefaultScreenOrientation() {
        if (isToooairVersion())
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        return DEFAULT_SCREEN_ORIENTATION;
    }

    public static boolean needSilentPrompt() {

        return Config.VersionType == Config.Version_oubiao
                || Config.VersionType == Config.VERSION_Inrico_T620_Mute
                || Config.VersionType == Config.Version_Gateway;
    }

    /**
     * This method and needSendVideoUploadAfterSendSOS() below both hold only on board DJ081.
     */
    public static boolean needNotifyVideoMonitorAfterSendSOS() {
        if (Build.BOARD.equals("DJ081")) {
            return true;
        }
        return false;
    }

    public static boolean needSendVideoUploadAfterSendSOS() {
        if (Build.BOARD.equals("DJ081")) {
            return true;
        }
        return false;
    }

    /**
     * Needs both a Halo build and board DJ036; either alone gives false.
     */
    public static boolean needSendVideoHandFreeAfterSendSOS() {
        return IsHaloPTTVersion() && Build.BOARD.equals("DJ036");
    }

    /**
     * Covers toooair builds, including child ones, plus Version_iPTT and VERSION_Sepura.
     */
    public static boolean needStartPTTAfterSendSOS() {
        return isToooairVersion() || VersionType == Config.Version_iPTT
                || VersionType == Config.VERSION_Sepura;
    }

    public static boolean needVoiceSelectedItemName() {
        return isYiLianVersion() || VersionType == Config.VERSION_shks
                || VersionType == VERSION_DongAng
                || VersionType == Config.VERSION_alk || VersionType == Version_alk_home;
    }

    /**
     * Version_cd gets 9, talkpod models get 50, and the rest get 20. The variant test runs first,
     * so a Version_cd build on a talkpod model still gets 9.
     */
    public static int getMaxLoudnessEnhance() {
        if (VersionType == Version_cd)
            return 9;
        else if (isTalkpodDevice())
            return 50;
        return 20;
    }

    public static boolean handleOtherMessage() {
        return VersionType != VERSION_ZIVER;
    }

    /**
     * VERSION_Fangzoushi gets position 1; every other variant gets 2.
     */
    public static int getWaterMarkPosition() {
        if (VersionType == VERSION_Fangzoushi)
            return 1;
        return 2;
    }

    /**
     * == binds tighter than ||, which binds tighter than ?:, so the expression reads (lg ||
     * yl_noscreen) ? 20000 : 0.
     */
    public static int getAutoExitPrivateCallTime() {
        return VersionType == VERSION_lg || VersionType == VERSION_yl_noscreen ? 20000 : 0;
    }

    /**
     * Off for simple-view and simple-mode builds and for model "QM025".
     */
    public static boolean enableCallAlarm() {
        return !isSimpleViewVersion() && !isSimpleModeVersion()
                && !Build.MODEL.equals("QM025");
    }

    public static boolean cannotEditAccountAfterGetAccountByIMEI() {
        return Build.BOARD.equals("DJ036");
    }

    /**
     * Matches the model name or either spelling of the device name, since Build.DEVICE is compared
     * case-sensitively.
     */
    public static boolean isT292() {
        return Build.MODEL.equals("T292_HT10")
                || Build.DEVICE.equals("zrk_t292")
                || Build.DEVICE.equals("ZRK_T292");
    }

    public static boolean needEnlargeTextSize() {
        return VersionType == VERSION_kirisun_M50 || isHyteraPNCDevices() || VersionType == Config.VERSION_anxun
                || VersionType == Config.VERSION_anxun_home;
    }

    public static boolean hideMapTitle() {
        return Build.MODEL.equals("PNC 370") || Build.MODEL.equals("PNC380");
    }

    public static boolean useZfyPagerView() {
        return Build.MODEL.equals("CL200A");
    }

    /**
     * Index 1, 2 and 3 give 60, 300 and 600. Any other index, such as 0, 4 or a negative, falls to
     * the default.
     */
    public static int getVideoSegmentationStorage(int index) {
        switch (index) {
            case 1://1分钟
                return 1 * 60;
            case 2://5分钟
                return 5 * 60;
            case 3://10分钟
                return 10 * 60;
            default://不分割
                return Integer.MAX_VALUE;
        }
    }

    public static int getZfyVersionSkinType() {
        return 2;
    }

    /**
     * Compares AndroidUtil.getProduct() with "q6900". That device also appears in the touch,
     * map-button, call-screen and custom-button checks.
     */
    public static boolean isSHX6900Devices() {
        return AndroidUtil.getProduct().equals("q6900");
    }

    /**
     * Passes "" as the default, so a device without ro.build.customer returns false.
     */
    public static boolean isTianHengDevice() {
        return AndroidUtil.getProperty("ro.build.customer", "").equals("tianheng");
    }

    /**
     * Only VERSION_yl, VERSION_yl_ntxt and VERSION_kirisun_M50 skip the PTT time limit; every
     * other Yi Lian id keeps it.
     */
    public static boolean needLimitPTTTime() {
        return !(VersionType == Config.VERSION_yl || VersionType == Config.VERSION_yl_ntxt
                || VersionType == Config.VERSION_kirisun_M50);
    }
}
