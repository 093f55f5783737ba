package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lansabex.common.CommonApplication;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;

/**
 * The memo WebDAV upload: CalendarCreateTask makes a group, DaPutTask stores a memo in it, and
 * the PROPFIND of UrlTextFetchTask lists it back with its etag (read by DavResponseParser), all
 * through the sardine-based HttpWebClient against the stand-in's in-memory WebDAV store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class DaPutTaskTest {
    private static final String PROPFIND = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n <D:propfind xmlns:D=\"DAV:\"><D:prop><D:getcontenttype/><D:resourcetype/><D:getetag/></D:prop></D:propfind>\n";

    private HttpStandIn standIn;
    private String group;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        group = "http://127.0.0.1:" + standIn.start(0) + "/dav/user%40example.com/G1-MMG%40MySingleServer/";
    }

    @After
    public void stop() {
        standIn.stop();
    }

    @Test
    public void uploadedMemoIsListedWithItsEtag() {
        assertEquals("", new CalendarCreateTask().doInBackground(group, "", "G1", "Work", "Bearer t", "TRUE"));
        String ical = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VJOURNAL\r\nUID:M1\r\nSUMMARY:hello\r\nEND:VJOURNAL\r\nEND:VCALENDAR\r\n";
        assertEquals("", new DaPutTask().doInBackground(group + "M1-MM%40MySingleServer.ics", ical, "Bearer t"));

        String listing = new UrlTextFetchTask(CommonApplication.getAppContext()).doInBackground(group, PROPFIND, "Bearer t");
        List<MeetingInfo> items = new DavResponseParser(listing).getItems();
        assertEquals(2, items.size());
        assertEquals("Work", items.get(0).getDisplayName());
        assertEquals("TRUE", items.get(0).getIsDefault());
        assertTrue(items.get(1).getHref().endsWith("/G1-MMG%40MySingleServer/M1-MM%40MySingleServer.ics"));
        assertTrue(items.get(1).getEtag().startsWith("\""));
    }

    /** A memo upload that the server refuses is not written to the memo log as a successful put. */
    @Test
    public void aRefusedUploadIsNotLoggedAsASuccess() throws Exception {
        // the phone's storage is there, as on a device, so the memo log is written
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.io.File memoLog = new java.io.File(MessengerStorage.getInternalTmpDir(), FileLogger.getFileName(FileLogger.LogType.MEMO_LOG));
        String before = memoLog.exists() ? new String(java.nio.file.Files.readAllBytes(memoLog.toPath()), java.nio.charset.StandardCharsets.UTF_8) : "";

        String result = new DaPutTask().doInBackground(group.replace("G1-", "G2-") + "M1.ics", "BEGIN:VCALENDAR\r\nEND:VCALENDAR\r\n", "Bearer t");

        assertTrue(result, result.contains(".SardineException:"));
        String after = memoLog.exists() ? new String(java.nio.file.Files.readAllBytes(memoLog.toPath()), java.nio.charset.StandardCharsets.UTF_8) : "";
        assertFalse(after.substring(before.length()), after.substring(before.length()).contains("DA Put Success"));
    }

    @Test
    public void uploadIntoMissingGroupReturnsTheServerError() {
        String result = new DaPutTask().doInBackground(group.replace("G1-", "G2-") + "M1.ics", "BEGIN:VCALENDAR\r\nEND:VCALENDAR\r\n", "Bearer t");
        assertTrue(result, result.contains(".SardineException:"));
        assertTrue(MemoUtils.classifyMouError(result) > 0);
    }
}
