/*
 * Starts HttpStandIn on a free port before each test and points a fixed IHttpServerWhat at it, so
 * every request built by prov() reaches that local server; stopStandIn shuts it down after each
 * test. Each test builds a GET /prov request for the XML server-list entry, runs it on the calling
 * thread through PlainTask.call() and checks both the returned response entry and the request log
 * that HttpStandIn keeps. Fault set-up (delayNext, failNext) is done before the call, so it
 * applies to the requests that follow.
 */
package com.lansabex.common.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueXmlParser;
import com.lansabex.common.entry.lifecycle.GLDServerResponseEntry;
import com.lansabex.common.network.http.task.ExceptionalHttpTextTask;

import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;

/**
 * The app's HTTP layer (BlueHttpTextRequestEntry, AbstractHttpTask with its retries, the reply and
 * fault parsers, the status mapping of BlueHttpTextResponseEntry) against the HTTP stand-in: a
 * round trip, a read time-out and a server error reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class AbstractHttpTaskTest {

    private HttpStandIn standIn;
    private IHttpServerWhat server;
    /**
     * The port picked by start(0); both the server address and the expected svr_addr use it.
     */
    private int port;

    /** The smallest task on the layer: no body, the reply goes back to the caller. */
    private static class PlainTask extends ExceptionalHttpTextTask<BlueHttpTextRequestEntry, BlueHttpTextResponseEntry> {
        PlainTask(BlueHttpTextRequestEntry entry) {
            super(entry);
        }

        @Override
        public BlueHttpTextResponseEntry createHttpResponseEntryInstance(BlueHttpTextRequestEntry requestEntry) {
            return new BlueHttpTextResponseEntry(requestEntry);
        }

        @Override
        public String preRequest() {
            return null;
        }

        @Override
        public void postRequest(BlueHttpTextResponseEntry responseEntry) {
        }
    }

    @Before
    public void startStandIn() throws Exception {
        standIn = new HttpStandIn();
        port = standIn.start(0);
        // Always the primary GLD server with no secondary, and changeSereveType does nothing, so a
        // retry cannot move the request to another address.
        server = new IHttpServerWhat() {
            @Override
            public String getServerAddress() {
                return "http://127.0.0.1:" + port;
            }

            @Override
            public boolean isPrimaryInHash() {
                return true;
            }

            @Override
            public boolean isGLDServer() {
                return true;
            }

            @Override
            public boolean hasSecondary() {
                return false;
            }

            @Override
            public void changeSereveType(boolean primaryIn) {
            }
        };
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /**
     * Each test starts from this builder and may add a timeout before build(); the XML parser and
     * the entry class decide how the reply body is read.
     */
    private BlueHttpTextRequestEntry.Builder prov() {
        return new BlueHttpTextRequestEntry.Builder(server, "/prov")
                .addGetArg("email", "new.user@example.com")
                .setClass(GLDServerResponseEntry.class)
                .setXmlParser(BlueXmlParser.class);
    }

    @Test
    public void roundTripParsesTheReplyIntoItsEntry() throws Exception {
        BlueHttpTextResponseEntry res = new PlainTask(prov().build()).call();

        assertEquals(HttpResultCode.SUCCESS, res.getHttpResultCode());
        GLDServerResponseEntry servers = (GLDServerResponseEntry) res.getHttpResponseObject();
        assertFalse(servers.primary.isEmpty());
        // The expected svr_addr includes this run's port.
        assertEquals("127.0.0.1:" + port, servers.primary.get(0).svr_addr);
        assertTrue(standIn.requests().contains("GET /prov"));
    }

    @Test
    public void readTimeOutIsRetriedThenReportedOnTheEntry() throws Exception {
        // Delays /prov replies by 1500 ms, five times the 300 ms timeout set below, so each
        // attempt times out.
        standIn.delayNext("/prov", 1500, 10);
        BlueHttpTextRequestEntry entry = prov().setTimeout(300).build();
        // One retry means two attempts in all: the first one and a single repeat.
        entry.setRetryCount(1);
        PlainTask task = new PlainTask(entry);

        try {
            task.call();
            fail("a reply that never comes must end the call");
        } catch (SocketTimeoutException expected) {
            // thrown after the last attempt
        }

        // Even though call() threw, the task still holds its response entry, with the cause and an
        // ERROR result.
        assertTrue(task.getHttpResponseEntry().getReasonException() instanceof SocketTimeoutException);
        assertEquals(HttpResultCode.ERROR, task.getHttpResponseEntry().getHttpResultCode());
        // Counts the logged GET /prov lines: 1 + retryCount = 2.
        assertEquals(2, standIn.requests().stream().filter(r -> r.equals("GET /prov")).count());
    }

    @Test
    public void serverErrorReplyKeepsStatusAndFaultText() throws Exception {
        // Makes the next /prov request answer with status 500.
        standIn.failNext("/prov", 500, 1);

        // No exception here: a server error is a reply rather than a failed connection, so call()
        // returns normally.
        BlueHttpTextResponseEntry res = new PlainTask(prov().build()).call();

        assertEquals(500, res.getHttpStatus());
        assertEquals(HttpResultCode.ERROR, res.getHttpResultCode());
        // The fault body is kept as the error object; the test only checks that the marker
        // STANDIN-500 appears in its text.
        assertTrue(String.valueOf(res.getHttpResponseErrorObject()).contains("STANDIN-500"));
    }
}
