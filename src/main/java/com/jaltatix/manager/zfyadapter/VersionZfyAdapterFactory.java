package com.jaltatix.manager.zfyadapter;

import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.manager.NtdzZfyManager;
import com.jaltatix.manager.VTZfyManager;

/**
 * Picks the zfy adapter for this build or device: the ntdz build and the VT980 model have one,
 * every other device has none (getZfyAdapter gives null).
 */
public class VersionZfyAdapterFactory {
    private static VersionZfyAdapterFactory instance;
    private PocService service;
    private ZfyAdapter zfyAdapter;

    private VersionZfyAdapterFactory(PocService service) {
        this.service = service;
    }

    public static VersionZfyAdapterFactory getInstance(PocService service) {
        if (instance == null) {
            instance = new VersionZfyAdapterFactory(service);
        }
        return instance;
    }

    public static boolean isNewZfyAdapterVersion() {
        return Config.VersionType == Config.VERSION_zfy_ntdz || Build.MODEL.equals("VT980");
    }

    public ZfyAdapter getZfyAdapter() {
        if (zfyAdapter == null) {
            if (Config.VersionType == Config.VERSION_zfy_ntdz) {
                zfyAdapter = new NtdzZfyManager(service);
            } else if (Build.MODEL.equals("VT980")) {
                zfyAdapter = new VTZfyManager(service);
            }
        }
        return zfyAdapter;
    }
}
