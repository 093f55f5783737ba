/*
 * Drives an Android MediaCodec AAC encoder. initEncode builds a mono 16 kHz AAC format and starts
 * the codec. Each processAudioData call pushes at most one chunk of PCM in and drains at most one
 * encoded buffer into the caller's buffer. destroyEncode stops and releases the codec. Calls must
 * go initEncode, then any number of processAudioData, then destroyEncode; after that, codec is
 * null until initEncode runs again.
 */
package org.webrtc.videoengine;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

import unnamed.AppLog2;

@SuppressLint({"NewApi"})
public class ViEAACEncoder {
    public static final int CODEC_TIMEOUT_IN_MS = 200;
    public static final int COMPRESSED_AUDIO_FILE_BIT_RATE = 34909;
    public static final String COMPRESSED_AUDIO_FILE_MIME_TYPE = "audio/mp4a-latm";
    private static final String LOG_TAG = "ViEAACEncoder";
    public static final int SAMPLING_RATE = 16000;
    public MediaCodec codec;
    public ByteBuffer[] inBuffers;
    public ByteBuffer[] outBuffers;
    public MediaFormat outputFormat;
    public MediaCodec.BufferInfo outBuffInfo = null;

    // Leaves codec null, so processAudioData cannot run again until initEncode recreates the
    // encoder.
    public void destroyEncode() {
        this.codec.stop();
        this.codec.release();
        this.codec = null;
        AppLog2.debug(LOG_TAG, "Stop encoding in Java encoder");
    }

    public void initEncode() {
        MediaFormat createAudioFormat = MediaFormat.createAudioFormat(COMPRESSED_AUDIO_FILE_MIME_TYPE, SAMPLING_RATE, 1 );
        this.outputFormat = createAudioFormat;
        // Profile 2 is MediaCodecInfo.CodecProfileLevel.AACObjectLC.
        createAudioFormat.setInteger("aac-profile", 2);
        this.outputFormat.setInteger("bitrate", COMPRESSED_AUDIO_FILE_BIT_RATE);
        AppLog2.debug(LOG_TAG, "Config encoding format");
        try {
            this.codec = MediaCodec.createEncoderByType(COMPRESSED_AUDIO_FILE_MIME_TYPE);
        } catch (IOException e) {
            AppLog2.error(LOG_TAG, Log.getStackTraceString(e));
        }
        // Flag 1 is MediaCodec.CONFIGURE_FLAG_ENCODE; the null surface and crypto fit an audio
        // encoder.
        this.codec.configure(this.outputFormat, null, null, 1);
        this.codec.start();
        AppLog2.debug(LOG_TAG, "Start encoding in Java encoder");
    }

    // Returns {bytes taken from buff, bytes now held in encBuff}.
    public int[] processAudioData(ByteBuffer buff, ByteBuffer encBuff) {
        int bytesQueued = 0;
        // Both slots are overwritten before returning.
        int[] result = {0, 1};
        this.inBuffers = this.codec.getInputBuffers();
        this.outBuffers = this.codec.getOutputBuffers();
        this.outBuffInfo = new MediaCodec.BufferInfo();
        // The timeout is in microseconds, so this waits at most 200 µs; on a negative index
        // nothing is queued and slot 0 of the result stays 0.
        int inputIndex = this.codec.dequeueInputBuffer(200L);
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = this.inBuffers[inputIndex];
            // Resets the position to 0 and the limit to the capacity, so put fills the codec
            // buffer from its start.
            inputBuffer.clear();
            if (buff.remaining() != 0) {
                try {
                    int position = inputBuffer.position();
                    // ByteBuffer.put copies all remaining bytes or, if they do not fit, throws and
                    // copies none; e.g. 4096 bytes into a 2048-byte buffer leaves bytesQueued at
                    // 0, and buff is not advanced.
                    inputBuffer.put(buff);
                    bytesQueued = inputBuffer.position() - position;
                } catch (BufferOverflowException e) {
                    AppLog2.debug(LOG_TAG, "inputBuffers has more samples than encBuffer's capacity!!");
                }
                // The presentation time is always 0; the flags are 0.
                this.codec.queueInputBuffer(inputIndex, 0, bytesQueued, (long) 0.0d, 0);
            }
        }
        int outputIndex = this.codec.dequeueOutputBuffer(this.outBuffInfo, 200L);
        if (outputIndex >= 0) {
            ByteBuffer outputBuffer = this.outBuffers[outputIndex];
            // Narrows the output buffer to the encoded bytes BufferInfo reports, so put copies
            // only those.
            outputBuffer.position(this.outBuffInfo.offset);
            outputBuffer.limit(this.outBuffInfo.offset + this.outBuffInfo.size);
            if (outputBuffer.remaining() != 0) {
                // encBuff needs room for the whole encoded frame, because put throws
                // BufferOverflowException otherwise and nothing here catches it.
                encBuff.put(outputBuffer);
            }
            this.codec.releaseOutputBuffer(outputIndex, false);
        } else if (outputIndex == -3) {
            this.outBuffers = this.codec.getOutputBuffers();
        } else if (outputIndex == -2) {
            this.outputFormat = this.codec.getOutputFormat();
        }
        // Equals encBuff's position when its limit is its capacity; e.g. capacity 1024 with 300
        // bytes written leaves 724 remaining, giving 300.
        int capacity = encBuff.capacity() - encBuff.remaining();
        result[0] = bytesQueued;
        result[1] = capacity;
        return result;
    }
}
