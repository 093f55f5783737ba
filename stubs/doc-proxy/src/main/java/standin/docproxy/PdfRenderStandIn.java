/*
 * Stand-in for the document viewer's PDF render library (the native "spdf" library behind
 * com.lansabex.docviewer.pdf.SPDFJNI), a host part that this machine lacks: not app code. Under
 * Robolectric SPDFJNI is instrumented (src/test/resources/robolectric.properties), so its
 * loadLibrary call does nothing; this shadow answers its native methods. It reads the document's
 * structure from the file (or, for a streamed document, from the chunks that SPDFJNI.getChunkData
 * hands out): the page objects (/Type /Page) in file order and each one's /MediaBox (its own box
 * or its page tree's, else US Letter). It has no vector renderer: a page renders as a blank white
 * bitmap of the size asked for. Search and bookmarks find nothing. State: the open documents and
 * pages by handle, in memory.
 */
package standin.docproxy;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lansabex.docviewer.pdf.SPDFJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(value = SPDFJNI.class, isInAndroidSdk = false)
public class PdfRenderStandIn {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGES_NODE = Pattern.compile("/Type\\s*/Pages(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final double[] LETTER = {612, 792};

    private static final AtomicLong HANDLES = new AtomicLong();
    /** document handle -> page sizes (width, height in points) in page order */
    private static final Map<Long, List<double[]>> DOCUMENTS = new ConcurrentHashMap<>();
    /** page handle -> its size */
    private static final Map<Long, double[]> PAGES = new ConcurrentHashMap<>();

    @Implementation
    protected static void initLibrary(int tileSize, boolean debug) {
    }

    @Implementation
    protected static void destroyLibrary() {
        DOCUMENTS.clear();
        PAGES.clear();
    }

    @Implementation
    protected static long loadDocument(String file, String password, byte[] aesKey, boolean fastRead) {
        try {
            return open(Files.readAllBytes(Paths.get(file)));
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected static long loadDocumentStream(int chunkNum, long filesize, byte[] aesKey) {
        byte[] data = SPDFJNI.getChunkData(chunkNum, 0, filesize);
        return data == null ? 0 : open(data);
    }

    @Implementation
    protected static int getPageCount(long docHandle) {
        List<double[]> pages = DOCUMENTS.get(docHandle);
        return pages == null ? 0 : pages.size();
    }

    @Implementation
    protected static int getPageCountStream(long docHandle) {
        return getPageCount(docHandle);
    }

    @Implementation
    protected static int getPageCountWithPath(String file, String password, byte[] aesKey) {
        try {
            return pageSizes(Files.readAllBytes(Paths.get(file))).size();
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected static long loadPage(long docHandle, int pageNo) {
        List<double[]> pages = DOCUMENTS.get(docHandle);
        if (pages == null || pageNo < 0 || pageNo >= pages.size()) {
            return 0;
        }
        long handle = HANDLES.incrementAndGet();
        PAGES.put(handle, pages.get(pageNo));
        return handle;
    }

    @Implementation
    protected static long loadPageStream(long docHandle, int pageNo) {
        return loadPage(docHandle, pageNo);
    }

    @Implementation
    protected static double getPageWidth(long pageHandle) {
        double[] size = PAGES.get(pageHandle);
        return size == null ? 0 : size[0];
    }

    @Implementation
    protected static double getPageHeight(long pageHandle) {
        double[] size = PAGES.get(pageHandle);
        return size == null ? 0 : size[1];
    }

    @Implementation
    protected static void closeDocument(long docHandle) {
        DOCUMENTS.remove(docHandle);
    }

    @Implementation
    protected static void closeDocumentStream(long docHandle) {
        DOCUMENTS.remove(docHandle);
    }

    @Implementation
    protected static void closePage(long pageHandle) {
        PAGES.remove(pageHandle);
    }

    @Implementation
    protected static String getFindText(long pageHandle, String findText) {
        return null;
    }

    @Implementation
    protected static int renderPageBitmap565(Bitmap bitmap, int viewWidth, int viewHeight, long pageHandle, int wShift, int hShift, int rotation) {
        return blank(bitmap, pageHandle);
    }

    @Implementation
    protected static int renderTileBitmap565(Bitmap bitmap, int viewWidth, int viewHeight, long pageHandle, int wShift, int hShift, int tileWidth, int tileHeight, int rotation) {
        return blank(bitmap, pageHandle);
    }

    @Implementation
    protected static String findBookmark(long docHandle) {
        return null;
    }

    @Implementation
    protected static String findBookmarkStream(long docHandle) {
        return null;
    }

    private static int blank(Bitmap bitmap, long pageHandle) {
        if (!PAGES.containsKey(pageHandle)) {
            return -1;
        }
        bitmap.eraseColor(Color.WHITE);
        return 0;
    }

    private static long open(byte[] data) {
        List<double[]> pages = pageSizes(data);
        if (pages.isEmpty()) {
            return 0;
        }
        long handle = HANDLES.incrementAndGet();
        DOCUMENTS.put(handle, pages);
        return handle;
    }

    private static List<double[]> pageSizes(byte[] data) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        List<double[]> pages = new ArrayList<>();
        if (!text.startsWith("%PDF-")) {
            return pages;
        }
        // a page without a box of its own has its page tree's (/Type /Pages)
        String[] objects = text.split("endobj");
        double[] inherited = LETTER;
        for (String object : objects) {
            if (PAGES_NODE.matcher(object).find() && box(object) != null) {
                inherited = box(object);
            }
        }
        for (String object : objects) {
            if (PAGE.matcher(object).find()) {
                double[] own = box(object);
                pages.add(own != null ? own : inherited);
            }
        }
        return pages;
    }

    private static double[] box(String object) {
        Matcher m = MEDIA_BOX.matcher(object);
        if (!m.find()) {
            return null;
        }
        return new double[]{
                Double.parseDouble(m.group(3)) - Double.parseDouble(m.group(1)),
                Double.parseDouble(m.group(4)) - Double.parseDouble(m.group(2))};
    }
}
