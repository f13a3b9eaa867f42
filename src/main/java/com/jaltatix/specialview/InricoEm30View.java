package com.jaltatix.specialview;

import com.jaltatix.MainView;

/**
 * The screen of the Inrico EM30 (model P14-EM30 in a T620 build): the same screen as the T620.
 */
public class InricoEm30View extends TeloTE300View {

    public InricoEm30View(MainView mainView) {
        super(mainView);
    }
}
