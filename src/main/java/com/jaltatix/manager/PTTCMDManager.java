package com.jaltatix.manager;

import android.text.TextUtils;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.Log;

/**
 * Commands that arrive as messages "pttcmd:cmd:data" (PocEngine splits them). Each command is
 * carried out through PocService:
 * <ul>
 * <li>setting: data "key,value,vtype" sets one setting (vtype as PocService.saveSharedPreferences);
 * the login settings are not taken</li>
 * <li>entergroup: data is the group id</li>
 * <li>voice: data is spoken</li>
 * <li>takephoto, recordvideo, endrecordvideo, uploadvideo: camera actions</li>
 * </ul>
 * Unknown commands are logged and ignored. Nothing here changes the account or wipes data, since
 * any member can send such a message.
 */
public class PTTCMDManager {
    private static final String TAG = PTTCMDManager.class.getSimpleName();
    private static PTTCMDManager instance;
    private PocService service;

    private PTTCMDManager(PocService service) {
        this.service = service;
    }

    public static PTTCMDManager getInstance(PocService service) {
        if (instance == null) {
            instance = new PTTCMDManager(service);
        }
        return instance;
    }

    public void NotifyPocCmd(final String msgType, final String data) {
        Log.i(TAG, "NotifyPocCmd:" + msgType + "," + data);
        if (TextUtils.isEmpty(msgType)) {
            return;
        }
        service.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    handleCmd(msgType.trim().toLowerCase(), data == null ? "" : data);
                } catch (Exception e) {
                    Log.e(TAG, "NotifyPocCmd:" + e.getMessage());
                }
            }
        });
    }

    private void handleCmd(String cmd, String data) {
        switch (cmd) {
            case "setting": {
                String[] values = data.split(",", 3);
                if (values.length == 3 && !isLoginKey(values[0].trim())) {
                    service.saveSharedPreferences(values[0].trim(), values[1], Integer.parseInt(values[2].trim()));
                }
                break;
            }
            case "entergroup":
                service.EnterGroup(Long.parseLong(data.trim()), false);
                break;
            case "voice":
                service.voice(data);
                break;
            case "takephoto":
                service.takePhoto();
                break;
            case "recordvideo":
                service.recordVideo();
                break;
            case "endrecordvideo":
                service.endRecordVideo();
                break;
            case "uploadvideo":
                service.switchUploadVideo();
                break;
            default:
                Log.e(TAG, "unknown cmd:" + cmd);
                break;
        }
    }

    private boolean isLoginKey(String key) {
        return key.equals(Constant.Account) || key.equals(Constant.Password) || key.equals(Constant.IP)
                || key.equals(Constant.LoginMode) || key.equals(Constant.CountryIndex);
    }
}
