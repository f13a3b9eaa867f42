/*
 * Works out which integer country index the app starts with, and hands it out through one lazily
 * created shared instance. Each index lives in a static int field that is not final. When
 * Config.OnlyEnUrls() is true, a static block uses reflection to subtract 3 from every int field.
 * That pushes the three China entries below zero and makes America 0. getDefaultCountry first
 * matches the build variant in a fixed order, then falls back to the device locale. isChina and
 * the getters read the same fields, so after class initialisation every caller sees the same
 * shifted or unshifted numbering.
 */
package com.jaltatix.entity;

import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

import java.lang.reflect.Field;
import java.util.Locale;

public class CountryNormal implements Country{
	private final static String TAG = CountryNormal.class.getSimpleName();
	private static int China_dx=0;			//中国电信
	private static int China_yd=1;			//中国移动
	private static int China_lt=2;			//中国联通
	private static int America=3;			//美国
	private static int Argentina=4;			//阿根廷
	private static int Australia=5;			//澳大利亚
	private static int Austria=6;			//奥地利
	private static int Bahamas=7;			//巴哈马
	private static int Bangladesh=8;		//孟加拉国
	private static int Belgium=9;
	private static int Brazil=10;
	private static int Cambodia = 11;
	private static int Canada = 12;
	private static int Chile = 13;
	private static int Colombia = 14;
	private static int Congo = 15;
	private static int CostaRica = 16;
	private static int DominicanRepublic = 17;
	private static int Salvador = 18;
	private static int Finland = 19;
	private static int France = 20;
	private static int Germany = 21;
	private static int Ghana = 22;
	private static int Guatemala = 23;
	private static int Honduras = 24;
	private static int HongKong = 25;
	private static int Hungary = 26;
	private static int India = 27;
	private static int Indonesia = 28;
	private static int Ireland = 29;
	private static int Israel = 30;
	private static int Italy = 31;
	private static int IvoryCoast = 32;
	private static int Kazakhstan = 33;
	private static int Netherlands = 34;
	private static int NewZealand = 35;
	private static int Nigeria = 36;
	private static int Norway = 37;
	private static int Malaysia = 38;
	private static int Mali= 39;
	private static int Mexico = 40;
	private static int Morocco = 41;
	private static int Myanmar = 42;
	private static int Panama = 43;
	private static int Peru = 44;
	private static int Philippines = 45;
	private static int Poland = 46;
	private static int Portugal = 47;
	private static int Russia = 48;
	private static int Singapore = 49;
	private static int SouthAfrica = 50;
	private static int SouthKorea = 51;
	private static int Spain = 52;
	private static int SriLanka = 53;
	private static int Sweden = 54;
	private static int TaiWan = 55;
	private static int Thailand = 56;
	private static int England = 57;
	private static int Vietnam = 58;
	private static int Custom = 59;
	
	private static CountryNormal instance;
	/**
	 * The instance is created on the first call and reused afterwards, but the index values
	 * themselves are static and do not depend on it.
	 */
	public static CountryNormal getInstance() {
		if(instance == null) instance = new CountryNormal();
		return instance;
	}

	//Only English URLs: every int index moves down by 3, the three China entries come first
	static {
			if(Config.OnlyEnUrls()){
				// getDeclaredFields also returns TAG and instance, so the type check below is what
				// limits the shift to the country indexes.
				Field[] fields = CountryNormal.class.getDeclaredFields();
				for(int i=0;i<fields.length;i++){
					Log.i(TAG, "field name:"+fields[i].getName());
					fields[i].setAccessible(true);
					String fieldStr = fields[i].getGenericType().toString();//拿到成员变量类型
					Log.i(TAG, "field type:"+fieldStr);//输出成员变量类型
					// For a primitive field, getGenericType().toString() gives "int", while TAG
					// gives a class name and is skipped.
					if(fieldStr.equals("int")){
						try {
							int value = fields[i].getInt(null);
							Log.i(TAG, "field value:"+value);
							// Static initialisers run in textual order, so this block sees the
							// declared values before shifting them. For example, China_dx goes
							// from 0 to -3, America from 3 to 0, and Custom from 59 to 56. The
							// fields must stay non-final, because setInt on a static final field
							// throws IllegalAccessException.
							fields[i].setInt(null, value-3);
							value = fields[i].getInt( null);
							Log.i(TAG, "field new value:"+value);
						} catch (Exception e) {
							// A failure here is only logged, which leaves that one field unshifted
							// while the others move.
							Log.i(TAG, "Exception:"+e.getMessage());
						}

					}
				}
			}
	}
	
