/*
 * Wraps an Android MediaCodec video decoder for H.264 or VP8 behind a pull-style API. configure
 * creates the decoder, picks an output colour format and starts it. getDecoderInputData hands out
 * a free input buffer. queueInputBuffer submits it and records the caller's timestamp in
 * bufferedFrames. getDecoderOutData dequeues decoded output, pairs it with the oldest recorded
 * timestamp, and describes it in the shared DecoderOutData until releaseDecoderOutBuffer returns
 * the buffer. The methods that touch the codec or the timestamp queue are synchronized, so they
 * act one at a time per instance. The same input and output data objects are reused on every call.
 */
package org.webrtc.videoengine;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@TargetApi(21)
public class ViEMediaCodecDecoder {
    private static final String LOG_TAG = "ViEMediaCodecDecoder";
    private static final String TAG = "ViEMediaCodecDecoder";
    private static final boolean bUseFileDump = false;
    private MediaCodec mMediaCodec;
    /**
     * Only sizes bufferedFrames; queueInputBuffer trims against a literal 30 that equals it.
     */
    private static final int MAX_BUFFERED_FRAMES = 30;
    private MediaCodec.BufferInfo mBufferInfo = null;
    public MediaFormat mFormat = null;
    public File mFileOutput = null;
    public File mFileInput = null;
    public FileOutputStream mFileOutputStream = null;
    public FileOutputStream mFileInputStream = null;
    /**
     * Remembered so that getDecoderInputData can rebuild the same kind of decoder.
     */
    private boolean bIsH264 = false;
    /**
     * Set by configure and by output format changes; reused as the size arguments when the codec
     * is recreated.
     */
    public int mCodecHeight = 0;
    public int mCodecWidth = 0;
    public int mLastBitrate = 0;
    public int mLastFrameRate = 0;
    public int mIFrameInterval = 0;
    public float mAvgFrameInterval = 0.0f;
    public long mLastFramTime = 0;
    /**
     * FIFO of caller timestamps, one per queued non-config input, oldest at index 0;
     * getDecoderOutData consumes from the head.
     */
    public List<Long> bufferedFrames = new ArrayList<>(MAX_BUFFERED_FRAMES);
    public DecoderOutData mDecOutData = new DecoderOutData();
    public DecoderInputData mDecInData = new DecoderInputData();
    /**
     * MediaCodecInfo colour formats in preference order: YUV420Planar (19), YUV420SemiPlanar (21),
     * YUV420PackedPlanar (20), YUV420PackedSemiPlanar (39).
     */
    private static final ArrayList<Integer> mColorFormatPriorityList = new ArrayList<>(Arrays.asList(19, 21, 20, 39));

    public ViEMediaCodecDecoder() {
        logI("Constructer called");
        this.mBufferInfo = new MediaCodec.BufferInfo();
    }

    @SuppressLint({"NewApi"})
    public static class DecoderOutData {
        public int crop_bottom;
        public int crop_left;
        public int crop_right;
        public int crop_top;
        public ByteBuffer outBuffer;
        public int length = 0;
        public int decoderStatus = -1;
        public long framTime = -1;
        public int format = 0;
        public int width = 0;
        public int height = 0;
        public int sliceHeight = 0;
        public int stride = 0;
    }

    private void logD(String msg) {
        Log.d(LOG_TAG, msg);
    }

    private void logE(String msg) {
        Log.e(LOG_TAG, msg);
    }

    private void logI(String msg) {
        Log.i(LOG_TAG, msg);
    }

