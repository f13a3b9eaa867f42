// Stand-in for the Gota handsets' firmware interface android.app.IGotaKeyHandler (a hidden AIDL
// interface of that firmware, not in the Android SDK): the firmware calls the handler an app
// gives it when the hardware PTT and SOS keys go down and up. There is no such firmware on this
// host, so nothing calls a handler by itself.
package android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IGotaKeyHandler extends IInterface {
    void onPTTKeyDown();

    void onPTTKeyUp();

    void onSOSKeyDown();

    void onSOSKeyUp();

    abstract class Stub extends Binder implements IGotaKeyHandler {
        private static final String DESCRIPTOR = "android.app.IGotaKeyHandler";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
