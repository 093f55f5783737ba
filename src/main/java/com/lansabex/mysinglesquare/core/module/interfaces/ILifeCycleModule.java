/*
 * Declares the contract of a module that both holds session and lock-screen state and issues the
 * app's server requests. That state covers credentials, tokens, user and device ids, the error
 * count, leave and lock times, and the stopped and current activity. Accessors return their values
 * directly, while nearly every request method takes an Android Handler and an int request code and
 * returns a Future of BlueHttpTextResponseEntry. The call therefore hands back at once, and the
 * caller can wait on or cancel it through the standard Future contract. Extending ChatServiceBase
 * means any implementation must also satisfy that type.
 */
package com.lansabex.mysinglesquare.core.module.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONArray;

import unnamed.ChatServiceBase;

/**
 * Because of the extends clause, an ILifeCycleModule reference can be passed wherever a
 * ChatServiceBase is expected, and implementers must provide both sets of methods.
 */
public interface ILifeCycleModule extends ChatServiceBase {

    /**
     * Declared separately from getAccessToken and getAccessTokenType, each returning its own
     * String, so a caller picks whichever of the three it needs.
     */
    String getAuthorization();

    String getEmailId();

    void setEmailId(String emailId);

    String getAccessToken();

    String getRefreshToken();

    String getAccessTokenType();

    /**
     * Both ids come back as boxed Long, so a null result is allowed by the type, and unboxing it
     * into a long would throw NullPointerException.
     */
    Long getUserId();

    Long getDeviceId();

    /**
     * The getter's boxed Integer allows a null result, which auto-unboxing into an int would turn
     * into a NullPointerException. setErrorCount takes a primitive int, so it can never be handed
     * null.
     */
    Integer getErrorCount();

    /**
     * Takes no argument and reports its outcome as a boolean, so a caller can branch on whether it
     * took effect.
     */
    boolean setLockImmediately();

    void setErrorCount(int errorCount);

    /**
     * Boxed like the other time getters here (getLeaveTime, getCurrentTime, getLockInterval), so
     * each result should be null-checked before arithmetic on it.
     */
    Long getServerExpireTime();

    void removeServerExpireTime();

    /**
     * Write-only through this interface: no password getter is declared, and the only password
     * queries are checkMatchLockPassword and isEmptyLockPassword.
     */
    void setPw(String pw);

    void setSSOPassword(String pw);

    /**
     * Takes the Activity itself, while getStopClass returns a String, so what a caller reads back
     * is a String and not the instance passed here.
     */
    void setStopClass(Activity currentActivity);

    void clearStopClass();

    String getStopClass();

    String getCurrentClass();

    /**
     * Takes a Context rather than an Activity, so any Context can be passed; clearSaveActivity
     * takes nothing and undoes it through the module's own state.
     */
    void saveCurrentActivity(Context context);

    void clearSaveActivity();

    boolean didRegister();

    /**
     * These five predicates all take the activity name as a String, the same type that
     * getStopClass and getCurrentClass return, so those results can be passed straight in.
     */
    boolean isExceptionCase(String currentActivityName);

    boolean isSSOMode();

    boolean isLockActivity(String currentActivityName);

    boolean isSetLockActivity(String currentActivityName);

    boolean isCheckLockActivity(String currentActivityName);

    boolean isSSOLockCheckActivity(String currentActivityName);

    /**
     * A boolean getter and setter pair; the setter's parameter is spelled LockEnable, which has no
     * effect on callers.
     */
    boolean getLockEnable();

    void setLockEnable(boolean LockEnable);

    Long getLeaveTime();

    void setLeaveTime(boolean leaveTime);

    boolean getLeaveLock();

    void setLeaveLock(boolean isLeave);

    Long getCurrentTime();

    /**
     * Another boolean getter and setter pair, read back by getShowLock.
     */
    void setShowLock(boolean setShowLock);

    boolean getShowLock();

