/*
 * Static gateway to the native library "spdf", which is loaded when this class initializes. Most
 * public wrappers check a shared initialization flag and return 0 or do nothing when the library
 * is not initialized. They then validate their arguments, throwing IllegalArgumentException on a
 * zero handle, a negative index or a non-positive size, and pick the stream or file variant of the
 * native call. initLibraryWrap must run before any other wrapper does real work. getChunkData
 * serves byte ranges of content looked up by owner id in ContentsManager.
 */
package com.lansabex.docviewer.pdf;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.docviewer.model.ContentInfo;
import com.lansabex.docviewer.model.ContentsManager;
import com.lansabex.docviewer.model.PdfContentInfo;

public final class SPDFJNI {
    private SPDFJNI() {
    }

    static {
        // Runs once, when the class is first used. If the library cannot be loaded,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("spdf");
    }

    private static native void destroyLibrary();

    private static native void initLibrary(int tileSize, boolean debug);

    private static native int getPageCount(long docHandle);

    private static native int getPageCountStream(long docHandle);

    private static native int getPageCountWithPath(String file, String password, byte[] aesKey);

    private static native double getPageWidth(long pageHandle);

    private static native double getPageHeight(long pageHandle);

    private static native long loadDocument(String file, String password, byte[] aesKey, boolean fastRead);

    private  static native long loadDocumentStream(int chunkNum, long filesize, byte[] aesKey);

    private static native long loadPage(long docHandle, int pageNo);

    private static native long loadPageStream(long docHandle, int pageNo);

    private static native void closeDocument(long docHandle);

    private static native void closeDocumentStream(long docHandle);

    private static native void closePage(long pageHandle);

    private static native String getFindText(long pageHandle, String findText);

    private static native int renderPageBitmap565(Bitmap bitmap, int viewWidth, int viewHeight, long pageHandle, int wShift, int hShift, int rotation);

    private static native int renderTileBitmap565(Bitmap bitmap, int viewWidth, int viewHeight, long pageHandle, int wShift, int hShift, int tileWidth, int tileHeight, int rotation);

    private static native String findBookmark(long docHandle);

    private static native String findBookmarkStream(long docHandle);



    /**
     * Set by initLibraryWrap and cleared by destroyLibraryWrap, so each of the two native calls
     * runs at most once per cycle. While it is false, the other wrappers refuse work.
     */
    private static boolean isInitialzied = false;
    /**
     * A handle equal to 0 is treated as invalid, matching ZERO in SPDFDoc.
     */
    private static final int ILLEGAR_ARGUMENT = 0;

    private static final String TAG = "SPDFJNI::";


    /**
     * A tileSize of zero or less is rejected even when the library is already initialized. A
     * second call with valid arguments is ignored, even if those arguments differ. The flag is set
     * before the native call.
     */
    public static void initLibraryWrap(int tileSize, boolean debug) {
        if (tileSize <= 0) {
            throw new IllegalArgumentException();
        }
        if (!isInitialzied) {
            isInitialzied = true;
            Log.i(TAG, "initLibrary()");
            initLibrary(tileSize, debug);
        }
    }

    /**
     * Does nothing unless the library is initialized. Afterwards the wrappers return 0 or skip
     * their work until initLibraryWrap runs again.
     */
    public static void destroyLibraryWrap() {
        if(isInitialzied) {
            isInitialzied = false;
            Log.i(TAG, "destroyLibrary()");
            destroyLibrary();
        }
    }

    /**
     * When the library is not initialized, this returns 0, and SPDFDoc treats that as a page-count
     * failure.
     */
    public static int getPageCountWrap(long docHandle, boolean isStream) {
        if (!isInitialzied) {
            Log.e(TAG, "getPageCountWrap::NOT isInitialzied");
            return 0;
        }
        if (docHandle == ILLEGAR_ARGUMENT) {
            throw new IllegalArgumentException();
        }
        if(isStream)
            return getPageCountStream(docHandle);
        else
            return getPageCount(docHandle);
    }

    /**
     * Passes a null password. The key is cloned, so the native code works on its own copy and the
     * caller's array is left as it is.
     */
    public static int getPageCountWithPathWrap(String file, byte[] aesKey) {
        if (!isInitialzied) {
            Log.e(TAG, "getPageCountWithPathWrap::NOT isInitialzied");
            return 0;
        }
        if (TextUtils.isEmpty(file)) {
            Log.e(TAG, "getPageCountWithPathWrap::file is NULL");
            throw new IllegalArgumentException();
        }
        if (aesKey == null) {
            Log.e(TAG, "getPageCountWithPathWrap::aesKey is NULL");
            throw new IllegalArgumentException();
        }
        return getPageCountWithPath(file, null, aesKey.clone());
    }


