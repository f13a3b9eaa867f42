/*
 * Builds the logo login screen. The constructor inflates the layout and sets the logo; the
 * Construct methods show it as the activity content. initViewNeedService, which needs the running
 * service, fills the country spinner from the service's names and selects the stored index, and
 * selections go to the listener taken from MainView. Each spinner item shows the area label, the
 * name and a down-triangle icon.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;

public class LogoLoginViewManager {
    private static final String TAG = LogoLoginViewManager.class.getSimpleName();

    public View View_Login_Logo;
    private TextView TextView_info_logo;
    private Spinner Spinner_country_logo;
    private ImageView ImageView_logo;

    private MainView mainView;
    private AdapterView.OnItemSelectedListener myAdapterViewSelectedListener;

    public LogoLoginViewManager(MainView mainView){
        this.mainView=mainView;
        // Taken once at construction, so selection handling lives in MainView.
        this.myAdapterViewSelectedListener=mainView.getAdapterViewSelectedListener();
        initView();
    }

    public void initView(){
        // Inflated with no parent; it gets its layout params when setContentView attaches it.
        View_Login_Logo = mainView.getLayoutInflater().inflate(R.layout.login_logo, null);
        ImageView_logo=View_Login_Logo.findViewById(R.id.ImageView_logo);
        TextView_info_logo=View_Login_Logo.findViewById(R.id.TextView_info_logo);
        Spinner_country_logo=View_Login_Logo.findViewById(R.id.Spinner_country_logo);

        ImageView_logo.setImageResource(getLogoId());
    }

    /**
     * Resolves "login_jtsd" only for the JTSD version type; for any other type it returns 0.
     */
    public int getLogoId(){
        int logoId=0;
        if (Config.VersionType == Config.Version_JTSD) {
            logoId=AndroidUtil.getDrawableResourceId("login_jtsd");
        }
        return logoId;
    }

    //登录视图
    public void ConstructLoginView() {
        mainView.setContentView(View_Login_Logo);
        // Focus goes to the spinner once the view is shown.
        Spinner_country_logo.requestFocus();
    }

    public void setLoginInfo(Object info) {
        TextView_info_logo.setText(null);
    }

    //登录中视图
    public void ConstructLoginingView() {
        mainView.setContentView(View_Login_Logo);
        setLoginInfo(mainView.getString(R.string.logining));
        Spinner_country_logo.requestFocus();
    }

    /**
     * Must run once the service is available, since the names come from mainView.getService().
     */
    public void initViewNeedService(){
        int countryIndex = PocService.getCountryIndex(mainView);
        SpinnerCountryAdapter countryAdapter = new SpinnerCountryAdapter(mainView, R.layout.simple_spinner_item, mainView.getService().getCountryNames());
        countryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        Spinner_country_logo.setAdapter(countryAdapter);
        // The listener is set before the selection, so selecting the stored index can reach it as
        // a selection event.
        Spinner_country_logo.setOnItemSelectedListener(myAdapterViewSelectedListener);
        Spinner_country_logo.setSelection(countryIndex, true);
        Spinner_country_logo.requestFocus();
    }

    public View getView(){
        return View_Login_Logo;
    }

    //国家地区Spinner展示
    class SpinnerCountryAdapter extends ArrayAdapter {

        private String objects[];

        public SpinnerCountryAdapter(Context context, int textViewResourceId, Object[] objects) {
            super(context, textViewResourceId, objects);
            // The array is cast to String[], so anything but a String array throws
            // ClassCastException here.
            this.objects = (String[]) objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A given convertView is reused; the inflated root must be a TextView because of the
            // cast below.
            if (convertView == null) {
                LayoutInflater inflater = mainView.getLayoutInflater();
                convertView = inflater.inflate(R.layout.spinner_item, null);
            }

            TextView textView = (TextView) convertView;
            textView.setText(mainView.getString(R.string.area) + ":" + objects[position]);
            // A new drawable, bounded to a square of the dp25 size, is built on each getView call.
            Drawable drawable = mainView.getResources().getDrawable(R.drawable.down_triangle);
            drawable.setBounds(0, 0, AndroidUtil.getDp(mainView, R.dimen.dp25), AndroidUtil.getDp(mainView, R.dimen.dp25));
            textView.setCompoundDrawables(null, null, drawable, null);
            return convertView;
        }

        /**
         * Every country name is listed, so a stored index can select any of them.
         */
        @Override
        public int getCount() {
            return objects.length;
        }

    }
}
