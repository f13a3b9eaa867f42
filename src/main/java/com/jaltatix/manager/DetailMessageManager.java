package com.jaltatix.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jaltatix.MainView;
import com.jaltatix.R;

/**
 * The conversation page of one message tag, with its text input.
 */
public class DetailMessageManager {
    private static final String TAG = DetailMessageManager.class.getSimpleName();
    private MainView mainView;
    private LinearLayout View_DetailMessage;
    private EditText EditText_input;

    public DetailMessageManager(MainView mainView) {
        this.mainView = mainView;
    }

    public View getView() {
        if (View_DetailMessage == null) {
            View_DetailMessage = new LinearLayout(mainView);
            View_DetailMessage.setOrientation(LinearLayout.VERTICAL);

            EditText_input = new EditText(mainView);
            EditText_input.setHint(R.string.DetailMessageManagerInputHint);
            View_DetailMessage.addView(EditText_input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return View_DetailMessage;
    }
}
