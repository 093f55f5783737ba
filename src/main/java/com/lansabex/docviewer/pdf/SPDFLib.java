/*
 * Holds the shared threads, queues, constants and the two-entry document cache used by the PDF
 * classes. Class initialization starts a dispatcher on PAGE_RENDERING_THREAD. The dispatcher takes
 * Callables from the front of RENDER_BLOCKING_DEQUE and runs each one on PAGE_HANDLE_THREAD,
 * waiting for it to finish before taking the next. The first task placed on the deque initializes
 * the native library. openFilePdf and openStreamPdf return the cached SPDFDoc for a key, or create
 * and cache an unopened one.
 */
package com.lansabex.docviewer.pdf;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.docviewer.util.SPDFDocLruCache;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class SPDFLib {


    public static final String VERSION = "v1.0.13.20020101";

    /**
     * A single worker, so dispatched tasks and the SPDFDoc close tasks run one at a time, in
     * submission order.
     */
    public static final ExecutorService PAGE_HANDLE_THREAD = Executors.newSingleThreadExecutor();
    public static final Queue<Bitmap> S_BITMAP_REUSE = new LinkedList<Bitmap>();

    public static final boolean DEBUG = false;
    /**
     * A task added with addFirst runs before tasks already waiting, and one added with addLast
     * runs after them.
     */
    public static final LinkedBlockingDeque<Callable> RENDER_BLOCKING_DEQUE = new LinkedBlockingDeque<Callable>();
    public static final ExecutorService PAGE_RENDERING_THREAD;

    /**
     * Passed as the tileSize to initLibraryWrap.
     */
    public static final int TILE_SIZE = 270;

    /**
     * Single-bit values that can be combined with bitwise OR.
     */
    public static final int SPDF_ANNOT = 0x01;
    public static final int SPDF_LCD_TEXT = 0x02;
    public static final int SPDF_NO_NATIVETEXT = 0x04;
    public static final int SPDF_GRAYSCALE = 0x08;
    public static final int SPDF_REVERSE_BYTE_ORDER = 0x10;
    public static final int SPDF_DEBUG_INFO = 0x80;
    public static final int SPDF_NO_CATCH = 0x100;
    public static final int SPDF_RENDER_LIMITEDIMAGECACHE = 0x200;
    public static final int SPDF_RENDER_FORCEHALFTONE = 0x400;
    public static final int SPDF_PRINTING = 0x800;

    /**
     * Quarter-turn counts: for example, ROTATE_270 is three quarter turns.
     */
    public static final int ROTATE_0 = 0;
    public static final int ROTATE_90 = 1;
    public static final int ROTATE_180 = 2;
    public static final int ROTATE_270 = 3;

    /**
     * Keeps SPDFDoc objects under caller-supplied keys and is created with a size of 2.
     */
    public static final SPDFDocLruCache S_DOC_CACHE = new SPDFDocLruCache(2);

    public static SPDFDoc openFilePdf(String key, int documentId, String title, String path, byte[] aesKey) {
        SPDFDocLruCache cache = S_DOC_CACHE;
        SPDFDoc pdfDoc = cache.get(key);
        // An empty path creates nothing, so null comes back when the key is not cached. A cached
        // entry is returned whatever path is passed.
        if (pdfDoc == null && !TextUtils.isEmpty(path)) {
            pdfDoc = SPDFDoc.createFilePdfDoc(documentId, title, path, aesKey);
            cache.add(key, pdfDoc);
        }
        return pdfDoc;
    }

    public static SPDFDoc openStreamPdf(String key, int documentId, String title, long filesize, byte[] aesKey) {
        SPDFDocLruCache cache = S_DOC_CACHE;
        SPDFDoc pdfDoc = cache.get(key);
        // Unlike openFilePdf, this has no argument check, so a cache miss always creates a
        // document.
        if (pdfDoc == null) {
            pdfDoc = SPDFDoc.createStreamPdfDoc(documentId, title, filesize, aesKey);
            cache.add(key, pdfDoc);
        }
        return pdfDoc;
    }

    static {
        Log.e("SDS_DOC", "VERSION : " + VERSION);
        PAGE_RENDERING_THREAD = Executors.newSingleThreadExecutor();
        // Drains queued tasks one at a time onto the page handle thread
        PAGE_RENDERING_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                Callable r;
                for (; ; ) {
                    try {
                        // Blocks until a task is available.
                        r = RENDER_BLOCKING_DEQUE.takeFirst();
                        // get() waits for the task to finish, so the dispatcher never has more
                        // than one task on the handle thread at a time. A failing task lands in
                        // the catch and the loop takes the next one.
                        PAGE_HANDLE_THREAD.submit(r).get();
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Added at the front, so the library is initialized before any task that was already
        // waiting.
        RENDER_BLOCKING_DEQUE.addFirst(new Callable() {
            @Override
            public Object call() {
                SPDFJNI.initLibraryWrap(TILE_SIZE , DEBUG);
                return null;
            }
        });
    }
}
