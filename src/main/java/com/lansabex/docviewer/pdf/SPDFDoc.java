/*
 * Represents one PDF document that is loaded lazily through the native layer, either from a file
 * path or from a stream identified by its document id. The first openPage call only loads the
 * native handle, counts pages, checks that page 0 can be loaded and reads bookmarks, and it
 * returns null. Later calls return SPDFPage objects from a fifteen-entry LRU cache and create them
 * on a miss. Pages that leave the cache are closed. closeDoc sets a flag that makes openPage
 * return null, then queues a task on SPDFLib's page handle thread that evicts all pages and
 * releases the native handle.
 */
package com.lansabex.docviewer.pdf;

import android.util.Log;

import com.lansabex.docviewer.model.Bookmark;
import com.lansabex.docviewer.util.DataUtil;
import com.lansabex.docviewer.util.DocEventHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.LruMap;

public class SPDFDoc {

    private static final String TAG = "[SPDFDoc]";
    private static final int ZERO = 0;

    private final int mDocumentId;
    private final String mTitle;
    private final String mPath;
    private final long mFileSize;
    private final byte[] mAesKey;
    private final boolean mFastRead;
    private final boolean mIsStream;

    private boolean isOpened = false;
    /**
     * Only closeDoc sets this flag, and nothing in this class clears it, so after a close request
     * openPage refuses all work. The atomic makes the flag visible across threads before the
     * queued close task runs.
     */
    private AtomicBoolean mIsClosing = new AtomicBoolean(false);

    /**
     * ZERO means no document is loaded. SPDFJNI rejects a zero handle as an illegal argument.
     */
    private long docHandle = ZERO;
    /**
     * Stays -1 until an open succeeds. It is reset to -1 when the handle is released or the
     * document is closed.
     */
    private int mPageCount = -1;

    private List<Bookmark> mBookmarkList = new ArrayList<Bookmark>();

    /**
     * Holds at most 15 pages because sizeOf counts each page as 1. Evicted pages are closed.
     */
    private final SPDFPageLruCache pagesCache = new SPDFPageLruCache(15);

    private SPDFDoc(int documentId, String title, String path, long fileSize, byte[] aesKey, boolean fastRead, boolean isStream) {
        this.mDocumentId = documentId;
        this.mTitle = title;
        this.mPath = path;
        this.mFileSize = fileSize;
        this.mAesKey = aesKey;
        this.mFastRead = fastRead;
        this.mIsStream = isStream;
    }

    /**
     * File documents carry a file size of 0 and are not streamed.
     */
    public static SPDFDoc createFilePdfDoc(int documentId, String title, String path, byte[] aesKey) {
        return new SPDFDoc(documentId, title, path, ZERO, aesKey, true, false);
    }

    public static SPDFDoc createStreamPdfDoc(int documentId, String title, long fileSize, byte[] aesKey) {
        // For stream documents the path appears only in log messages. The native stream loader
        // receives the document id and file size instead.
        return new SPDFDoc(documentId, title, "STREAM", fileSize, aesKey, true, true);
    }


