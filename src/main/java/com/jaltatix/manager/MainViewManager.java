package com.jaltatix.manager;

import android.view.View;

import com.jaltatix.MainView;
import com.jaltatix.util.Log;

/**
 * The pages of the main screen, numbered as the DefaultMenu setting numbers them.
 */
public class MainViewManager {
    private static final String TAG = MainViewManager.class.getSimpleName();
    public static final int Page_Group = 0;
    public static final int Page_Map = 1;

    private MainView mainView;

    public MainViewManager(MainView mainView) {
        this.mainView = mainView;
    }

    /**
     * Brings the page on screen. This build has no map page, so Page_Map leaves the screen as it
     * is.
     */
    public void setCurrentItem(int item) {
        Log.i(TAG, "setCurrentItem:" + item);
        View page = null;
        if (item == Page_Group) {
            page = mainView.getGroupManager().getView();
        }
        if (page == null) {
            Log.i(TAG, "setCurrentItem:no page " + item);
            return;
        }
        if (mainView.getContentView() != page) {
            mainView.setContentView(page);
        }
    }
}
