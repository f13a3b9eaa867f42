/*
 * Turns PCM buffers into AAC frames on one MediaCodec: each encodeAAC call queues one input
 * buffer, then drains all output that is ready, passing each frame to handleFrame. encodeAAC and
 * close hold the same lock, so the codec is never released during an encode, and once the codec is
 * gone, after a failed start or a close, encodeAAC does nothing. Input times come from the video
 * encoder's clock while a video sync mark exists, else from a clock that starts at the first
 * frame.
 */
package com.jaltatix.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.jaltatix.common.Config;
import com.jaltatix.manager.AudioRecordManager;
import com.jaltatix.manager.VideoRecoderManager;

import java.nio.ByteBuffer;

/**
 * AAC-LC encoder for the recorded PCM. Each encoded frame goes raw to
 * AudioRecordManager.handleAACData (for the muxer) and, as a packet with a 7-byte ADTS header,
 * to AudioRecordManager.sendAACData. The packet layout follows the video packets of AVCEncoder:
 * frame type (0 for audio), payload type 0x61, 0, the 90 kHz RTP timestamp little-endian, then
 * the ADTS frame.
 */
public class AACEncoder {
    private static final String TAG = AACEncoder.class.getSimpleName();
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int ADTSHeaderLength = 7;
    /**
     * A rate's index in this table is the ADTS sampling-frequency index; for example, 44100 sits
     * at index 4.
     */
    private static final int[] SampleRates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
            12000, 11025, 8000, 7350};

    /**
     * Wall clock (ms) minus the presentation time (ms) of the latest encoded frame.
     */
    public static long TimeDifference;

    private AudioRecordManager audioRecordManager;
    private MediaCodec mediaCodec;
    private MediaFormat outputFormat;
    /**
     * Zero means the encoder's own clock has not started yet.
     */
    private long startTimeUs;
    private final Object lockObject = new Object();

    public AACEncoder(AudioRecordManager audioRecordManager, int bitRate) {
        this.audioRecordManager = audioRecordManager;
        try {
            MediaFormat mediaFormat = MediaFormat.createAudioFormat(MIME_TYPE, Config.Frequency, Config.ChannelCount);
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            // PCM longer than an input buffer's room is cut to fit in encodeAAC.
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1600);
            mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            // Replaced when the codec reports a format change; handleFrame passes whichever format
            // is current to the muxer.
            outputFormat = mediaCodec.getOutputFormat();
            Log.i(TAG, "AACEncoder started, bitRate:" + bitRate);
        } catch (Exception e) {
            Log.e(TAG, "AACEncoder:" + e.getMessage());
            // Leaves mediaCodec null, so every later encodeAAC returns at once.
            release();
        }
    }

    /**
     * The video's shared clock while a video sync mark exists, otherwise this encoder's own.
     */
    private long getPresentationTimeUs() {
        if (VideoRecoderManager.getVideoSyncMark() != null) {
            // Audio then shares the video's time base, so the two streams line up.
            return AVCEncoder.getPresentationTimeUs();
        }
        long now = System.nanoTime() / 1000L;
        // The first call pins the start, so this clock begins at 0; for example, calls at
        // 5,000,000 and 5,020,000 µs give 0 and 20,000.
        if (startTimeUs == 0) {
            startTimeUs = now;
        }
        return now - startTimeUs;
    }

    public void encodeAAC(byte[] pcm) {
        synchronized (lockObject) {
            if (mediaCodec == null) {
                return;
            }
            try {
                // Waits up to 10 ms for a free input buffer; if none comes, this PCM is dropped,
                // but ready output is still drained below.
                int inputIndex = mediaCodec.dequeueInputBuffer(10000);
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputIndex);
                    inputBuffer.clear();
                    int length = Math.min(pcm.length, inputBuffer.remaining());
                    inputBuffer.put(pcm, 0, length);
                    mediaCodec.queueInputBuffer(inputIndex, 0, length, getPresentationTimeUs(), 0);
                }

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // A zero timeout never blocks; the loop ends on any negative code other than a
                // format change.
                int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                while (outputIndex >= 0 || outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        outputFormat = mediaCodec.getOutputFormat();
                        Log.i(TAG, "output format:" + outputFormat);
                    } else {
                        // Codec-config and empty buffers are not frames, so they are skipped, but
                        // they are still released below.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0) {
                            ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputIndex);
                            outputBuffer.position(bufferInfo.offset);
                            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                            byte[] aac = new byte[bufferInfo.size];
                            outputBuffer.get(aac);
                            handleFrame(aac, bufferInfo);
                        }
                        // Every dequeued buffer must go back to the codec, or it runs out of
                        // output buffers.
                        mediaCodec.releaseOutputBuffer(outputIndex, false);
                    }
                    outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                }
            } catch (Exception e) {
                Log.e(TAG, "encodeAAC:" + e.getMessage());
            }
        }
    }

    private void handleFrame(byte[] aac, MediaCodec.BufferInfo bufferInfo) {
        // For example, a wall clock of 1,000,000 ms and a frame time of 40,000,000 µs (40,000 ms)
        // give 960,000.
        TimeDifference = System.currentTimeMillis() - bufferInfo.presentationTimeUs / 1000;

        MediaCodec.BufferInfo frameInfo = new MediaCodec.BufferInfo();
        // Offset 0 because aac is a copy that starts with the frame's first byte.
        frameInfo.set(0, aac.length, bufferInfo.presentationTimeUs, bufferInfo.flags);
        audioRecordManager.handleAACData(outputFormat, frameInfo, aac);

        byte[] adts = new byte[aac.length + ADTSHeaderLength];
        // The length includes the header; a 200-byte frame gives 207.
        addADTStoPacket(adts, adts.length);
        System.arraycopy(aac, 0, adts, ADTSHeaderLength, aac.length);
        byte[] head = new byte[]{0, (byte) 0x61, 0};
        byte[] timestamp = ByteUtil.int2BytesReverse(AVCEncoder.getRTPTimeStamp(bufferInfo.presentationTimeUs));
        audioRecordManager.sendAACData(ByteUtil.bytesMerger(ByteUtil.bytesMerger(head, timestamp), adts));
    }

    /**
     * Writes a 7-byte ADTS header (AAC LC, no CRC) for a frame of packetLen bytes, header
     * included, at the start of packet.
     */
    public static void addADTStoPacket(byte[] packet, int packetLen) {
        int profile = 2;
        // 8000 Hz, used when Config.Frequency is not in the table.
        int freqIdx = 11;
        for (int i = 0; i < SampleRates.length; i++) {
            if (SampleRates[i] == Config.Frequency) {
                freqIdx = i;
                break;
            }
        }
        int chanCfg = Config.ChannelCount;
        packet[0] = (byte) 0xFF;
        // 0xFFF sync word, then MPEG-4, layer 0 and protection absent (no CRC).
        packet[1] = (byte) 0xF1;
        // Two profile bits (LC gives 1), four frequency-index bits and the top channel bit; at
        // 44100 Hz mono this is 64 + 16 + 0 = 0x50.
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        // With mono and a packetLen of 207: 1 << 6 = 0x40, since 207 >> 11 is 0.
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        // Middle eight bits of the 13-bit length; 207 gives 25 (0x19).
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        // Low three length bits, then the top five bits of the 11-bit buffer fullness 0x7FF; 207
        // gives 224 + 31 = 0xFF.
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        // The last six fullness bits, then 0, meaning one raw data block in the frame.
        packet[6] = (byte) 0xFC;
    }

    public void close() {
        // The same lock as encodeAAC, so the codec cannot be freed while a frame is in it.
        synchronized (lockObject) {
            release();
        }
    }

    private void release() {
        if (mediaCodec != null) {
            try {
                // stop and release each have their own try, so a failing stop still lets release
                // run, and the field is set to null either way.
                mediaCodec.stop();
            } catch (Exception e) {
                Log.e(TAG, "close:" + e.getMessage());
            }
            try {
                mediaCodec.release();
            } catch (Exception e) {
                Log.e(TAG, "close:" + e.getMessage());
            }
            mediaCodec = null;
        }
    }
}