    /**
     * Returns 0 when the library is not initialized. Otherwise it returns whatever width the
     * native page reports for the handle.
     */
    public static double getPageWidthWrap(long pageHandle) {
        if (!isInitialzied) {
            Log.e(TAG,"getPageWidthWrap::NOT isInitialzied");
            return 0;
        }
        if (pageHandle == ILLEGAR_ARGUMENT) {
            Log.e(TAG,"getPageWidthWrap::pageHandle :: " + pageHandle);
            throw new IllegalArgumentException();
        }
        return getPageWidth(pageHandle);
    }

    /**
     * Mirrors getPageWidthWrap: it returns 0 when the library is not initialized and throws on a
     * zero handle.
     */
    public static double getPageHeightWrap(long pageHandle) {
        if (!isInitialzied) {
            Log.e(TAG, "getPageHeightWrap::NOT isInitialzied");
            return 0;
        }
        if (pageHandle == ILLEGAR_ARGUMENT) {
            Log.e(TAG,"getPageHeightWrap::pageHandle :: " + pageHandle);
            throw new IllegalArgumentException();
        }
        return getPageHeight(pageHandle);
    }

    /**
     * A result of 0 means failure, and that includes the uninitialized case. A null key is logged
     * but still allowed, in which case the file is loaded with no key. Fast read is requested on
     * both paths, and the password is always null.
     */
    public static long loadDocumentFileWrap(String title, String file, byte[] aesKey) {
        if (!isInitialzied) {
            Log.e(TAG, "loadDocumentFileWrap::NOT isInitialzied");
            return 0;
        }
        if (TextUtils.isEmpty(file)) {
            Log.e(TAG, "loadDocumentFileWrap::file is NULL");
            throw new IllegalArgumentException();
        }
        long result = 0;
        if (aesKey == null) {
            Log.e(TAG, "loadDocumentFileWrap::aesKey is NULL");
            result = loadDocument(file, null, null, true);
        } else {
            result = loadDocument(file, null, aesKey.clone(), true);
            Log.d(TAG, "loadDocumentFileWrap::title::" + title + " docHandle::" + result);
        }
        return result;
    }

    /**
     * Neither documentId nor filesize is validated. The document id goes to the native loader's
     * chunkNum parameter, and a non-null key is passed as a clone.
     */
    public static long loadDocumentStreamWrap(String title, int documentId, long filesize, byte[] aesKey) {
        if (!isInitialzied) {
            Log.e(TAG, "loadDocumentStreamWrap::NOT isInitialzied");
            return 0;
        }
        long result = 0;
        if (aesKey == null) {
            Log.e(TAG, "loadDocumentStreamWrap::aesKey is NULL");
            result = loadDocumentStream(documentId, filesize, null);
        } else {
            result = loadDocumentStream(documentId, filesize, aesKey.clone());
        }
        Log.d(TAG, "loadDocumentStreamWrap::title::" + title + " docHandle::" + result);
        return result;
    }

    /**
     * SPDFDoc passes its own mIsStream, so each handle goes back to the loader family that
     * produced it. The result is 0 when the library is not initialized and otherwise is the native
     * page handle.
     */
    public static long loadPageWrap(String title, long docHandle, int pageNo ,boolean isStream) {
        if (!isInitialzied) {
            Log.e(TAG, "loadPageWrap::NOT isInitialzied");
            return 0;
        }
        if (docHandle == ILLEGAR_ARGUMENT || pageNo < 0) {
            Log.e(TAG,  "loadPageWrap::docHandle::" + docHandle + " index::" + pageNo);
            throw new IllegalArgumentException();
        }
        long result = 0;
        if(isStream) {
            result = loadPageStream(docHandle, pageNo);
            Log.d(TAG, "loadPageStream::title::" + title + "  pageNo::" + pageNo + "  docHandle::" + docHandle + "  pageHandle::" + result);
        }
        else {
            result = loadPage(docHandle, pageNo);
            Log.d(TAG, "loadPage::title::" + title + "  pageNo::" + pageNo + "  docHandle::" + docHandle + "  pageHandle::" + result);
        }
        return result;
    }

    /**
     * When the library is not initialized, this returns silently and closes nothing. A zero handle
     * throws, which is why SPDFDoc clears its handle only after this call.
     */
    public static void closeDocumentWrap(long docHandle, String title ,boolean isStream) {
        if (!isInitialzied) {
            Log.e(TAG,"closeDocumentWrap::NOT isInitialzied");
            return;
        }
        if (docHandle == ILLEGAR_ARGUMENT) {
            Log.e(TAG, "closeDocumentWrap::docHandle::" + docHandle);
            throw new IllegalArgumentException();
        }
        if(isStream)
            closeDocumentStream(docHandle);
        else
            closeDocument(docHandle);

        Log.d(TAG, "closeDocument::title::" + title + "docHandle::" + docHandle);
    }