    Long getLockInterval();

    @Deprecated
    Future<BlueHttpTextResponseEntry> createVChatChannel(Handler owner, int requestCode, long roomId, int speakerType, int pointType, String userList, String userTypeList);
    /**
     * Deprecated like the method above; getVChatV2ChannelStatus declares the identical parameter
     * list of Handler, request code and long roomId.
     */
    @Deprecated
    Future<BlueHttpTextResponseEntry> getVChatChannelStatus(Handler owner, int requestCode, long roomId);

    /**
     * channelExtras is an Android Bundle, so any extra key-value pairs ride along without changing
     * this signature.
     */
    Future<BlueHttpTextResponseEntry> createVChatV2Channel(Handler owner, int requestCode, long adminChannel, int speakType, int pointType, boolean audioOnly, boolean videoOnly, long[] userSeqList, String userList, String userTypeList, Bundle channelExtras);

    Future<BlueHttpTextResponseEntry> getVChatV2ChannelStatus(Handler owner, int requestCode, long roomId);

    /**
     * Takes a prebuilt Entry instead of separate fields, as several methods here do, so the
     * request content is assembled by the caller before the call.
     */
    Future<BlueHttpTextResponseEntry> createMeetingAC(Handler owner, int requestCode, Entry reqCreateMeetingAC);

    Future<BlueHttpTextResponseEntry> requestADToken(Handler owner, int requestCode, String auth);

    Future<BlueHttpTextResponseEntry> getMeetingParticipantList(Handler owner, int requestCode, String meetingNumber);

    Future<BlueHttpTextResponseEntry> pollResponse(Handler owner, int requestCode, String roomId, String messageId, Entry pollResponseQuestions);

    Future<BlueHttpTextResponseEntry> pollAddResponse(Handler owner, int requestCode, String roomId, String messageId, String userId, Entry questions);

    Future<BlueHttpTextResponseEntry> createPoll(Handler owner, int requestCode, String roomId, Entry createPoll);

    Future<BlueHttpTextResponseEntry> readPoll(Handler owner, int requestCode, String pollCid, String messageId);

    Future<BlueHttpTextResponseEntry> readPollList(Handler owner, int requestCode, String pollCid);

    Future<BlueHttpTextResponseEntry> endPoll(Handler owner, int requestCode, String pollCid, String messageId);

    Future<BlueHttpTextResponseEntry> deletePoll(Handler owner, int requestCode, String pollCid, String messageId);

    /**
     * Takes only the Handler and request code, so no token is supplied by the caller on this path.
     */
    Future<BlueHttpTextResponseEntry> requestRefreshToken(Handler owner, int requestCode);

    Future<BlueHttpTextResponseEntry> getSlackServicePolicy(Handler owner, int requestCode);

    Future<BlueHttpTextResponseEntry> postSlackServicePolicy(Handler owner, int requestCode, String policy);

    Future<BlueHttpTextResponseEntry> getGLDServerInfo(Handler owner, int requestCode, String ip);

    Future<BlueHttpTextResponseEntry> requestSignUp(Handler owner, int requestCode, String phone, String pin);

    /**
     * The OTP variant below has the same parameters plus an otpNumber String;
     * requestTokenWithPassword shares the email and password pair.
     */
    Future<BlueHttpTextResponseEntry> requestTokenWithEncrypt(Handler owner, int requestCode, String email, String password);

    Future<BlueHttpTextResponseEntry> requestTokenWithEncryptWithOtp(Handler owner, int requestCode, String email, String password, String otpNumber);

    Future<BlueHttpTextResponseEntry> requestTokenWithPassword(Handler owner, int requestCode, String email, String password);

    /**
     * Takes a single SAML response String, and requestSSOToken below takes only an email, so
     * neither path passes a password.
     */
    Future<BlueHttpTextResponseEntry> requestTokenWithSAML(Handler owner, int requestCode, String samlResponse);

