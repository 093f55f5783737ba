/*
 * Exposes HMemoSaveManager's H_-prefixed operations under plain names, adding no state or logic.
 * The constructor passes all ten arguments through unchanged. run lets the object go to a Thread
 * or executor, doing its work in H_run. notifyReceivingComplete hands received page data on, and
 * doCancel forwards cancellation.
 */
package com.lansabex.docviewer.apis.memo;

import android.content.Context;

import com.lansabex.docviewer.apis.data.DocPagesCacheCtrl;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.network.IReqShowPageResEvent;
import com.lansabex.docviewer.apis.view.DocView;
import com.lansabex.docviewer.apis.view.IDocViewMemoListener;
import com.lansabex.docviewer.memo.HMemoSaveManager;
import com.lansabex.docviewer.memo.PageJobList;

/**<pre>
 * MemoSaveManager
 */
public class MemoSaveManager extends HMemoSaveManager implements Runnable {
    public MemoSaveManager(Context ctx, RequestInfo reqInfo,
                           IReqShowPageResEvent event, String memoFilePath, PageJobList jobList,
                           DocPagesCacheCtrl docPagesCacheCtrl, IDocViewMemoListener memoListener, boolean is_removeMPTagInMemoHtml,
                           String tag,
                           DocView docView) {
        super(ctx, reqInfo, event, memoFilePath, jobList, docPagesCacheCtrl, memoListener,
                is_removeMPTagInMemoHtml, tag, docView);
    }

    /**
     * Whichever thread calls run executes H_run, because nothing here starts a thread.
     */
    @Override
    public void run() {
        super.H_run();
    }

    /**
     * The six arguments are forwarded in the same order, unchecked and uncopied at this level.
     */
    public void notifyReceivingComplete(byte image_type, int start_state, int sheetIndex, int pageNum,
                                        byte[] b_json_img, byte[] png_data) {
        H_notifyReceivingComplete(image_type, start_state, sheetIndex, pageNum, b_json_img, png_data);
    }

    public void doCancel() {
        super.H_doCancel();
    }
}
