// Stand-in for libvocoder's JNI decoder behind car.audio.Vocoder (not available on this host): a
// Robolectric shadow decoding the 10-byte frames of the stand-in codec (VoiceCodec) to 320 bytes.
package com.jaltatix.shadows;

import com.jaltatix.car.audio.Vocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Vocoder.class, isInAndroidSdk = false)
public class ShadowVocoder {

    @Implementation
    protected int Decode(byte[] inBuf, byte[] outBuf) {
        return VoiceCodec.decode(inBuf, VoiceCodec.codeSize(1), outBuf);
    }
}
