// Stand-in for libspeexcodec-jni behind SpeexCodec (not available on this host): a Robolectric
// shadow decoding the 20-byte frames (the app's Speex mode 4) of the stand-in codec (VoiceCodec).
package com.jaltatix.shadows;

import com.jaltatix.SpeexCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SpeexCodec.class, isInAndroidSdk = false)
public class ShadowSpeexCodec {

    /** The stand-in codec has one Speex frame size, the one of the app's mode. */
    @Implementation
    protected static void init(int encodeType) {
    }

    @Implementation
    protected static int DeCode(byte[] inBuf, byte[] outBuf) {
        return VoiceCodec.decode(inBuf, VoiceCodec.codeSize(0), outBuf);
    }
}
