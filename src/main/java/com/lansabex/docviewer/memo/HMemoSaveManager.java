/*
 * Renders each memo-bearing page together with its memo strokes into a JPEG. When compression is
 * on, it zips these images into one output file. H_run saves pages whose data is already cached
 * and queues the rest. checkRequest starts one ShowPageRequest at a time, and each arrival reaches
 * H_notifyReceivingComplete, which saves that page and calls checkRequest again until the queue is
 * empty.
 */
package com.lansabex.docviewer.memo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.lansabex.docviewer.apis.data.DocPagesCacheCtrl;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.network.IReqShowPageResEvent;
import com.lansabex.docviewer.apis.view.DocView;
import com.lansabex.docviewer.apis.view.IDocViewMemoListener;
import com.lansabex.docviewer.request.ShowPageRequest;
import com.lansabex.docviewer.jni.JNI;
import com.lansabex.docviewer.jni.JNIPDFS;
import com.lansabex.docviewer.util.FileUtil;
import com.lansabex.docviewer.util.LogUtil;
import com.lansabex.docviewer.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** 메모 저장 매니저 */
public class HMemoSaveManager {

    /** TAG */
    private static final String	TAG = "HMemoSaveManager";

    /** ZIP 포맷 저장 여부 */
    private boolean doCompress = false;

    /** 소스 디렉토리 경로 */
    private String sourceDirPath = null;

    /** 저장할 파일명 */
    private String outputFileName = null;

    /** 이미지 저장 경로 */
    private String saveImagePath = null;

    /** PageJobList */
    private PageJobList pageJobList = null;

    /** IDocViewMemoListener */
    private IDocViewMemoListener memoListener = null;

    /** DocPageCacheCtrl */
    private DocPagesCacheCtrl docPagesCacheCtrl = null;

    /** 요청할 페이지 리스트 */
    private ArrayList<Integer> toRequestPageList = null;

    /** 페이지 다운로드 처리 여부 */
    private boolean waitingDownloadingPage = false;

    /** 요청 정보 */
    private RequestInfo requestInfo = null;

    /** 컨텍스트 */
    private Context context = null;

    private IReqShowPageResEvent reqShowPageResEvent = null;

    private JNIPDFS mJniPDFS;

    private JNI mJniVIFX;

    /**
     * 생성자
     *
     * @param context
     * @param requestInfo
     * @param reqShowPageResEvent
     * @param sourceDirPath
     * @param pageJobList
     * @param docPagesCacheCtrl
     * @param memoListener
     * @param doCompress
     * @param outputFileName
     */
    public HMemoSaveManager(Context context, RequestInfo requestInfo, IReqShowPageResEvent reqShowPageResEvent,
                            String sourceDirPath, PageJobList pageJobList, DocPagesCacheCtrl docPagesCacheCtrl,
                            IDocViewMemoListener memoListener, boolean doCompress, String outputFileName, DocView docView) {
        LogUtil.logv(TAG, "HMemoSaveManager");

        waitingDownloadingPage = false;
        this.memoListener = memoListener;
        this.doCompress = doCompress;
        this.outputFileName = outputFileName;
        this.sourceDirPath = sourceDirPath;

        // Compressed output stages the JPEGs in a temp subfolder that saveZip deletes; otherwise
        // they go straight into sourceDirPath.
        if (doCompress) {
            this.saveImagePath = sourceDirPath + "temp/";
        } else {
            this.saveImagePath = sourceDirPath;
        }

        this.docPagesCacheCtrl = docPagesCacheCtrl;
        this.toRequestPageList = new ArrayList<Integer>();
        this.pageJobList = pageJobList;
        // Restarts the iterator H_run consumes. PageJobList.numPages runs it to the end, so
        // calling numPages before H_run leaves H_run no pages.
        this.pageJobList.initKeySet();

        this.requestInfo = requestInfo;
        this.context = context;
        this.reqShowPageResEvent = reqShowPageResEvent;
        mJniPDFS = docView.getJNIPDFS();
        mJniVIFX = docView.getJNIVIFX();
    }

    /** 파일 요청 */
    private void checkRequest() {
        LogUtil.logv(TAG, "checkRequest");

        if (toRequestPageList.size() > 0) {
            int targetPage = toRequestPageList.get(0);
            // The page number goes into the shared requestInfo through setVersion, and the request
            // built next carries it.
            requestInfo.getEndPointTarget().getContainer().getResource().setVersion(targetPage);

            // 페이지 요청
            ShowPageRequest request = new ShowPageRequest(context, requestInfo, reqShowPageResEvent);
            request.start();

            // The head is removed after its request starts; the next request is started from
            // H_notifyReceivingComplete.
            toRequestPageList.remove(0);
        } else {
            // Queue empty: with compression the zip is written now; without it the JPEGs already
            // sit in sourceDirPath.
            if (doCompress) {
                saveZip();
            }
        }
    }

