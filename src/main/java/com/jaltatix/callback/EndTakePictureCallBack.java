package com.jaltatix.callback;

import com.jaltatix.MainView;

/**
 * Posted after a photo is taken; ends the photo session when it runs.
 */
public class EndTakePictureCallBack implements Runnable {
    private MainView mainView;

    public EndTakePictureCallBack(MainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public void run() {
        mainView.endTakePhoto();
    }
}
