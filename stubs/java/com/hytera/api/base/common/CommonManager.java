// Stand-in for the Hytera PDC device SDK's common manager (the SDK is not available here). The
// call API it hands out cannot reach the device's call service on this host, so its connection
// attempt reports failure to the listener the caller passes.
package com.hytera.api.base.common;

import android.content.Context;

import com.hytera.api.SDKException;
import com.hytera.callapi.HytCallApi;

public class CommonManager {
    private final Context context;

    public CommonManager(Context context) {
        this.context = context;
    }

    public HytCallApi getCallManager(CallManager.CallManagerConnectStateListener listener) throws SDKException {
        return new HytCallApi(context, listener);
    }
}