    Future<BlueHttpTextResponseEntry> requestSSOToken(Handler owner, int requestCode, String email);

    /**
     * The device details arrive bundled in a ReqAccessTokenEntry rather than as separate
     * arguments.
     */
    Future<BlueHttpTextResponseEntry> registerDevice(Handler owner, int requestCode, ReqAccessTokenEntry accessTokenEntry);

    /**
     * Takes a long[] of targets, so more than one id can be passed in a single call.
     */
    Future<BlueHttpTextResponseEntry> deregisterDevice(Handler owner, int requestCode, long[] target);

    Future<BlueHttpTextResponseEntry> getDeviceDeregCollis(Handler owner, int requestCode);

    Future<BlueHttpTextResponseEntry> skipRegister(Handler owner, int requestCode, String appKey);

    Future<BlueHttpTextResponseEntry> getCompatibility(Handler owner, int requestCode);

    /**
     * Like getCompatibility, takes no value of its own, so whatever it sends is not chosen by the
     * caller.
     */
    Future<BlueHttpTextResponseEntry> setCompatibility(Handler owner, int requestCode);

    Future<BlueHttpTextResponseEntry> updateDeviceInfo(Handler owner, int requestCode);

    Future<BlueHttpTextResponseEntry> registerAdminUser(Handler owner, int requestCode, String channelUri, String clientSecretKey);

    Future<BlueHttpTextResponseEntry> deregisterAdminUser(Handler owner, int requestCode, String channelUri, String clientSecretKey);

    Future<BlueHttpTextResponseEntry> getVcDeviceInfo(Handler owner, int requestCode, String url, List<Integer> userList, String vcRoomid, String sourceBirOp);

    Future<BlueHttpTextResponseEntry> getFeaturePolicy(Handler owner, int requestCode, String osType);

    /**
     * Times travel as Strings with a separate timezone String and an int duration, and invitees as
     * a List of Integer. This interface parses no dates and checks no units; the formats are set
     * by whatever implements it.
     */
    Future<BlueHttpTextResponseEntry> updateVChat(Handler owner, int requestCode, String chatId, long requestingUserId, String subject, String description, int state, List<Integer> invitees,
                                                  String begin, String end, String timezone, int duration, String auth);

    Future<BlueHttpTextResponseEntry> getVChatDetailInfo(Handler owner, int requestCode, String auth);

    Future<BlueHttpTextResponseEntry> getUpcomingVChatList(Handler owner, int requestCode, long userId);

    Future<BlueHttpTextResponseEntry> cancelVchatJoin(Handler owner, int requestCode, long userId, String chatId);

    Future<BlueHttpTextResponseEntry> cancelVchatCreate(Handler owner, int requestCode, long userId);

    Future<BlueHttpTextResponseEntry> acceptActorVchat(Handler owner, int requestCode, String auth, String serviceName, String childServiceName, String userId, Bundle linkInfo);

    /**
     * The rejectAll flag widens the rejection beyond a single request on the same call, with no
     * second method needed.
     */
    Future<BlueHttpTextResponseEntry> rejectVChat(Handler owner, int requestCode, long requestUserId, String chatRoomId, String secretKey, boolean rejectAll);

    Future<BlueHttpTextResponseEntry> channelEndVchat(Handler owner, int requestCode, String serviceName, String childServiceName);

    Future<BlueHttpTextResponseEntry> joinVChatActor(Handler owner, int requestCode, long meetingId, String serviceName, int hostkey, String childServiceName, String userId, Bundle linkInfo);

    /**
     * Same parameters as joinVChatActor plus an applicationId String, placed between userId and
     * linkInfo.
     */
    Future<BlueHttpTextResponseEntry> switchVChatChannel(Handler owner, int requestCode, long meetingId, String serviceName, int hostkey, String childServiceName, String userId, String applicationId, Bundle linkInfo);

