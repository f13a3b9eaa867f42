/*
 * Chooses at most one device-specific screen at construction and forwards view, status-bar,
 * content and key calls to it. The candidates are tested in fixed order: the T620 build (EM30
 * model or not), the Kirisun T60 version, the TELO TE300 device and the DJ050 board. A status-bar
 * refresh is also scheduled on the main view's handler every five seconds.
 */
package com.jaltatix.specialview;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.jaltatix.MainView;
import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

public class SpecialViewManager {
	private static String TAG = SpecialViewManager.class.getSimpleName();
	/**
	 * Delay between status-bar refreshes in milliseconds: 5000 ms is 5 s.
	 */
	private static final int REFRESH_INTERVAL_SHORT = 5000;
	/**
	 * Only the field whose branch matched in the constructor is non-null. Each forwarding method
	 * repeats the same test order to reach that field, which relies on Config and Build giving the
	 * same answers as at construction.
	 */
	private InricoT620View inricoT620_View;
	private InricoEm30View inricoEm30View;
	private KirisunT60View kirisunT60_View;
	private TeloTE300View TeloTE300_View;
	private DJ050View DJ050_View;

	private MainView mainView;

	private UpdateStatusBarViewCallback updateStatusBarViewCallback = new UpdateStatusBarViewCallback();

	public SpecialViewManager(MainView MainView) {
		if(Config.isT620Version()) {
			if (Build.MODEL.equals("P14-EM30")) {
				inricoEm30View = new InricoEm30View(MainView);
			} else {
				inricoT620_View = new InricoT620View(MainView);
			}
		}
		else if(Config.VersionType == Config.VERSION_kirisun_T60)
		{
			kirisunT60_View = new KirisunT60View(MainView);
		}
		else if(Config.isTELOTE300Device())
		{
			TeloTE300_View = new TeloTE300View(MainView);
		}
		else if(Build.BOARD.equals("DJ050")) {
			DJ050_View = new DJ050View(MainView);
		}
		// This must be set before the first post, because the refresh callback reads mainView from
		// this field.
		mainView = MainView;
		MainView.getHandler().postDelayed(updateStatusBarViewCallback, REFRESH_INTERVAL_SHORT);
	}

	public View getView(){
		Log.i(TAG,"getView");
		if(Config.isT620Version())
			if (Build.MODEL.equals("P14-EM30"))
			{
				return inricoEm30View.getView();
			}
			else
				return inricoT620_View.getView();
		else if(Config.VersionType == Config.VERSION_kirisun_T60)
			return kirisunT60_View.getView();
		else if(Config.isTELOTE300Device())
			return TeloTE300_View.getView();
		else if(Build.BOARD.equals("DJ050"))
			return DJ050_View.getView();

		// With no matching device the result is null, so callers get no special view.
		return null;
	}
	
	public void updateStatusBarView(){
		Log.i(TAG,"updateStatusBarView");
		if(Config.isT620Version())
			if (Build.MODEL.equals("P14-EM30"))
				inricoEm30View.updateStatusBarView();
			else
				inricoT620_View.updateStatusBarView();
		else if(Config.VersionType == Config.VERSION_kirisun_T60)
			kirisunT60_View.updateStatusBarView();
		else if(Config.isTELOTE300Device())
			TeloTE300_View.updateStatusBarView();
		else if(Build.BOARD.equals("DJ050"))
			DJ050_View.updateStatusBarView();
	}
	
	public void updateContentView(String content){
		Log.i(TAG,"updateContentView");
		if(Config.isT620Version())
			if (Build.MODEL.equals("P14-EM30"))
				inricoEm30View.updateContentView(content);
			else
				inricoT620_View.updateContentView(content);
		else if(Config.VersionType == Config.VERSION_kirisun_T60)
			kirisunT60_View.updateContentView(content);
		else if(Config.isTELOTE300Device())
			TeloTE300_View.updateContentView(content);
		else if(Build.BOARD.equals("DJ050"))
			DJ050_View.updateContentView(content);
	}

	/**
	 * Key routing skips the T620 and EM30 screens; for them and for unmatched devices it returns
	 * false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg){
		Log.i(TAG,"onKeyDown:"+keyCode);
		if(Config.VersionType == Config.VERSION_kirisun_T60)
			return kirisunT60_View.onKeyDown(keyCode,msg);
		else if(Config.isTELOTE300Device())
			return TeloTE300_View.onKeyDown(keyCode,msg);
		else if(Build.BOARD.equals("DJ050"))
			return DJ050_View.onKeyDown(keyCode,msg);

		return false;
	}

	/**
	 * 状态栏定时更新任务
	 */
	class UpdateStatusBarViewCallback implements Runnable{
	    /**
	     * The task reposts itself after each run, so refreshes continue every
	     * REFRESH_INTERVAL_SHORT ms. With no matching device, updateStatusBarView does nothing,
	     * but the loop keeps running.
	     */
	    public void run(){ 
	    	Log.i(TAG,"updateStatusBarViewCallback:"+REFRESH_INTERVAL_SHORT);
	    	updateStatusBarView();
	        mainView.getHandler().postDelayed(this, REFRESH_INTERVAL_SHORT);
	    }
	};
}
