/*
 * Shows a branded splash screen for a short time before the main UI starts. showWelcomeView picks
 * a background colour, an image and sometimes a scale type from Config.VersionType, builds the
 * view through initWelcomeView and puts it on screen as the activity content. A WelcomeTimeCount
 * timer then calls mainView.init() and clears isShowing when it finishes. When no splash applies,
 * init() runs at once. In every path mainView.init() is reached exactly once per showWelcomeView
 * call, either directly or when the timer finishes.
 */
package com.jaltatix.manager;

import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class WelcomeViewManager {
    private static final String TAG = WelcomeViewManager.class.getSimpleName();
    private MainView mainView;
    /**
     * Holds the most recently inflated splash view. It stays null until initWelcomeView runs.
     */
    public View View_Welcome;
    private ImageView ImageView_welcome;
    /**
     * True from the moment the splash is set as content until the timer finishes. It stays false
     * when no splash is shown.
     */
    public boolean isShowing = false;

    public WelcomeViewManager(MainView mainView) {
        this.mainView = mainView;
    }

    public void showWelcomeView() {
        Log.e(TAG, "showWelcomeView");

        // The window background is set to white before any splash is chosen, so it stays white
        // even when the splash is skipped.
        mainView.getWindow().getDecorView().setBackgroundColor(mainView.getResources().getColor(R.color.white));

        // Only a non-null welcomeView at the end of the version chain puts a splash on screen.
        View welcomeView = null;
        int white = mainView.getResources().getColor(R.color.white);
        int black = mainView.getResources().getColor(R.color.black);

        if (Config.VersionType == Config.VERSION_Rongqia) {
            initWelcomeView(white, AndroidUtil.getDrawableResourceId("rongqia"));
            welcomeView = View_Welcome;
        } else if (Config.VersionType == Config.VERSION_iptalkie) {
            initWelcomeView(black, AndroidUtil.getDrawableResourceId("iptalkie2"));
            welcomeView = View_Welcome;
        } else if (Config.VersionType == Config.Version_SIYABUSA) {
            initWelcomeView(white, AndroidUtil.getDrawableResourceId("welcome_siyabusa"));
            welcomeView = View_Welcome;
            // The scale type is set after initWelcomeView because that call is what assigns
            // ImageView_welcome. Called earlier, it would act on a stale view or a null one.
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (Config.VersionType == Config.VERSION_409) {
            initWelcomeView(white, AndroidUtil.getDrawableResourceId("welcome_409ptt"));
            welcomeView = View_Welcome;
        } else if (Config.VersionType == Config.VERSION_zygg) {
            initWelcomeView(white, AndroidUtil.getDrawableResourceId("welcome_zygg"));
            welcomeView = View_Welcome;
        } else if (Config.VersionType == Config.VERSION_ytyj ||
                Config.VersionType == Config.VERSION_jtzf ||
                Config.VersionType == Config.VERSION_xazhdd) {
            initWelcomeView(white, AndroidUtil.getDrawableResourceId("welcome_zhiyuangg"));
            welcomeView = View_Welcome;
        } else if (Config.VersionType == Config.VERSION_wljqtx) {
            initWelcomeView(white, AndroidUtil.getDrawableResourceId("welcome_wljqtx"));
            welcomeView = View_Welcome;
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (Config.VersionType == Config.VERSION_hnlsxx) {
            initWelcomeView(white, AndroidUtil.getDrawableResourceId("welcome_hnlsxx"));
            welcomeView = View_Welcome;
        } else if (Config.VersionType == Config.VERSION_fl_spddt || Config.VersionType == Config.Version_fl_spddt_bukongqiu || Config.VersionType == Config.Version_fl_spddt_notautostart
                || Config.VersionType == Config.VERSION_puxing_fl || Config.VersionType == Config.VERSION_TYT98_FL || Config.VersionType == Config.VERSION_zfy_klx_M9_fl
                || Config.VersionType == Config.VERSION_zfy_fl) {
            initWelcomeView(white, R.drawable.jingwei);
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            welcomeView = View_Welcome;
        } else if (Config.VersionType == Config.VERSION_zfy_fl) {
            initWelcomeView(white, 0);
            welcomeView = View_Welcome;
        } else if (Config.VersionType == Config.VERSION_normal_custom1) {
            initWelcomeView(white, R.drawable.welcome_custom1);
            welcomeView = View_Welcome;
        } else if (Config.VersionType == Config.VERSION_Abell_Kom) {
            // Colours passed here are opaque ARGB ints used directly as the splash background.
            initWelcomeView(0xffc81c6f, AndroidUtil.getDrawableResourceId("welcome_kom"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            welcomeView = View_Welcome;
        } else if (Config.VersionType == Config.VERSION_NTXT || Config.VersionType == Config.VERSION_yl_ntxt) {
            initWelcomeView(white, AndroidUtil.getDrawableResourceId("welcome_ntxt"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            welcomeView = View_Welcome;
        } else if (Config.VersionType == Config.VERSION_alcon) {
            int id = AndroidUtil.getDrawableResourceId("welcome_alcon");
            // This version switches to a separate landscape image when the activity is in
            // landscape orientation.
            if (AndroidUtil.getOrientation(mainView) == Configuration.ORIENTATION_LANDSCAPE) {
                id = AndroidUtil.getDrawableResourceId("welcome_land_alcon");
            }
            initWelcomeView(white, id);
            welcomeView = View_Welcome;
        } else if (Config.VersionType == Config.VERSION_Duoduiduo) {
            initWelcomeView(0xffbfbfbf, AndroidUtil.getDrawableResourceId("welcome_ddd"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_START);
            welcomeView = View_Welcome;
        } else if (Config.VersionType == Config.VERSION_ZIVER) {
            int id = AndroidUtil.getDrawableResourceId("welcome_ziver");
            if (AndroidUtil.getOrientation(mainView) == Configuration.ORIENTATION_LANDSCAPE) {
                id = AndroidUtil.getDrawableResourceId("welcome_land_ziver");
            }
            initWelcomeView(white, id);
            welcomeView = View_Welcome;
        } else if (Config.VersionType == Config.VERSION_Fangzoushi) {
            initWelcomeView(white, AndroidUtil.getDrawableResourceId("welcome_wxtd"));
            welcomeView = View_Welcome;
        } else if (Config.VersionType == Config.VERSION_MACM) {
            initWelcomeView(white, AndroidUtil.getDrawableResourceId("welcome_macm"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            welcomeView = View_Welcome;
        } else {
            // For the default version, the splash is shown only when Config allows it and the app
            // icon is still R.drawable.normal. Otherwise init() runs straight away.
            if (!Config.showWelcomeView() || AndroidUtil.getApplicationIconId(mainView) != R.drawable.normal) {
                welcomeView = null;
            } else {
                int pictureId;
                // The picture depends on two things, the language (Chinese or not) and the
                // orientation (landscape or not), giving four possible images.
                if (AndroidUtil.IsZhLanguage()) {
                    pictureId = R.drawable.welcome;
                    if (AndroidUtil.getOrientation(mainView) == Configuration.ORIENTATION_LANDSCAPE) {
                        pictureId = R.drawable.welcome_small_land;
                    }
                } else {
                    pictureId = R.drawable.welcome_en;
                    if (AndroidUtil.getOrientation(mainView) == Configuration.ORIENTATION_LANDSCAPE) {
                        pictureId = R.drawable.welcome_small_en_land;
                    }
                }
                initWelcomeView(white, pictureId);
                welcomeView = View_Welcome;
            }
        }



        // This version never shows a splash, and it is checked after the chain so it overrides
        // whatever was chosen above.
        if (Config.VersionType == Config.VERSION_zfy_klx_M9_toooair) {
            welcomeView = null;
        }

        if (welcomeView != null) {
            mainView.setContentView(welcomeView);
            isShowing = true;
            // The countdown lasts 500 ms with a 1000 ms tick interval, so onFinish runs after
            // about half a second.
            WelcomeTimeCount welcomeTimeCount = new WelcomeTimeCount(500, 1000);
            welcomeTimeCount.start();
            Log.e(TAG,"welcomeTimeCount start");
        } else {
            mainView.init();
        }

        // The toast appears for this version whether or not a splash was shown.
        if (Config.VersionType == Config.VERSION_Team_Talk) {
            AndroidUtil.showToast(mainView, "Communicate easy and smart");
        }
    }

    /**
     * A non-static inner class, so it can reset the outer isShowing and reach mainView when the
     * countdown ends.
     */
    class WelcomeTimeCount extends CountDownTimer {

        public WelcomeTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            Log.e(TAG,"welcomeTimeCount onFinish");
            // isShowing is cleared before init() runs, so code called from init() already sees the
            // splash as gone.
            isShowing = false;
            mainView.init();
        }
    }

    /**
     * Each call inflates a fresh layout and replaces both View_Welcome and ImageView_welcome. An
     * id of 0 hides the image and leaves only the background colour.
     */
    public void initWelcomeView(int backgroundColor, int id) {
        Log.e(TAG, "initWelcomeView");
        View_Welcome = mainView.getLayoutInflater().inflate(R.layout.welcome, null);
        ImageView_welcome = View_Welcome.findViewById(R.id.ImageView_welcome);
        View_Welcome.setBackgroundColor(backgroundColor);
        if(id == 0){
            ImageView_welcome.setVisibility(View.GONE);
        }else{
            ImageView_welcome.setImageResource(id);
        }
    }

    public View getView(){
        return View_Welcome;
    }

    public boolean isShowing(){
        return isShowing;
    }

}
