// Stand-in for the Hytera PDC550 device framework's "dsp_service" (not available here). The
// service does not exist on this host, so getSystemService("dsp_service") gives no instance.
package android.dsp;

import android.dsp.common.CommonManager;

public class DspManager {
    private final CommonManager commonManager = new CommonManager();

    public CommonManager getCommonManager() {
        return commonManager;
    }
}
