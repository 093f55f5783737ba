/*
 * Wraps an Android MediaCodec H.264 ("video/avc") encoder for a caller that takes input buffers,
 * queues raw frames and polls for encoded output. configure creates and starts the codec with a
 * YUV 4:2:0 color format and constant bitrate. changeConfig, queueInputBuffer,
 * updateIncomingFramInterval and the input-side error path rebuild the codec by calling close and
 * then configure with the settings cached in the m-fields. Requests and results pass through two
 * shared holder objects, mEncInData and mEncOutData, which each call overwrites, so their contents
 * must be used before the next call. An output index from getEncoderOutData must be handed back
 * through releaseEncoderOutBuffer.
 */
package org.webrtc.videoengine;

import static android.media.MediaCodec.CONFIGURE_FLAG_ENCODE;
import static android.media.MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.EncoderCapabilities;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ViEMediaCodecEncoder {
    
    private final static String LOG_TAG = "ViEMCEncoder";
    
    private MediaCodec mMediaCodec;
    private ByteBuffer[] mOutputBuffers;
    private ByteBuffer[] mInputBuffers;
    
    /**
     * Color formats in order of preference. configure takes the first one the codec lists, and
     * that entry's index here is configure's return value.
     */
    private static final int[] mColorFormatPriority = new int[] { 
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar,
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar,
                              };
    
    public File mFileOut = null;
    public FileOutputStream mFileStream = null;
    /**
     * Cached settings. mLastBitrate is in bits per second and mIFrameInterval is in seconds, while
     * callers pass kilobits and milliseconds, so every rebuild converts back with /1000 and *1000.
     */
    public int mCodecHeight = 0;
    public int mCodecWidth = 0;
    public int mLastBitrate = 0;
    public int mLastFrameRate = 0;
    public int mIFrameInterval = 0;
    /**
     * Smoothed gap between incoming frames in milliseconds, and the arrival time of the previous
     * frame. Both are kept by updateIncomingFramInterval.
     */
    public float mAvgFrameInterval = 0.0f;
    public long mLastFramTime = 0;
    private static final boolean bUseFileDump = false;
    /**
     * Result objects reused by the get methods: the same instance comes back on every call.
     */
    public EncoderOutData mEncOutData = new EncoderOutData();
    public EncoderInputData mEncInData = new EncoderInputData();
    private BufferInfo mBufferInfo;
    
    public static class EncoderOutData {
        public ByteBuffer outBuffer;
        /**
         * Either a non-negative output buffer index or one of MediaCodec's negative INFO_ codes.
         * For an INFO_ code the other fields keep the previous frame's values.
         */
        public int encoderStatus;
        public int length;
        public boolean isSyncFrame;
        public boolean isCodecConfig;
        public long framTime;
    }
    
    public static class EncoderInputData {
        public ByteBuffer inputBuffer;
        public int inputBufferIndex;
    }
    
    public ViEMediaCodecEncoder() {
        logE("Constructer called");
        mBufferInfo = new BufferInfo();
    }
    
    /**
     * Rebuilds the codec only when a setting changed. bitRate in kbit/s and iFrameInterval in ms
     * are converted first, so 500 and 2000 are compared as 500000 and 2 against the cache. Frame
     * rate has a tolerance of 5: with 30 cached, 34 keeps the codec and 36 rebuilds it. forceReset
     * skips the comparison.
     */
    public synchronized void changeConfig(int codecWidth, int codecHeight, int bitRate,
            int frameRatelessValue, int iFrameInterval, boolean forceReset) {
        int frameRate = frameRatelessValue;
        int newBitRate = bitRate * 1000;
        int newIFrameInterval = iFrameInterval / 1000;
        logD("changeConfig: old bitrate:" + mLastBitrate + ", FR:" + mLastFrameRate + 
                ", width: " + mCodecWidth + ", height: " + mCodecHeight + ", IFrame_interval: " + mIFrameInterval);
        logD("changeConfig: new bitrate:" + newBitRate + ", FR:" + frameRate + ", width: " + codecWidth +
                ", height: " + codecHeight + ", IFrame_interval: " + newIFrameInterval + ", Force reset " + forceReset);
        if (forceReset || mLastBitrate != newBitRate || Math.abs(frameRatelessValue - mLastFrameRate) > 5
                || mCodecHeight != codecHeight || mCodecWidth != codecWidth || mIFrameInterval != newIFrameInterval) {
            long now;
            now = System.currentTimeMillis();
            close();
            // configure gets the unconverted arguments because it does the same conversions
            // itself.
            configure(codecWidth, codecHeight, bitRate, frameRate, iFrameInterval);
            now = System.currentTimeMillis() - now;
            logD("changeConfig: time:" + now);
        }
    }
    
    /**
     * Stops and releases the codec. If there is none, the call on null throws and the catch only
     * prints it, so a second close just logs a stack trace.
     */
    public synchronized void close() {
        logI("close called");
        try {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec =  null;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Creates and starts the encoder. It returns the index in mColorFormatPriority of the chosen
     * color format, or -1 when the codec lists none of them. The cached settings are updated
     * before the codec is configured. Exceptions are printed, and the method returns whatever ret
     * held at that point.
     */
    public synchronized int configure(int codecWidth, int codecHeight, int bitRate, int frameRate, int iFrameInterval) {
        int ret = -1;
        MediaCodecInfo mediaCodecInfo;
        String codecName;
        MediaFormat mediaFormat;
        CodecCapabilities codecCaps;
        int mediaCodecColorFormat = 0;
        MediaCodecInfo codecInfo;
        int colorFormatPriority = -1;
        int codecLength = 0;
        int mbWidth;
        int mbHeight;
        logE("configure: width:" + codecWidth + ", height:" + codecHeight + ", bitrate:" + bitRate + ", frame_rate:"
                + frameRate + ", IFrame_interval:" + iFrameInterval);
        try {
            // Walks the device's codec list and logs the types each encoder supports. The encoder
            // itself is then created by type below.
            codecLength = MediaCodecList.getCodecCount();
            for (int i = 0; i < codecLength; i++) {
                codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (!codecInfo.isEncoder()) {
                    continue;
                }
                String mimeString = "video/avc";
                logD("Encoder name : " + codecInfo.getName() + ", mime type : " + mimeString);
                String supportedType[] = codecInfo.getSupportedTypes();
                boolean mimeTypeFound = false;
                for (int j = 0; j < supportedType.length && mimeTypeFound == false; j++) {
                    logD("supportedtype " + supportedType[j]);
                    if (supportedType[j].equals(mimeString)) {
                        mimeTypeFound = true;
                    }
                }
            }
            mMediaCodec = MediaCodec.createEncoderByType("video/avc");
            mCodecHeight = codecHeight;
            mCodecWidth = codecWidth;
            mLastBitrate = bitRate * 1000;
            mLastFrameRate =  frameRate;
            mIFrameInterval = iFrameInterval / 1000;
            mediaCodecInfo = mMediaCodec.getCodecInfo();
            codecName = mediaCodecInfo.getName();
            logI("MediaCodec Encoder Name = " + codecName);
            codecCaps = mediaCodecInfo.getCapabilitiesForType("video/avc");
            colorFormatPriority = 0;
            mediaCodecColorFormat = 0;
            
            // pick the first color format in priority order that the codec supports
            while (colorFormatPriority < mColorFormatPriority.length) {
                // Setting colorFormatPriority to the array length, followed by the ++ below, ends
                // the outer loop after the first match. For example, a codec that lists only the
                // semi-planar format gives index 1.
                for (int i = 0; i < codecCaps.colorFormats.length; i++) {
                    if (mColorFormatPriority[colorFormatPriority] == codecCaps.colorFormats[i]) {
                        mediaCodecColorFormat = mColorFormatPriority[colorFormatPriority];
                        ret = colorFormatPriority;
                        colorFormatPriority = mColorFormatPriority.length;
                        break;
                    }
                }
                colorFormatPriority++;
            }
            
            logD("MediaCodec colorFormat = " + mediaCodecColorFormat + ", colorFormatPriority = " + ret);
            
            if (ret < 0) {
                logE("No supported Color Format");
                return -1;
            }
            mediaFormat = MediaFormat.createVideoFormat("video/avc", codecWidth, codecHeight);
            // The target bitrate is 40000 below the cached one when that stays positive, and the
            // cached value is the ceiling. So 500 kbit/s gives a 460000 target and a 500000 max,
            // while 40 kbit/s gives 40000 for both.
            mediaFormat.setInteger("bitrate", mLastBitrate - 40000 > 0 ? mLastBitrate - 40000 : mLastBitrate);
            mediaFormat.setInteger("frame-rate", mLastFrameRate);
            mediaFormat.setInteger("color-format", mediaCodecColorFormat);
            // The key-frame interval is written as a fixed 10000 seconds. mIFrameInterval only
            // decides whether changeConfig rebuilds.
            mediaFormat.setInteger("i-frame-interval", 10000);
            mediaFormat.setInteger("max-bitrate", mLastBitrate);
            
            // These capability queries only feed the log. Constant-bitrate mode is set below
            // whatever they report.
            EncoderCapabilities cap = codecCaps.getEncoderCapabilities();
            logD("MJH IR support : " + codecCaps.isFeatureSupported("intra-refresh"));
            logD("MJH CBR support : " + cap.isBitrateModeSupported(BITRATE_MODE_CBR));
            logD("complexity range : " + cap.getComplexityRange().toString());
            
            int bitrate_mode = BITRATE_MODE_CBR;

            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, bitrate_mode);
            
            if (codecName.startsWith("OMX.Nvidia.")) {
                mbWidth = (codecWidth + 15)/16;
                mbHeight = (codecHeight + 15)/16;
            }
            
            mMediaCodec.configure(mediaFormat, null, null, CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();
            // The arrays are fetched after start and are indexed by the codec's buffer indices.
            // getEncoderOutData refreshes mOutputBuffers when the codec reports a change.
            mOutputBuffers = mMediaCodec.getOutputBuffers();
            mInputBuffers = mMediaCodec.getInputBuffers();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
    /**
     * Takes a free input buffer without waiting. On any exception the codec is rebuilt with a
     * forced reset and the dequeue is tried once more. When no buffer is free the holder gets a
     * null buffer and index -1, which the caller must check before writing.
     */
    public synchronized EncoderInputData getEncoderInputData(int bitRate) {
        int inputBufferIndex;
        try {
            // A timeout of 0 returns at once when no input buffer is free.
            inputBufferIndex = mMediaCodec.dequeueInputBuffer(0);
            
        } catch (Exception e) {
            e.printStackTrace();
            changeConfig(mCodecWidth, mCodecHeight, mLastBitrate/1000, mLastFrameRate, mIFrameInterval*1000, true);
            try {
                inputBufferIndex = mMediaCodec.dequeueInputBuffer(0);
            } catch (Exception ex) {
                e.printStackTrace();
                inputBufferIndex = -1;
            }
        }
        if (inputBufferIndex >= 0) {
            mEncInData.inputBuffer = mInputBuffers[inputBufferIndex];
            mEncInData.inputBufferIndex = inputBufferIndex;
        } else {
            mEncInData.inputBuffer = null;
            mEncInData.inputBufferIndex = -1;
        }
        return mEncInData;
    }
    
    /**
     * Waits up to 10 microseconds for encoded data. Negative results are MediaCodec status codes
     * handled by the cases below. A non-negative result is a buffer index, and that buffer is
     * narrowed to its valid bytes.
     */
    public synchronized EncoderOutData getEncoderOutData() {
        long t = System.currentTimeMillis();
        mEncOutData.encoderStatus = mMediaCodec.dequeueOutputBuffer(
                mBufferInfo, 
                10
        );
        switch (mEncOutData.encoderStatus) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                logI("no output from encoder available");
                break;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                mOutputBuffers = mMediaCodec.getOutputBuffers();
                logD("encoder output buffers changed");
                break;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                MediaFormat newFormat = mMediaCodec.getOutputFormat();
                logD("encoder output format changed: " + newFormat);
                break;
            default:
                if (mEncOutData.encoderStatus < 0) {
                    logE("Unknwon Encoder Status = " + mEncOutData.encoderStatus);
                } else {
                    mEncOutData.outBuffer = mOutputBuffers[mEncOutData.encoderStatus];
                    // Position and limit mark out the encoded bytes: offset 16 with size 1000
                    // exposes bytes 16 up to 1016.
                    mEncOutData.outBuffer.position(mBufferInfo.offset);
                    mEncOutData.outBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                    mEncOutData.isSyncFrame = ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) == MediaCodec.BUFFER_FLAG_SYNC_FRAME);
                    mEncOutData.isCodecConfig = ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                    mEncOutData.length = mBufferInfo.size;
                    // Presentation time arrives in microseconds and is stored in milliseconds, the
                    // unit queueInputBuffer takes.
                    mEncOutData.framTime = mBufferInfo.presentationTimeUs / 1000;

                    logI("Encoder:: outputBufferIndex :" + mEncOutData.encoderStatus + ", size = " + mBufferInfo.size
                            + ", flag = " + mBufferInfo.flags + ", processing Time:" + (System.currentTimeMillis() - t));
                }
                break;
        }
        return mEncOutData;
    }
    
    /**
     * Not synchronized, unlike the other codec calls. A positive isUpdateEncoder rebuilds the
     * codec instead of queueing, so the frame in buffer idx is not submitted. Millisecond
     * timestamps become microseconds for MediaCodec. On IllegalStateException the codec is rebuilt
     * and the same idx is queued once on the new codec; a failure there is only printed.
     */
    public void queueInputBuffer(int idx, int size, int isUpdateEncoder, long timeStampMS) {
        logI("Encoder:: queueInputBuffer : syncFrame : " + isUpdateEncoder + ", length : " + size + ", index : " + idx);
        try {
            if (isUpdateEncoder > 0) {
                close();
                configure(mCodecWidth, mCodecHeight, mLastBitrate/1000, mLastFrameRate, mIFrameInterval*1000);
            } else {
                mMediaCodec.queueInputBuffer(idx, 0, size, timeStampMS * 1000, 0);
            }
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            close();
            configure(mCodecWidth, mCodecHeight, mLastBitrate/1000, mLastFrameRate, mIFrameInterval*1000);
            try {
                mMediaCodec.queueInputBuffer(idx, 0, size, timeStampMS * 1000, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public void reconfigure(int codecWidth, int codecHeight, int bitRate, int frameRate, int interval) {
        changeConfig(codecWidth, codecHeight, bitRate, frameRate, interval, false);
    }
    
    /**
     * Hands an index from getEncoderOutData back to the codec without rendering it. Until then the
     * encoder cannot reuse that buffer.
     */
    public synchronized void releaseEncoderOutBuffer(int outputBufferIndex) {
        mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
    }
    
    /**
     * Call this once per incoming frame. The gap since the last call is blended into an
     * exponential average with weight 0.15: from 33.3 ms, a 200 ms gap gives about 58.3 ms, or 17
     * fps. When the rate drops below 8 fps (an average above 125 ms) and below the configured
     * rate, the average is reset to the configured interval and the codec is rebuilt.
     */
    public void updateIncomingFramInterval() {
        long nowTime = System.currentTimeMillis();
        // On the first call the previous time is set to now, so the first sample is a gap of 0.
        if (0 == mLastFramTime) {
            mLastFramTime = System.currentTimeMillis();
        }
        mAvgFrameInterval = (float) (mAvgFrameInterval * 0.85) + (float) ((nowTime - mLastFramTime) * 0.15);
        // While the average is still 0, the division gives float infinity, which casts to
        // Integer.MAX_VALUE, so no rebuild happens at start.
        int actualFrameRate = (int) (1000 / mAvgFrameInterval);
        if (actualFrameRate < 8) {
            if (actualFrameRate < mLastFrameRate) {
                logD("changeConfig resetEncoder: acualFrameRate:" + actualFrameRate + ", lastFrameTime:" + 
                        (mLastFramTime - nowTime));
                mAvgFrameInterval = 1000.0f / mLastFrameRate;
                changeConfig(mCodecWidth, mCodecHeight, mLastBitrate/1000, mLastFrameRate, mIFrameInterval*1000, true);
            }
        } 
        mLastFramTime = nowTime;
    }
    private void logD(String message) {
        Log.d(LOG_TAG, message);
    }
    
    private void logE(String message) {
        Log.e(LOG_TAG, message);
    }
    
    private void logI(String message) {
        Log.i(LOG_TAG, message);
    }
}
