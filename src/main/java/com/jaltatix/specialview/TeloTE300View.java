/*
 * Builds a two-line text screen with a status bar from a layout, fills it from the PocService that
 * MainView holds, and turns key releases into calls on that service. The owner calls
 * updateContentView and updateStatusBarView to refresh. Each call reads the service and device
 * state again and rewrites the views, so no copy of that state is kept here. Line one shows the
 * active group or a prompt to pick a user. Line two shows talk info, the selected user, a notice
 * or an error. The inner StatusBarView reads the inflated view and the typeface, so both must be
 * set before it is built, as the constructor does.
 */
package com.jaltatix.specialview;

import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.NetworkUtils;
import com.jaltatix.view.DotImageView;
import com.jaltatix.view.MarqueeTextViewInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TeloTE300View {
    private static String TAG = TeloTE300View.class.getSimpleName();
    private View view;
    private MarqueeTextViewInterface TextView_info1;
    private MarqueeTextViewInterface TextView_info2;
    private MainView mainView;
    /**
     * Label prefixes built once in the constructor from string resources with a colon appended,
     * then joined to names when text is drawn.
     */
    private String Group;
    private String User;
    private Typeface typeFace;
    private StatusBarView statusBarView;

    public TeloTE300View(MainView mainView) {
        this.mainView = mainView;
        // Inflated with no parent, so the owner must attach the returned view itself.
        this.view = mainView.getLayoutInflater().inflate(R.layout.supersimple_telote300k, null);
        // The casts to TextView below assume these marquee views are TextView subclasses;
        // otherwise the constructor throws ClassCastException.
        TextView_info1 = (MarqueeTextViewInterface) view.findViewById(R.id.TextView_info1);
        TextView_info2 = (MarqueeTextViewInterface) view.findViewById(R.id.TextView_info2);

        // Must be set before StatusBarView is created, because its constructor applies typeFace to
        // its own labels.
        typeFace = Typeface.MONOSPACE;
        ((TextView) TextView_info1).setTypeface(typeFace);
        ((TextView) TextView_info2).setTypeface(typeFace);

        // Created after view is inflated, since StatusBarView's field initializers look up
        // children of view.
        statusBarView = new StatusBarView();

        Group = mainView.getString(R.string.group) + ":";
        User = mainView.getString(R.string.User) + ":";
    }


    public View getView() {
        return view;
    }


    public void updateStatusBarView() {
        Log.d(TAG, "updateStatusBarView");
        statusBarView.updateView();
    }
    /**
     * errorText is shown only when the service is offline. If the service is null, nothing is
     * redrawn and both lines keep their previous text.
     */
    public void updateContentView(String errorText) {
        Log.d(TAG, "updateContentView："+errorText);
        if (mainView.getService() != null) {
            doDrawText1();
            doDrawText2(errorText);
        }
    }


    /**
     * Only called after updateContentView has checked that the service is non-null.
     */
    private void doDrawText1() {
        PocService service = mainView.getService();
        if (service.isOnLine()) {
            // When ShowType is 1 or a temporary group exists, the line is the group prefix plus
            // the group name. Otherwise it is a prompt to select a user, with any filter in
            // parentheses: filter "12" gives the prompt followed by "(12)".
            if (PocService.ShowType == 1 || service.HasTmpGroup()) {
                if (service.isInGroup()) {
                    drawText1(Group + service.GetActiveGroupName());
                } else {
                    drawText1(Group + service.getString(R.string.notInGroup));
                }
            } else {
                if (service.isInGroup()) {
                    if (service.getUserFilter().length() > 0) {
                        drawText1(service.getString(R.string.PleaseSelectUser) + "(" + service.getUserFilter() + ")");
                    } else {
                        drawText1(service.getString(R.string.PleaseSelectUser));
                    }
                } else {
                    drawText1(Group + service.getString(R.string.notInGroup));
                }
            }
        } else {
            drawText1(Group + service.getString(R.string.notInGroup));
        }
    }

    /**
     * Checks run in priority order: offline state, then talk info, then the ShowType or
     * temporary-group case, then online users, then the selected user.
     */
    private void doDrawText2(String errorText) {
        PocService service = mainView.getService();
        if (service.isOnLine()) {
            // Non-null talk info always wins over the selected user or any notice.
            if (service.getTalkInfo() != null) {
                drawText2(service.getTalkInfo());
            } else {
                if (PocService.ShowType == 1 || service.HasTmpGroup()) {
                    drawText2(service.getString(R.string.FreeRightOfSpeech));
                } else {
                    if (service.getOnlineUserCount() > 0) {
                        // A selected id of zero or less counts as no selection. An id the service
                        // cannot resolve to a User also falls back to the free-to-speak text.
                        if (service.getSelectedUserId() > 0) {
                            // Here User names the entity type. In the expression User +
                            // user.getName() below, it names the string field instead, because
                            // Java resolves the name by context.
                            User user = service.getUser(service.getSelectedUserId());
                            if (user != null) {
                                drawText2(User + user.getName());
                            } else {
                                drawText2(service.getString(R.string.FreeRightOfSpeech));
                            }
                        } else {
                            drawText2(service.getString(R.string.FreeRightOfSpeech));
                        }
                    } else {
                        drawText2(service.getString(R.string.NoOnlineUser));
                    }
                }
            }
        } else {
            // Offline: the caller's error text takes priority over the generic not-logged-in
            // message.
            if (errorText != null) {
                drawText2(errorText);
            } else {
                drawText2(service.getString(R.string.nowIsNotLogged));
            }
        }
    }

    private void drawText1(String text) {
        Log.i("drawText1", text);
        TextView_info1.setText(text);
    }

    private void drawText2(String text) {
        Log.i("drawText2", text);
        TextView_info2.setText(text);
    }


    /**
     * Acts only on key-up events with no repeat, so a held key triggers one action. The event is
     * never consumed, so the caller's default handling still runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "keyCode: " + keyCode);
        PocService service = mainView.getService();
        if (service != null) {
            if (event.getRepeatCount() <= 0 && event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // In single-call mode without a temporary group, up and down move the user
                    // selection. Otherwise they change group only when ShowType is 1, and do
                    // nothing for other ShowType values.
                    if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                        service.selectPreviousUser();
                    } else {
                        if (PocService.ShowType == 1) {
                            service.enterPreviousGroup();
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                        service.selectNextUser();
                    } else {
                        if (PocService.ShowType == 1) {
                            service.enterNextGroup();
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                        service.singleCallSelectedUser();
                    } else {
                        if (PocService.ShowType == 1) {
                            service.enterSingleMode();
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back does nothing unless ShowType is 2 or 3. With a temporary group it
                    // switches call mode. Otherwise it deletes the last filter character, so "123"
                    // becomes "12". Once the filter is empty, Back switches mode instead.
                    if (PocService.ShowType == 3 || PocService.ShowType == 2) {
                        if (service.HasTmpGroup()) {
                            service.switchSingleCallMode();
                        } else {
                            if (service.getUserFilter().length() > 0) {
                                service.setUserFilter(service.getUserFilter().substring(0, service.getUserFilter().length() - 1));
                            } else {
                                service.switchSingleCallMode();
                            }
                        }
                    }
                } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_POUND) {
                    // Digits are added to the user filter only when ShowType is 2 or 3, the
                    // service is in single-call mode, and there is no temporary group.
                    if (PocService.ShowType == 3 || PocService.ShowType == 2) {
                        if (!service.HasTmpGroup()) {
                            String keychar = getKeyboardChar(keyCode);
                            if (keychar != null) {
                                if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                                    service.AddUserFilterCode(keychar);
                                }
                            }
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // Center acts like Menu in single-call mode. Otherwise, with ShowType 1, it
                    // toggles single-call mode instead of entering it.
                    if (service.isSingleCallMode() && !service.HasTmpGroup()) {
                        service.singleCallSelectedUser();
                    } else {
                        if (PocService.ShowType == 1) {
                            service.switchSingleCallMode();
                        }
                    }
                }
            }
        }
        // The key is never reported as consumed.
        return false;
    }

    /**
     * Maps KEYCODE_0 to KEYCODE_9 to the digit strings "0" to "9". Any other key code gives null.
     */
    public String getKeyboardChar(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_0) {
            return "0";
        } else if (keyCode == KeyEvent.KEYCODE_1) {
            return "1";
        } else if (keyCode == KeyEvent.KEYCODE_2) {
            return "2";
        } else if (keyCode == KeyEvent.KEYCODE_3) {
            return "3";
        } else if (keyCode == KeyEvent.KEYCODE_4) {
            return "4";
        } else if (keyCode == KeyEvent.KEYCODE_5) {
            return "5";
        } else if (keyCode == KeyEvent.KEYCODE_6) {
            return "6";
        } else if (keyCode == KeyEvent.KEYCODE_7) {
            return "7";
        } else if (keyCode == KeyEvent.KEYCODE_8) {
            return "8";
        } else if (keyCode == KeyEvent.KEYCODE_9) {
            return "9";
        } else {
            return null;
        }
    }

    /**
     * Its field initializers run before its constructor body and read the outer view, so it can
     * only be created after the layout is inflated.
     */
    private class StatusBarView {
        private TextView TextView_netType = (TextView) view.findViewById(R.id.TextView_netType);
        private DotImageView DotImageView_wifi = (DotImageView) view.findViewById(R.id.DotImageView_wifi);
        private DotImageView DotImageView_gps = (DotImageView) view.findViewById(R.id.DotImageView_gps);
        private TextView TextView_time;
        private DotImageView DotImageView_battery;
        private DotImageView DotImageView_signal = (DotImageView) view.findViewById(R.id.DotImageView_signal);

        public StatusBarView() {
            // The GPS icon image is set once here. Later updates only toggle its visibility.
            DotImageView_gps.setAssetImage("IconImage/kirisun/gps_10x12.png");
            TextView_time = (TextView) view.findViewById(R.id.TextView_time);

            DotImageView_battery = (DotImageView) view.findViewById(R.id.DotImageView_battery);
            // Starts with the full-battery image until the first updateBatteryLevel call.
            DotImageView_battery.setAssetImage("IconImage/kirisun/power_8x12_4.png");

            TextView_netType.setTypeface(typeFace);
            TextView_time.setTypeface(typeFace);
        }

        /**
         * Refreshes every indicator from current device and service state on each call. No value
         * is cached between calls.
         */
        public void updateView() {
            updateBatteryLevel();
            updateSignalLevel();
            updateNetWorkStatus();
            updateGpsStatus();
            updateWifiLevel();
            updateTime();
        }

        public void updateTime() {
            // Uses 24-hour hours and minutes in the device's default time zone, so 14:05 stays
            // "14:05" rather than becoming 2:05.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date date = new Date(System.currentTimeMillis());
            String simpleDate = sdf.format(date);
            TextView_time.setText(simpleDate);
            Log.i(TAG,"updateTime:"+simpleDate);
        }

        public void updateWifiLevel() {
            int wifiState = AndroidUtil.getWifiState(mainView);
            Log.i(TAG,"updateWifiLevel:"+wifiState);
            // Any positive state shows the icon. States 3 and 4 share the same image, and values
            // above 4 leave the previous image in place while still visible.
            if (wifiState > 0) {
                DotImageView_wifi.setVisibility(View.VISIBLE);
                if (wifiState == 1) {
                    DotImageView_wifi.setAssetImage("IconImage/kirisun/wifi_12x12_1.png");
                } else if (wifiState == 2) {
                    DotImageView_wifi.setAssetImage("IconImage/kirisun/wifi_12x12_2.png");
                } else if (wifiState == 3) {
                    DotImageView_wifi.setAssetImage("IconImage/kirisun/wifi_12x12_3.png");
                } else if (wifiState == 4) {
                    DotImageView_wifi.setAssetImage("IconImage/kirisun/wifi_12x12_3.png");
                }
            } else if (wifiState <= 0) {
                DotImageView_wifi.setVisibility(View.INVISIBLE);
            }
        }

        public void updateGpsStatus() {
            PocService service = mainView.getService();
            // With no service the GPS icon keeps its last visibility.
            if (service != null) {
                boolean gpsGetLocation = service.isGpsGetLocation();
                Log.i(TAG,"updateGpsStatus:"+gpsGetLocation);
                if (gpsGetLocation) {
                    DotImageView_gps.setVisibility(View.VISIBLE);
                } else {
                    DotImageView_gps.setVisibility(View.INVISIBLE);
                }
            }
        }

        public void updateNetWorkStatus() {
            String networkString = NetworkUtils.getNetWorkString(mainView);
            Log.i(TAG,"updateNetWorkStatus:"+networkString);
            // An empty network string hides the label, so its last text is not shown.
            if (networkString.isEmpty()) {
                TextView_netType.setVisibility(View.INVISIBLE);
            } else {
                TextView_netType.setVisibility(View.VISIBLE);
                TextView_netType.setText(networkString);
            }
        }

        public void updateSignalLevel() {
            int signalLevel = StatusBarInfo.getSignalLevel();
            Log.i(TAG,"signalLevel:"+signalLevel);
            // Zero or negative shows the empty-signal image. Levels 1 to 4 pick matching images,
            // and anything above 4 leaves the current image unchanged.
            if (signalLevel <= 0) {
                DotImageView_signal.setAssetImage("IconImage/kirisun/signal_9x12_0.png");
            } else {
                if (signalLevel == 1) {
                    DotImageView_signal.setAssetImage("IconImage/kirisun/signal_9x12_1.png");
                } else if (signalLevel == 2) {
                    DotImageView_signal.setAssetImage("IconImage/kirisun/signal_9x12_2.png");
                } else if (signalLevel == 3) {
                    DotImageView_signal.setAssetImage("IconImage/kirisun/signal_9x12_3.png");
                } else if (signalLevel == 4) {
                    DotImageView_signal.setAssetImage("IconImage/kirisun/signal_9x12_4.png");
                }
            }
        }

        public void updateBatteryLevel() {
            Log.i(TAG,"updateBatteryLevel:isIsCharging:"+StatusBarInfo.isIsCharging());
            // Charging overrides the level, so the level is read only when not charging.
            if(StatusBarInfo.isIsCharging()){
                DotImageView_battery.setAssetImage("IconImage/kirisun/charging.png");
            }else{
                int BatteryLevel=StatusBarInfo.getBatteryLevel();
                Log.i(TAG,"updateBatteryLevel:BatteryLevel:"+BatteryLevel);
                // Levels 5 and 4 share the full image. A level outside 0 to 5 leaves the previous
                // image unchanged.
                if (BatteryLevel == 5 || BatteryLevel == 4) {
                    DotImageView_battery.setAssetImage("IconImage/kirisun/power_8x12_4.png");
                } else if (BatteryLevel == 3) {
                    DotImageView_battery.setAssetImage("IconImage/kirisun/power_8x12_3.png");
                } else if (BatteryLevel == 2) {
                    DotImageView_battery.setAssetImage("IconImage/kirisun/power_8x12_2.png");
                } else if (BatteryLevel == 1) {
                    DotImageView_battery.setAssetImage("IconImage/kirisun/power_8x12_1.png");
                } else if (BatteryLevel == 0) {
                    DotImageView_battery.setAssetImage("IconImage/kirisun/power_8x12_0.png");
                }
            }
        }
    }
}