    Future<BlueHttpTextResponseEntry> getVChatActorStatus(Handler owner, int requestCode, long requestUserId, String chatId, String auth, Bundle link);

    Future<BlueHttpTextResponseEntry> vcLayoutChangeVChat(Handler owner, int requestCode, long adminSeqId, String vcRoomId, String orderType, String orderValue);

    Future<BlueHttpTextResponseEntry> actorStatusListV2VChat(Handler owner, int requestCode, long requestUserId, String chatRoomId);

    Future<BlueHttpTextResponseEntry> requestDeletePimsTodo(Handler owner, int requestCode, String userId, String todoId);

    Future<BlueHttpTextResponseEntry> createMeetingWC(Handler owner, int requestCode, Entry meetingObject);

    Future<BlueHttpTextResponseEntry> createMeetingWCForBrity(Handler owner, int requestCode, Entry meetingObject);

    Future<BlueHttpTextResponseEntry> cancelReservedVChat(Handler owner, int requestCode, String auth);

    Future<BlueHttpTextResponseEntry> getVChatActorStatusList(Handler owner, int requestCode, long meetingId);

    Future<BlueHttpTextResponseEntry> vcSearchVChat(Handler owner, int requestCode, String sourceBirOpSeqId, String searchSourceBirOpYn, String searchValue);

    Future<BlueHttpTextResponseEntry> vcTreeVChat(Handler owner, int requestCode, String sourceBirOpSeqId, String searchSourceBirOpYn, String searchValue, String searchType);

    Future<BlueHttpTextResponseEntry> vcConnectListVChat(Handler owner, int requestCode, long adminSeqId, String vcRoomId);

    Future<BlueHttpTextResponseEntry> vcFavoriteListVChat(Handler owner, int requestCode, long adminSeqId, String vcRoomId, String searchValue);

    Future<BlueHttpTextResponseEntry> vcAddFavoriteVChat(Handler owner, int requestCode, int favoriteId);

    Future<BlueHttpTextResponseEntry> vcRemoveFavoriteVChat(Handler owner, int requestCode, int favoriteId);

    Future<BlueHttpTextResponseEntry> vcStatusUpdateVChat(Handler owner, int requestCode, long adminSeqId, String vcRoomId, String statusType, String statusValue);

    Future<BlueHttpTextResponseEntry> vcLayoutListVChat(Handler owner, int requestCode, long adminSeqId, String vcRoomId);

    Future<BlueHttpTextResponseEntry> acPhoneCodeListVChat(Handler owner, int requestCode);

    Future<BlueHttpTextResponseEntry> authVChat(Handler owner, int requestCode);

    /**
     * The vertical layout is passed as an org.json JSONArray while the horizontal one is a plain
     * String.
     */
    Future<BlueHttpTextResponseEntry> vcLayoutChangeAllVChat(Handler owner, int requestCode, long adminSeqId, String vcRoomId, String horizontal, JSONArray verticalArray);

    Future<BlueHttpTextResponseEntry> vcLayoutRemoveVChat(Handler owner, int requestCode, long adminSeqId, String vcRoomId, String speakerRoomId);

    Future<BlueHttpTextResponseEntry> vcLayoutVChat(Handler owner, int requestCode, long adminSeqId, String vcRoomId, String speakerRoomId, String notDelete, String sourceBirOpSeqId);

    Future<BlueHttpTextResponseEntry> changeVChatSttStatus(Handler owner, int requestCode, long adminSeqId, String vcRoomId, String value);

    /**
     * Three lists are passed side by side, and nothing in the signature enforces equal lengths
     * across addActorSequenceId, actorType and vcDeviceType.
     */
    Future<BlueHttpTextResponseEntry> callVChat(Handler owner, int requestCode, long requestUserId, String chatRoomId, List<Long> addActorSequenceId, List<Integer> actorType, List<String> vcDeviceType);

    Future<BlueHttpTextResponseEntry> callListVChat(Handler owner, int requestCode, long requestUserId, List<Long> non_calling_list);

