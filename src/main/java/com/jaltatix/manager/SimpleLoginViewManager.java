package com.jaltatix.manager;

import android.view.View;

import com.jaltatix.MainView;
import com.jaltatix.R;

/**
 * The simple login view: the main screen with its login form, which MainView builds its main
 * screen on and brings back with showSimpleLoginView.
 */
public class SimpleLoginViewManager {
    private View View_Login;

    public SimpleLoginViewManager(MainView mainView) {
        View_Login = mainView.getLayoutInflater().inflate(R.layout.main_screen, null);
    }

    public View getView() {
        return View_Login;
    }
}
