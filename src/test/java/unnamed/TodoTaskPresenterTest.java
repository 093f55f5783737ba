package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.mysinglesquare.task.database.TaskProvider;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * A to-do round trip as the add-task screen (AddTaskFragment) drives it: the new to-do goes to the
 * HTTP stand-in through TodoTaskPresenter, the server's to-do is stored in the task table; an edit
 * of it goes back to the server and the stored row takes the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoTaskPresenterTest {

    private HttpStandIn standIn;
    private Object savedProxyAddress;
    private Object savedProxyPort;

    /** The add-task sheet's side of the presenter. */
    static class TaskSheet implements MemberSheetCallback {
        final CountDownLatch dismissed = new CountDownLatch(1);
        final CountDownLatch listed = new CountDownLatch(1);
        String listedSubject;
        String message;

        @Override public void dismissSheet() { dismissed.countDown(); }
        @Override public boolean isAttached() { return true; }
        @Override public void showMemberList(String subject, String dueDate, ArrayList<BottomSheetMemberItem> members) {
            listedSubject = subject;
            listed.countDown();
        }
        @Override public void showMessage(String text) { message = text; }
    }

    @Before
    public void start() throws Exception {
        CommonApplication.applicationContext = org.robolectric.RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(TaskProvider.class).create(TaskProvider.getAuthority());
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        savedProxyAddress = PolicyManager.getInstance().getValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
        savedProxyPort = PolicyManager.getInstance().getValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, port);
        HttpServerWhat.clearCache();
        // the signed-in user's session, as the login leaves it
        Store.User me = standIn.store.addUser("me@example.com", "pw");
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, me.id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, standIn.store.registerDevice(me.id, "duid-1").id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, standIn.store.issueToken(me.id).access);
    }

    @After
    public void stop() {
        // leave no signed-in user, server address or stored to-do behind for the tests that follow
        CommonApplication.getAppContext().getContentResolver().delete(PimsTaskTable.getContentUri(), null, null);
        standIn.stop();
        HttpServerWhat.clearCache();
        SecurityPreferences2.getInstance().clearAll();
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, savedProxyAddress);
        PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, savedProxyPort);
    }

    /** The stored row of the to-do with this subject: id, group, status, progress. */
    private String[] stored(String subject) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        // the subject is stored sealed: it is compared as the provider reads it back
        try (Cursor c = resolver.query(PimsTaskTable.getContentUri(), null, null, null, null)) {
            while (c != null && c.moveToNext()) {
                if (subject.equals(c.getString(c.getColumnIndexOrThrow(TaskField.TASK_SUBJECT.getValue())))) {
                    return new String[]{
                            c.getString(c.getColumnIndexOrThrow(TaskField.TASK_ID.getValue())),
                            c.getString(c.getColumnIndexOrThrow(TaskField.TASK_GROUP_ID.getValue())),
                            c.getString(c.getColumnIndexOrThrow(TaskField.TASK_STATUS.getValue())),
                            c.getString(c.getColumnIndexOrThrow(TaskField.TASK_PROGRESS.getValue()))};
                }
            }
            return null;
        }
    }

    @Test
    public void aNewToDoAndItsUpdateRoundTripThroughTheServer() throws Exception {
        TaskSheet sheet = new TaskSheet();
        TodoTaskPresenter presenter = new TodoTaskPresenter(sheet);

        // what AddTaskFragment hands on for a new to-do (add mode, no assignees)
        presenter.onMembersReserved(null, null, 0, null, 0, "2026-12-31", null, "Book the room",
                null, null, null, new ArrayList<>());
        assertTrue("the new to-do is stored and the sheet closes", sheet.dismissed.await(30, TimeUnit.SECONDS));
        String[] created = stored("Book the room");
        assertNotNull(created);
        assertEquals("default", created[1]);

        // what AddTaskFragment hands on when the stored to-do is edited and marked done
        presenter.onMembersSelected(created[1], created[0], null, "EDITOR", 0,
                "COMPLETED", 100, "2026-12-31", null, "Book the big room", "", "Text", null, null);
        assertTrue("the server's answer reaches the sheet", sheet.listed.await(30, TimeUnit.SECONDS));
        assertEquals("Book the big room", sheet.listedSubject);

        String[] updated = stored("Book the big room");
        assertNotNull("the stored row takes the server's to-do", updated);
        assertEquals(created[0], updated[0]);
        assertEquals("COMPLETED", updated[2]);
        assertEquals("100", updated[3]);
    }
}