    /**
     * An IllegalStateException from stop is caught so that release still runs; afterwards
     * mMediaCodec is null and configure must run before any other codec call.
     */
    public synchronized void close() {
        logI("close called");
        try {
            try {
                this.mMediaCodec.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            this.mMediaCodec.release();
            this.mMediaCodec = null;
            this.bufferedFrames.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint({"NewApi"})
    public synchronized void configure(TextureView view, int codecWidth, int codecHeight, int codecType) {
        // Any positive codecType selects H.264 ("video/avc"); zero or negative selects VP8.
        this.bIsH264 = codecType > 0;
        this.mCodecHeight = codecHeight;
        this.mCodecWidth = codecWidth;
        Log.d(TAG, "configure width " + codecWidth + "height " + codecHeight);
        try {
            String stringType = codecType > 0 ? "video/avc" : "video/x-vnd.on2.vp8";
            // The format always asks for 1920x1080; codecWidth and codecHeight are only stored and
            // logged.
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(stringType, 1920, 1080);
            this.mMediaCodec = MediaCodec.createDecoderByType(stringType);

            MediaCodecInfo mediaCodecInfo = null;
            int ncodecs = MediaCodecList.getCodecCount();
            // Takes the first non-encoder that lists stringType; it is used only for logging and
            // for choosing the colour format, while the decoder itself comes from
            // createDecoderByType.
            for (int i = 0; i < ncodecs && mediaCodecInfo == null; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (!info.isEncoder()) {
                    String[] types = info.getSupportedTypes();
                    boolean foundSupportType = false;
                    for (int jm = 0; jm < types.length && !foundSupportType; jm++) {
                        if (types[jm].equals(stringType)) {
                            foundSupportType = true;
                        }
                    }

                    if (foundSupportType) {
                        mediaCodecInfo = info;
                    }
                }
            }

            // At least one decoder must list stringType, because mediaCodecInfo is dereferenced
            // here.
            MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(stringType);
            logD("Found " + mediaCodecInfo.getName() + " supporting " + stringType);
            for (MediaCodecInfo.CodecProfileLevel array : codecCapabilities.profileLevels) {
                logD("profile : " + array.profile + ", level : " + array.level);
            }
            // getMaxSupportedInstances and getAchievableFrameRatesFor need API 23, hence the
            // version checks.
            if (Build.VERSION.SDK_INT >= 23) {
                logD("cap inst : "+codecCapabilities.getMaxSupportedInstances());
            }
            MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
            if (Build.VERSION.SDK_INT >= 23) {
                logD("videoCap fps min : "+videoCapabilities.getAchievableFrameRatesFor(1920, 1080).getLower() + ", max : " + videoCapabilities.getAchievableFrameRatesFor(1920, 1080).getUpper());
            }
            logD("support : " + videoCapabilities.areSizeAndRateSupported(1920, 1080, 60));
            logD("fps min : "+videoCapabilities.getSupportedFrameRatesFor(1920, 1080).getLower() + ", max : " + videoCapabilities.getSupportedFrameRatesFor(1920, 1080).getUpper());
            logD("bitrate min : "+videoCapabilities.getBitrateRange().getLower() + ", max : " + videoCapabilities.getBitrateRange().getUpper());

            boolean supportedH264Colorformat = false;
            int foundSupportColorFormat = 0;

            for (int colorformat : codecCapabilities.colorFormats) {
                logD("H/W Support Decoder Colorformat " + colorformat);
            }

            // Pick the first format from the priority list that the decoder supports
            for (Iterator<Integer> iter = mColorFormatPriorityList.iterator(); iter.hasNext();) {
                int value = iter.next();
               for (int colorformat : codecCapabilities.colorFormats) {
                   if (value == colorformat) {
                       foundSupportColorFormat = value;
                       supportedH264Colorformat = true;
                       break;
                   }
               }
               if (supportedH264Colorformat) {
                   break;
               }
            }
            logD("decoder format : " + foundSupportColorFormat);
          
            mediaFormat.setInteger("color-format", foundSupportColorFormat );
            mediaFormat.setInteger("frame-rate", 60);
  
            // Priority 0 asks MediaCodec for real-time operation.
            mediaFormat.setInteger("priority",0);

            // The TextureView is not passed on; with a null surface, decoded frames come back as
            // ByteBuffers, and flag 0 means decoding.
            this.mMediaCodec.configure(mediaFormat, null, null, 0);
            this.mMediaCodec.start();
            // Drops timestamps from any earlier session so the first output pairs with the first
            // new input.
            this.bufferedFrames.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * flush discards pending inputs and outputs, so the timestamp queue is cleared to keep it
     * aligned with frames still to come.
     */
    public synchronized void flush() {
        this.mMediaCodec.flush();
        this.bufferedFrames.clear();
    }

    @SuppressLint({"NewApi"})
    public static class DecoderInputData {
        public ByteBuffer inputBuffer;
        public int inputBufferIndex;
    }

    /**
     * When resetCodec is true the codec is recreated first. The first dequeue does not wait; with
     * no free input buffer the index is -1. The returned object is shared and overwritten on each call.
     */
    public synchronized DecoderInputData getDecoderInputData(boolean resetCodec) {
        int inputBufferIndex;
        if (resetCodec) {
            close();
            configure(null, this.mCodecWidth, this.mCodecHeight, this.bIsH264 ? 1 : 0);
        }
        try {
            inputBufferIndex = this.mMediaCodec.dequeueInputBuffer(0L);
        } catch (Exception ex) {
            // The codec is rebuilt, and the retry passes -1, which blocks until an input buffer is
            // free.
            close();
            configure(null, this.mCodecWidth, this.mCodecHeight, this.bIsH264 ? 1 : 0);
            try {
                inputBufferIndex = this.mMediaCodec.dequeueInputBuffer(-1L);
            } catch (Exception ex2) {
                ex2.printStackTrace();
                inputBufferIndex = -1;
            }
        }
        if (inputBufferIndex >= 0) {
            // getInputBuffer(int) is an API 21 call, matching @TargetApi(21).
            this.mDecInData.inputBuffer = this.mMediaCodec.getInputBuffer(inputBufferIndex);
            this.mDecInData.inputBufferIndex = inputBufferIndex;
        } else {
            this.mDecInData.inputBuffer = null;
            this.mDecInData.inputBufferIndex = -1;
        }
        return this.mDecInData;
    }

    @SuppressLint({"WrongConstant"})
    public synchronized DecoderOutData getDecoderOutData(int timeout) {
        int decoderStatus;

        System.currentTimeMillis();
        this.mDecOutData.decoderStatus = -1;
        try {
            // The timeout is in milliseconds and MediaCodec wants microseconds; e.g. 10 becomes
            // 10000.
            this.mDecOutData.decoderStatus = this.mMediaCodec.dequeueOutputBuffer(this.mBufferInfo, timeout * 1000);
            logD("MJH status : " + this.mDecOutData.decoderStatus);
            decoderStatus = this.mDecOutData.decoderStatus;
            // -2 is a format change and -1 means no output yet; any other negative status, such as
            // -3, lands in the unknown-status branch.
            if (decoderStatus != -2) {
                if (decoderStatus != -1) {
                    if (decoderStatus >= 0) {
                        this.mDecOutData.outBuffer = this.mMediaCodec.getOutputBuffer(decoderStatus);
                        this.mDecOutData.outBuffer.position(this.mBufferInfo.offset);
                        this.mDecOutData.outBuffer.limit(this.mBufferInfo.offset + this.mBufferInfo.size);
                        this.mDecOutData.length = this.mBufferInfo.size;
                        this.mDecOutData.framTime = this.mBufferInfo.presentationTimeUs / 1000;
                        Log.d(TAG, "presentationTimeUs : " + this.mBufferInfo.presentationTimeUs);
                        Log.d(TAG, "bufferedFrames.size() : " + this.bufferedFrames.size());
                        if (this.bufferedFrames.size() > 0) {
                            // Output is stamped with the oldest queued timestamp; e.g. inputs
                            // queued with 1000 and 1033 give the first frame 1000 and the next
                            // 1033. The codec's own presentation time is only the fallback, and
                            // queueInputBuffer always submits 0.
                            this.mDecOutData.framTime = this.bufferedFrames.get(0).longValue();
                            this.bufferedFrames.remove(0);
                        } else {
                            this.mDecOutData.framTime = this.mBufferInfo.presentationTimeUs / 1000;
                        }

                        // mFormat is cached from the first output or the last format change and
                        // then reused for every frame.
                        if (this.mFormat == null) {
                            Log.d(TAG, "Video output format : null");
                            this.mFormat = this.mMediaCodec.getOutputFormat();
                        }

                        Log.d(TAG, "Video output format :" + this.mFormat.getInteger("color-format"));
                        this.mDecOutData.format = this.mFormat.getInteger("color-format");
                        // Report the format as its index in the priority list
                        for (int i = 0; i < mColorFormatPriorityList.size(); i++) {
                            if (mColorFormatPriorityList.get(i).intValue() == this.mDecOutData.format) {
                                this.mDecOutData.format = i;
                                break;
                            }
                        }
                        // A missing key makes getInteger throw; the catch below prints it, and the
                        // object is returned with only the fields set before that point.
                        this.mDecOutData.width = this.mFormat.getInteger("width");
                        this.mDecOutData.height = this.mFormat.getInteger("height");
                        this.mDecOutData.crop_top = this.mFormat.getInteger("crop-top");
                        this.mDecOutData.crop_bottom = this.mFormat.getInteger("crop-bottom");
                        this.mDecOutData.crop_left = this.mFormat.getInteger("crop-left");
                        this.mDecOutData.crop_right = this.mFormat.getInteger("crop-right");
                        logD("MJH status ***111111****** : " + this.mDecOutData.decoderStatus + ", frametime : " + this.mDecOutData.framTime + ", presentationTimeUs" + this.mBufferInfo.presentationTimeUs + ", size : " + this.mBufferInfo.size + ", format : " + this.mDecOutData.format + ", mCodecWidth : " + this.mCodecWidth + ", mCodecHeight : " + this.mCodecHeight);
                    } else {
                        logE("Unknwon Decoder Status = " + this.mDecOutData.decoderStatus);
                    }
                } else {
                    logI("no output from encoder available");
                }
            } else {
                // The new size is kept for any later reconfigure done by getDecoderInputData.
                this.mFormat = this.mMediaCodec.getOutputFormat();
                logD("decoder output format changed: " + this.mFormat);
                this.mCodecWidth = this.mFormat.getInteger("width");
                this.mCodecHeight = this.mFormat.getInteger("height");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The same object is returned every time; fields other than decoderStatus keep their
        // values from earlier frames, so callers must check decoderStatus >= 0 first.
        return this.mDecOutData;
    }

    public synchronized void queueInputBuffer(int inputBufferIndex, int length, long times, boolean bCSD) {
        try {
            // Trimming happens before the add, so the list holds at most 31 entries: 30 grows to
            // 31, and 31 drops to 30 and grows back to 31.
            if (this.bufferedFrames.size() > 30) {
                this.bufferedFrames.remove(0);
            }
            // Codec-config data produces no frame, so it records no timestamp; this keeps the
            // queue aligned with decoded outputs.
            if (!bCSD) {
                this.bufferedFrames.add(Long.valueOf(times));
            }
            logD("MJH queueInputBuffer times : " + times + ", length : " + length);

            // inputBufferIndex must come from getDecoderInputData; timing travels through
            // bufferedFrames, not the presentation time.
            this.mMediaCodec.queueInputBuffer(inputBufferIndex, 0, length, 0, bCSD ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void release() {
        close();
    }

    /**
     * index must be a decoderStatus >= 0 from getDecoderOutData; after release, the ByteBuffer in
     * DecoderOutData must not be read.
     */
    public synchronized void releaseDecoderOutBuffer(int index, boolean render) {
        logD("releaseDecoderOutBuffer Start =>");
        this.mMediaCodec.releaseOutputBuffer(index, render);
        logD("releaseDecoderOutBuffer End <=");
    }
}