    /**
     * pageIndex is only validated and logged. The native close receives only the handle.
     */
    public static void closePageWrap(String title, long pageHandle, int pageIndex) {
        if (!isInitialzied) {
            Log.e(TAG,"closePageWrap::NOT isInitialzied");
            return;
        }
        if (pageHandle == ILLEGAR_ARGUMENT || pageIndex < 0) {
            Log.e(TAG, "closePageWrap::title::" + title + " pageHandle::" + pageHandle + "  index::" + pageIndex);
            throw new IllegalArgumentException();
        }
        closePage(pageHandle);
        Log.d(TAG, "closePage::title::" + title + "  pageNo::" + pageIndex + "  pageHandle::" + pageHandle);
    }



    /**
     * Returns 0 when the library is not initialized. Otherwise it requires a live bitmap, a
     * positive view size, a non-zero handle and positive wShift and hShift, and rotation is passed
     * through unchecked.
     */
    public static int renderPageBitmap565Wrap(Bitmap bitmap, int viewWidth, int viewHeight, long pageHandle, int wShift, int hShift, int rotation) {
        if (!isInitialzied) {
            Log.e(TAG,  "renderPageBitmap565Wrap::NOT isInitialzied");
            return 0;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            Log.e(TAG,  "renderPageBitmap565Wrap::bitmap is recycled");
            throw new IllegalArgumentException();
        }
        if (viewWidth <= 0 || viewHeight <= 0) {
            Log.e(TAG,  "renderPageBitmap565Wrap::tileWidth :: " + viewWidth + " tileHeight :: " + viewHeight);
            throw new IllegalArgumentException();
        }
        if (pageHandle == ILLEGAR_ARGUMENT) {
            Log.e(TAG,  "renderPageBitmap565Wrap::pageHandle :: " + pageHandle);
            throw new IllegalArgumentException();
        }
        if (wShift <= 0 || hShift <= 0) {
            Log.e(TAG,  "renderPageBitmap565Wrap::pageWidth :: " + wShift + "  pageHeight :: " + hShift);
            throw new IllegalArgumentException();
        }
        return renderPageBitmap565(bitmap, viewWidth, viewHeight, pageHandle, wShift, hShift, rotation);
    }
    /**
     * Applies the same bitmap, view size and handle checks as renderPageBitmap565Wrap. Here
     * tileWidth and tileHeight must be positive, while wShift, hShift and rotation are passed
     * through unchecked.
     */
    public static int renderTileBitmap565Wrap(Bitmap bitmap, int viewWidth, int viewHeight, long pageHandle, int wShift, int hShift, int tileWidth, int tileHeight, int rotation) {
        if (!isInitialzied) {
            Log.e(TAG,  "renderTileBitmap565Wrap::NOT isInitialzied");
            return 0;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            Log.e(TAG,  "renderTileBitmap565Wrap::bitmap is recycled");
            throw new IllegalArgumentException();
        }
        if (viewWidth <= 0 || viewHeight <= 0) {
            Log.e(TAG,  "renderTileBitmap565Wrap::tileWidth :: " + viewWidth + " tileHeight :: " + viewHeight);
            throw new IllegalArgumentException();
        }
        if (pageHandle == ILLEGAR_ARGUMENT) {
            Log.e(TAG,  "renderTileBitmap565Wrap::pageHandle :: " + pageHandle);
            throw new IllegalArgumentException();
        }
        if (tileWidth <= 0 || tileHeight <= 0) {
            Log.e(TAG,  "renderTileBitmap565Wrap::pageWidth :: " + tileWidth + "  pageHeight :: " + tileHeight);
            throw new IllegalArgumentException();
        }
        return renderTileBitmap565(bitmap, viewWidth, viewHeight, pageHandle, wShift, hShift, tileWidth, tileHeight, rotation);
    }

    public static String findBookmarkStreamWrap(long docHandle, boolean isStream) {
        return null;
    }

    /**
     * Looks up content by ownerId. Only a PdfContentInfo can supply data, and it receives the
     * start and end offsets unchanged.
     */
    public static byte[] getChunkData(int ownerId, final long start, final long end) {
        Log.e(TAG,"getChunkData :: contentId : " + ownerId + "  start " + start + " - " + end );
        //STREAM
        ContentInfo content = ContentsManager.getInstance().getContents(ownerId);
        // A null lookup result also fails instanceof, so missing content is logged the same way as
        // content of another type.
        if (content instanceof PdfContentInfo) {
            PdfContentInfo pdf = (PdfContentInfo) content;
            return pdf.getChunkData(start,end);
        } else {
            Log.e(TAG,"getChunkData :: Fail to find Content :: contentId : " + ownerId);
        }
        return new byte[1];
    }

}
