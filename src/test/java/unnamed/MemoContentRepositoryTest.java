package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lansabex.common.CommonApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;

/**
 * A memo on the memo (CalDAV) server through the memo store that the memo screens use: the write
 * screen's presenter turns the memo into iCalendar text and the store uploads it into its group
 * (MemoSyncPresenter.addMemoToServer), the sync finds it in the group's listing and fetches it with
 * a multiget (GroupSyncTask.insertMemos), and the list's delete (MemoListPresenter.onError) takes it
 * off the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class MemoContentRepositoryTest {
    /**
     * This PROPFIND body asks for the content type, resource type and etag of each resource in the
     * group. Both the group check and memoHref send it.
     */
    private static final String PROPFIND = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n <D:propfind xmlns:D=\"DAV:\"><D:prop><D:getcontenttype/><D:resourcetype/><D:getetag/></D:prop></D:propfind>\n";
    /**
     * The same bearer header value is passed with every request.
     */
    private static final String TOKEN = "Bearer t";

    private HttpStandIn standIn;
    private String group;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        // The "@" in the user and group names is written as %40 in the URL. The URL ends with "/",
        // so a file name can be appended directly.
        group = "http://127.0.0.1:" + standIn.start(0) + "/dav/user%40example.com/G1-MMG%40KnoxPortal/";
        // Asserting here makes a failed group creation stop the test during setup.
        assertEquals("", RepositoryProvider2.getMemoRepository().sendAddRequest(group, "Notes", TOKEN));
    }

    @After
    public void stop() {
        standIn.stop();
    }

    @Test
    public void aMemoIsWrittenFoundAndTrashed() {
        MemoContentRepository store = MemoContentRepository.getInstance();
        MemoEntry memo = new MemoEntry();
        memo.setUid("M1-MM@MySingleServer");
        memo.setTitle("Trip list");
        memo.setDescription("tickets, passport");
        String now = MemoUtils.currentTimestamp();
        memo.setDtstamp(now);
        memo.setCreated(now);
        memo.setLastModified(now);
        memo.setMilliseconds(500);
        memo.setPriority("0");
        memo.setClassType("PUBLIC");
        memo.setCategories("");
        // The file name is the uid with "@" written as %40, plus ".ics", which is the name
        // memoHref looks for.
        String memoUrl = group + "M1-MM%40MySingleServer.ics";

        // written: the group is checked, then the memo uploaded
        assertEquals(0, MemoUtils.classifyMouError(store.findValueByKeys(group, PROPFIND, TOKEN)));
        // Passing the reply as the assertion message makes a failed upload show the server's text.
        String put = store.findStringByKeys(memoUrl, new MemoSyncPresenter(null).buildIcalString(memo), TOKEN);
        assertEquals(put, 0, MemoUtils.classifyMouError(put));

        // found: listed in its group and fetched by a multiget of its href
        String href = memoHref(store);
        assertNotNull(href);
        String multiget = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + " <C:calendar-multiget xmlns:D=\"DAV:\" xmlns:C=\"urn:ietf:params:xml:ns:caldav\">\n"
                + " <D:prop>\n <D:getetag/><C:calendar-data/>\n </D:prop>\n<D:href>" + href + "</D:href>\n </C:calendar-multiget>";
        // The multiget goes to the group URL, not the memo URL. The href inside the body is what
        // selects the memo.
        List<MeetingInfo> fetched = new DavResponseParser(store.findChatroomId(group, multiget, TOKEN)).getItems();
        assertEquals(1, fetched.size());
        // parseCalendar gets the calendar data, href and etag of the single fetched item. The
        // summary, description and uid must come back unchanged.
        MemoEntry found = MemoFactory.parseCalendar(fetched.get(0).getCalendarData(), fetched.get(0).getHref(), fetched.get(0).getEtag());
        assertEquals("Trip list", found.getSummary());
        assertEquals("tickets, passport", found.getDescription());
        assertEquals("M1-MM@MySingleServer", found.getUid());

        // trashed: deleted from the server, no longer listed
        assertEquals("", store.findStringByFourKeys(memoUrl, "", "", TOKEN));
        assertNull(memoHref(store));
    }

    @Test
    public void aMemoSavedFromTheWriteScreenGoesUpWholeAndComesBackWithItsTitle() {
        MemoContentRepository store = MemoContentRepository.getInstance();
        // filled as MemoAddFragmentV2.saveNewMemo fills it
        DateFormat fmt = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        // The pattern is taken in the Greenwich time zone, so the 'Z' suffix matches the time. The
        // uid is that timestamp followed by "-MM@" and the portal name.
        fmt.setTimeZone(TimeZone.getTimeZone("Greenwich"));
        String noteCreateTime = fmt.format(new Date());
        String noteUid = noteCreateTime + "-MM" + "@" + "KnoxPortal";
        String body = MemoUtils.encodeBodyText("tickets\npassport");
        MemoEntry memo = new MemoEntry();
        memo.setCreatedTime(noteCreateTime);
        memo.setRegisteredTime(noteCreateTime);
        memo.setModifiedTime(noteCreateTime);
        memo.setNoteUid(noteUid);
        memo.setSyncUid(noteUid);
        memo.setStatus("NEW");
        memo.setGroupId(group);
        memo.setTitle("Trip list");
        memo.setBody(body);
        memo.setPriority("5");
        memo.setAccessType("PRIVATE");
        memo.setTimeSuffix("045");
        // The file name is built the same way as in the first test: "@" becomes %40 and ".ics" is
        // appended.
        String fileName = noteUid.replace("@", "%40") + ".ics";

        String ical = new MemoSyncPresenter(null).buildIcalString(memo);
        // The upload goes to getGroupKey() plus the file name. The later lookup under group only
        // succeeds if getGroupKey() returns the group URL set above.
        String put = store.findStringByKeys(memo.getGroupKey() + fileName, ical, TOKEN);
        assertEquals(put, 0, MemoUtils.classifyMouError(put));

        String href = memoHref(store, fileName);
        assertNotNull(href);
        String multiget = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + " <C:calendar-multiget xmlns:D=\"DAV:\" xmlns:C=\"urn:ietf:params:xml:ns:caldav\">\n"
                + " <D:prop>\n <D:getetag/><C:calendar-data/>\n </D:prop>\n<D:href>" + href + "</D:href>\n </C:calendar-multiget>";
        MeetingInfo item = new DavResponseParser(store.findChatroomId(group, multiget, TOKEN)).getItems().get(0);
        MemoEntry found = MemoFactory.parseCalendar(item.getCalendarData(), item.getHref(), item.getEtag());
        assertEquals("Trip list", found.getTitle());
        // The body is compared with the encoded form from encodeBodyText, not with the raw text
        // containing the newline.
        assertEquals(body, found.getBody());
        assertEquals(noteUid, found.getUid());
        assertEquals(noteCreateTime, found.getCreated());
        assertEquals("PRIVATE", found.getClassType());
        // the sync keys a memo by the 14 digits of its modify time and its milliseconds
        assertEquals(17, String.valueOf(found.getMemoTime()).length());
        assertTrue(String.valueOf(found.getMemoTime()).endsWith("045"));
    }

    private String memoHref(MemoContentRepository store) {
        return memoHref(store, "M1-MM%40MySingleServer.ics");
    }

    /**
     * Lists the group and returns the first href that ends with the file name, or null when none
     * does. endsWith matches whatever prefix the listing puts before the name.
     */
    private String memoHref(MemoContentRepository store, String fileName) {
        String listing = store.findValueByKeys(group, PROPFIND, TOKEN);
        for (MeetingInfo item : new DavResponseParser(listing).getItems()) {
            if (item.getHref().endsWith(fileName)) {
                return item.getHref();
            }
        }
        return null;
    }
}