    /**
     * Does nothing once the document is opened. Each failure after the native handle exists calls
     * releaseLoadedHandle before throwing, so isOpened stays false and a later call can retry.
     */
    private void openFileDocument(int pageNum) throws PDFException {
        if(!isOpened) {
            // Checked before the native load, so a missing file fails with ERROR_DOCUMENT_OPEN and
            // no native call is made.
            boolean isExist = new File(mPath).exists();
            if (!isExist) {
                Log.e(TAG, " ERROR_DOCUMENT_OPEN::exists()::mPath :: " + mPath);
                Log.e(TAG, " ERROR_DOCUMENT_OPEN::exists()::" + isExist);
                throw new PDFException(PDFError.ERROR_DOCUMENT_OPEN);
            }

            docHandle = SPDFJNI.loadDocumentFileWrap(mTitle, mPath, mAesKey);

            if (docHandle == ZERO) {
                Log.e(TAG, " ERROR_DOCUMENT_OPEN::" + mPath + "  mFastRead:" + "false");
                throw new PDFException(PDFError.ERROR_DOCUMENT_OPEN);
            }

            mPageCount = SPDFJNI.getPageCountWrap(docHandle, mIsStream);

            // A zero or negative count counts as a failure, so getTotalPageCount never reports a
            // usable value for an unopened document.
            if (mPageCount <= 0) {
                releaseLoadedHandle();
                throw new PDFException(PDFError.ERROR_DOCUMENT_GET_PAGE_COUNT);
            }

            // The first page is only probed when a page other than 0 is requested
            long pageHandle = -1;
            // For pageNum 0, pageHandle keeps -1, which is not ZERO, so the check below passes
            // without a probe. For pageNum 3, page 0 is loaded and closed at once, and a ZERO
            // result aborts the open.
            if(pageNum != 0) {
                pageHandle = SPDFJNI.loadPageWrap(mTitle, docHandle, 0, mIsStream);
                if (pageHandle != ZERO)
                    SPDFJNI.closePageWrap(mTitle, pageHandle, 0);
            }

            if (pageHandle == ZERO) {
                Log.e(TAG, " ERROR_FIRST_PAGE_OPEN::pageHandle is empty");
                releaseLoadedHandle();
                throw new PDFException(PDFError.ERROR_FIRST_PAGE_OPEN);
            }
            // Set only after every check has passed, so isClosed stays true for a document that
            // failed to open.
            isOpened = true;

            Log.i(TAG, "openDocument()::title:" + mTitle + " totalPage:" + mPageCount + " handle:" + docHandle);
        }
    }

    /**
     * Follows the same steps as openFileDocument. The differences are that there is no file
     * existence check and the handle comes from the stream loader, which uses the document id and
     * file size.
     */
    private void openStreamDocument(int pageNum) throws PDFException {
        if (!isOpened) {
            docHandle = SPDFJNI.loadDocumentStreamWrap(mTitle, mDocumentId, mFileSize, mAesKey);

            if (docHandle == ZERO) {
                Log.e(TAG, "openStreamDocument:: ERROR_DOCUMENT_OPEN::" + mPath + "  mFastRead:" + "false");
                throw new PDFException(PDFError.ERROR_DOCUMENT_OPEN);
            }

            mPageCount = SPDFJNI.getPageCountWrap(docHandle, mIsStream);

            if (mPageCount <= 0) {
                releaseLoadedHandle();
                throw new PDFException(PDFError.ERROR_DOCUMENT_GET_PAGE_COUNT);
            }

            // The first page is only probed when a page other than 0 is requested
            long pageHandle = -1;
            if (pageNum != 0) {
                pageHandle = SPDFJNI.loadPageWrap(mTitle, docHandle, 0, mIsStream);
                if (pageHandle != ZERO)
                    SPDFJNI.closePageWrap(mTitle, pageHandle, 0);
            }

            if (pageHandle == ZERO) {
                Log.e(TAG, "openStreamDocument:: ERROR_FIRST_PAGE_OPEN::pageHandle is empty");
                releaseLoadedHandle();
                throw new PDFException(PDFError.ERROR_FIRST_PAGE_OPEN);
            }
            isOpened = true;

            Log.i(TAG, "openStreamDocument::title:" + mTitle + " totalPage:" + mPageCount + " handle:" + docHandle);
        }
    }

    /**
     * Returns at once. The flag blocks openPage immediately, while the eviction and the native
     * close run later on PAGE_HANDLE_THREAD, in order with the other tasks on that thread.
     */
    public void closeDoc() {
        mIsClosing.set(true);
        SPDFLib.PAGE_HANDLE_THREAD.execute(new CloseDocumentRunnable(this));
    }

    /**
     * Used only on failed opens, so it does not touch isOpened, which was never set.
     */
    private void releaseLoadedHandle() {
        SPDFJNI.closeDocumentWrap(docHandle, mTitle, mIsStream);
        docHandle = ZERO;
        mPageCount = -1;
    }

