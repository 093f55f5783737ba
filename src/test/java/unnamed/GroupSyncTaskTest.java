package unnamed;

import static org.junit.Assert.assertEquals;

import com.lansabex.common.CommonApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;

/**
 * The group step of the memo sync: of a PROPFIND answer, only collections that carry the group
 * marker and an isdefault value become groups, "TRUE" marking the default one; memos are skipped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class GroupSyncTaskTest {
    private static final String PROPFIND = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><D:propfind xmlns:D=\"DAV:\" xmlns:E=\"http://calendarserver.org/ns/\" xmlns:F=\"urn:ietf:params:xml:ns:mysingle\"><D:prop><D:displayname/><E:getctag/><F:isdefault/></D:prop></D:propfind>";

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
    public void onlyMarkedCollectionsBecomeGroups() {
        String group = base + "G1-MMG%40MySingleServer/";
        new CalendarCreateTask().doInBackground(group, "", "G1", "Work", "Bearer t", "TRUE");
        new DaPutTask().doInBackground(group + "M1-MM%40MySingleServer.ics", "BEGIN:VCALENDAR\r\nEND:VCALENDAR\r\n", "Bearer t");
        String answer = new UrlTextFetchTask(CommonApplication.getAppContext()).doInBackground(group, PROPFIND, "Bearer t");

        List<ItemInfo> groups = new ArrayList<>();
        new GroupSyncTask(new ArrayList<>(), null, null).loadGroupsFromResponse(answer, groups);

        assertEquals(1, groups.size());
        assertEquals("Work", groups.get(0).getDisplayName());
        assertEquals("/dav/user%40example.com/G1-MMG%40MySingleServer/", groups.get(0).getKey());
        assertEquals(1, groups.get(0).getPosition());
    }

    /** A group made without the flag, as the app's group add makes it, comes back as a group that is not the default. */
    @Test
    public void collectionMadeWithoutTheFlagIsAGroupButNotTheDefault() {
        String group = base + "G2-MMG%40DesktopMemo/";
        new CalendarCreateTask().doInBackground(group, "", "G2", "Home", "Bearer t");
        String answer = new UrlTextFetchTask(CommonApplication.getAppContext()).doInBackground(group, PROPFIND, "Bearer t");

        List<ItemInfo> groups = new ArrayList<>();
        new GroupSyncTask(new ArrayList<>(), null, null).loadGroupsFromResponse(answer, groups);

        assertEquals(1, groups.size());
        assertEquals("Home", groups.get(0).getDisplayName());
        assertEquals(0, groups.get(0).getPosition());
    }
}
