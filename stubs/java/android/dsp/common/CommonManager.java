// Stand-in for the Hytera PDC550 device framework's common manager (not available here): there
// are no device LEDs on this host, so LED control does nothing.
package android.dsp.common;

public class CommonManager {

    public void HRCPP_Control_LED(int led, int type, int running, int flashingOn, int flashingOff, int timeout, int reserved) {
    }
}
