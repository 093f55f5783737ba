/*
 * Checks under Robolectric that BizLogicAdaptor's channel start brings up VcEngine and the CPaaS
 * core's session and call service, and that messages delivered through VcEngine change the core's
 * state. Each test first runs startChannel, which installs a host interface and a one-entry server
 * list before initializeChannel. tearDown destroys the channel after every test. Delivered
 * messages are encoded with CodecFactory and passed to VcEngine.deliver. The main looper is idled
 * before the assertions so that anything posted there has run. Results are read back through
 * VcEngine's recorded request list and the core's static getters.
 */
package com.lansabex.cpaas.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.sdk.data.Server;
import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.NotifyJoin;
import com.synono.doc.vcmsg.model.ScreenShareData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.voip.VcEngine;
import unnamed.CPaasCore;
import unnamed.CodecFactory;
import unnamed.FrontManager;
import unnamed.MemberInfo;
import unnamed.ScreenShareState;
import unnamed.VideoChannelHost;
import unnamed.VoipManager;

/**
 * The CPaaS core's channel start and the engine's join notification, through BizLogicAdaptor and
 * the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BizLogicAdaptorTest {

    /**
     * Builds an actor with the given id and a fixed device type; the join test uses it both for
     * the local member and for the joining one.
     */
    private static ActorData actor(String id) {
        ActorData actor = new ActorData();
        actor.setActorId(id);
        actor.setDeviceType("mobile");
        return actor;
    }

    /**
     * Every test runs this before reading any CPaasCore getter; it fails the test at once unless
     * initializeChannel returns 0.
     */
    private static void startChannel() {
        final Context context = ApplicationProvider.getApplicationContext();
        // The host is installed before the channel starts: it returns the application context and
        // a resolution of 360, and does nothing on stopChannelService.
        CPaasCore.setHostInterface(new VideoChannelHost() {
            @Override
            public void stopChannelService() {
            }

            @Override
            public int getVideoResolution() {
                return 360;
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
        // One local server entry; its address is what the first test later looks for in the body
        // of the last request sent to VcEngine.
        Server server = new Server();
        server.setIp("127.0.0.1");
        server.setPort(5223);
        server.setProtocolType("W");
        ArrayList<FrontManager> servers = new ArrayList<>();
        servers.add(server);
        // The first list holds the single server and the second list is empty.
        BizLogicAdaptor.getInstance().setServerList(servers, new ArrayList<FrontManager>());
        assertEquals(0, BizLogicAdaptor.getInstance().initializeChannel());
    }

    /**
     * BizLogicAdaptor is reached through getInstance, so its channel is destroyed after each test
     * to keep the next startChannel independent of the previous one.
     */
    @After
    public void tearDown() {
        BizLogicAdaptor.getInstance().destroyChannel();
    }

    @Test
    public void initializeChannelStartsEngineAndSendsServerList() {
        startChannel();

        assertTrue(VcEngine.isStarted());
        assertTrue(CPaasCore.getChannelSession() instanceof VoipManager);
        assertNotNull(CPaasCore.getCallService());
        // The last recorded request after the start is expected to have code 102. Its body is read
        // as ISO-8859-1, which maps every byte to one character, so any byte sequence decodes and
        // the address text can be searched in it.
        List<VcEngine.Request> requests = VcEngine.getRequests();
        VcEngine.Request setServer = requests.get(requests.size() - 1);
        assertEquals(102, setServer.code);
        assertTrue(new String(setServer.body, StandardCharsets.ISO_8859_1).contains("127.0.0.1"));
    }

    @Test
    public void joinNotificationAddsMemberAndUpdatesParticipants() {
        startChannel();
        // The local member is set before the join arrives, and before is counted after that, so
        // the count check below sees only requests caused by the join.
        CPaasCore.getChannelSession().setEventHandler(new MemberInfo(actor("me")));
        int before = VcEngine.getRequests().size();

        NotifyJoin join = new NotifyJoin();
        join.setActorData(actor("alice"));
        // Alice must be absent first, so finding her afterwards shows that the delivered join
        // added her.
        assertNull(CPaasCore.getCallService().findMember("alice"));
        VcEngine.deliver(103, CodecFactory.getInstance().encode(join));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(CPaasCore.getCallService().findMember("alice"));
        List<VcEngine.Request> requests = VcEngine.getRequests();
        // Exactly one new request follows the join: a count of N before must be N + 1 after, and
        // that last request must have code 703.
        assertEquals(before + 1, requests.size());
        assertEquals(703, requests.get(requests.size() - 1).code);
    }

    @Test
    public void screenShareNotificationsUpdateShareState() {
        startChannel();
        // The join response starts the media manager, which registers it for screen-share events.
        CPaasCore.getMediaManager().start();

        // Two separate deliveries: code 727 carries status 3 and a sharer id, and code 505 carries
        // only a remote controller id. All three values must end up in the one state object read
        // below.
        ScreenShareData started = new ScreenShareData();
        started.setStatus(3);
        started.setScreenShareId("alice");
        VcEngine.deliver(727, CodecFactory.getInstance().encode(started));
        ScreenShareData controller = new ScreenShareData();
        controller.setRemoteControllerId("bob");
        VcEngine.deliver(505, CodecFactory.getInstance().encode(controller));
        shadowOf(Looper.getMainLooper()).idle();

        ScreenShareState state = CPaasCore.getMediaManager().getDrawSettings();
        assertEquals(3, state.getStatus());
        assertEquals("alice", state.getSharerId());
        assertEquals("bob", state.getRemoteControllerId());
    }
}
