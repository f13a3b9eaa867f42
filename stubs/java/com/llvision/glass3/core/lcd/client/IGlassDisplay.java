// Stand-in for the LLVision glasses SDK (not available here): the screen of a pair of glasses.
package com.llvision.glass3.core.lcd.client;

import android.content.Context;
import android.view.View;

public interface IGlassDisplay {
    void createCaptureScreen(Context context, View view);

    void stopCaptureScreen();
}
