package com.jaltatix.manager;

import com.jaltatix.PocService;

/**
 * Zfy adapter of the VT980 body camera: the same LED and night handling as the ntdz body camera.
 */
public class VTZfyManager extends NtdzZfyManager {

    public VTZfyManager(PocService service) {
        super(service);
    }
}
