package com.lansabex.mysinglesquare.main.navigation.chatroom.docviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.PopupMenu;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.docviewer.apis.data.params.AppParams;
import com.lansabex.docviewer.apis.data.params.ViewStaticParams;
import com.lansabex.docviewer.apis.data.response.ResDOPageInfo;
import com.lansabex.docviewer.apis.view.DocView;
import com.lansabex.docviewer.memo.FreeDraw;
import com.lansabex.docviewer.memo.MemoJob;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSurfaceView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import standin.docproxy.DocProxyStandIn;
import standin.http.HttpStandIn;
import standin.http.Store;
import unnamed.AppParamsConverter;
import unnamed.ChatDocViewerUtil;
import unnamed.ChatroomToolbarPresenterTest;
import unnamed.DocViewerParams;
import unnamed.ResourceIds2;

/**
 * A text file sent into a chat, opened in the document viewer the way the chat opens it: the viewer
 * asks the document proxy (the stand-in, which fetches the file from the file server) for the first
 * page and the page screen shows it, and the next one when the reader pages on; a pen stroke drawn on
 * the page is saved with it; the eraser clears pen ink and undo takes back one action at a time. A
 * document that the file server doesn't have closes the viewer with the proxy's error. On a phone
 * (360x640) the page screen's next and previous buttons step the pages by touch.
 */
