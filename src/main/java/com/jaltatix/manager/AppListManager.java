/*
 * Each showView asks the package manager for launcher activities, leaves out this app's own, and
 * makes the list the main view's content. The stored apps and the adapter's labels are filled in
 * the same order, so a clicked position picks the matching ResolveInfo.
 */
package com.jaltatix.manager;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaltatix.MainView;
import com.jaltatix.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the device's launchable apps; picking one starts it.
 */
public class AppListManager {
    private MainView mainView;
    private ListView View_AppList;
    private final List<ResolveInfo> apps = new ArrayList<>();

    public AppListManager(MainView mainView) {
        this.mainView = mainView;
    }

    public void showView() {
        // The ListView and its click listener are made once and reused. Later calls only replace
        // the adapter.
        if (View_AppList == null) {
            View_AppList = new ListView(mainView);
            View_AppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ResolveInfo app = apps.get(position);
                    AndroidUtil.startActivity(mainView.getApplicationContext(), app.activityInfo.packageName, app.activityInfo.name);
                }
            });
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Cleared before refilling so positions match the new adapter. Skipped entries are left
        // out of both lists together, which keeps them aligned.
        apps.clear();
        List<String> names = new ArrayList<>();
        for (ResolveInfo app : mainView.getPackageManager().queryIntentActivities(intent, 0)) {
            if (app.activityInfo.packageName.equals(mainView.getPackageName())) {
                continue;
            }
            apps.add(app);
            names.add(app.loadLabel(mainView.getPackageManager()).toString());
        }
        View_AppList.setAdapter(new ArrayAdapter<>(mainView, android.R.layout.simple_list_item_1, names));
        mainView.setContentView(View_AppList);
    }
}