    Future<BlueHttpTextResponseEntry> actorRemoveVChat(Handler owner, int requestCode, long requestUserId, String chatRoomId, String secretKey, String sourceBirOpSeqId, String targetSeqId, int requestReason);

    Future<BlueHttpTextResponseEntry> signUpVchat(Handler owner, int requestCode, String appKey);

    /**
     * Dates are Strings, invitee is a single String, and vcDeviceType is a List of Integer, so
     * each field follows its own encoding.
     */
    Future<BlueHttpTextResponseEntry> reserveVChat(Handler owner, int requestCode, long meetingId, String subject, String passCode, int alarmTime,
                                                   List<Integer> vcDeviceType, String startDate, String end, String timezone, int duration, String invitee,
                                                   String description);

    /**
     * Synchronous check against the module's stored lock password, returning a boolean instead of
     * a Future.
     */
    boolean checkMatchLockPassword(String pw);

    boolean isEmptyLockPassword();

    Future<BlueHttpTextResponseEntry> acJoinVChat(Handler owner, int requestCode, long meetingId, String startPinInfo, String password);

    Future<BlueHttpTextResponseEntry> acCreateVChat(Handler owner, int requestCode, long adminSeqId, int speakerType, int roamingYn, String displayName, String name, String startTime, String endTime);

    Future<BlueHttpTextResponseEntry> edmMetaInfo(Handler owner, int requestCode, String edmType, String lang);

    Future<BlueHttpTextResponseEntry> getEdgeAppVersion(Handler owner, int requestCode, String clientOs, String appType);

    Future<BlueHttpTextResponseEntry> getAppVersion(Handler owner, int requestCode, String appShortId);

    Future<BlueHttpTextResponseEntry> getAgentVersion(Handler owner, int requestCode, String osType, String appType);

    Future<BlueHttpTextResponseEntry> getSSOAgentVersion(Handler owner, int requestCode, String osType, String appType);

    Future<BlueHttpTextResponseEntry> getLinkSignature(Handler owner, int requestCode, String linkLinkType, String vcRoomId);

    /**
     * Takes an int current value and reports through its boolean result, so callers can act on
     * whether it did anything.
     */
    boolean prefMigration(int currentValue);

    Future<BlueHttpTextResponseEntry> requestTokenWithEncryptForBrity(Handler owner, int requestCode, String pin, String userId);

    Future<BlueHttpTextResponseEntry> getUserProfile(Handler owner, int requestCode);

    Future<BlueHttpTextResponseEntry> getDeviceList(Handler owner, int requestCode);

    /**
     * This overload and the next take no Handler or request code, so their caller has only the
     * returned Future to work with.
     */
    Future<BlueHttpTextResponseEntry> requestGetPimsTodoList();

    Future<BlueHttpTextResponseEntry> requestGetPimsTodoList(int todoId);

    Future<BlueHttpTextResponseEntry> requestGetPimsTodo(Handler owner, int requestCode, String userId, String todoId, String fileUri);

    /**
     * Every filter is a positional String apart from filterWay, pageIndex and pageSize, so
     * argument order must match this list exactly.
     */
    Future<BlueHttpTextResponseEntry> requestGetPimsTodoList(Handler owner, int requestCode, String userEmail, String searchScope, String searchPeriod, String startDate, String endDate, String statusCode, String keyword, String filterType, String filterCode, int filterWay, String searchDate, String sortedBy, int pageIndex, int pageSize);

    Future<BlueHttpTextResponseEntry> requestCreatePimsTodo(Handler owner, int requestCode, String userId, String path, Entry serializedEntry);

    /**
     * Same as the overload above plus an ArrayList of file id Strings.
     */
    Future<BlueHttpTextResponseEntry> requestCreatePimsTodo(Handler owner, int requestCode, String userId, String path, Entry serializedEntry, ArrayList<String> fileIds);

