/*
 * Sets up a signed-in user on an HttpStandIn server and creates, on the server, one workspace with
 * its default channel plus a second channel. Both are mirrored as NORMAL rows in the local channel
 * table. Each test calls WorkspaceRepositoryImpl.getWorkspaceBase, then reads back the channel
 * statuses and the policy flags that call writes. Server-side changes go through call, which
 * dispatches as the user directly rather than through the app's HTTP client. stop deletes the
 * workspace's channel rows, stops the server and removes the session and policy values written by
 * setup or by the code under test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.common.entry.workspace.GetWorkspaceBaseResponseTeamsEntry;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;
import standin.http.Json;
import standin.http.Store;

/**
 * The workspace family: the workspace list request that the workspace screen's polling sends
 * (WorkspaceRepositoryImpl.getWorkspaceBase through the workspace module and GetWorkspaceListTask)
 * reaches the HTTP stand-in; a channel that the server no longer lists is marked destructed on
 * the device while the others stay; a refusal (403, blacklisted user) is kept as the blacklist
 * flag and changes no channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class GetWorkspaceListTaskTest {

    /**
     * Fresh per test; the session values and both channel rows are built from it in start.
     */
    private HttpStandIn standIn;
    private Store.User me;
    /**
     * Server ids of the workspace and its two channels; workspaceId is also the key the local rows
     * and the cleanup use.
     */
    private long workspaceId;
    private long generalChannel;
    private long oldChannel;

    /**
     * Dispatches a request as the signed-in user, decodes the reply body as UTF-8 JSON and returns
     * only its "result" object; the cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String method, String path, String body) throws Exception {
        HttpStandIn.Reply reply = standIn.dispatchAs(me, method, path, body);
        return (Map<String, Object>) Json.parseObject(new String(reply.body, StandardCharsets.UTF_8)).get("result");
    }

    /**
     * Reads a parsed JSON number as a long through Number, whatever Number subtype the parser
     * produced.
     */
    private static long id(Object value) {
        return ((Number) value).longValue();
    }

    /**
     * Inserts a NORMAL channel row under workspaceId. The default channel gets the title General
     * with IS_DEFAULT 1; any other gets Old with 0. The type code is always 1.
     */
    private void storeChannel(long serverChannelId, boolean isDefault) {
        ContentValues channel = new ContentValues();
        channel.put(ChannelColumn.SERVER_CHANNEL_ID.getColumnName(), serverChannelId);
        channel.put(ChannelColumn.WORKSPACE_ID.getColumnName(), workspaceId);
        channel.put(ChannelColumn.TITLE_NAME.getColumnName(), isDefault ? "General" : "Old");
        channel.put(ChannelColumn.TYPE_CODE.getColumnName(), 1);
        channel.put(ChannelColumn.IS_DEFAULT.getColumnName(), isDefault ? 1 : 0);
        channel.put(ChannelColumn.CHANNEL_STATUS.getColumnName(), MemberState.NORMAL.getCode());
        CommonApplication.getAppContext().getContentResolver().insert(ChannelUri.CONTENT_URI, channel);
    }

    /**
     * Returns CHANNEL_STATUS of the first row with that server channel id, and fails the test if
     * no such row exists.
     */
    private int statusOf(long serverChannelId) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        try (Cursor c = resolver.query(ChannelUri.CONTENT_URI, new String[]{ChannelColumn.CHANNEL_STATUS.getColumnName()},
                ChannelColumn.SERVER_CHANNEL_ID.getColumnName() + "=?", new String[]{String.valueOf(serverChannelId)}, null)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        int port = standIn.start(0);
        // The proxy address and port policies are pointed at the started server, then the cached
        // server values are cleared so the new ones are read.
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1, "127.0.0.1:" + port);
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_APP_PROXY_PORT1, port);
        TeamsHttpServerWhat.clearCache();
        me = standIn.store.addUser("me@example.com", "pw");
        // Stores the signed-in session: the user id, a device id registered in the store, the
        // bearer token type and an access token the store issued.
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, me.id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.DEVICE_ID, standIn.store.registerDevice(me.id, "duid-1").id);
        SecurityPreferences2.getInstance().putValue(ConfigKey.TOKEN_TYPE, "bearer");
        SecurityPreferences2.getInstance().putValue(ConfigKey.ACCESS_TOKEN, standIn.store.issueToken(me.id).access);

        // on the server: a workspace with its default channel and a second one, both on the device
        Map<String, Object> ws = call("POST", "/workspace/api/v2/workspaces", "{\"title\":\"Design\"}");
        workspaceId = id(ws.get("workspaceId"));
        // The first entry of channelinfodetail in the create answer is taken as the default
        // channel.
        generalChannel = id(((Map<?, ?>) ((List<?>) ws.get("channelinfodetail")).get(0)).get("channelId"));
        oldChannel = id(call("POST", "/workspace/api/v2/channel",
                "{\"workspaceId\":" + workspaceId + ",\"title\":\"Old\"}").get("channelId"));
        // Both channels exist locally before any test runs, giving the list sync rows to compare
        // against the server's answer.
        storeChannel(generalChannel, true);
        storeChannel(oldChannel, false);
    }

    @After
    public void stop() {
        // the teams database outlives the test (a static helper holds it): leave no channel behind
        CommonApplication.getAppContext().getContentResolver().delete(ChannelUri.CONTENT_URI,
                ChannelColumn.WORKSPACE_ID.getColumnName() + "=?", new String[]{String.valueOf(workspaceId)});
        standIn.stop();
        TeamsHttpServerWhat.clearCache();
        SecurityPreferences2.getInstance().clearAll();
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_ADDRESS1);
        TeamsPolicyProvider.getInstance().removeValue(PolicyKey.SERVER_APP_PROXY_PORT1);
        // getWorkspaceBase writes these two flags; they are removed so a later test cannot read
        // them.
        TeamsPolicyProvider.getInstance().removeValue(PreferenceKey.PREF_GET_WS_LIST);
        TeamsPolicyProvider.getInstance().removeValue(PreferenceKey.IS_USER_BLACK_LISTED);
    }

    @Test
    public void aChannelTheServerNoLongerListsIsMarkedDestructed() throws Exception {
        // Removes the channel on the server only; its local row stays NORMAL until the list sync
        // runs.
        call("DELETE", "/workspace/api/v1/channel", "{\"channelId\":" + oldChannel + "}");

        WebResponse<GetWorkspaceBaseResponseTeamsEntry> res = WorkspaceRepositoryImpl.getInstance().getWorkspaceBase();

        assertEquals(HttpResultCode.SUCCESS, res.getHttpResultCode());
        // requests() holds the method and path of each request the server received, which proves
        // the list was fetched over HTTP.
        assertTrue(standIn.requests().contains("GET /workspace/api/v1/workspaces"));
        // Old is no longer in the server's list and becomes DESTRUCTED, while General, still
        // listed, stays NORMAL. A successful list also sets PREF_GET_WS_LIST to TRUE.
        assertEquals(MemberState.DESTRUCTED.getCode(), statusOf(oldChannel));
        assertEquals(MemberState.NORMAL.getCode(), statusOf(generalChannel));
        assertEquals(Boolean.TRUE, TeamsPolicyProvider.getInstance().getValue(PreferenceKey.PREF_GET_WS_LIST));
    }

    @Test
    public void aRefusedListMarksTheUserBlacklistedAndKeepsTheChannels() throws Exception {
        // Makes exactly one following request to the list path answer 403.
        standIn.failNext("/workspace/api/v1/workspaces", 403, 1);

        WebResponse<GetWorkspaceBaseResponseTeamsEntry> res = WorkspaceRepositoryImpl.getInstance().getWorkspaceBase();

        assertEquals(HttpResultCode.FORBIDDEN, res.getHttpResultCode());
        // The stored blacklist flag is read through Number and must equal 1. The old channel
        // keeping NORMAL shows that a refused list changes no channel.
        assertEquals(1, ((Number) TeamsPolicyProvider.getInstance().getValue(PreferenceKey.IS_USER_BLACK_LISTED)).intValue());
        assertEquals(MemberState.NORMAL.getCode(), statusOf(oldChannel));
    }
}
