// Stand-in for the Bozhou device framework's LED service (not available here). The framework
// hands it out as the "bozhou" system service, which does not exist on this host, so callers get
// no instance; the light calls themselves do nothing.
package android.bozhou;

public class BoZhouManager {

    public void setLightColor(int light, int color) {
    }

    public void turnOffLight(int light) {
    }
}