    Future<BlueHttpTextResponseEntry> requestUpdatePimsTodo(Handler owner, int requestCode, String userId, String todoId, String fileId, String task, Entry serializedEntry);

    /**
     * Same as the overload above plus an ArrayList of file id Strings.
     */
    Future<BlueHttpTextResponseEntry> requestUpdatePimsTodo(Handler owner, int requestCode, String userId, String todoId, String fileId, String task, Entry serializedEntry, ArrayList<String> fileIds);

    /**
     * Paged by an int offset and limit, unlike the pageIndex and pageSize pair used by
     * requestGetPimsTodoList.
     */
    Future<BlueHttpTextResponseEntry> requestGetPimsTodoGroup(Handler owner, int requestCode, String nsxId, int offset, int limit);

    Future<BlueHttpTextResponseEntry> requestCreatePimsTodoGroup(Handler owner, int requestCode, String nsxId);

    Future<BlueHttpTextResponseEntry> requestDeletePimsTodoGroup(Handler owner, int requestCode, String todoId);

    Future<BlueHttpTextResponseEntry> requestUpdatePimsTodoGroup(Handler owner, int requestCode, String nsxId, String todoId);

    Future<BlueHttpTextResponseEntry> getUserStatus(Handler owner, int requestCode, String userId);

    /**
     * Returns void and takes no Handler, unlike the request methods around it.
     */
    void stopPushService();

    /**
     * Takes a BlueHttpTextRequestEntry.RequestMethod, so the caller chooses the request method,
     * whereas each Brity disclaimer call below fixes its own by name.
     */
    Future<BlueHttpTextResponseEntry> callDisclaimer(Handler requester, int requestCode, BlueHttpTextRequestEntry.RequestMethod method, Entry serializedEntry);

    /** Get Country List whether required to agree terms for Brity */
    Future<BlueHttpTextResponseEntry> getBrityDisclaimerCountryInfo(Handler requester, int requestCode);

    /** Get Terms contents by country for Brity */
    Future<BlueHttpTextResponseEntry> getBrityDisclaimerCountryTermsContent(Handler requester, int requestCode, String countryCode);

    /** Get terms info and agree status of all country. */
    Future<BlueHttpTextResponseEntry> getBrityDisclaimerAgreedInfo(Handler requester, int requestCode);

    /** Post agree or disagree country disclaimer */
    Future<BlueHttpTextResponseEntry> postBrityDisclaimerCountryTermsAgmt(Handler requester, int requestCode, Entry serialziedEntry);

    /**
     * Passes each credential field as its own String, with authType distinguishing among them.
     */
    Future<BlueHttpTextResponseEntry> getRespondent(Handler owner, int requestCode, String userId, String emailId, String phoneNum, String countryCode, String password, String authType);
    Future<BlueHttpTextResponseEntry> getPaChipDrawer(Handler owner, int requestCode, long userId);

    Future<BlueHttpTextResponseEntry> getThemeList(Handler owner, int requestCode);

    /**
     * Sending an OTP takes a purpose, an auth type and a phone, while requestOtpAuthMethod below
     * takes a workspace and user id.
     */
    Future<BlueHttpTextResponseEntry> requestOtpAuthSend(Handler owner, int requestCode, String otpPurpose, String otpAuthType, String phone);

    Future<BlueHttpTextResponseEntry> requestOtpAuthMethod(Handler owner, int requestCode, String workspaceId, String userId);

    Future<BlueHttpTextResponseEntry> getEmoticonList(Handler owner, int requestCode);

    Future<BlueHttpTextResponseEntry> getEmoticonDetailList(Handler owner, int requestCode, String sequenceId);

    /**
     * Like the other Entry-taking calls, the caller builds the serialized Entry before invoking
     * it.
     */
    Future<BlueHttpTextResponseEntry> getExtKeyForC2D(Handler owner, int requestCode, Entry serializedEntry);
}
