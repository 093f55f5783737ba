package unnamed;

import static org.junit.Assert.assertEquals;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.PinListResponseEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.IHttpServerWhat;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.http.ChatApi;
import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * The chat family: a message pinned in a room by one member reaches another member through
 * PinListTask (the room's pin list); someone outside the room gets an error reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class PinListTaskTest {

    private HttpStandIn standIn;
    private IHttpServerWhat server;
    private Store.User me;
    private Store.User other;
    private long room;
    private long message;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        // start(0) returns the port actually used, and the address below is built from it, so the
        // server description only works once start has run.
        final int port = standIn.start(0);
        server = new IHttpServerWhat() {
            @Override public String getServerAddress() { return "http://127.0.0.1:" + port; }
            @Override public boolean isPrimaryInHash() { return true; }
            @Override public boolean isGLDServer() { return false; }
            @Override public boolean hasSecondary() { return false; }
            @Override public void changeSereveType(boolean primaryIn) { }
        };
        me = standIn.store.addUser("me@example.com", "pw");
        other = standIn.store.addUser("other@example.com", "pw");
        // other creates the room with both users as members and posts the message, so me later
        // reads a pin that someone else set.
        room = ChatApi.createRoom(standIn.store, other.id, "Team", 1, Arrays.asList(me.id, other.id));
        message = ChatApi.postMessage(standIn.store, room, other.id, 0, "release at five");
    }

    @After
    public void stop() {
        standIn.stop();
    }

    /**
     * Asks for the room's first 20 pins with totalCountable set, so the reply carries totalCount;
     * zipping is off both ways and the JSON body is parsed into PinListResponseEntry. The token is
     * issued on each call for the given user, so that user is the one whose room membership
     * counts.
     */
    private BlueHttpTextResponseEntry pinList(Store.User user) throws Exception {
        BlueHttpTextRequestEntry entry = new BlueHttpTextRequestEntry.Builder(server, "/chat/get/pinlist")
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.GET)
                .addHeaderArg("Authorization", "bearer " + standIn.store.issueToken(user.id).access)
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("x-device-type", "mobile")
                .addGetArg("chatroomId", String.valueOf(room))
                .addGetArg("offset", "0")
                .addGetArg("count", "20")
                .addGetArg("totalCountable", "true")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(PinListResponseEntry.class)
                .build();
        // call hands back the response entry directly, so the tests read the result right after it
        // returns.
        return new PinListTask(entry).call();
    }

    @Test
    public void messagePinnedByAnotherMemberIsInThePinList() throws Exception {
        standIn.dispatchAs(other, "POST", "/chat/set/pin", "{\"chatroomId\":" + room + ",\"msgId\":" + message + "}");

        BlueHttpTextResponseEntry res = pinList(me);

        assertEquals(HttpResultCode.SUCCESS, res.getHttpResultCode());
        PinListResponseEntry pins = (PinListResponseEntry) res.getHttpResponseObject();
        assertEquals(1, pins.totalCount);
        assertEquals("release at five", pins.pinlist.get(0).msgbody);
        // pinRegister holds the id of the member who pinned, as a string.
        assertEquals(String.valueOf(other.id), pins.pinlist.get(0).pinRegister);
    }

    @Test
    public void someoneOutsideTheRoomGetsAnErrorReply() throws Exception {
        // outsider gets a valid token but is not one of the room's members.
        Store.User outsider = standIn.store.addUser("outsider@example.com", "pw");

        BlueHttpTextResponseEntry res = pinList(outsider);

        assertEquals(404, res.getHttpStatus());
        assertEquals(HttpResultCode.ERROR, res.getHttpResultCode());
    }
}
