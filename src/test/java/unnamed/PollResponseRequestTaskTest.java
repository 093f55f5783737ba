/*
 * Drives CreatePollTask, PollReadTask, PollResponseRequestTask and PollEndApiTimeTask against a
 * local HttpStandIn server. Each task gets a request built by request() from what start() set up.
 * start() opens the server and registers two users before every test, and stop() shuts it down
 * after every test. Every request carries a bearer token newly issued for the calling user.
 * createPoll() makes a two-option poll as the owner and returns its id, which the later read,
 * answer and end calls put in their query; choose() wraps an option id in an answer body.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.CreatePollEntry;
import com.lansabex.common.entry.lifecycle.CreatePollResultEntry;
import com.lansabex.common.entry.lifecycle.GetPollResultEntry;
import com.lansabex.common.entry.lifecycle.ResponsePollEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.IHttpServerWhat;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * The poll family through the app's teams tasks against the HTTP stand-in: a poll is created
 * (CreatePollTask), answered (PollResponseRequestTask) and ended (PollEndApiTimeTask); once it
 * is ended an answer comes back as an error reply to its caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class PollResponseRequestTaskTest {

    /**
     * Created per test in start(); its store holds the users and issues the tokens that go into
     * the Authorization header.
     */
    private HttpStandIn standIn;
    private IHttpServerWhat server;
    private Store.User owner;
    private Store.User voter;

    @Before
    public void start() throws Exception {
        standIn = new HttpStandIn();
        // Passes 0 to start and builds the server address from the port it returns, so the address
        // is only known after this call.
        final int port = standIn.start(0);
        // Points every request at the loopback address on that port; the other flags are fixed
        // answers and changeSereveType ignores its argument.
        server = new IHttpServerWhat() {
            @Override public String getServerAddress() { return "http://127.0.0.1:" + port; }
            @Override public boolean isPrimaryInHash() { return true; }
            @Override public boolean isGLDServer() { return false; }
            @Override public boolean hasSecondary() { return false; }
            @Override public void changeSereveType(boolean primaryIn) { }
        };
        // Two separate accounts: the owner creates and ends polls and the voter answers them, so
        // the count in the first test comes from someone other than the creator.
        owner = standIn.store.addUser("owner@example.com", "pw");
        voter = standIn.store.addUser("voter@example.com", "pw");
    }

    @After
    public void stop() {
        standIn.stop();
    }

    /**
     * Shorthand for a POST request; GET is only used by passing the method to the overload below.
     */
    private BlueHttpTextRequestEntry request(Store.User user, String path, Class<?> replyClass, String query) {
        return request(user, path, replyClass, query, BlueHttpTextRequestEntry.RequestMethod.POST);
    }

    /**
     * Builds a JSON request to path with no zip on either side, whose reply BlueJsonParser parses
     * into replyClass; each call asks the store for a new token for user.
     */
    private BlueHttpTextRequestEntry request(Store.User user, String path, Class<?> replyClass, String query,
                                             BlueHttpTextRequestEntry.RequestMethod method) {
        BlueHttpTextRequestEntry.Builder b = new BlueHttpTextRequestEntry.Builder(server, path)
                .addHeaderArg("Accept", "application/json")
                .addHeaderArg("Authorization", "bearer " + standIn.store.issueToken(user.id).access)
                .addHeaderArg("x-device-type", "mobile")
                .setHeaderContentType("application/json")
                .setClass(replyClass)
                .setXmlParser(BlueJsonParser.class)
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setRequestMethod(method);
        // query must hold one or more key=value pairs joined by &, and only the first two parts of
        // each pair are used. For example, "chatroomid=77&pollid=5" adds chatroomid=77 and
        // pollid=5, while a pair without = (or an empty query) throws
        // ArrayIndexOutOfBoundsException.
        for (String kv : query.split("&")) {
            String[] p = kv.split("=");
            b.addGetArg(p[0], p[1]);
        }
        return b.build();
    }

    /**
     * Creates the poll as the owner in chat room 77, fails the test unless the reply is SUCCESS,
     * and returns the srvyId from CreatePollResultEntry.
     */
    private String createPoll() throws Exception {
        CreatePollEntry poll = new CreatePollEntry();
        poll.srvyTtl = "Lunch";
        poll.setAnmsUseYn(false);
        poll.questionVO = new CreatePollEntry.PollQuestionVoEntry();
        poll.questionVO.qustCn = "Where?";
        poll.questionVO.setQustRspsTypeCd(false);
        poll.questionVO.setRspsExmpAddYn(false);
        poll.questionVO.exampleVOs = new ArrayList<>();
        // The first test relies on this order, taking index 1 of the poll it reads back as Rice.
        for (String text : new String[]{"Noodles", "Rice"}) {
            CreatePollEntry.PollExampleVoEntry e = new CreatePollEntry.PollExampleVoEntry();
            e.rspsExmpCn = text;
            poll.questionVO.exampleVOs.add(e);
        }
        BlueHttpTextResponseEntry res = new CreatePollTask(
                request(owner, "/poll/create", CreatePollResultEntry.class, "chatroomid=77"), poll).call();
        assertEquals(HttpResultCode.SUCCESS, res.getHttpResultCode());
        return ((CreatePollResultEntry) res.getHttpResponseObject()).srvyId;
    }

    /**
     * Wraps one option id in an answer body: a single element whose exampleVOs holds a single
     * pick.
     */
    private ResponsePollEntry choose(String itemId) {
        ResponsePollEntry.ResponsePollExampleVoEntry pick = new ResponsePollEntry.ResponsePollExampleVoEntry();
        pick.rspsExmpId = itemId;
        ResponsePollEntry.ResponsePollElementsEntry element = new ResponsePollEntry.ResponsePollElementsEntry();
        element.exampleVOs = new ArrayList<>();
        element.exampleVOs.add(pick);
        ResponsePollEntry body = new ResponsePollEntry();
        body.elements = new ArrayList<>();
        body.elements.add(element);
        return body;
    }

    @Test
    public void answerIsCountedAndShownAsTheVotersChoice() throws Exception {
        String pollId = createPoll();
        // Option ids are only known from the server, so the owner first reads the poll with GET.
        BlueHttpTextResponseEntry read = new PollReadTask(
                request(owner, "/poll/read", GetPollResultEntry.class, "chatroomid=77&pollid=" + pollId,
                        BlueHttpTextRequestEntry.RequestMethod.GET), pollId, "77").call();
        String rice = ((GetPollResultEntry) read.getHttpResponseObject()).exampleVOs.get(1).rspsExmpId;

        // The voter answers with Rice's id, passed both as an argument and inside the body from
        // choose.
        BlueHttpTextResponseEntry res = new PollResponseRequestTask(
                request(voter, "/poll/response", GetPollResultEntry.class, "chatroomid=77&pollid=" + pollId),
                pollId, rice, choose(rice)).call();

        assertEquals(HttpResultCode.SUCCESS, res.getHttpResultCode());
        GetPollResultEntry result = (GetPollResultEntry) res.getHttpResponseObject();
        assertNotNull(result);
        // Counts come back as strings: one respondent, and Rice both flagged "Y" as the caller's
        // choice and counted once.
        assertEquals("1", result.rspndEmpNum);
        assertEquals("Y", result.exampleVOs.get(1).chosenFlag);
        assertEquals("1", result.exampleVOs.get(1).rspsCnt);
    }

    @Test
    public void answerAfterTheOwnerEndedThePollIsRefused() throws Exception {
        String pollId = createPoll();
        // The owner ends the poll first; srvyStatsCdByUtil in the reply confirms the new status.
        BlueHttpTextResponseEntry ended = new PollEndApiTimeTask(
                request(owner, "/poll/end", GetPollResultEntry.class, "chatroomid=77&pollid=" + pollId), "77", pollId).call();
        assertEquals("SURVEY_COMPLETED", ((GetPollResultEntry) ended.getHttpResponseObject()).srvyStatsCdByUtil);

        // The option id "1" is not read from the poll; the assertions only check that the answer
        // is rejected.
        BlueHttpTextResponseEntry res = new PollResponseRequestTask(
                request(voter, "/poll/response", GetPollResultEntry.class, "chatroomid=77&pollid=" + pollId),
                pollId, "1", choose("1")).call();

        // The refusal arrives as HTTP 400 and comes back from call() as HttpResultCode.ERROR.
        assertEquals(400, res.getHttpStatus());
        assertEquals(HttpResultCode.ERROR, res.getHttpResultCode());
    }
}
