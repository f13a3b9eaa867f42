/*
 * Builds the 44-byte WAV header placed before raw 16-bit PCM. The format is taken from Config when
 * the object is made. The caller must set the PCM byte count with SetDataLength before AsBytes,
 * because both size fields derive from it.
 */
package com.jaltatix.util;

import com.jaltatix.common.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 44-byte RIFF/WAVE header for 16-bit PCM at the app's recording rate and channel count.
 */
public class WavHeader {
    private static final int HeaderSize = 44;

    private int sampleRate;
    private short channels;
    private short bitsPerSample;
    private int dataLength;

    public WavHeader() {
        sampleRate = Config.Frequency;
        channels = (short) Config.ChannelCount;
        bitsPerSample = 16;
    }

    public void SetDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public byte[] AsBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(HeaderSize);
        // Bytes per sample frame: 2 channels of 16 bits give 2 * 16 / 8 = 4, and the byte rate
        // below is then sampleRate * 4.
        short blockAlign = (short) (channels * bitsPerSample / 8);
        out.write(new byte[]{'R', 'I', 'F', 'F'});
        // The RIFF size counts everything after this field: dataLength + 36.
        writeInt(out, dataLength + HeaderSize - 8);
        out.write(new byte[]{'W', 'A', 'V', 'E'});
        out.write(new byte[]{'f', 'm', 't', ' '});
        writeInt(out, 16);
        // 1 is the PCM format code; the fmt chunk body written above is 16 bytes.
        writeShort(out, (short) 1);
        writeShort(out, channels);
        writeInt(out, sampleRate);
        writeInt(out, sampleRate * blockAlign);
        writeShort(out, blockAlign);
        writeShort(out, bitsPerSample);
        out.write(new byte[]{'d', 'a', 't', 'a'});
        writeInt(out, dataLength);
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value) throws IOException {
        out.write(ByteUtil.int2BytesReverse(value));
    }

    private static void writeShort(ByteArrayOutputStream out, short value) {
        // Low byte first, as WAV header fields are little-endian.
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }
}