@RunWith(RobolectricTestRunner.class)
public class KnoxReqDocActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpStandIn files;
    private DocProxyStandIn proxy;
    private String savedProxyUrl;

    @Before
    public void setUp() throws Exception {
        files = new HttpStandIn();
        int port = files.start(0);
        proxy = new DocProxyStandIn("http://127.0.0.1:" + port);
        proxy.start(0);
        // the app's setting for the document proxy (ConfigManager's DOC_PROXY_URL)
        savedProxyUrl = ChatDocViewerUtil.docProxyUrl;
        ChatDocViewerUtil.docProxyUrl = proxy.managerAddress();
    }

    @After
    public void tearDown() {
        ChatDocViewerUtil.docProxyUrl = savedProxyUrl;
        proxy.stop();
        files.stop();
        ViewStaticParams.getInstance().removeInstance();
    }

    private KnoxDocPageActivity openFirstPage() throws Exception {
        Store.User me = files.store.addUser("me@example.com", "pw");
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 50; i++) {
            text.append("line ").append(i).append('\n');
        }
        Store.StoredFile file = files.store.putFile("a1797300000000.txt", "text/plain",
                text.toString().getBytes(StandardCharsets.UTF_8), me.id);
        return pageScreen(viewerIntent(me, file.id), proxy);
    }

    /** What ChatDocViewerUtil.openDocViewerByFileId hands the viewer for the file (its proxy: the setting above). */
    private Intent viewerIntent(Store.User me, String fileId) {
        DocViewerParams params = new DocViewerParams();
        params.purpose = "/file/v1/file/" + fileId;
        params.fileName = "notes.txt";
        params.accessToken = files.store.issueToken(me.id).access;
        params.deviceId = String.valueOf(files.store.registerDevice(me.id, "duid-1").id);
        params.deviceType = "mobile";
        params.emailId = "me@example.com";
        params.language = "en";
        params.attachServiceUrl = ChatDocViewerUtil.getAttachServiceUrl();
        Intent open = new Intent();
        open.putExtra("appParams", AppParamsConverter.convert(params));
        open.putExtra("isOnlyGateIn", false);
        return open;
    }

    /**
     * The viewer started with the intent (as the chat starts it) asks the proxy for the first page
     * and hands it to the page screen, which shows it.
     */
    public static KnoxDocPageActivity pageScreen(Intent open, DocProxyStandIn proxy) throws Exception {
        ActivityController<KnoxReqDocActivity> viewer = Robolectric.buildActivity(KnoxReqDocActivity.class, open).setup();

        Intent page = null;
        long deadline = System.currentTimeMillis() + 20000;
        while (page == null && System.currentTimeMillis() < deadline) {
            // the loading dialog's progress steps run on the main looper's clock
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            page = Shadows.shadowOf(viewer.get()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(page);
        assertEquals("req_showPage", proxy.requestNames.get(0));
        assertEquals(1, ((ResDOPageInfo) page.getSerializableExtra("pageInfo")).getPage());
        assertEquals(KnoxDocPageActivity.class.getName(), page.getComponent().getClassName());

        KnoxDocPageActivity screen = Robolectric.buildActivity(KnoxDocPageActivity.class, page).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return screen;
    }

    @Test
    public void theFirstPageOfAChatDocumentComesFromTheProxyAndIsShown() throws Exception {
        KnoxDocPageActivity screen = openFirstPage();

        assertNotNull(screen.docView);
        byte[] firstPage = screen.docPageProvider.getDocPagesCacheCtrl().getBitmapImage(1);
        Bitmap shown = BitmapFactory.decodeByteArray(firstPage, 0, firstPage.length);
        assertEquals(DocProxyStandIn.PAGE_WIDTH, shown.getWidth());
        assertEquals(DocProxyStandIn.PAGE_HEIGHT, shown.getHeight());
        // a text file embeds no documents: their button, count and all, stays hidden
        assertFalse(screen.findViewById(ResourceIds2.txt_embedded_doc_count).isShown());
    }

    @Test
    public void aDocumentThatTheFileServerDoesNotHaveClosesTheViewerWithTheProxysError() throws Exception {
        Store.User me = files.store.addUser("me@example.com", "pw");
        KnoxReqDocActivity viewer = Robolectric.buildActivity(KnoxReqDocActivity.class, viewerIntent(me, "404")).setup().get();

        long deadline = System.currentTimeMillis() + 20000;
        while (!viewer.isFinishing() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(viewer.isFinishing());
        assertEquals(404001, Shadows.shadowOf(viewer).getResultCode());
        assertEquals(1, proxy.requestNames.size());
    }

    /**
     * A proxy that sends the page bitmap as N.jpeg (the stand-in's page, re-encoded as JPEG and
     * renamed, in front of the stand-in): the viewer shows the page.
     */
    @Test
    public void aPageThatTheProxySendsAsJpegIsShown() throws Exception {
        HttpServer jpegProxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        jpegProxy.createContext("/", ex -> {
            HttpURLConnection c = (HttpURLConnection) new URL(proxy.managerAddress()).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (h.getKey().toLowerCase().startsWith("x-")) {
                    c.setRequestProperty(h.getKey(), h.getValue().get(0));
                }
            }
            String trxId = ex.getRequestHeaders().getFirst("x-trxId");
            boolean sealed = "1".equals(ex.getRequestHeaders().getFirst("x-transMethod"));
            // the stand-in answers it plainly; it is sealed again below as the viewer asked
            c.setRequestProperty("x-transMethod", "0");
            try (OutputStream out = c.getOutputStream()) {
                out.write(ex.getRequestBody().readAllBytes());
            }
            c.getResponseCode();
            for (String name : new String[] { "x-returnCode", "x-errorCode", "x-errorString", "x-trxId", "x-evaporable", "x-contentsId" }) {
                if (c.getHeaderField(name) != null) {
                    ex.getResponseHeaders().add(name, c.getHeaderField(name));
                }
            }
            byte[] body = "S".equals(c.getHeaderField("x-returnCode")) ? c.getInputStream().readAllBytes() : new byte[0];
            try {
                if (body.length > 0) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(body));
                            ZipOutputStream out = new ZipOutputStream(zipped)) {
                        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                            byte[] data = in.readAllBytes();
                            String name = e.getName();
                            if (name.endsWith(".png")) {
                                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                                ImageIO.write(ImageIO.read(new ByteArrayInputStream(data)), "jpeg", jpeg);
                                data = jpeg.toByteArray();
                                name = name.replace(".png", ".jpeg");
                            }
                            out.putNextEntry(new ZipEntry(name));
                            out.write(data);
                            out.closeEntry();
                        }
                    }
                    body = zipped.toByteArray();
                    if (sealed) {
                        Method seal = DocProxyStandIn.class.getDeclaredMethod("seal", byte[].class, String.class);
                        seal.setAccessible(true);
                        body = (byte[]) seal.invoke(null, body, trxId);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        jpegProxy.start();
        try {
            ChatDocViewerUtil.docProxyUrl = "http://127.0.0.1:" + jpegProxy.getAddress().getPort() + "/dv-manager/attachService.do";

            KnoxDocPageActivity screen = openFirstPage();

            byte[] firstPage = screen.docPageProvider.getDocPagesCacheCtrl().getBitmapImage(1);
            Bitmap shown = BitmapFactory.decodeByteArray(firstPage, 0, firstPage.length);
            assertEquals(DocProxyStandIn.PAGE_WIDTH, shown.getWidth());
            assertEquals(DocProxyStandIn.PAGE_HEIGHT, shown.getHeight());
        } finally {
            jpegProxy.stop(0);
        }
    }

    @Test
    public void theSecondPageOfTheDocumentIsShownWhenTheReaderPagesOn() throws Exception {
        KnoxDocPageActivity screen = openFirstPage();
        assertEquals(1, screen.docPageProvider.getCurrentPage());

        screen.findViewById(ResourceIds2.img_next_move).performClick();

        waitForPage(screen, 2);
        // the page cache goes on to fetch the pages around the shown one, so a later request may already have been sent
        assertTrue(proxy.requestNames.stream().filter("req_showPage"::equals).count() >= 2);
        byte[] first = screen.docPageProvider.getDocPagesCacheCtrl().getBitmapImage(1);
        byte[] second = screen.docPageProvider.getDocPagesCacheCtrl().getBitmapImage(2);
        assertNotNull(second);
        assertFalse(Arrays.equals(first, second));
    }

    /** On a phone (360x640), a finger on the page screen's next button shows the second page, and one on previous the first again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneTheNextAndPreviousButtonsStepThePagesByTouch() throws Exception {
        KnoxDocPageActivity screen = openFirstPage();

        ChatroomToolbarPresenterTest.tap(screen.findViewById(ResourceIds2.img_next_move));
        waitForPage(screen, 2);
        ChatroomToolbarPresenterTest.tap(screen.findViewById(ResourceIds2.img_pre_move));
        waitForPage(screen, 1);
    }

    /** Lets the page screen run until it shows the page (at most 20 s). */
    private static void waitForPage(KnoxDocPageActivity screen, int page) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (screen.docPageProvider.getCurrentPage() != page && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(page, screen.docPageProvider.getCurrentPage());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEraserClearsThePenAndUndoTakesBackOneActionAtATime() throws Exception {
        KnoxDocPageActivity screen = openFirstPage();
        DocView page = openMemoTools(screen);
        // a pen stroke from (40, 60) to (160, 140), then the eraser across it through (100, 100)
        stroke(page, 40, 60, 12, 8);
        screen.findViewById(ResourceIds2.img_eraser).performClick();
        assertEquals(1, page.getDrawMode());
        stroke(page, 40, 140, 12, -8);

        MemoJob job = screen.docPageProvider.getPageJobList().getMemoJob(1);
        assertEquals(2, job.getActionList().size());
        FreeDraw pen = (FreeDraw) job.getActionList().get(0);
        assertFalse(pen.isErase());
        assertTrue(((FreeDraw) job.getActionList().get(1)).isErase());
        Point start = pen.getPath().get(0);
        Point crossing = pen.getPath().get(5);
        Bitmap erased = memoLayer(job);
        assertEquals(page.getMemoPenColor(), erased.getPixel(start.x, start.y));
        assertEquals(0, Color.alpha(erased.getPixel(crossing.x, crossing.y)));

        // undo takes back the eraser: the stroke is whole again; a second undo takes the stroke
        screen.findViewById(ResourceIds2.img_undo).performClick();
        assertEquals(1, job.getActionList().size());
        assertEquals(page.getMemoPenColor(), memoLayer(job).getPixel(crossing.x, crossing.y));
        screen.findViewById(ResourceIds2.img_undo).performClick();
        assertNull(screen.docPageProvider.getPageJobList().getMemoJob(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPenStrokeDrawnOnThePageIsSavedWithIt() throws Exception {
        KnoxDocPageActivity screen = openFirstPage();
        File saved = folder.newFolder("memo_output");
        ViewStaticParams.getInstance().setSaveMemoPagePath(saved.getAbsolutePath() + "/");
        Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        stroke(openMemoTools(screen), 40, 60, 12, 8);

        screen.findViewById(ResourceIds2.img_save).performClick();

        List<File> images = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 20000;
        while (images.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            collect(saved, images);
            Thread.sleep(50);
        }
        assertEquals(1, images.size());
        byte[] jpeg = Files.readAllBytes(images.get(0).toPath());
        Bitmap withMemo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(withMemo);
        int inked = 0;
        for (int x = 0; x < withMemo.getWidth(); x += 2) {
            for (int y = 0; y < withMemo.getHeight(); y += 2) {
                int c = withMemo.getPixel(x, y);
                if (Color.red(c) > 150 && Color.green(c) < 100 && Color.blue(c) < 100) {
                    inked++;
                }
            }
        }
        // the page itself is black text on white: red pixels come only from the pen
        assertNotEquals(0, inked);
    }

    /** Opens the memo tools from the page's menu ("memo and reply"); they open with the pen chosen. */
    public static DocView openMemoTools(KnoxDocPageActivity screen) {
        // the host hands the page its drawing surface, as the window does when the page shows
        DocView page = screen.docView;
        ShadowSurfaceView.FakeSurfaceHolder surface = Shadows.shadowOf((SurfaceView) page).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getCallbacks())) {
            callback.surfaceCreated(surface);
            callback.surfaceChanged(surface, PixelFormat.RGBA_8888, page.getWidth(), page.getHeight());
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        screen.findViewById(ResourceIds2.img_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().findItem(ResourceIds2.attach_view_memo_and_reply).isVisible());
        menu.getMenu().performIdentifierAction(ResourceIds2.attach_view_memo_and_reply, 0);
        assertTrue(page.isMemoMode());
        assertEquals(0, page.getDrawMode());
        return page;
    }

    /** A finger drawn from (x, y) in ten steps of (dx, dy). */
    public static void stroke(DocView page, int x, int y, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + i * dx, y + i * dy, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + 10 * dx, y + 10 * dy, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The page's memo layer as the save draws it. */
    private static Bitmap memoLayer(MemoJob job) {
        Bitmap layer = Bitmap.createBitmap(job.getMemoWidth(), job.getMemoHeight(), Bitmap.Config.ARGB_8888);
        job.drawMemo(new Canvas(layer));
        return layer;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (f.length() > 0) {
                out.add(f);
            }
        }
    }
}
