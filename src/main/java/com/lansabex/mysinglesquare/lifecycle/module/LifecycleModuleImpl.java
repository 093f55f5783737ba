package com.lansabex.mysinglesquare.lifecycle.module;

import android.os.Handler;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;

import java.util.ArrayList;
import java.util.concurrent.Future;

import unnamed.VChatRequestBase;
import unnamed.TodoApi2;
import unnamed.LoginRequests;
import unnamed.CompatibilityApi;
import unnamed.AuthJoinRequestSender;
import unnamed.AppProxyApi;
import unnamed.DeviceApi;
import unnamed.UserHttpRequests;
import unnamed.GldApiRequests2;
import unnamed.Logger2;
import unnamed.TestLog;
import unnamed.DisclaimerRequests;

public class LifecycleModuleImpl extends VChatRequestBase {

    /**
     * Log tag for every Logger2 and TestLog call in this class; getSimpleName drops the package,
     * so entries appear under the bare class name.
     */
    private final String TAG = LifecycleModuleImpl.class.getSimpleName();

    @Override
    public Future<BlueHttpTextResponseEntry> createPoll(Handler handler, int reqID, String appID, Entry reqEntry) {
        // The verbose check comes first, so when verbose logging is off nothing is written and no
        // message string is built; the message here is only the method name, never the arguments.
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("createPoll()", TAG);
        // The Future from AppProxyApi is returned directly; this class neither waits on it nor
        // looks at the response, so results and errors reach the caller only through what the
        // helper does.
        return AppProxyApi.createPoll(handler, reqID, appID, reqEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> readPoll(Handler handler, int reqID, String appID, String postID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("readPoll()", TAG);
        return AppProxyApi.readPoll(handler, reqID, appID, postID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> readPollList(Handler handler, int reqID, String appID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("readPollList()", TAG);
        // Only appID is needed to list polls, unlike readPoll above which also names a single
        // post.
        return AppProxyApi.readPollList(handler, reqID, appID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> pollResponse(Handler handler, int reqID, String appID, String containerID, Entry reqEntry) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("pollResponse()", TAG);
        // The method and helper names differ here and in the next method (pollResponse goes to
        // respondPoll, pollAddResponse to addPollResponseItem), so trace calls by the helper name.
        return AppProxyApi.respondPoll(handler, reqID, appID, containerID, reqEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> pollAddResponse(Handler handler, int reqID, String appID, String containerID, String questionID, Entry reqEntry) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("pollAddResponse()", TAG);
        // containerID, questionID and the body are passed in the helper's order; the two ids are
        // both Strings, so swapping them would still compile.
        return AppProxyApi.addPollResponseItem(handler, reqID, appID, containerID, questionID, reqEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> endPoll(Handler handler, int reqID, String appID, String pollID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("endPoll()", TAG);
        // endPoll and deletePoll take the same arguments but reach different AppProxyApi helpers.
        return AppProxyApi.endPoll(handler, reqID, appID, pollID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> deletePoll(Handler handler, int reqID, String appID, String pollID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("deletePoll()", TAG);
        return AppProxyApi.deletePoll(handler, reqID, appID, pollID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getRespondent(Handler handler, int reqID,
                                                           String appID, String containerID, String questionID, String contentType, String ctnRandomKey, String serverUrl) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("getRespondent()", TAG);
        // Six String arguments go positionally to getPollRespondents; the compiler cannot catch a
        // reordering among them, so keep this list in step with the helper's signature.
        return AppProxyApi.getPollRespondents(handler, reqID, appID, containerID, questionID, contentType, ctnRandomKey, serverUrl);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getUserStatus(Handler handler, int reqID, String userEmail) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("getUserStatus() ", TAG);
        // getUserStatus is answered by checkEmailAvailable, with the email as the only input
        // besides handler and reqID.
        return UserHttpRequests.checkEmailAvailable(handler, reqID, userEmail);
    }
    @Override
    public Future<BlueHttpTextResponseEntry> getUserProfile(Handler handler, int reqID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("getUserProfile() ", TAG);
        return UserHttpRequests.requestUserProfile(handler, reqID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> skipRegister(Handler handler, int reqID, String adid) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("skipRegister() ", TAG);
        // skipRegister sends a join request through AuthJoinRequestSender, passing adid through
        // unchanged.
        return AuthJoinRequestSender.sendJoinRequest(handler, reqID, adid);
    }
    @Override
    public Future<BlueHttpTextResponseEntry> getAppVersion(Handler handler, int reqID, String deviceModel) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("getAppVersion()", TAG);
        return AppProxyApi.getAppVersionInfo(handler, reqID, deviceModel);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getSSOAgentVersion(Handler handler, int reqID, String agentType, String deviceModel) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("getSSOAgentVersion()", TAG);
        return AppProxyApi.getSsoAgentVersionInfo(handler, reqID, agentType, deviceModel);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getAgentVersion(Handler handler, int reqID, String agentType, String pkgName) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("getAgentVersion()", TAG);
        // getAgentVersion uses getAppVersionInfoForApp with agentType and pkgName, the same inputs
        // getEdgeAppVersion below passes to a different helper.
        return AppProxyApi.getAppVersionInfoForApp(handler, reqID, agentType, pkgName);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getEdgeAppVersion(Handler handler, int reqID, String agentType, String pkgName) {
        // Unlike its neighbours, this logs without checking isVerboseEnabled, so a
        // getEdgeAppVersion() warning is written on every call whatever the verbose setting.
        Logger2.logWarning("getEdgeAppVersion()", TAG);
        return AppProxyApi.getEdgeAppVersionInfo(handler, reqID, agentType, pkgName);
    }
    @Override
    public Future<BlueHttpTextResponseEntry> registerAdminUser(Handler handler, int reqID, String crmGroupID, String entry) {
        // The log text is registerUser(), not the method name, so search the log for that string
        // when tracing registerAdminUser.
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("registerUser() ", TAG);
        // crmGroupID and entry are both Strings and go to requestOpenRegister in this order.
        return UserHttpRequests.requestOpenRegister(handler, reqID, crmGroupID, entry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> deregisterAdminUser(Handler handler, int reqID, String idToken, String userID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("deregisterAdminUser() ", TAG);
        // idToken comes before userID, matching the order requestDeregister takes them; both are
        // Strings.
        return UserHttpRequests.requestDeregister(handler, reqID, idToken, userID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getLinkSignature(Handler handler, int reqID, String appID, String identifier) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("getLinkSignature() ", TAG);
        return GldApiRequests2.requestAppLink(handler, reqID, appID, identifier);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getGLDServerInfo(Handler handler, int reqID, String crmGroupID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("getGLDServerInfo() ", TAG);
        // getGLDServerInfo is answered by requestProvisioningTerms; getFeaturePolicy below passes
        // the same crmGroupID to a different GldApiRequests2 call.
        return GldApiRequests2.requestProvisioningTerms(handler, reqID, crmGroupID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getFeaturePolicy(Handler handler, int reqID, String crmGroupID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("getFeaturePolicy() ", TAG);
        return GldApiRequests2.requestFeaturePolicy(handler, reqID, crmGroupID);
    }

    /**
     * The token methods from here through requestOtpAuthSend all forward to LoginRequests. Token
     * values are never written to the log; only the method name is.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> requestSSOToken(Handler handler, int reqID, String accessToken) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("requestSSOToken()", TAG);
        return LoginRequests.requestSSOToken(handler, reqID, accessToken);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestADToken(Handler handler, int reqID, String params) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("requestADToken()", TAG);
        return LoginRequests.requestADToken(handler, reqID, params);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestTokenWithSAML(Handler handler, int reqID, String saml) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("requestTokenWithSAML()", TAG);
        return LoginRequests.requestTokenWithSAML(handler, reqID, saml);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestTokenWithPassword(Handler handler, int reqID, String idToken, String encryptRefreshToken) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("requestTokenWithPassword()", TAG);
        return LoginRequests.requestTokenWithPassword(handler, reqID, idToken, encryptRefreshToken);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestTokenWithEncrypt(Handler handler, int reqID, String idToken, String encKey) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("requestTokenWithEncrypt()", TAG);
        return LoginRequests.requestTokenWithEncrypt(handler, reqID, idToken, encKey);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestTokenWithEncryptForBrity(Handler handler, int reqID, String idToken, String encKey) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("requestTokenWithEncrypt()", TAG);
        // The log text is the same as in requestTokenWithEncrypt, so the log alone does not tell
        // which of the two ran; only the LoginRequests helper differs.
        return LoginRequests.requestTokenWithEncryptForBrity(handler, reqID, idToken, encKey);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestTokenWithEncryptWithOtp(Handler handler, int reqID, String idToken, String encKey, String otp) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("requestTokenWithEncryptWithOtp()", TAG);
        return LoginRequests.requestTokenWithEncryptWithOtp(handler, reqID, idToken, encKey, otp);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestRefreshToken(Handler handler, int reqID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("requestRefreshToken()", TAG);
        // No token is passed from here; requestRefreshToken gets only handler and reqID.
        return LoginRequests.requestRefreshToken(handler, reqID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestOtpAuthMethod(Handler handler, int reqID, String refreshToken, String ssoNameFilter) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("requestOtpAuthMethod()", TAG);
        return LoginRequests.requestOtpAuthMethod(handler, reqID, refreshToken, ssoNameFilter);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestOtpAuthSend(Handler handler, int reqID, String refreshToken, String methodType, String ssoID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("requestOtpAuthSend()", TAG);
        return LoginRequests.requestOtpAuthSend(handler, reqID, refreshToken, methodType, ssoID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestSignUp(Handler handler, int reqID, String crmGroupID, String adid) {
        // Unlike the token methods above, the message includes crmGroupID; concatenation happens
        // only inside the verbose branch, and a null value prints as "null".
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("requestSignUp() : " + crmGroupID, TAG);
        return LoginRequests.requestSignUp(handler, reqID, crmGroupID, adid);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> registerDevice(Handler handler, int reqID, ReqAccessTokenEntry reqEntry) {
        // String concatenation appends reqEntry's toString output when verbose is on; a null entry
        // prints "null" rather than throwing.
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("registerDevice() : " + reqEntry, TAG);
        return DeviceApi.registerDevice(handler, reqID, reqEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getDeviceList(Handler handler, int reqID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("getDeviceList()", TAG);
        return DeviceApi.getDeviceList(handler, reqID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> updateDeviceInfo(Handler handler, int reqID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("updateDeviceInfo()", TAG);
        // updateDeviceInfo passes no device data; DeviceApi.updateDevice receives only handler and
        // reqID.
        return DeviceApi.updateDevice(handler, reqID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getExtKeyForC2D(Handler handler, int reqID, Entry reqEntry) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("getExtKeyForC2D()", TAG);
        return AppProxyApi.getExtKeyForC2D(handler, reqID, reqEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> deregisterDevice(Handler handler, int reqID, long[] ids) {
        // One log line per id, e.g. ids {7, 9} gives "deregisterDevice() : 7" then
        // "deregisterDevice() : 9", with the verbose check repeated per id. The loop runs even
        // when verbose is off, so a null array throws NullPointerException here; an empty array
        // logs nothing and still reaches deleteDevices.
        for(long id : ids)
            if(Logger2.isVerboseEnabled()) Logger2.logWarning("deregisterDevice() : " + id, TAG);
        // The whole array is handed over in one call, not one call per id.
        return DeviceApi.deleteDevices(handler, reqID, ids);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> createMeetingWC(Handler handler, int reqID, Entry reqEntry) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("createMeetingWC()", TAG);
        // createMeetingWC and createMeetingWCForBrity take identical arguments but reach different
        // AppProxyApi helpers, createConference and createConferenceRequest.
        return AppProxyApi.createConference(handler, reqID, reqEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> createMeetingWCForBrity(Handler handler, int reqID, Entry reqEntry) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("createMeetingWCForBrity()", TAG);
        return AppProxyApi.createConferenceRequest(handler, reqID, reqEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> createMeetingAC(Handler handler, int reqID, Entry reqEntry) {
        // Logs createAudioConference() rather than the method name, and forwards to
        // requestAccessControl.
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("createAudioConference()", TAG);
        return AppProxyApi.requestAccessControl(handler, reqID, reqEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getDeviceDeregCollis(Handler handler, int reqID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("getDeviceDeregCollis()", TAG);
        return DeviceApi.getDeregCollisInfo(handler, reqID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> edmMetaInfo(Handler handler, int reqID, String crmGroupId, String pkgName) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("edmMetaInfo()", TAG);
        return AppProxyApi.getEdmLinkUrlMetaInfo(handler, reqID, crmGroupId, pkgName);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> callDisclaimer(Handler handler, int reqID, BlueHttpTextRequestEntry.RequestMethod requestMethod, Entry entry) {
        // requestMethod.toString() runs only when verbose is on, so a null requestMethod throws
        // NullPointerException in that case but is passed on to requestDisclaimer when verbose is
        // off.
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("callDisclaimer() : " + requestMethod.toString(), TAG);
        return AppProxyApi.requestDisclaimer(handler, reqID, requestMethod, entry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getEmoticonList(Handler handler, int reqID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("getEmoticonList()", TAG);
        return AppProxyApi.getEmoticonList(handler, reqID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getEmoticonDetailList(Handler handler, int reqID, String crmGroupId) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("getEmoticonDetailList()", TAG);
        // crmGroupId is handed to getEmoticonDetail; the plain emoticon list above takes no group.
        return AppProxyApi.getEmoticonDetail(handler, reqID, crmGroupId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getThemeList(Handler handler, int reqID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("getThemeList()", TAG);
        return AppProxyApi.getThemeList(handler, reqID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getSlackServicePolicy(Handler handler, int reqID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("getSlackServicePolicy()", TAG);
        return AppProxyApi.getSlackServicePolicy(handler, reqID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> postSlackServicePolicy(Handler handler, int reqID, String txnId) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("postSlackServicePolicy()", TAG);
        // txnId is forwarded as given; the get variant above sends none.
        return AppProxyApi.postSlackServicePolicy(handler, reqID, txnId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getPaChipDrawer(Handler handler, int reqID, long chipId) {
        // Uses TestLog at debug level under its trace switch instead of Logger2, so this entry
        // follows TestLog's setting, not the verbose flag.
        if(TestLog.isTraceEnabled()) TestLog.logDebug("getPaChipDrawer()", TAG);
        return AppProxyApi.getDrawerMenu(handler, reqID, chipId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> setCompatibility(Handler handler, int reqID) {
        // The log texts here and in getCompatibility start with a capital letter, which matters
        // when filtering the log by exact method name.
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("SetCompatibility()", TAG);
        return CompatibilityApi.setCompatibility(handler, reqID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getCompatibility(Handler handler, int reqID) {
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("GetCompatibility()", TAG);
        return CompatibilityApi.getCompatibility(handler, reqID);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> postBrityDisclaimerCountryTermsAgmt(Handler handler, int reqId, Entry disclaimer) {
        return DisclaimerRequests.postTermsAgreement(handler, reqId, disclaimer);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getBrityDisclaimerAgreedInfo(Handler handler, int reqId) {
        return DisclaimerRequests.requestAgreedInfo(handler, reqId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getBrityDisclaimerCountryInfo(Handler handler, int reqId) {
        return DisclaimerRequests.requestCountryInfo(handler, reqId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getBrityDisclaimerCountryTermsContent(Handler handler, int reqId, String lang) {
        // lang is the one input; the method name says content while the helper fetches a terms
        // list.
        return DisclaimerRequests.requestCountryTermsList(handler, reqId, lang);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestGetPimsTodoGroup(Handler handler, int reqId, String txnId, int limit, int skip) {
        // limit and skip are passed straight through with no range check, so zero or negative
        // values reach getTodoGroupList as given.
        return TodoApi2.getTodoGroupList(handler, reqId, txnId, limit, skip);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestCreatePimsTodoGroup(Handler handler, int reqId, String title) {
        return TodoApi2.createTodoGroup(handler, reqId, title);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestUpdatePimsTodoGroup(Handler handler, int reqId, String txnId, String title) {
        return TodoApi2.updateTodoGroup(handler, reqId, txnId, title);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestDeletePimsTodoGroup(Handler handler, int reqId, String txnId) {
        return TodoApi2.deleteTodoGroup(handler, reqId, txnId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestCreatePimsTodo(Handler handler, int reqId, String txnId, String targetUserId, Entry reqEntry) {
        // This overload, without ccUserIds, goes to createTodo; the one below with a cc list goes
        // to createTodoWithTargets, and Java picks between them by the argument list at compile
        // time.
        return TodoApi2.createTodo(handler, reqId, txnId, targetUserId, reqEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestCreatePimsTodo(Handler handler, int reqId, String txnId, String targetUserId, Entry reqEntry,ArrayList<String> ccUserIds) {
        // ccUserIds is handed over as the same list object; this method makes no copy, so later
        // changes by the caller share that list with the helper.
        return TodoApi2.createTodoWithTargets(handler, reqId, txnId, targetUserId, reqEntry,ccUserIds);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestGetPimsTodo(Handler handler, int reqId, String groupId, String todoId, String maxDepth) {
        // maxDepth is a String, not a number, and is passed to getTodo as text.
        return TodoApi2.getTodo(handler, reqId, groupId, todoId, maxDepth);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestGetPimsTodoList() {
        // The caller supplies neither a handler nor a request id and gets back the Future from
        // getTodoList.
        return TodoApi2.getTodoList();
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestGetPimsTodoList(int reqId) {
        // A request id is passed but no Handler, forwarding to getTodoListPage.
        return TodoApi2.getTodoListPage(reqId);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestGetPimsTodoList(Handler handler, int reqId, String kind, String level, String scopeId, String channelId, String senderId, String postId, String todoDone, String tagName, String keyword, int limit, String fromDate, String toDate, int fromIndex, int pageUnit) {
        // Sixteen arguments, eleven of them Strings, go positionally to searchTodos; neighbouring
        // Strings such as fromDate and toDate can be swapped without a compile error, so change
        // this call only together with the helper's signature.
        return TodoApi2.searchTodos(handler, reqId, kind, level, scopeId, channelId, senderId, postId, todoDone, tagName, keyword, limit, fromDate, toDate, fromIndex, pageUnit);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestUpdatePimsTodo(Handler handler, int reqId, String groupId, String targetUserId, String todoId, String maxDepth, Entry reqEntry) {
        // Without ccUserIds this goes to updateTodo; the overload below with a cc list goes to
        // updateTodoWithTargets.
        return TodoApi2.updateTodo(handler, reqId, groupId, targetUserId, todoId, maxDepth, reqEntry);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestUpdatePimsTodo(Handler handler, int reqId, String groupId, String targetUserId, String todoId, String maxDepth, Entry reqEntry,ArrayList<String> ccUserIds) {
        return TodoApi2.updateTodoWithTargets(handler, reqId, groupId, targetUserId, todoId, maxDepth, reqEntry,ccUserIds);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> requestDeletePimsTodo(Handler handler, int reqId, String groupId, String todoId) {
        return TodoApi2.deleteTodo(handler, reqId, groupId, todoId);
    }
}
