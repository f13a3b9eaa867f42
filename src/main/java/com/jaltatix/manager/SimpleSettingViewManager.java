/*
 * Builds the simplified settings screen. The constructor inflates a light or dark layout chosen by
 * the stored SkinType, binds the controls, and fills in whatever can be read from shared
 * preferences alone. The seek bar, switch and spinner listeners all come from MainView, so this
 * manager only wires controls and never reacts to their changes itself. Two later calls finish the
 * screen: updateSettingChecked attaches the switch listeners and applies the stored switch states,
 * and initViewNeedService fills the spinners, which needs the service's country list.
 * onSharedPreferenceChanged keeps the account label in step with the stored account.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;

public class SimpleSettingViewManager{
	private static final String TAG = SimpleSettingViewManager.class.getSimpleName();
	private MainView mainView;
	
	public View View_Setting_Simple;
	private TextView TextView_account_simple;
	private TextView TextView_version_simple;
	private CompoundButton Switch_savePower_simple;
	private RelativeLayout RelativeLayout_savePower_simple;
	private Spinner Spinner_country_simple;
	private RelativeLayout RelativeLayout_area_simple;
	private RelativeLayout RelativeLayout_loudnessEnhance_simple;
	private SeekBar SeekBar_loudnessEnhance_simple;
	
	private CompoundButton Switch_Speex_simple;
	private CompoundButton Switch_AdaptiveDecoding_simple;
    private Spinner Spinner_language_simple;
    private RelativeLayout RelativeLayout_language_simple;
    private CompoundButton Switch_BrightScreenWhenReceiving_simple;
    private CompoundButton Switch_BrightScreenWhenCalling_simple;
    private RelativeLayout RelativeLayout_BrightScreenWhenReceiving_simple;
    private RelativeLayout RelativeLayout_BrightScreenWhenCalling_simple;
    private Spinner Spinner_style_simple;
    /**
     * One listener instance each, taken from MainView in the constructor; the seek bar and every
     * switch report to these same objects.
     */
    private MainView.MySeekBarChangeListener mySeekBarChangeListener;
    private MainView.MyCompondButtonCheckedChangeListener myCompondButtonCheckedChangeListener;
    private CompoundButton Switch_voiceBroadcast;

	
	/**
	 * The listeners must be fetched before initView runs, because initView attaches the seek bar
	 * listener and would otherwise attach null.
	 */
	public SimpleSettingViewManager(MainView mainView){
		this.mainView = mainView;
		mySeekBarChangeListener = mainView.getSeekBarChangeListener();
		myCompondButtonCheckedChangeListener = mainView.getCompondButtonCheckedChangeListener();
		initView();
	}
	
	/**
	 * Each call inflates a fresh layout and rebinds every field, so a view obtained earlier from
	 * getView is no longer the one these fields point to.
	 */
	public void initView(){
		// A stored SkinType of 1 selects the black layout; any other value, including the default
		// from Constant, selects the normal one.
		if(AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType())==1){
			View_Setting_Simple = mainView.getLayoutInflater().inflate(R.layout.setting_simple_black, null);
		}else{
			View_Setting_Simple = mainView.getLayoutInflater().inflate(R.layout.setting_simple, null);
		}
		// Only the language row and the language and style spinners are null-checked later, so
		// every other id looked up here must exist in both layouts or the unguarded calls below
		// throw.
		TextView_account_simple = (TextView) View_Setting_Simple.findViewById(R.id.TextView_account_simple);
		TextView_version_simple = (TextView) View_Setting_Simple.findViewById(R.id.TextView_version_simple);
		Switch_savePower_simple = (CompoundButton) View_Setting_Simple.findViewById(R.id.Switch_savePower);
		RelativeLayout_savePower_simple = (RelativeLayout) View_Setting_Simple.findViewById(R.id.RelativeLayout_savePower_simple);
		Spinner_country_simple = (Spinner) View_Setting_Simple.findViewById(R.id.Spinner_country_simple);
		RelativeLayout_area_simple = (RelativeLayout) View_Setting_Simple.findViewById(R.id.RelativeLayout_area_simple);
		RelativeLayout_loudnessEnhance_simple = (RelativeLayout) View_Setting_Simple.findViewById(R.id.RelativeLayout_loudnessEnhance_simple);
		SeekBar_loudnessEnhance_simple = (SeekBar) View_Setting_Simple.findViewById(R.id.SeekBar_loudnessEnhance_simple);
		Switch_Speex_simple = (CompoundButton) View_Setting_Simple.findViewById(R.id.Switch_Speex_simple);
		Switch_AdaptiveDecoding_simple = (CompoundButton) View_Setting_Simple.findViewById(R.id.Switch_AdaptiveDecoding_simple);
        Spinner_language_simple = (Spinner) View_Setting_Simple.findViewById(R.id.Spinner_language_simple);
        RelativeLayout_language_simple = (RelativeLayout) View_Setting_Simple.findViewById(R.id.RelativeLayout_language_simple);
        Switch_BrightScreenWhenReceiving_simple = (CompoundButton) View_Setting_Simple.findViewById(R.id.Switch_BrightScreenWhenReceiving);
        Switch_BrightScreenWhenCalling_simple  = (CompoundButton) View_Setting_Simple.findViewById(R.id.Switch_BrightScreenWhenCalling);
        RelativeLayout_BrightScreenWhenReceiving_simple = (RelativeLayout) View_Setting_Simple.findViewById(R.id.RelativeLayout_BrightScreenWhenReceiving);
        RelativeLayout_BrightScreenWhenCalling_simple = (RelativeLayout) View_Setting_Simple.findViewById(R.id.RelativeLayout_BrightScreenWhenCalling);
        Spinner_style_simple = (Spinner) View_Setting_Simple.findViewById(R.id.Spinner_style_simple);
        Switch_voiceBroadcast = (CompoundButton) View_Setting_Simple.findViewById(R.id.Switch_voiceBroadcast);


        // Only the rows are hidden; their switches are still bound, and updateSettingChecked still
        // sets them.
        if(!Config.showBrightScreenSettingSimple()){
            RelativeLayout_BrightScreenWhenReceiving_simple.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenCalling_simple.setVisibility(View.GONE);
        }
		
		// The range is 0 to 20, and the stored value is applied as progress unchanged, so SeekBar
		// clamps a stored 25 to 20.
		SeekBar_loudnessEnhance_simple.setMax(20);
		int loudnessEnhance =  AndroidUtil.loadSharedPreferences(mainView, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
		SeekBar_loudnessEnhance_simple.setProgress(loudnessEnhance);
		// The listener is attached after setProgress, so loading the stored value does not reach
		// MainView's seek bar handler.
		SeekBar_loudnessEnhance_simple.setOnSeekBarChangeListener(mySeekBarChangeListener);
		ViewGroup.LayoutParams layoutParams = SeekBar_loudnessEnhance_simple.getLayoutParams();
		// The height is forced to the dp30 dimension resource, converted to pixels through
		// AndroidUtil.getDp.
		layoutParams.height=AndroidUtil.getDp(mainView,R.dimen.dp30);
		SeekBar_loudnessEnhance_simple.setLayoutParams(layoutParams);

		// The Empty string resource is the fallback when no account has been stored yet.
		String account = AndroidUtil.loadSharedPreferences(mainView, "Account", mainView.getString(R.string.Empty));
		TextView_account_simple.setText(account);
		// The label is the app's version name, a dot, then Config.VersionType appended as text.
		TextView_version_simple.setText(AndroidUtil.getVersionName(mainView)+"."+Config.VersionType);
		// The language row is made visible only on these two board names; on other devices it
		// keeps the visibility the layout gives it.
		if(Build.BOARD.equals("DJ018") || Build.BOARD.equals("DJ017")){
			if(RelativeLayout_language_simple!=null)
				RelativeLayout_language_simple.setVisibility(View.VISIBLE);
		}
		// Only the row is hidden; Switch_savePower_simple is still bound and set in
		// updateSettingChecked.
		if(Config.isForce2SHeartTime()){
			RelativeLayout_savePower_simple.setVisibility(View.GONE);
		}
		// For this version type, both the country and style spinners are widened to the dp100
		// dimension.
		if(Config.VersionType == Config.VERSION_JingTong){
			ViewGroup.LayoutParams lp = Spinner_country_simple.getLayoutParams();
			lp.width = AndroidUtil.getDp(mainView, R.dimen.dp100);
			Spinner_country_simple.setLayoutParams(lp);
			lp = Spinner_style_simple.getLayoutParams();
			lp.width = AndroidUtil.getDp(mainView, R.dimen.dp100);
			Spinner_style_simple.setLayoutParams(lp);
		}
		// The area row is shown only when no static IP is configured.
		if(Config.getStaticIp()==null)
			RelativeLayout_area_simple.setVisibility(View.VISIBLE);
		else
			RelativeLayout_area_simple.setVisibility(View.GONE);
	}
	
	public View getView(){
		return View_Setting_Simple;
	}
	
	public SeekBar getSeekBar_loudnessEnhance_simple(){
		return SeekBar_loudnessEnhance_simple;
	}
	
	public void setAccountTextView(String account){
		TextView_account_simple.setText(account);
	}



	/**
	 * For each switch the listener is attached before setChecked. CompoundButton fires the
	 * listener only when the state actually changes, so MainView's handler runs for each switch
	 * whose stored value differs from its current state, both on the first call and on later
	 * calls.
	 */
	public void updateSettingChecked(){
		Switch_savePower_simple.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
		Boolean savePower = AndroidUtil.loadSharedPreferences(mainView, "SavePower",Constant.getDefaultSavePower());
		Switch_savePower_simple.setChecked(savePower);
		Switch_Speex_simple.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
		Boolean speexMode = AndroidUtil.loadSharedPreferences(mainView, "Speex",Constant.GetDefaultSpeex());
		Switch_Speex_simple.setChecked(speexMode);

		Switch_AdaptiveDecoding_simple.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
		Boolean AdaptiveDecoding = AndroidUtil.loadSharedPreferences(mainView, "AdaptiveDecoding",Constant.getDefaultAdaptiveDecoding());
		Switch_AdaptiveDecoding_simple.setChecked(AdaptiveDecoding);

        Boolean BrightScreenWhenReceiving = AndroidUtil.loadSharedPreferences(mainView, "BrightScreenWhenReceiving",Constant.getDefaultBrightScreenWhenReceiving());
        Switch_BrightScreenWhenReceiving_simple.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Switch_BrightScreenWhenReceiving_simple.setChecked(BrightScreenWhenReceiving);

        Boolean BrightScreenWhenCalling = AndroidUtil.loadSharedPreferences(mainView, "BrightScreenWhenCalling",Constant.getDefaultBrightScreenWhenCalling());
        Switch_BrightScreenWhenCalling_simple.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Switch_BrightScreenWhenCalling_simple.setChecked(BrightScreenWhenCalling);

        Boolean voiceBroadcast = AndroidUtil.loadSharedPreferences(mainView, "VoiceBroadcast",Constant.getDefaultVoiceBroadcast());
        Switch_voiceBroadcast.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        Switch_voiceBroadcast.setChecked(voiceBroadcast);

	}


	/**
	 * Only the Account key is handled. The null default means a removed account shows as empty
	 * text, because TextView treats null as empty.
	 */
	public void onSharedPreferenceChanged(String key){
            if(key.equals("Account")){
				String account = AndroidUtil.loadSharedPreferences(mainView, "Account", null);
				if(TextView_account_simple!=null)
					TextView_account_simple.setText(account);
			}
	}
	
	/**
	 * Must run only once MainView.getService() returns a live service, since the country names
	 * come from it. The selection listeners are attached before setSelection, so MainView's
	 * listener is in place when the stored choices are applied.
	 */
	public void initViewNeedService(){
		int countryIndex = PocService.getCountryIndex(mainView);
		SpinnerCountrySimpleAdapter countryAdapter = new SpinnerCountrySimpleAdapter(mainView, getSpinnerItemLayout(), mainView.getService().getCountryNames());
		countryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		Spinner_country_simple.setAdapter(countryAdapter);
		Spinner_country_simple.setOnItemSelectedListener(mainView.getAdapterViewSelectedListener());
		Spinner_country_simple.setSelection(countryIndex, true);

		if(Spinner_language_simple!=null){
			// The stored Language value is used directly as the index into the two-entry array, so
			// 0 picks the first entry and 1 the second.
			int language = AndroidUtil.loadSharedPreferences(mainView, "Language", Constant.getDefaultUniproLanguage());
            ArrayAdapter languageAdapter = new ArrayAdapter(mainView, getSpinnerItemLayout(), new String[]{"简体中文","English"});
            languageAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            Spinner_language_simple.setAdapter(languageAdapter);
            Spinner_language_simple.setOnItemSelectedListener(mainView.getAdapterViewSelectedListener());
            Spinner_language_simple.setSelection(language, true);
        }

		if(Spinner_style_simple!=null){
			// The style spinner's index is the SkinType value itself, so the order of
			// R.array.style must match the SkinType values, with index 1 being the skin that
			// initView renders with the black layout.
			int skinIndex = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());
			ArrayAdapter styleAdapter = new ArrayAdapter(mainView, getSpinnerItemLayout(), mainView.getResources().getStringArray(R.array.style));
			styleAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			Spinner_style_simple.setAdapter(styleAdapter);
			Spinner_style_simple.setOnItemSelectedListener(mainView.getAdapterViewSelectedListener());
			Spinner_style_simple.setSelection(skinIndex, true);
		}
	}

	
	/**
	 * Only getView is overridden, so the closed spinner shows the item layout with a down-triangle
	 * icon, while dropdown rows use the resource the caller sets. The constructor casts objects to
	 * String[], so callers must pass a String array.
	 */
	class SpinnerCountrySimpleAdapter extends ArrayAdapter{
		private String[] objects;
		public SpinnerCountrySimpleAdapter(Context context, int textViewResourceId,
				Object[] objects) {
			super(context, textViewResourceId, objects);
			this.objects = (String[]) objects;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view skips inflation. The item layout's root must be a TextView, as the
			// cast below requires.
			if(convertView==null){
				convertView =  mainView.getLayoutInflater().inflate(getSpinnerItemLayout(), null);
			}
			TextView TextView_country = (TextView) convertView;
			TextView_country.setText(objects[position]);
			// The bounds are required because setCompoundDrawables, unlike the intrinsic-bounds
			// variant, draws nothing for a drawable without bounds.
			Drawable downTriangle = mainView.getResources().getDrawable(R.drawable.down_triangle);
			downTriangle.setBounds(0, 0, AndroidUtil.getDp(mainView,R.dimen.dp25), AndroidUtil.getDp(mainView,R.dimen.dp25));
			TextView_country.setCompoundDrawables(null,null,downTriangle,null);
			return convertView;
		}
		
		// Every country name is listed, so a stored index can select any of them.
		@Override
		public int getCount() {
			return objects.length;
		}
	}

	/**
	 * SkinType is re-read on every call, so spinners and rows built after a skin change pick up
	 * the matching item layout.
	 */
	public int getSpinnerItemLayout(){
		int skinType = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());
		if(skinType==1){
			return R.layout.simple_spinner_item;
		}else{
			return R.layout.simple_spinner_item2;
		}
	}

}