    /**
     * 메모된 파일 저장
     *
     * @param pageNo
     * @param srcBuf
     * @param memoJob
     * @param srcW
     * @param srcH
     * @param printType
     */
    private void saveImageFile(int pageNo, byte[] srcBuf, MemoJob memoJob, int srcW, int srcH, byte printType) {
        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Canvas.setBitmap needs a mutable bitmap, so decoded pages must be mutable for the memo
        // to be drawn on them.
        options.inMutable = true;
        options.inPurgeable = true;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // printType 1 renders at 144/600 scale. For example, srcW 2400 and srcH 3300 give a 576 x
        // 792 bitmap, and the 0.24 zoom equals that same 144/600.
        if (printType == 1) {
            Bitmap.Config config = Bitmap.Config.RGB_565;
            int dstW = (int) (srcW * 144.0 / 600.0);
            int dstH = (int) (srcH * 144.0 / 600.0);

            bmp = Bitmap.createBitmap(dstW, dstH, config);
            LogUtil.logv("memo", "width: " + dstW + ", height: " + dstH);
            mJniVIFX.jnin_setJBuf(srcBuf);
            mJniVIFX.jnin_capture(bmp, 0, 0, dstW, dstH, 0.24);
        } else if (printType == 2) {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            // printType 2 renders at 144 / 72 = 2.0, so a 612 x 792 page becomes 1224 x 1584.
            double vectorZoomRate = (double) 144 / 72;
            int dstW = (int) (srcW * vectorZoomRate);
            int dstH = (int) (srcH * vectorZoomRate);

            bmp = Bitmap.createBitmap(dstW, dstH, config);
            LogUtil.logv("memo", "width: " + dstW + ", height: " + dstH);
            mJniPDFS.jnin_pdfs_setJBuf(srcBuf);
            mJniPDFS.jnin_pdfs_capture(bmp, 0, 0, dstW, dstH, vectorZoomRate);
        } else {
            // Any other type, 0 included, decodes the bytes as an encoded image at full size.
            bmp = BitmapFactory.decodeByteArray(srcBuf, 0, srcBuf.length, options);
        }

        try {
            Canvas canvas = new Canvas();
            canvas.setBitmap(bmp);
            // The memo is scaled over the whole bitmap; a false result skips writing, and finally
            // still recycles the bitmap.
            if (!memoJob.drawMemoForeground(canvas)) {
                LogUtil.loge("memo", "skip!!!");
                return;
            }

            try {
                // For example, page 7 becomes 0007.jpg at quality 90; a write failure is only
                // logged.
                String fileName = saveImagePath + String.format("/%04d.jpg", pageNo);
                FileOutputStream fosEach = new FileOutputStream(fileName);
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fosEach);
                fosEach.close();
            } catch (Exception e) {
                LogUtil.loge(TAG, "Image compress error", e);
            }
        } finally {
            bmp.recycle();
        }
    }

    /** 메모된 파일 ZIP 압축 저장 */
    private void saveZip() {
        LogUtil.logv(TAG, "saveZip");

        try {
            // The staging folder is removed afterward whether or not zipping succeeded.
            ZipUtil.addFilesToZip(saveImagePath, sourceDirPath + outputFileName);
        } catch (Exception e) {
            LogUtil.loge(TAG, "Save output error", e);
        }

        FileUtil.removeAll(new File(saveImagePath));
    }

    /**
     * 메모 저장 취소
     */
    public void H_doCancel() {
        LogUtil.logv(TAG, "H_doCancel");

        // Without compression, saveImagePath is sourceDirPath itself.
        FileUtil.removeAll(new File(saveImagePath));
    }

    /**
     * 페이지 수신 완료 통보
     *
     * @param pageType
     * @param pageNo
     * @param srcW
     * @param srcH
     * @param image
     * @param xmlText
     */
    public void H_notifyReceivingComplete(byte pageType, int pageNo, int srcW, int srcH, byte[] image, byte[] xmlText) {
        LogUtil.logv(TAG, "H_notifyReceivingComplete");

        // When H_run deferred because a page was downloading, this notification saves nothing and
        // only starts the request chain.
        if (waitingDownloadingPage) {
            waitingDownloadingPage = false;
        } else {
            MemoJob memoJob = pageJobList.getMemoJob(pageNo);
            // Mirrors H_run: image data for printType 0, vector data otherwise.
            saveImageFile(pageNo, docPagesCacheCtrl.getPrintType() == 0 ? image : xmlText,
                    memoJob, srcW, srcH, docPagesCacheCtrl.getPrintType());
        }
        checkRequest();
    }

    /**
     * 메모 저장 시작
     */
    public void H_run() {
        LogUtil.logv(TAG, "H_run");

        FileUtil.mkDirs(saveImagePath);
        toRequestPageList.clear();

        while (pageJobList.hasNext()){
            int pageNo = pageJobList.next();
            LogUtil.logw(TAG, "page: " + pageNo);
            byte[] src = docPagesCacheCtrl.getBitmapImage(pageNo);
            MemoJob memoJob = pageJobList.getMemoJob(pageNo);

            // Pages with no memo actions are neither saved nor requested.
            if (memoJob.getActionList().size() == 0) {
                continue;
            }

            if (src != null) {
                // For non-zero printType, a page is saved now only if both bitmap and vector data
                // exist. For example, a cached bitmap without vector data is queued.
                src = (docPagesCacheCtrl.getPrintType() != 0 ? docPagesCacheCtrl.getVectorImage(pageNo) : src);
                if (src != null) {
                    saveImageFile(pageNo, src, memoJob, docPagesCacheCtrl.getItem(pageNo).getRealWidth(),
                            docPagesCacheCtrl.getItem(pageNo).getRealHeight(), docPagesCacheCtrl.getPrintType());
                } else {
                    toRequestPageList.add(pageNo);
                }
            } else {
                toRequestPageList.add(pageNo);
            }
        }
        docPagesCacheCtrl.clearRequestPagesQueue();

        waitingDownloadingPage = false;
        // Requests start at once only when no page is downloading; otherwise the next
        // H_notifyReceivingComplete starts them.
        if (docPagesCacheCtrl.getDownloadingPage() == 0) {
            checkRequest();
        } else {
            waitingDownloadingPage = true;
        }
    }
}
