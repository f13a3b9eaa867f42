package com.jaltatix.specialview;

import com.jaltatix.MainView;

/**
 * The screen of the DJ050 board: the same small screen and keys as the Telo TE300.
 */
public class DJ050View extends TeloTE300View {

    public DJ050View(MainView mainView) {
        super(mainView);
    }
}
