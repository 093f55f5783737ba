package unnamed;

import static org.junit.Assert.assertEquals;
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
 * Memo group management on the memo (CalDAV) server: a group added through the repository is
 * listed by the server with its name, and a deleted one is gone; a failure comes back as the text
 * that MemoUtils.classifyMouError reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class MemoRepositoryTest {
    private static final String PROPFIND = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n <D:propfind xmlns:D=\"DAV:\"><D:prop><D:getcontenttype/><D:resourcetype/><D:getetag/></D:prop></D:propfind>\n";

    private HttpStandIn standIn;
    private String base;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        base = "http://127.0.0.1:" + standIn.start(0) + "/dav/user%40example.com/";
    }

    @After
    public void stop() {
        standIn.stop();
    }

    @Test
    public void addedGroupIsListedAndDeletedGroupIsGone() {
        MemoRepository repository = RepositoryProvider2.getMemoRepository();
        String group = base + "G7-MMG%40KnoxPortal/";

        assertEquals("", repository.sendAddRequest(group, "Trips", "Bearer t"));
        String listing = new UrlTextFetchTask(CommonApplication.getAppContext()).doInBackground(group, PROPFIND, "Bearer t");
        List<MeetingInfo> items = new DavResponseParser(listing).getItems();
        assertEquals("Trips", items.get(0).getDisplayName());

        assertEquals("", repository.sendRequest(group, "Bearer t"));
        String missing = repository.sendRequest(group, "Bearer t");
        assertTrue(missing, !missing.isEmpty());
    }
}
