package com.jaltatix.entity;

import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Maps country choices to int indices. The indices are not fixed: the static block below may lower
 * them all by 3, so callers should use the values from this class rather than literal numbers.
 */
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
	
	/**
	 * Created on the first call to getInstance. All index state is static, so every instance sees
	 * the same values.
	 */
	private static CountryNormal instance;
	public static CountryNormal getInstance() {
		if(instance == null) instance = new CountryNormal();
		return instance;
	}

	//Only English URLs: every int index moves down by 3, the three China entries come first
	static {
			// Runs once, after the int fields above are initialised, so it sees their declared
			// values. For example, America 3 becomes 0, Custom 59 becomes 56, and the China
			// entries fall to -3, -2 and -1. Every declared int field is shifted, so a new int
			// field added to this class is shifted too. TAG and instance are skipped because their
			// type string is not "int".
			if(Config.OnlyEnUrls()){
				Field[] fields = CountryNormal.class.getDeclaredFields();
				for(int i=0;i<fields.length;i++){
					Log.i(TAG, "field name:"+fields[i].getName());
					fields[i].setAccessible(true);
					String fieldStr = fields[i].getGenericType().toString();//拿到成员变量类型
					Log.i(TAG, "field type:"+fieldStr);//输出成员变量类型
					if(fieldStr.equals("int")){
						try {
							int value = fields[i].getInt(null);
							Log.i(TAG, "field value:"+value);
							// setInt needs the fields to be non-final. On a final field it throws,
							// the exception is only logged, and that field keeps its old index
							// while the others move.
							fields[i].setInt(null, value-3);
							value = fields[i].getInt( null);
							Log.i(TAG, "field new value:"+value);
						} catch (Exception e) {
							Log.i(TAG, "Exception:"+e.getMessage());
						}

					}
				}
			}
	}
	
	/**
	 * The first matching check wins, so order matters where conditions can overlap, such as
	 * IsRedPTTVersion or isToooairVersion against the numeric VersionType checks. Results are
	 * indices after any shift.
	 */
	public int getDefaultCountry(){
		if(Config.VersionType==80){
			return China_yd;
		}
		if(Config.IsRedPTTVersion()){
			return Salvador;
		}
		if(Config.VersionType==157) return Mali;
        if(Config.isToooairVersion()) return Australia;

        if(Config.VersionType==180) return SouthAfrica;
        if(Config.VersionType==50) return Guatemala;
        if(Config.VersionType==210) return Thailand;
        if(Config.VersionType==74) return Thailand;
        if(Config.VersionType==212) return Bahamas;
        if(Config.VersionType==216) return SouthAfrica;
        if(Config.VersionType==224) return Honduras;
        if(Config.VersionType==229) return Spain;
        if(Config.VersionType==230) return France;
        if(Config.VersionType==179) return Sweden;
        if(Config.VersionType==241) return Canada;
        if(Config.VersionType==249) return Chile;
        if(Config.VersionType==251) return Spain;
        if(Config.VersionType==247) return Brazil;
        if(Config.VersionType==256) return Finland;
        if(Config.VersionType==260) return Hungary;
        if(Config.VersionType==267) return CostaRica;
        if(Config.VersionType==271) return England;
        if(Config.VersionType==277) return Australia;
        if(Config.VersionType==232) return Spain;
        if(Config.VersionType==281) return Canada;
        if(Config.VersionType==26) return SriLanka;
        if(Config.VersionType==286) return Ghana;
        if(Config.VersionType==287) return Austria;
        if(Config.VersionType==107) return Bahamas;
        if(Config.VersionType==115) return Mexico;
        if(Config.VersionType==301) return Peru;
        if(Config.VersionType==306) return Chile;
        if(Config.VersionType==313) return Norway;
        if(Config.VersionType==314) return Portugal;
        if(Config.VersionType==315) return Italy;
        if(Config.VersionType==299) return Philippines;
        if(Config.VersionType==320) return Canada;
        if(Config.VersionType==327) return England;
        if(Config.VersionType==331) return Canada;
        if(Config.VersionType==332|| Config.ChildVersionType==332) return NewZealand;
        if(Config.VersionType==336) return Chile;
        if(Config.VersionType==345) return Chile;
        if(Config.VersionType==344 || Config.ChildVersionType==344) return DominicanRepublic;
        if(Config.VersionType==346) return Morocco;
        if(Config.VersionType==347) return Mexico;
        if(Config.VersionType==358) return Thailand;
        if(Config.VersionType==369) return Philippines;
        if(Config.VersionType==116) return Argentina;
        if(Config.VersionType==20) return Mexico;
        if(Config.VersionType==376) return Italy;
		
		
		// Fallback by the system locale region. CN gives China_dx, or China_yd for VersionType 84.
		// HK and TW have their own entries, and any other region gives America.
		String country = Locale.getDefault().getCountry();
		Log.i(TAG, "country:"+country);//获取国家代码
		if(country.equals("CN")){
			if(Config.VersionType==84){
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
	 * Compares against the current field values, so it stays correct after the shift only for
	 * indices taken from this class.
	 */
	public boolean isChina(int country){
		return (country==China_dx || country==China_lt || country==China_yd);
	}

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
