// Stand-in for the Java side of the WebRTC audio-processing JNI library (libwebrtc_apm.so, not
// available here). The processing calls stay native: they work only where the library is loaded
// (callers check for it first) or where a test supplies them.
package com.google.webrtc.apm;

public class WebRtcJni {

    public static class WebRtcNs {
        private final int sampleRate;
        private final int mode;

        public WebRtcNs(int sampleRate, int mode) {
            this.sampleRate = sampleRate;
            this.mode = mode;
        }

        public native short[] process(short[] data, int frameMs);
    }

    public static class WebRtcAecm {
        private final int sampleRate;
        private final boolean enableComfortNoise;
        private final int echoMode;

        public WebRtcAecm(int sampleRate, boolean enableComfortNoise, int echoMode) {
            this.sampleRate = sampleRate;
            this.enableComfortNoise = enableComfortNoise;
            this.echoMode = echoMode;
        }

        public native void bufferFarend(short[] farend, int length);

        public native short[] process(short[] nearNoisy, short[] nearClean, short samples, long delay);

        public native void release();
    }

    public static class WebRtcAgc {
    }
}
