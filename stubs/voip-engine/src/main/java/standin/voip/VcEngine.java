/*
 * Stand-in for the VoIP media engine (host: the native vcjni / webrtc / nq_tcpmodule libraries that
 * BizLogicAdaptor talks to through JNI). A plain stand-in that lets the CPaaS core run on a machine
 * without those libraries: it keeps the engine's started state, the requests it was handed (event
 * code and encoded body), the surface ids it gave out and the last application status. It sends
 * nothing to a media server; engine events are reported back to the app through deliver(), which
 * is what the native side does through BizLogicAdaptor.notifyResponseEvent. A register (the
 * pre-registration of an incoming call with the channel) is answered as accepted: the engine's
 * register result event with no body, which the app reads as result 0. A join is answered with the
 * channel joined (JoinRes: the requested channel, the joining actor alone in it, no screen share),
 * encoded with the app's message codec as the native side's bodies are. A request to start sharing
 * the screen is answered with the share started by the joined actor (ScreenShareData, status 1).
 */
package standin.voip;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;
import com.lansabex.cpaas.common.controller.BizLogicAdaptor;
import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.ChannelData;
import com.synono.doc.vcmsg.model.JoinReq;
import com.synono.doc.vcmsg.model.JoinRes;
import com.synono.doc.vcmsg.model.MediaData;
import com.synono.doc.vcmsg.model.ScreenShareData;
import com.synono.doc.vcmsg.pbmeta.ProtoBufMetaBase;
import com.synono.doc.vcmsg.pbmeta.ProtoBufMetaDef;

import unnamed.CodecFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class VcEngine {

    /** Request code that starts the engine. */
    public static final int REQ_INIT = 1;
    /** Request code that tears the engine down. */
    public static final int REQ_DESTROY = 2;
    /** Request code of a register (RegisterRequestMessage2). */
    public static final int REQ_REGISTER = 108;
    /** Request code of a join (JoinRequestTask); its result event has the same code. */
    public static final int REQ_JOIN = 100;
    /** Request code of a screen share start (MessageSendTask); its result event is 724. */
    public static final int REQ_SCREEN_SHARE = 708;
    public static final int EVT_SCREEN_SHARE_RESULT = 724;
    /** Event code of the register result. */
    public static final int EVT_REGISTER_RESULT = 109;
    /** Returned for a request while the engine is not started. */
    public static final int ERR_NOT_STARTED = -1;

    /** One request the app handed to the engine. */
    public static final class Request {
        public final int code;
        public final byte[] body;

        Request(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }

    private static boolean started;
    private static final List<Request> requests = new ArrayList<>();
    private static final Map<Object, Long> surfaces = new IdentityHashMap<>();
    private static long nextSurfaceId = 1;
    private static long[] applicationStatus;
    private static String joinedActorId;
    private static boolean logEnabled = true;
    private static String logPath;

    private VcEngine() {
    }

    public static synchronized int requestEvent(int code, byte[] body, Object surfaceView) {
        if (code == REQ_INIT) {
            started = true;
            return 0;
        }
        if (code == REQ_DESTROY) {
            started = false;
            joinedActorId = null;
            surfaces.clear();
            return 0;
        }
        if (!started) {
            return ERR_NOT_STARTED;
        }
        requests.add(new Request(code, body));
        if (code == REQ_REGISTER) {
            deliver(EVT_REGISTER_RESULT, null);
        } else if (code == REQ_JOIN) {
            deliver(REQ_JOIN, joined(body));
        } else if (code == REQ_SCREEN_SHARE) {
            ScreenShareData share = new ScreenShareData();
            share.setStatus(1);
            share.setScreenShareId(joinedActorId);
            deliver(EVT_SCREEN_SHARE_RESULT, CodecFactory.getInstance().encode(share));
        }
        return 0;
    }

    /** The JoinRes body for a join request: its channel, with the joining actor as the only member. */
    private static byte[] joined(byte[] joinReq) {
        Map<String, String> request = strings(JoinReq.class, joinReq);
        joinedActorId = request.get("userId");
        ActorData actor = new ActorData();
        actor.setActorId(request.get("userId"));
        actor.setDeviceType(request.get("deviceType"));
        actor.setMediaInfo(new MediaData());
        List<ActorData> actors = new ArrayList<>();
        actors.add(actor);
        ChannelData channel = new ChannelData();
        channel.setChannelId(request.get("channelId"));
        channel.setActorList(actors);
        String now = String.valueOf(System.currentTimeMillis());
        channel.setCreateTime(now);
        channel.setServerTime(now);
        channel.setSsInfo(new ScreenShareData());
        JoinRes res = new JoinRes();
        res.setChannelData(channel);
        return CodecFactory.getInstance().encode(res);
    }

    /** The text fields of an encoded request body, by field name (the codec's field table of its model). */
    private static Map<String, String> strings(Class<?> model, byte[] body) {
        Map<String, String> values = new HashMap<>();
        ProtoBufMetaBase.ProtoBufMetaFieldInfo[] fields = ProtoBufMetaDef.getInstance().getFieldIndexer(model);
        try {
            CodedInputStream in = CodedInputStream.newInstance(body == null ? new byte[0] : body);
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                int number = WireFormat.getTagFieldNumber(tag);
                ProtoBufMetaBase.ProtoBufMetaFieldInfo field = fields != null && number < fields.length ? fields[number] : null;
                if (field != null && field.getField() != null && field.getField().getType() == String.class
                        && WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                    values.put(field.getField().getName(), in.readStringRequireUtf8());
                } else {
                    in.skipField(tag);
                }
            }
        } catch (java.io.IOException e) {
            return values;
        }
        return values;
    }

    public static synchronized long getSurfaceId(Object view) {
        Long id = surfaces.get(view);
        if (id == null) {
            id = nextSurfaceId++;
            surfaces.put(view, id);
        }
        return id;
    }

    public static synchronized boolean clearSurfaceId(long id) {
        return surfaces.values().remove(id);
    }

    public static synchronized void sendApplicationStatus(long appStatus, long networkStatus, long socketStatus) {
        applicationStatus = new long[]{appStatus, networkStatus, socketStatus};
    }

    /**
     * The engine's logger: levels 0 (verbose) to 4 (error) go to the Android log as VERBOSE to
     * ERROR, while logging is enabled.
     */
    public static int log(int level, String tag, String message) {
        if (!logEnabled) {
            return 0;
        }
        return android.util.Log.println(android.util.Log.VERBOSE + Math.max(0, Math.min(level, 4)), tag, message == null ? "null" : message);
    }

    /** Keeps the log settings the app hands over; the path is where a log file would go. */
    public static synchronized int setLogConfig(boolean enableCpaas, boolean writeLog, int cpaasLevel, int mediaLevel, String path) {
        logEnabled = enableCpaas;
        logPath = writeLog ? path : null;
        return 0;
    }

    /** Reports an engine event (code and encoded body) to the app, as the native side does. */
    public static void deliver(int eventType, byte[] payload) {
        BizLogicAdaptor.getInstance().notifyResponseEvent(eventType, payload);
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    /** The requests handed to the engine since it was started, oldest first. */
    public static synchronized List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    public static synchronized long[] getApplicationStatus() {
        return applicationStatus;
    }
}
