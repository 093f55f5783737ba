/*
 * Stand-in for the VoIP media engine (host: the native vcjni / webrtc / nq_tcpmodule libraries that
 * BizLogicAdaptor talks to through JNI). A plain stand-in that lets the CPaaS core run on a machine
 * without those libraries: it keeps the engine's started state, the requests it was handed (event
 * code and encoded body), the surface ids it gave out and the last application status. It sends
 * nothing to a media server; engine events are reported back to the app through deliver(), which
 * is what the native side does through BizLogicAdaptor.notifyResponseEvent.
 */
package standin.voip;

import com.lansabex.cpaas.common.controller.BizLogicAdaptor;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class VcEngine {

    /** Request code that starts the engine. */
    public static final int REQ_INIT = 1;
    /** Request code that tears the engine down. */
    public static final int REQ_DESTROY = 2;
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
            surfaces.clear();
            return 0;
        }
        if (!started) {
            return ERR_NOT_STARTED;
        }
        requests.add(new Request(code, body));
        return 0;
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
