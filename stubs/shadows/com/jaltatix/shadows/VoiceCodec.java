// Stand-in for the voice codecs of the native libraries that cannot be had on this host (libpoc's
// coder, libvocoder behind car.audio.Vocoder, libspeexcodec-jni behind SpeexCodec): a small lossy
// codec with their frame sizes. A 20 ms frame (160 samples of 8 kHz 16-bit PCM, 320 bytes) becomes
// 10 bytes (the vocoder's frames, format 1) or 20 bytes (Speex frames, format 0): each byte is the
// mean of 16 or 8 samples in G.711 mu-law; decoding holds each mean over its samples.
package com.jaltatix.shadows;

final class VoiceCodec {
    static final int PCM_FRAME = 320;
    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    private VoiceCodec() {
    }

    /** Bytes of one coded frame: 20 for Speex (format 0), 10 for the vocoder (any other format). */
    static int codeSize(int format) {
        return format == 0 ? 20 : 10;
    }

    /** Codes every whole 320-byte frame of the little-endian PCM. */
    static byte[] encode(byte[] pcm, int format) {
        int size = codeSize(format);
        int span = PCM_FRAME / 2 / size;
        int frames = pcm.length / PCM_FRAME;
        byte[] code = new byte[frames * size];
        for (int i = 0; i < code.length; i++) {
            int sum = 0;
            for (int s = 0; s < span; s++) {
                int at = (i * span + s) * 2;
                sum += (short) ((pcm[at] & 0xFF) | (pcm[at + 1] << 8));
            }
            code[i] = toMuLaw(sum / span);
        }
        return code;
    }

    /** Decodes one coded frame of the given size into 320 bytes of PCM; returns 320. */
    static int decode(byte[] code, int size, byte[] pcm) {
        int span = PCM_FRAME / 2 / size;
        for (int i = 0; i < size; i++) {
            int sample = fromMuLaw(code[i]);
            for (int s = 0; s < span; s++) {
                int at = (i * span + s) * 2;
                pcm[at] = (byte) sample;
                pcm[at + 1] = (byte) (sample >> 8);
            }
        }
        return PCM_FRAME;
    }

    private static byte toMuLaw(int sample) {
        int sign = (sample >> 8) & 0x80;
        if (sign != 0) {
            sample = -sample;
        }
        sample = Math.min(sample, CLIP) + BIAS;
        int exponent = 7;
        for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (sample >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    private static int fromMuLaw(byte b) {
        int u = ~b & 0xFF;
        int exponent = (u >> 4) & 0x07;
        int sample = ((((u & 0x0F) << 3) + BIAS) << exponent) - BIAS;
        return (u & 0x80) != 0 ? -sample : sample;
    }
}
