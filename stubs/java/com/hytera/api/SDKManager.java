// Stand-in for the Hytera PDC device SDK's entry point (the SDK is not available here).
package com.hytera.api;

import android.content.Context;

import com.hytera.api.base.common.CommonManager;

public class SDKManager {

    public static CommonManager getCommonManager(Context context) {
        return new CommonManager(context);
    }
}
