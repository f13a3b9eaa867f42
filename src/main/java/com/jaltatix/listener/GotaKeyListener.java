/*
 * Binder callback that forwards hardware PTT and SOS key events to the service held by MainView.
 * While that service is null, each event is dropped.
 */
package com.jaltatix.listener;

import android.app.IGotaKeyHandler;

import com.jaltatix.MainView;

public class GotaKeyListener extends IGotaKeyHandler.Stub{
    private final static String TAG = GotaKeyListener.class.getSimpleName();
	private MainView mainView;

	public GotaKeyListener(MainView mainView){
		this.mainView = mainView;
	}
	public void onPTTKeyDown() {
			if(mainView.getService()!=null){
				mainView.getService().OnStartPtt();
			}
	}

	public void onPTTKeyUp() {
			if(mainView.getService()!=null){
				mainView.getService().OnEndPtt();
			}
	}

	/**
	 * Key down calls post on the SOS manager and key up calls remove, so the two calls come as a
	 * pair around a single press.
	 */
	public void onSOSKeyDown() {
			if(mainView.getService()!=null){
                mainView.getService().getSOSManager().post();
			}
	}

	public void onSOSKeyUp() {
			if(mainView.getService()!=null){
                mainView.getService().getSOSManager().remove();
			}
	}
}
