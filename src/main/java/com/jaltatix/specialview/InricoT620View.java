package com.jaltatix.specialview;

import com.jaltatix.MainView;

/**
 * The screen of the Inrico T620: the same small screen as the Telo TE300 (status bar, group line,
 * talker or user line). Its keys reach the service by other ways, not through this view.
 */
public class InricoT620View extends TeloTE300View {

    public InricoT620View(MainView mainView) {
        super(mainView);
    }
}
