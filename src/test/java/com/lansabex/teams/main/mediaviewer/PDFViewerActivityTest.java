package com.lansabex.teams.main.mediaviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ChatroomToolbarPresenterTest.onScreen;
import static unnamed.ChatroomToolbarPresenterTest.tap;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.MediaTeamsEntry;
import com.lansabex.docviewer.activity.DocumentActivity;
import com.lansabex.docviewer.pdf.PdfPageView;
import com.lansabex.docviewer.pdf.PdfViewPager;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.squaremessenger.R;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.docproxy.PdfRenderStandIn;
import standin.http.HttpStandIn;
import standin.http.Store;
import unnamed.ConfigKey;
import unnamed.MediaViewerLauncher;
import unnamed.MessageBottomSheetDialog;
import unnamed.PolicyKey;
import unnamed.SecurityPreferences2;
import unnamed.TeamsPolicyProvider;

/**
 * A PDF file on the device opened the way a chat's file row opens it (MediaViewerLauncher hands
 * PDFViewerActivity its path): the bridge screen opens it with the PDF library (its stand-in) and
 * hands it to the document screen, which shows its first page of two. A PDF on the server, opened as
 * a channel's file row opens it (MediaViewerLauncher.openPdfViewer): the bridge asks the content
 * server (the HTTP stand-in) for a download key and the file's size and the library reads the file in
 * ranges from the file store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PdfRenderStandIn.class, qualifiers = "w360dp-h640dp")
public class PDFViewerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPdfFileOpensInTheDocumentScreenAtItsFirstPage() throws Exception {
        File pdf = folder.newFile("plan.pdf");
        Files.write(pdf.toPath(), twoPages().getBytes(StandardCharsets.ISO_8859_1));
        Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Bundle data = new Bundle();
        data.putString("filePath", pdf.getAbsolutePath());
        data.putString("fileName", "plan.pdf");
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), PDFViewerActivity.class);
        open.putExtra("PDFViewerData", data);
        assertPageOneOfTwo(open).pause().stop().destroy();
    }

    /**
     * At a phone's size the first page shows under the toolbar, the thumbnail strip holds both pages side by
     * side and its second thumbnail, touched, shows page 2, and the toolbar's back leaves the viewer.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPdfOnTheServerIsReadInRangesAndOpensInTheDocumentScreen() throws Exception {
        HttpStandIn standIn = new HttpStandIn();
        int port = standIn.start(0);
        try {
            Intent bridge = openFromChannel(standIn, port, false);
            assertEquals(PDFViewerActivity.class.getName(), bridge.getComponent().getClassName());

            ActivityController<DocumentActivity> controller = assertPageOneOfTwo(bridge);
            DocumentActivity screen = controller.get();
            View window = screen.getWindow().getDecorView();
            PdfViewPager pager = screen.findViewById(R.id.content_viewpager);
            long deadline = System.currentTimeMillis() + 10000;
            while ((pager.getCurrentContentPageView() == null || !pager.getCurrentContentPageView().isOriginalImageAttached())
                    && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            PdfPageView page = pager.getCurrentContentPageView();
            assertTrue(onScreen(page, window));
            assertTrue(onScreen(screen.findViewById(R.id.page_num), window));
            // the page's middle shows the rendered page (the stand-in renders it white)
            Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            page.draw(new Canvas(shown));
            assertEquals(Color.WHITE, shown.getPixel(page.getWidth() / 2, page.getHeight() / 2));

            // the strip under the page holds both pages' thumbnails side by side; a finger on the second shows page 2
            androidx.recyclerview.widget.RecyclerView strip = screen.findViewById(R.id.thumb_recylerview);
            for (deadline = System.currentTimeMillis() + 10000; (strip.getChildCount() < 2 || strip.getChildAt(1).getWidth() == 0)
                    && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            View first = strip.getChildAt(0), second = strip.getChildAt(1);
            assertTrue(second != null && onScreen(first, window) && onScreen(second, window)
                    && first.getRight() <= second.getLeft() && second.getRight() <= strip.getWidth());
            tap(second.findViewById(R.id.thumbnail_image));
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertEquals(screen.getString(R.string.page_num_text, 2, 2), ((TextView) screen.findViewById(R.id.page_num)).getText().toString());

            View back = screen.findViewById(R.id.toolbar_back);
            assertTrue(onScreen(back, window));
            tap(back);
            assertTrue(screen.isFinishing());
            controller.pause().stop().destroy();
        } finally {
            signOut(standIn);
        }
    }

    /**
     * A channel's PDF whose file is no longer on the server: the content server refuses the download
     * key with its own error code, and the bridge, transparent, says it cannot open the file; OK leaves it.
     */
    @Test
    public void aPdfGoneFromTheServerSaysSoAndOkLeavesTheViewer() throws Exception {
        HttpStandIn standIn = new HttpStandIn();
        int port = standIn.start(0);
        try {
            Intent open = openFromChannel(standIn, port, true);
            ActivityController<PDFViewerActivity> controller = Robolectric.buildActivity(PDFViewerActivity.class, open).setup();
            PDFViewerActivity bridge = controller.get();

            MessageBottomSheetDialog sheet = null;
            for (long deadline = System.currentTimeMillis() + 10000; sheet == null && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                sheet = (MessageBottomSheetDialog) bridge.getSupportFragmentManager().findFragmentByTag("PDFViewer");
            }
            assertNotNull("the viewer says it cannot open the file", sheet);
            assertEquals(bridge.getString(com.lansabex.docviewer.R.string.file_viewer_cannot_run), sheet.message.toString());
            tap(sheet.checkView);
            assertTrue(bridge.isFinishing());
            controller.pause().stop().destroy();
        } finally {
            signOut(standIn);
        }
    }

    /**
     * Signs me in at the stand-in, stores plan.pdf there (taken off again when gone) and has a channel's file row
     * hand the message's file on as it does on a tap; returns the intent that opens the bridge screen.
     */
    private static Intent openFromChannel(HttpStandIn standIn, int port, boolean gone) throws Exception {
        Store.User me = standIn.store.addUser("me@example.com", "pw");
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, standIn.store.issueToken(me.id).access);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, standIn.store.registerDevice(me.id, "duid-1").id);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, port);
        TeamsHttpServerWhat.clearCache();
        Store.StoredFile pdf = standIn.store.putFile("plan.pdf", "application/pdf", twoPages().getBytes(StandardCharsets.ISO_8859_1), me.id);
        if (gone) {
            standIn.store.files.remove(pdf.id);
        }
        MediaMessageTeamsEntry message = new MediaMessageTeamsEntry();
        message.media = new MediaTeamsEntry();
        message.media.espFileId = pdf.id;
        message.media.info = "plan.pdf";
        message.media.type = "file";
        message.media.size = (long) pdf.data.length;
        Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity channel = Robolectric.buildActivity(Activity.class).setup().get();
        MediaViewerLauncher.openPdfViewer(channel, message, 7L, 3L, 1L);
        return Shadows.shadowOf(channel).getNextStartedActivity();
    }

    private static void signOut(HttpStandIn standIn) {
        standIn.stop();
        SecurityPreferences2.getInstance().clearAll();
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_PORT1);
        TeamsHttpServerWhat.clearCache();
    }

    /** The bridge screen opens the PDF and hands it to the document screen, which shows "plan.pdf" at page 1 of 2 (left open). */
    private static ActivityController<DocumentActivity> assertPageOneOfTwo(Intent open) throws Exception {
        PDFViewerActivity bridge = Robolectric.buildActivity(PDFViewerActivity.class, open).setup().get();

        Intent document = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (document == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            document = Shadows.shadowOf(bridge).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(document);
        assertEquals(DocumentActivity.class.getName(), document.getComponent().getClassName());

        ActivityController<DocumentActivity> controller = Robolectric.buildActivity(DocumentActivity.class, document).setup();
        DocumentActivity screen = controller.get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        TextView title = screen.findViewById(R.id.toolbar_title);
        assertEquals("plan.pdf", title.getText().toString());
        TextView pageNumber = screen.findViewById(R.id.page_num);
        assertEquals(screen.getString(R.string.page_num_text, 1, 2), pageNumber.getText().toString());
        return controller;
    }

    /** A two-page PDF (A4 page tree, one landscape page). */
    private static String twoPages() {
        return "%PDF-1.4\n"
                + "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 595 842] >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
                + "4 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 842 595] >> endobj\n"
                + "trailer << /Root 1 0 R >>\n%%EOF\n";
    }
}