    /**
     * Returns null on a miss and does not create the page.
     */
    public SPDFPage getCachedPage(int pageNum){
        return pagesCache.get(pageNum);
    }

    public int getDocumentId() {
        return mDocumentId;
    }

    public long getHandle() {
        return docHandle;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getTotalPageCount() {
        return mPageCount;
    }

    /**
     * True both before the first successful open and after the close task has run.
     */
    public boolean isClosed() {
        return !isOpened;
    }

    public boolean isStream() {
        return mIsStream;
    }

    /**
     * Returns null while closing and on the call that opens the document. Otherwise it returns a
     * cached or newly created page with the requested rotation applied.
     */
    public SPDFPage openPage(final int pdfPageNum, final int rotation) throws PDFException {
        if (mIsClosing.get()) {
            Log.w(TAG, "openPage:: Doc is closing!");
            return null;
        }

        // An exception thrown while opening propagates to the caller and leaves isOpened false, so
        // the next call tries to open again.
        if (!isOpened) {
            if(mIsStream)
                openStreamDocument(pdfPageNum);
            else
                openFileDocument(pdfPageNum);

            if(isOpened) {
                // Bookmarks are read once, right after a successful open, and then a UI event is
                // broadcast.
                mBookmarkList = DataUtil.parsingBookmark(SPDFJNI.findBookmarkStreamWrap(docHandle, mIsStream));
                DocEventHandler.sendBroadcastUiEvent(70027);
            }
            // Opening the document returns no page; pages are served on later calls.
            return null;
        }
        SPDFPage page = pagesCache.get(pdfPageNum);
        if (page == null) {
            page = SPDFPage.createPage(this, mTitle, pdfPageNum, rotation);
            // A failed page creation is treated as fatal for the whole document: the close is
            // queued before throwing, so every later openPage returns null.
            if (page == null) {
                Log.e(TAG, "*** CRITICAL ERROR :: Fail to openPage::" + pdfPageNum);
                Log.e(TAG, "Close Doc!!! :: " + mTitle);
                closeDoc();
                throw new PDFException(PDFError.ERROR_DOCUMENT_GET_PAGE);
            }
            Log.i(TAG, "openPage()::title:" + mTitle + " pdfPageNum:" + pdfPageNum + " size:"+ page.getPdfWidth() + "/" + page.getPdfHeight()  + " handle:" + page.getHandle());
            // Adding a page may evict the least recently used page, which entryRemoved then
            // closes.
            pagesCache.put(pdfPageNum, page);
        }
        // Applied to cache hits too, so a cached page takes on the rotation of the latest request.
        page.changeRotate(rotation);
        return page;
    }

    public static final class SPDFPageLruCache extends LruMap<Integer, SPDFPage> {
        private SPDFPageLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public int sizeOf(Integer key, SPDFPage value) {
            // Each page counts as 1, so the cache size is a page count rather than a memory size.
            return 1;
        }

        @Override
        public void entryRemoved(boolean evicted, Integer key, SPDFPage oldValue, SPDFPage newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if(oldValue != null) {
                oldValue.closePage();
            }
        }
    }

    public static final class CloseDocumentRunnable implements Runnable {
        private final SPDFDoc mDoc;

        public CloseDocumentRunnable(SPDFDoc doc) {
            mDoc = doc;
        }

        @Override
        public void run() {
            // With no open document, for example one that was never opened or one already closed,
            // there is no handle to release.
            if (!mDoc.isOpened) {
                Log.w(TAG, " Cannot close document!");
                return;
            }
            // Pages are evicted, and so closed, before the document handle is released, so no page
            // outlives the handle it was loaded from.
            mDoc.pagesCache.evictAll();
            mDoc.isOpened = false;    mDoc.mPageCount = -1;
            SPDFJNI.closeDocumentWrap(mDoc.getHandle(), mDoc.mTitle, mDoc.mIsStream);
            mDoc.docHandle = ZERO;
        }
    }

}