	/**
	 * The first matching variant wins, so the order of these checks matters when Config reports
	 * more than one. Several variants share a country, for example Spain, Canada and Chile. With
	 * OnlyEnUrls the returned numbers are the shifted ones, such as Mexico returning 37 instead of
	 * 40.
	 */
	public int getDefaultCountry(){
		if(Config.VersionType==Config.VERSION_lg){
			return China_yd;
		}
		if(Config.IsRedPTTVersion()){
			return Salvador;
		}
		if(Config.VersionType==Config.VERSION_ecotalk) return Mali;
        if(Config.isToooairVersion()) return Australia;

        if(Config.VersionType==Config.VERSION_track) return SouthAfrica;
        if(Config.VersionType==Config.VERSION_Crelosa) return Guatemala;
        if(Config.VersionType==Config.VERSION_TRIOMASS) return Thailand;
        if(Config.VersionType==Config.VERSION_ytt) return Thailand;
        if(Config.VersionType==Config.VERSION_SunCom) return Bahamas;
        if(Config.VersionType==Config.VERSION_siyabusa_mobile) return SouthAfrica;
        if(Config.VersionType==Config.VERSION_MobileNet54) return Honduras;
        if(Config.VersionType==Config.VERSION_Corrservic) return Spain;
        if(Config.VersionType==Config.VERSION_TRANSTONE) return France;
        if(Config.VersionType==Config.VERSION_izafe) return Sweden;
        if(Config.VersionType==Config.VERSION_VoIPRadio) return Canada;
        if(Config.VersionType==Config.VERSION_4PTT) return Chile;
        if(Config.VersionType==Config.VERSION_FUXICOM) return Spain;
        if(Config.VersionType==Config.VERSION_alcon) return Brazil;
        if(Config.VersionType==Config.VERSION_Roxtone) return Finland;
        if(Config.VersionType==Config.VERSION_Pannon) return Hungary;
        if(Config.VersionType==Config.Version_Centroniks) return CostaRica;
        if(Config.VersionType==Config.VERSION_VeritechConnect) return England;
        if(Config.VersionType==Config.Version_MilsimEast) return Australia;
        if(Config.VersionType==Config.VERSION_ORION) return Spain;
        if(Config.VersionType==Config.VERSION_Vocalis) return Canada;
        if(Config.VersionType==Config.Version_Talkee) return SriLanka;
        if(Config.VersionType==Config.VERSION_Africa) return Ghana;
        if(Config.VersionType==Config.VERSION_SIWA) return Austria;
        if(Config.VersionType==Config.VERSION_skypoint) return Bahamas;
        if(Config.VersionType==Config.VERSION_lau) return Mexico;
        if(Config.VersionType==Config.VERSION_ROLTE) return Peru;
        if(Config.VersionType==Config.VERSION_GZ) return Chile;
        if(Config.VersionType==Config.VERSION_TeamTalk) return Norway;
        if(Config.VersionType==Config.VERSION_Lidercom) return Portugal;
        if(Config.VersionType==Config.VERSION_WLPcom) return Italy;
        if(Config.VersionType==Config.VERSION_SKY) return Philippines;
        if(Config.VersionType==Config.VERSION_MMRPTT) return Canada;
        if(Config.VersionType==Config.VERSION_365PTT) return England;
        if(Config.VersionType==Config.VERSION_FreewayPTT) return Canada;
        // GoPTT, like Serial below, also matches on ChildVersionType, so a build whose child type
        // is GoPTT still gets NewZealand even when its main type matched nothing above.
        if(Config.VersionType==Config.VERSION_GoPTT|| Config.ChildVersionType==Config.VERSION_GoPTT) return NewZealand;
        if(Config.VersionType==Config.VERSION_VOXER) return Chile;
        if(Config.VersionType==Config.VERSION_GaBr132) return Chile;
        if(Config.VersionType==Config.VERSION_Serial || Config.ChildVersionType==Config.VERSION_Serial) return DominicanRepublic;
        if(Config.VersionType==Config.VERSION_Team_Talk) return Morocco;
        if(Config.VersionType==Config.VERSION_GlobalMX) return Mexico;
        if(Config.VersionType==Config.VERSION_VTLTE) return Thailand;
        if(Config.VersionType==Config.VERSION_NHDISPATCH) return Philippines;
        if(Config.VersionType==Config.VERSION_nion) return Argentina;
        if(Config.VersionType==Config.VERSION_RadioTrunk) return Mexico;
        if(Config.VersionType==Config.Version_ArcadiaPTT) return Italy;
		
		
		// The locale fallback is reached only when no variant matched. Only CN, HK and TW are
		// recognised, and any other code, including an empty one from a locale with no country,
		// falls through to America.
		String country = Locale.getDefault().getCountry();
		Log.i(TAG, "country:"+country);//获取国家代码
		if(country.equals("CN")){
			// In a CN locale, nanfeng builds get China_yd (1, or -2 when shifted), and all other
			// builds get China_dx.
			if(Config.VersionType==Config.VERSION_nanfeng){
				return China_yd;
			}
			return China_dx;
		}else if(country.equals("HK")){
			return HongKong;
		}else if(country.equals("TW")){
			return TaiWan;
		}
		return America;
	}

	/**
	 * The comparison uses the current field values, so it gives the right answer in both the
	 * shifted and the unshifted numbering.
	 */
	public boolean isChina(int country){
		return (country==China_dx || country==China_lt || country==China_yd);
	}

	/**
	 * This getter and the ones below return the live field value, so it already includes any shift
	 * made by the static block.
	 */
	public int getSalvador(){
		return Salvador;
	}

	public int getCustom(){
		return Custom;
	}

	public int getPanama(){
		return Panama;
	}

	public int getThailand(){
		return Thailand;
	}

	public int getVietnam(){
		return Vietnam;
	}

	public int getMyanmar(){
		return Myanmar;
	}

	public int getMexico(){
		return Mexico;
	}
}
