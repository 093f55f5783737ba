package com.lansabex.mysinglesquare.main.navigation.chatroom.docviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;


import com.lansabex.docviewer.apis.data.params.AppParams;
import com.lansabex.docviewer.apis.data.params.ViewStaticParams;
import com.lansabex.docviewer.apis.data.response.ResDOPageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import standin.docproxy.DocProxyStandIn;
import standin.http.HttpStandIn;
import standin.http.Store;
import unnamed.AppParamsConverter;
import unnamed.DocViewerParams;

/**
 * A text file sent into a chat, opened in the document viewer the way the chat opens it: the viewer
 * asks the document proxy (the stand-in, which fetches the file from the file server) for the first
 * page and the page screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class KnoxReqDocActivityTest {

    private HttpStandIn files;
    private DocProxyStandIn proxy;

    @Before
    public void setUp() throws Exception {
        files = new HttpStandIn();
        int port = files.start(0);
        proxy = new DocProxyStandIn("http://127.0.0.1:" + port);
        proxy.start(0);
    }

    @After
    public void tearDown() {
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

        // what ChatDocViewerUtil.openDocViewerByFileId hands the viewer, with this machine's proxy
        DocViewerParams params = new DocViewerParams();
        params.purpose = "/file/v1/file/" + file.id;
        params.fileName = "notes.txt";
        params.accessToken = files.store.issueToken(me.id).access;
        params.deviceId = String.valueOf(files.store.registerDevice(me.id, "duid-1").id);
        params.deviceType = "mobile";
        params.emailId = "me@example.com";
        params.language = "en";
        params.attachServiceUrl = proxy.managerAddress();
        AppParams appParams = AppParamsConverter.convert(params);
        // plain transfer of bitmap pages: the encrypted transfer (method 1) is keyed by the viewer's
        // hidden AESDVCipher key, and the stand-in draws no vector pages
        appParams.mTransMethod = 0;
        appParams.mPrintType = 0;

        Intent open = new Intent();
        open.putExtra("appParams", appParams);
        open.putExtra("isOnlyGateIn", false);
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
    }
}
