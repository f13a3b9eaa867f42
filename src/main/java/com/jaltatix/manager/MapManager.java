package com.jaltatix.manager;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;

/**
 * The map page. This build has no map library, so the page shows the own last position and its
 * address as text.
 */
public class MapManager {
    private MainView mainView;
    private TextView View_Map;

    public MapManager(MainView mainView) {
        this.mainView = mainView;
    }

    public View getView() {
        if (View_Map == null) {
            View_Map = new TextView(mainView);
            View_Map.setGravity(Gravity.CENTER);
        }
        PocService service = mainView.getService();
        String text = mainView.getString(R.string.tab2);
        if (service != null) {
            text = text + "\n" + service.getLastLat() + "," + service.getLastLng();
            if (service.getAddressLine() != null) {
                text = text + "\n" + service.getAddressLine();
            }
        }
        View_Map.setText(text);
        return View_Map;
    }
}
