/*
 * Applies a server chat room list response to the local chat database. afterRequest drops failed,
 * empty or already-seen responses, then makes two passes over the same room entries.
 * buildChatroomUpdates collects per-room title, profile, count, last-message and option changes,
 * and along the way it inserts members, syncs favorites and clears alarm-file entries.
 * buildChatroomEntities collects rooms to delete and marks expelled rooms. Both passes split
 * members with the same helpers and find the local row through queryChatroomCursor. Updates are
 * applied before deletions, the server's lastupdatetime is stored only after both, and the
 * constructor's update time, force flag and room id filter decide which rooms and last messages
 * are kept.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.ChatListInfoEntry;
import com.lansabex.common.entry.messaging.ChatListInfoEntryDetail;
import com.lansabex.common.entry.messaging.ChatListInfoEntryDetailMemberInfo;
import com.lansabex.common.entry.messaging.CustomMsgEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.model.ChatroomDatabaseEntity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.DisasterType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.BoolFlag;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.module.messaging.VideoChatState;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB.MsgType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class ChatListSyncTask extends AbstractBlueHttpTextTask
{
    /**
     * Zero turns off the already-synced check in afterRequest. A negative value makes
     * buildLastMessage return no last message, since it requires requestedUpdateTime >= 0.
     */
    public long requestedUpdateTime = 0;

    /**
     * When true, buildLastMessage returns no last message, so a forced sync updates room fields
     * without inserting the server's last message.
     */
    public boolean forceSync = false;
    /**
     * Null applies no filter. When set, only rooms whose server id is listed get updates, and an
     * unlisted room that still has a local row is put on the delete list by buildChatroomEntities.
     */
    public ArrayList<Long> chatroomIdFilter = null;

    public ChatListSyncTask(BlueHttpTextRequestEntry blueHttpRequestEntry, long updateTime, boolean setforceSync, ArrayList<Long> filter)
    {
        super(blueHttpRequestEntry);
        requestedUpdateTime = updateTime;
        forceSync = setforceSync;
        chatroomIdFilter = filter;
    }

    /**
     * Decides whether a room's member split is usable before its local row is looked up, and so
     * guarantees resolveSenderId a non-empty list to read. Group rooms (any type outside the six
     * listed) with no in-session members pass only if there is at least one out-of-session member
     * and the self entry has a user id. OPEN and MONOLOGUE always pass, and the remaining single
     * types need at least one in-session member. Example: a group room with empty inSession, one
     * out-of-session member and member null returns false.
     */
    public final boolean isValidMemberSet(ChatroomType chatType, ArrayList<ChatListInfoEntryDetailMemberInfo> inSessionList,
                                     ArrayList<ChatListInfoEntryDetailMemberInfo> outOfSessionList,
                                     ChatListInfoEntryDetailMemberInfo member)
    {
        if(chatType != ChatroomType.ONETOONE && chatType != ChatroomType.BROADCAST_SINGLE &&
                chatType != ChatroomType.BROADCAST_SINGLE_R && chatType != ChatroomType.CPAAS_SINGLE &&
                chatType != ChatroomType.OPEN && chatType != ChatroomType.MONOLOGUE)
        {
            if(inSessionList.size() == 0)
            {
                if(outOfSessionList == null || outOfSessionList.size() <= 0 || member == null ||
                        TextUtils.isEmpty(member.userid))
                {
                    return false;
                }
            }
        }
        else if((chatType == ChatroomType.OPEN || chatType == ChatroomType.MONOLOGUE) && inSessionList.size() == 0)
        {
            // 오픈채팅, 나와의 대화는 세션 멤버가 없어도 유효하다.
        }
        else
        {
            // For the single types the callers put every non-self member in inSession, so an empty
            // list here means the server listed no other member with a user id.
            if(inSessionList.size() == 0)
                return false;
        }

        return true;
    }

    /**
     * Runs only when the connection succeeded and the result code is not ERROR; any other response
     * is ignored. Every early return below also leaves CHAT_LIST_INFO_LAST_UPDATE_TIME unchanged.
     */
    @Override
    public void afterRequest(BlueHttpTextResponseEntry response)
    {
        // 콜백 시간 측정
        Logger2.logVerbose("API = /chat/v1/infolist [Response Time = ", "ApiTimeTest");

        // 네트워크 연결/성공 여부 체크
        if(response.isConnectionSuccess() && response.getHttpResultCode() != HttpResultCode.ERROR)
        {
            // HttpResultEntry 가 null 이면 업데이트를 할 수 없다.
            ChatListInfoEntry result = (ChatListInfoEntry)response.getHttpResponseObject();
            if(result == null)
            {
                if (Logger2.isDebugEnabled2())
                    Logger2.logDebug("Http Result Entry was null, Can't sync chat list", ChatListSyncTask.class.getSimpleName());
                return;
            }

            // 리스트가 없으면 업데이트하지 않는다.
            List<ChatListInfoEntryDetail> infoList = result.chatroominfodetail;
            if(infoList == null || infoList.size() < 1)
            {
                if (Logger2.isDebugEnabled2())
                    Logger2.logDebug("No Chat list", ChatListSyncTask.class.getSimpleName());
                return;
            }

            // 이미 동기화된 채팅방 리스트는 건너뛴다.
            long prevUpdateTime = (Long) MessagingModule.getInstance().getValue(PreferenceKey3.CHAT_LIST_INFO_LAST_UPDATE_TIME);
            // Repeated-response guard, active only when a nonzero update time was requested and
            // the server's lastupdatetime equals the stored one. The stored call count goes from 0
            // to 1, is saved, and the sync runs once more. The next identical response makes it 2,
            // which is above 1, so the sync is skipped without saving. Any other response resets
            // the count to 0.
            if(requestedUpdateTime != 0 && prevUpdateTime == result.lastupdatetime)
            {
                int callCount = (Integer) MessagingModule.getInstance().getValue(PreferenceKey3.CHAT_LIST_INFO_CALL_COUNT);
                callCount++;
                if(callCount > 1)
                {
                    if (Logger2.isDebugEnabled2())
                        Logger2.logDebug("Already Synced chat list... SKIP (call count :: " + callCount +")", ChatListSyncTask.class.getSimpleName());
                    return;
                }
                MessagingModule.getInstance().putValue(PreferenceKey3.CHAT_LIST_INFO_CALL_COUNT, callCount);
            }
            else
            {
                MessagingModule.getInstance().putValue(PreferenceKey3.CHAT_LIST_INFO_CALL_COUNT, 0);
            }

            ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            // With no lifecycle module ownerId is 0, and the self-matching helpers then treat any
            // member whose userid is 0 or fails to parse as self, because parseLong returns 0 for
            // both.
            long ownerId = lifeCycleModule != null ? lifeCycleModule.getUserId() : 0;

            // Side effects happen while this list is built: member rows are inserted, favorites
            // are changed and alarm-file entries are removed. Only the database writes held in the
            // returned updates wait for applyChatroomUpdates.
            List<ChatroomUpdate> updates = buildChatroomUpdates(ownerId, result);

            // Built from the same response with the same cursor lookup. Expelled rooms get their
            // status written during this call, while other removals are only collected.
            List<ChatroomEntity> deleteTargets = buildChatroomEntities(ownerId, result);

            // Updates are applied before deletions, so a room that is both updated and on the
            // delete list, such as one where self is out of session, ends deleted.
            if(updates.size() > 0)
                applyChatroomUpdates(updates);

            if(deleteTargets.size() > 0)
                ChatroomDeleteHelper.deleteChatroomEntities(CommonApplication.getAppContext().getContentResolver(), deleteTargets);

            // 보낸예약 검색.
            if(result.reserved != null && result.reserved)
            {
                // Reached only when the server flags reserved messages; the null test before it
                // keeps a missing flag from being unboxed.
                Log.e("Reserved", "reserved ? " + result.reserved);

                ChatroomService4 service = ModuleManager.getInstance().getMessagingModule();
                if (service != null)
                {
                    service.requestGetReservedMessages(null, -1, -1L, -1L);
                }
            }



            // ------------------------------------------------------------------------
            // 전체 업데이트종료.
            // ------------------------------------------------------------------------
            MessagingModule.getInstance().putValue(PreferenceKey3.CHAT_LIST_INFO_LAST_UPDATE_TIME, result.lastupdatetime);
            // The same lastupdatetime is also written to the policy preferences, and both writes
            // happen only after a fully processed response.
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_LIST_INFO_LAST_UPDATE_TIME, result.lastupdatetime);
        }
    }

    /**
     * Only logs a request-time marker and returns null.
     */
    @Override
    public String beforeRequest()
    {
        Logger2.logVerbose("API = /chat/v1/infolist [Request Time = ", "ApiTimeTest");
        System.currentTimeMillis();
        return null;
    }

    /**
     * Walks every server room entry and returns one ChatroomUpdate for each entry that passes
     * validation, has a local row found by queryChatroomCursor and passes chatroomIdFilter.
     * Entries with no id or type are skipped, and so are entries with an unusable member set
     * unless self was expelled. For rooms where self is out of session the update is added with
     * nothing set on it here. For in-session rooms it fills the last message and ContentValues,
     * and it also inserts members, removes the room from the alarm file and adds or removes the
     * favorite at once.
     */
    public final List<ChatroomUpdate> buildChatroomUpdates(long ownerId, ChatListInfoEntry chatListInfoEntry)
    {
        List<ChatroomUpdate> updates = new ArrayList<>();

        for (ChatListInfoEntryDetail infoDetail : chatListInfoEntry.chatroominfodetail)
        {
            if(infoDetail == null || TextUtils.isEmpty(infoDetail.chatroomid) || TextUtils.isEmpty(infoDetail.chattype))
            {
                if(Logger2.isVerboseEnabled())
                    Logger2.logWarning("invalid values of infoDetail", TAG);
                continue;
            }

            // An unparseable server id becomes -1, which still reaches the cursor query and makes
            // removeAlarmFromFile return false without reading the file.
            long serverChatroomId = parseLongOrDefault(infoDetail.chatroomid, -1L);
            boolean isOutOfSession = isSelfOutOfSession(infoDetail.chatroommemberinfo, ownerId);
            ChatroomType chatType = resolveChatroomType(ownerId, infoDetail);
            ChatroomStatus expelledStatus = findExpelledStatus(infoDetail.chatroommemberinfo, ownerId);

            //1. 일단, 내 id와 일치하는 member찾고 멤버로부터 sender정함 -> 멤버 인서트사용
            ChatListInfoEntryDetailMemberInfo me = findSelfMember(infoDetail.chatroommemberinfo, ownerId);
            List<ChatListInfoEntryDetailMemberInfo> memberInfos = excludeSelfMembers(infoDetail.chatroommemberinfo, ownerId);
            ArrayList<ChatListInfoEntryDetailMemberInfo> inSession = new ArrayList<>();
            ArrayList<ChatListInfoEntryDetailMemberInfo> outOfSession = new ArrayList<>();
            // For the single-chat types every other member counts as in session whatever its
            // insession flag says; for other types the flag decides.
            for(ChatListInfoEntryDetailMemberInfo targetMember : memberInfos)
            {
                if(chatType == ChatroomType.ONETOONE || chatType == ChatroomType.BROADCAST_SINGLE ||
                        chatType == ChatroomType.BROADCAST_SINGLE_R || chatType == ChatroomType.CPAAS_SINGLE || targetMember.insession)
                {
                    inSession.add(targetMember);
                }
                else
                {
                    outOfSession.add(targetMember);
                }
            }
            // Expelled rooms skip the member check so their local row can still be found by server
            // id.
            if(expelledStatus != ChatroomStatus.EXPELLED && !isValidMemberSet(chatType, inSession, outOfSession, me))
                continue;

            Cursor c = queryChatroomCursor(ownerId, serverChatroomId, chatType, expelledStatus, me, inSession, outOfSession);
            // Only a non-empty cursor is positioned; an empty or null one falls through to the
            // close below without producing an update.
            if (c != null && c.getCount() > 0)
            {
                c.moveToFirst();
            }
            else if(Logger2.isVerboseEnabled())
            {
                Logger2.logWarning("Must not happen this conditions or Already updated expelled", TAG);
            }

            if(c != null && c.getCount() > 0)
            {
                // The stored title and active member count are the baselines that
                // buildChatroomValues compares the server values against.
                final long clientChatroomId = c.getLong(c.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
                final String titleName = c.getString(c.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
                final int activeMemberCount = c.getInt(c.getColumnIndex(ChatroomField.ACTIVE_MEMBER_COUNT.getValue()));

                // Rooms outside the filter are closed and skipped here, and buildChatroomEntities
                // puts the same rooms on the delete list.
                if(chatroomIdFilter != null && !chatroomIdFilter.contains(serverChatroomId))
                {
                    c.close();
                    continue;
                }
                ChatroomUpdate update = new ChatroomUpdate();

                if(!isOutOfSession) // When self is in session
                {
                    ContentValues option = new ContentValues();

                    // The stored option list records whether the full member list was already
                    // saved. With no stored options isHasAll stays false and all members are
                    // inserted below.
                    String optionList = c.getString(c.getColumnIndex(ChatroomField.OPTION_LIST.getValue()));
                    boolean isHasAll = false;
                    if(!TextUtils.isEmpty(optionList))
                    {
                        ChannelChangedEvent properties = new ChannelChangedEvent(optionList);
                        isHasAll = properties.isHasAllMember(false);
                    }
                    // Built from the cursor's server id and the entry's last-message fields; null
                    // means no last message will be inserted for this room.
                    ChatroomDatabaseEntity lastMessage = buildLastMessage(infoDetail, c, clientChatroomId, option);
                    update.setLastMessage(lastMessage);


                    // ------------------------------------------------------------------------
                    // 채팅방 업데이트
                    // ------------------------------------------------------------------------

                    // 기존 정보와 비교하여 변경된 채팅방 정보들만 detect
                    boolean statusNeedToUpdate = false;

                    // Replaces the ContentValues made above with the changed room columns.
                    // buildChatroomValues always puts the profile JSON and the video chat state,
                    // so applyChatroomUpdates always writes the room table for in-session rooms.
                    option = buildChatroomValues(infoDetail, titleName, isHasAll, inSession,
                            chatType, me, activeMemberCount);

                    update.setContentValues(option);
                    // Starts false, and each branch below that changes properties sets it to true.
                    update.setNeedToUpdateOptions(statusNeedToUpdate);
                    update.setClientChatroomId(clientChatroomId);

                    // ------------------------------------------------------------------------
                    // 경우별 옵션 업데이트하기(db 업데이트 아님)
                    // ------------------------------------------------------------------------

                    ChannelChangedEvent properties = new ChannelChangedEvent();
                    // One properties object is shared by all branches below, so each setProperties
                    // call passes every flag set so far (hasAllMember, fixedTitle, alertOn)
                    // together.
                    if(!isHasAll)
                    {
                        //멤버 업데이트.
                        //insert member
                        MemberRole statusn;
                        // Members are inserted in the order left by buildChatroomValues, which
                        // sorts inSession by start time when it builds the title from names. A
                        // member whose userid equals the room's owneruserid gets OWNER, and the
                        // others get NORMAL.
                        for (ChatListInfoEntryDetailMemberInfo targetInfo : inSession)
                        {
                            statusn = targetInfo.userid.equals(infoDetail.owneruserid) ? MemberRole.OWNER : MemberRole.NORMAL;
                            long targetId = 0;
                            try
                            {
                                // A non-numeric userid is logged and the member is still inserted
                                // with id 0.
                                targetId = Long.valueOf(targetInfo.userid);
                            }
                            catch (NumberFormatException e)
                            {
                                if (Logger2.isErrorEnabled())
                                    Logger2.logException(e, TAG);
                            }
                            ChatroomMemberQueries.insertChatroomMember(CommonApplication.getAppContext().getContentResolver(), clientChatroomId,
                                    targetId, statusn, targetInfo.name);
                        }
                        for (ChatListInfoEntryDetailMemberInfo targetInfo : outOfSession)
                        {
                            long targetId = 0;
                            try
                            {
                                targetId = Long.valueOf(targetInfo.userid);
                            }
                            catch (NumberFormatException e)
                            {
                                if (Logger2.isErrorEnabled())
                                    Logger2.logException(e, TAG);
                            }
                            // Out-of-session members are always inserted with role NORMAL and with
                            // -1 as the chatroom id, not with this room's client id.
                            ChatroomMemberQueries.insertChatroomMember(CommonApplication.getAppContext().getContentResolver(), -1L,
                                    targetId, MemberRole.NORMAL, targetInfo.name);
                        }

                        // Self is inserted last, with the same owner test, and only when its entry
                        // has a user id.
                        if (me != null && !TextUtils.isEmpty(me.userid))
                        {
                            statusn = me.userid.equals(infoDetail.owneruserid) ? MemberRole.OWNER : MemberRole.NORMAL;
                            long targetId = 0;
                            try
                            {
                                targetId = Long.valueOf(me.userid);
                            }
                            catch (NumberFormatException e)
                            {
                                if (Logger2.isErrorEnabled())
                                    Logger2.logException(e, TAG);
                            }
                            ChatroomMemberQueries.insertChatroomMember(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, targetId, statusn, me.name);
                        }

                        // Marking the member list complete means later syncs that read the option
                        // list back take the isHasAll path and skip these inserts.
                        properties.setHasAllMember(true);
                        update.setNeedToUpdateOptions(true);
                        update.setProperties(properties);
                    }

                    // 옵션값 동기화 처리.
                    if(!TextUtils.isEmpty(infoDetail.title) && !infoDetail.title.equals(titleName))
                    {
                        // A non-empty server title that differs from the stored one is marked
                        // fixed.
                        properties.setFixedTitle(true);
                        update.setNeedToUpdateOptions(true);
                        update.setProperties(properties);
                    }

                    // ------------------------------------------------------------------------
                    // 알림끄기 동기화
                    // ------------------------------------------------------------------------
                    if(removeAlarmFromFile(serverChatroomId))
                    {
                        // removeAlarmFromFile returns true only when this room's id was found in
                        // the alarm file, and it removes the id as well; the room's alert is then
                        // turned off.
                        properties.setAlertOn(false);
                        update.setNeedToUpdateOptions(true);
                        update.setProperties(properties);
                    }
                    // ------------------------------------------------------------------------
                    // 즐겨찾기
                    // ------------------------------------------------------------------------
                    if(infoDetail.favorite == 1)
                    {
                        // 즐겨찾기에 추가
                        if (me != null && !TextUtils.isEmpty(me.userid))
                        {
                            // A favorite value of 1 adds the room only when the self entry has a
                            // user id; any other value removes it without that check.
                            if (!FavoriteChatManager.getInstance().requestAdd2(clientChatroomId))
                            {
                                if (Logger2.isErrorEnabled())
                                    Logger2.logError("Failed add to favoriteChat, clientId = " + (clientChatroomId), TAG);
                            }
                        }
                    }
                    else
                    {
                        // 즐겨찾기 해제
                        FavoriteChatManager.getInstance().requestRemove2(clientChatroomId);
                    }

                }
                // Added for every room with a local row that passed the filter, including rooms
                // where self is out of session.
                updates.add(update);
            }
            // Closes the cursor on every path that did not already close it in the filter branch.
            if(c != null)
            {
                c.close();
            }
        }

        return updates;
    }

    /**
     * Writes each update in four steps. It saves the last message, brings read acks and the unread
     * count up to that message's time, writes changed option flags, and then writes the room
     * columns. The last message id is put into the room's ContentValues before the final write, so
     * it lands in the same update.
     */
    public final void applyChatroomUpdates(List<ChatroomUpdate> updates)
    {
        for (ChatroomUpdate update : updates)
        {
            final ContentValues option = update.getContentValues();

            //1. 인서트 단계
            ChatroomDatabaseEntity lastMessage = update.getLastMessage();

            if(lastMessage != null)
            {
                ChatMessageQueries.SaveAction action = ChatMessageQueries.SaveAction.NOTHING;

                // Any save action other than INSERT leads to removeEmptyChatroom below.
                action = MessageDbHelper.insertReceivedMessageEntity(CommonApplication.getAppContext().getContentResolver(), lastMessage);

                // Runs for every saved last message whatever the action, marking the room's older
                // messages read.
                updateUnreadCount(CommonApplication.getAppContext().getContentResolver(), lastMessage.getServerChatroomId(),
                        lastMessage.getClientChatroomId(), lastMessage.getRecvTime());

                if (action == ChatMessageQueries.SaveAction.INSERT)
                {
                    // The stored last-message time is read before the room row is updated.
                    // Example: a stored time of 1000 and a message time of 1500 set
                    // LAST_MESSAGE_ID, while a message time of 900 leaves the stored pointer.
                    long preLastTime = ChatroomQueries.getLastMessageTime(CommonApplication.getAppContext().getContentResolver(), lastMessage.getClientChatroomId());

                    if(preLastTime < lastMessage.getRecvTime())
                        option.put(ChatroomField.LAST_MESSAGE_ID.getValue(), lastMessage.getMsgId());

                    // Only newly inserted messages are checked for a link preview.
                    requestOpenGraph(lastMessage.getMsgId(), lastMessage.getClientChatroomId());
                }
                else
                {
                    ChatroomQueries.removeEmptyChatroom(CommonApplication.getAppContext().getContentResolver(), lastMessage.getClientChatroomId());
                }
            }

            if(update.isNeedToUpdateOptions())
            {
                // Option flags are written separately from the room columns, and only when some
                // branch in buildChatroomUpdates set them.
                ChatroomOptionUpdater.updateChatroomOptions(CommonApplication.getAppContext().getContentResolver(), update.getClientChatroomId(), update.getProperties());
            }

            // table update
            if(option.size() > 0)
            {
                ChatroomOptionUpdater.updateChatroom(CommonApplication.getAppContext().getContentResolver(), option, update.getClientChatroomId());
                if (Logger2.isVerboseEnabled())
                {
                    Logger2.logWarning("update chat room --> " + option.toString(),  TAG);
                }
            }
        }
    }

    /**
     * Marks the room's messages received before recvTime as READ_SERVER. Only when at least one
     * row changed does it recompute the room's unread count.
     */
    public final void updateUnreadCount(ContentResolver cr, long serverId, final long clientId, long recvTime)
    {
        int affaectedRow = MessageDbUpdater.updateReadAckBeforeTime(cr, clientId, recvTime, ReadAckState.READ_SERVER);
        Logger2.logDebug("<MU:RC>Update unread count : " + affaectedRow, TAG);
        if(affaectedRow > 0)
        {
            // update unread count
            ChatroomOptionUpdater.refreshUnreadCount(cr, clientId);

            Log.e("EventBus", "EventBus >>>> [GCLT] ChatroomChanged : UPDATE_DB_UNREAD_COUNT");
        }
    }

    /**
     * Finds the local row for a server room. Expelled rooms are looked up by server id and type
     * with the extra flag true. Other rooms are looked up through a member id from
     * resolveSenderId, with -1 as the last argument. A sender id of 0 is logged only after the
     * query has run. The caller closes the returned cursor.
     */
    public final Cursor queryChatroomCursor(long ownerId, long serverChatroomId, ChatroomType chatType,
    								ChatroomStatus expelledStatus, ChatListInfoEntryDetailMemberInfo me,
								    ArrayList<ChatListInfoEntryDetailMemberInfo> inSession,
                                    ArrayList<ChatListInfoEntryDetailMemberInfo> outOfSession)
    {
        Cursor c;
        if(expelledStatus == ChatroomStatus.EXPELLED)
        {
            c = ChatroomQueries.getChatroomCursor(CommonApplication.getAppContext().getContentResolver(), serverChatroomId, chatType, true);
        }
        else
        {
            // ownerId is passed as resolveSenderId's default, which is kept for OPEN and MONOLOGUE
            // rooms with no in-session members.
            long senderId = resolveSenderId(chatType, inSession, outOfSession, me, ownerId);

            c = ChatroomQueries.queryMemberCursor(CommonApplication.getAppContext().getContentResolver(), chatType,
                    senderId, serverChatroomId, -1L);

            if(senderId == 0)
            {
                if (Logger2.isErrorEnabled())
                    Logger2.logError("senderId is empty", TAG);
            }
        }
        return c;
    }

    /**
     * Makes a second pass over the same entries, with the same skips and member split as
     * buildChatroomUpdates. For each room with a local row it returns a delete target when the
     * room is outside chatroomIdFilter, or when self is out of session without being expelled.
     * When self was expelled, the room's status is written at once instead of deleting the room.
     * Rooms where self is in session and that pass the filter produce nothing.
     */
    public final List<ChatroomEntity> buildChatroomEntities(long ownerId, ChatListInfoEntry chatListInfoEntry)
    {
        List<ChatroomEntity> deleteList = new ArrayList<>();
        for (ChatListInfoEntryDetail infoDetail : chatListInfoEntry.chatroominfodetail)
        {
            if(infoDetail == null || TextUtils.isEmpty(infoDetail.chatroomid) || TextUtils.isEmpty(infoDetail.chattype))
            {
                if(Logger2.isVerboseEnabled())
                    Logger2.logWarning("invalid values of infoDetail", TAG);
                continue;
            }

            //for delete room.Total Room list이므로 clientid 일치하는 것으로 delete.
            long serverChatroomId = parseLongOrDefault(infoDetail.chatroomid, -1L);
            boolean isOutOfSession = isSelfOutOfSession(infoDetail.chatroommemberinfo, ownerId);
            ChatroomType chatType = resolveChatroomType(ownerId, infoDetail);
            ChatroomStatus expelledStatus = findExpelledStatus(infoDetail.chatroommemberinfo, ownerId);

            //1. 일단, 내 id와 일치하는 member찾고 멤버로부터 sender정함 -> 멤버 인서트사용
            ChatListInfoEntryDetailMemberInfo me = findSelfMember(infoDetail.chatroommemberinfo, ownerId);
            List<ChatListInfoEntryDetailMemberInfo> memberInfos = excludeSelfMembers(infoDetail.chatroommemberinfo, ownerId);
            ArrayList<ChatListInfoEntryDetailMemberInfo> inSession = new ArrayList<>();
            ArrayList<ChatListInfoEntryDetailMemberInfo> outOfSession = new ArrayList<>();
            for(ChatListInfoEntryDetailMemberInfo targetMember : memberInfos)
            {
                if(chatType == ChatroomType.ONETOONE || chatType == ChatroomType.BROADCAST_SINGLE ||
                        chatType == ChatroomType.BROADCAST_SINGLE_R || chatType == ChatroomType.CPAAS_SINGLE || targetMember.insession)
                {
                    inSession.add(targetMember);
                }
                else
                {
                    outOfSession.add(targetMember);
                }
            }
            if(expelledStatus != ChatroomStatus.EXPELLED && !isValidMemberSet(chatType, inSession, outOfSession, me))
                continue;

            Cursor c = queryChatroomCursor(ownerId, serverChatroomId, chatType, expelledStatus, me, inSession, outOfSession);

            if(c != null && c.getCount() > 0)
            {
                c.moveToFirst();

                long clientChatroomId = c.getLong(c.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
                // The filter test comes first, so a filtered-out room is deleted even if self was
                // expelled from it.
                if(chatroomIdFilter != null && !chatroomIdFilter.contains(serverChatroomId))
                {
                    deleteList.add(ChatroomEntity.fromClientId(clientChatroomId).setServerChatroomId(serverChatroomId).setChatType(chatType));
                }
                else if(isOutOfSession)
                {
                    if(expelledStatus == ChatroomStatus.EXPELLED)
                    {
                        // Written at once, not deferred like the delete list, and only for rooms
                        // that pass the filter.
                        int count = ChatroomOptionUpdater.updateChatroomStatus(CommonApplication.getAppContext().getContentResolver(), clientChatroomId,
                                expelledStatus);
                        if (Logger2.isVerboseEnabled())
                        {
                            Logger2.logWarning("Update status chat room --> server chatroom id : " + infoDetail.chatroomid + " status : " + expelledStatus + ", updatedCount:" + count, TAG);
                        }
                    }
                    else
                    {
                        deleteList.add(ChatroomEntity.fromClientId(clientChatroomId).setServerChatroomId(serverChatroomId).setChatType(chatType));
                        if (Logger2.isVerboseEnabled())
                        {
                            Logger2.logWarning("delete chat room --> server chatroom id : " + infoDetail.chatroomid,  TAG);
                        }
                    }
                }
            }
            if(c != null)
            {
                c.close();
            }
        }
        return deleteList;
    }

    /**
     * Returns the first entry whose userid parses to userId, skipping null entries and empty ids,
     * or null when there is none.
     */
    public final ChatListInfoEntryDetailMemberInfo findSelfMember(List<ChatListInfoEntryDetailMemberInfo> memberInfos, long userId)
    {
        for (ChatListInfoEntryDetailMemberInfo target : memberInfos)
        {
            if (target == null || TextUtils.isEmpty(target.userid))
                continue;

            if (userId == parseLong(target.userid))
                return target;
        }
        return null;
    }

    /**
     * Returns EXPELLED only when self's entry is out of session and its sessionstatus is exactly
     * "expelled". Otherwise it returns null, which callers treat as not expelled because they
     * compare against EXPELLED.
     */
    public final ChatroomStatus findExpelledStatus(List<ChatListInfoEntryDetailMemberInfo> memberInfos, long userId)
    {
        ChatroomStatus retVal = null;

        for (ChatListInfoEntryDetailMemberInfo target : memberInfos)
        {
            if (target == null || TextUtils.isEmpty(target.userid))
                continue;

            if (userId == parseLong(target.userid) && !target.insession)
            {
                if ("expelled".equals(target.sessionstatus))
                {
                    retVal = ChatroomStatus.EXPELLED;
                    break;
                }
            }
        }

        return retVal;
    }

    /**
     * Returns a new list of all other members. Null entries and entries without a userid are
     * dropped as well, so later code can read userid from every result.
     */
    public final List<ChatListInfoEntryDetailMemberInfo> excludeSelfMembers(List<ChatListInfoEntryDetailMemberInfo> memberInfos, long userId)
    {
        ArrayList<ChatListInfoEntryDetailMemberInfo> retVal = new ArrayList<>();
        for (ChatListInfoEntryDetailMemberInfo target : memberInfos)
        {
            if (target == null || TextUtils.isEmpty(target.userid))
                continue;

            if (userId == parseLong(target.userid))
                continue;

            retVal.add(target);
        }
        return retVal;
    }

    /**
     * True when any entry matching self has insession false. When self is not listed at all it
     * returns false, so the room counts as in session.
     */
    public final boolean isSelfOutOfSession(List<ChatListInfoEntryDetailMemberInfo> memberInfos, long userId)
    {
        for (ChatListInfoEntryDetailMemberInfo target : memberInfos)
        {
            if (target == null || TextUtils.isEmpty(target.userid))
                continue;

            if (userId == parseLong(target.userid) && !target.insession)
                return true;
        }
        return false;
    }

    /**
     * chattype is parsed as an int code, and a non-numeric value falls back to UNKNOWN's code. A
     * BROADCAST_SINGLE room owned by someone else becomes BROADCAST_SINGLE_R, so only the owner
     * keeps the plain type. Example: owneruserid "7" with ownerId 5 gives BROADCAST_SINGLE_R.
     */
    public final ChatroomType resolveChatroomType(long ownerId, ChatListInfoEntryDetail infoDetail)
    {
        ChatroomType retVal = ChatroomType.fromCode(parseIntOrDefault(infoDetail.chattype, ChatroomType.UNKNOWN.getCode()));
        if (retVal == ChatroomType.BROADCAST_SINGLE && parseLong(infoDetail.owneruserid) != ownerId)
            retVal = ChatroomType.BROADCAST_SINGLE_R;
        return retVal;
    }

    /**
     * Builds ContentValues for the room table. The title comes from the server when it is
     * non-empty and differs from origTitleName. Otherwise, when the member list is not yet
     * complete, the title is rebuilt from in-session names in start-time order, or from self's
     * name in a monologue. Nickname, profile URL and create time are added only when present, and
     * the member count only when it changed. Profile info and the video chat state are always
     * added.
     */
    public final ContentValues buildChatroomValues(ChatListInfoEntryDetail infoDetail, String origTitleName,
                                              boolean isHasAll, ArrayList<ChatListInfoEntryDetailMemberInfo> inSession,
                                              ChatroomType chatType, ChatListInfoEntryDetailMemberInfo me,
                                              int origActiveMemberCount)
    {
        String temp;
        ContentValues retVal = new ContentValues();
        String newTitleName = infoDetail.title;

        // 서버 방제가 없거나 로컬 방제와 같으면 멤버 이름으로 방제를 조립한다.
        if(TextUtils.isEmpty(newTitleName) || newTitleName.equals(origTitleName))
        {
            if (!isHasAll && inSession.size() > 0)
            {
                StringBuilder sb = new StringBuilder();
                // Sorting reorders the caller's list in place, so the member inserts that follow
                // in buildChatroomUpdates run in this order.
                sortMembersByStartTime(inSession);
                for (ChatListInfoEntryDetailMemberInfo target : inSession)
                {
                    sb.append(target.name);
                    sb.append(", ");
                }

                // Removes the trailing separator; names A and B give "A, B, ", which is trimmed to
                // "A, B".
                sb.setLength(sb.length() - 2);

                temp = sb.toString();
                retVal.put(ChatroomField.TITLE_NAME.getValue(), temp);
            }
            else if(!isHasAll && chatType == ChatroomType.MONOLOGUE)
            {
                StringBuilder sb = new StringBuilder();

                if(me != null)
                {
                    sb.append(me.name);
                    sb.append(", ");
                }
                // The same trimming leaves just self's name.
                sb.setLength(sb.length() - 2);

                temp = sb.toString();
                retVal.put(ChatroomField.TITLE_NAME.getValue(), temp);
            }
        }
        else
        {
            // 로컬방제에 서버방제를 가져온다.
            retVal.put(ChatroomField.TITLE_NAME.getValue(), newTitleName);
        }

        // 별명 정보 업데이트
        String nickname = infoDetail.nickname;
        if(!TextUtils.isEmpty(nickname))
        {
            retVal.put(ChatroomField.TITLE_NICKNAME.getValue(), nickname);
        }

        // 프로필 정보를 set 한다.
        ChatroomProfileInfo profileInfo = new ChatroomProfileInfo();

        // Only the fields the server sent are set. profileInfo is still serialized and stored when
        // none were sent, replacing the stored profile.
        if(!TextUtils.isEmpty(infoDetail.profilecolor))
            profileInfo.setColor(infoDetail.profilecolor);
        if(!TextUtils.isEmpty(infoDetail.profileicon))
            profileInfo.setIcon(infoDetail.profileicon);
        if(!TextUtils.isEmpty(infoDetail.profiletext))
            profileInfo.setText(infoDetail.profiletext);
        if(infoDetail.sharedprofile != null)
            profileInfo.setShared(infoDetail.sharedprofile);

        retVal.put(ChatroomField.PROFILE_INFO.getValue(), profileInfo.toJson());

        // Active Member Count
        int activeCount = infoDetail.activeusercount;
        // Compared with the count read from the local row, so an unchanged count is not rewritten.
        if(activeCount != origActiveMemberCount)
            retVal.put(ChatroomField.ACTIVE_MEMBER_COUNT.getValue(), infoDetail.activeusercount);

        // ProfileUrl.
        if(!TextUtils.isEmpty(infoDetail.profileurl))
        {
            retVal.put(ChatroomField.PROFILE_URL.getValue(), infoDetail.profileurl);
        }

        // CreateTime
        if(infoDetail.createtime != null && infoDetail.createtime > 0)
        {
            // A null or non-positive create time leaves the stored value.
            retVal.put(ChatroomField.CREATE_TIME.getValue(), infoDetail.createtime);
        }

        // Falls back to UNDEFINED when the server sends no code, and the column is written either
        // way.
        VideoChatState chatroomR1 = VideoChatState.UNDEFINED;
        if(!TextUtils.isEmpty(infoDetail.vchatStatusCode))
            chatroomR1 = VideoChatState.fromString(infoDetail.vchatStatusCode);
        retVal.put(ChatroomField.CHATROOM_R1.getValue(), chatroomR1.getValueString());

        return retVal;
    }

    /**
     * Turns the entry's last-message fields into a message entity, or returns null. It returns
     * null when the sender or id is missing or either parses to 0, when the type is unknown, or
     * when the message is older than the recent-days window. It also returns null for a negative
     * requestedUpdateTime, forceSync, a reserved video chat cancel, an unparseable custom body, or
     * a type outside the handled list. c must already be positioned on the room's row, as
     * buildChatroomUpdates does.
     */
    public final ChatroomDatabaseEntity buildLastMessage(ChatListInfoEntryDetail infoDetail, Cursor c, long clientChatroomId, ContentValues option)
    {
        // ------------------------------------------------------------------------
        // 마지막 메시지 업데이트
        // ------------------------------------------------------------------------

        // 없으면 업데이트를 종료한다.
        if(!hasLastMessageInfo(infoDetail))
        {
            if(Logger2.isErrorEnabled())
                Logger2.logError("lastdata is empty", TAG);
        }
        else
        {
            long lastSender = parseLong(infoDetail.lastmsgsender);
            long lastMsgId = parseLong(infoDetail.lastmsgid);
            long lastMsgKey = parseLong(infoDetail.lastmsgkey);
            if(lastSender != 0 && lastMsgId != 0)
            {
                RecallState newRecallVal = RecallState.UNDEFINED;
                // An empty body marks the message as recalled, and the type then stays TEXT
                // instead of being parsed.
                if(TextUtils.isEmpty(infoDetail.lastmsgbody))
                {
                    newRecallVal = RecallState.RECALL_SUCCESS;
                }

                // lastMessage 객체를 생성한다.
                ChatMessageQueries.SaveAction action = ChatMessageQueries.SaveAction.NOTHING;
                MsgType msgTypeCode = MsgType.TEXT;
                DisasterType defaultCPaasMsgType = DisasterType.NONE;
                // A missing or non-numeric lastcpaasmsgtype falls back to NONE.
                DisasterType cpaasMsgType = defaultCPaasMsgType;
                if(infoDetail.lastcpaasmsgtype != null)
                {
                    try
                    {
                        cpaasMsgType = DisasterType.fromValue(Integer.parseInt(infoDetail.lastcpaasmsgtype));
                    }
                    catch (NumberFormatException e)
                    {
                        if (Logger2.isErrorEnabled())
                            Logger2.logException(e, TAG);
                    }
                }

                if(newRecallVal == RecallState.UNDEFINED)
                {
                    // A type number the protobuf enum does not know yields null from valueOf and
                    // ends with no last message; a non-numeric type is passed as 0.
                    msgTypeCode = MsgType.valueOf(parseMsgType(infoDetail.lastmsgtype));
                    if(msgTypeCode == null)
                        return null;
                }

                // 설정된 일수 이내의 메시지만 마지막 메시지로 노출한다.
                if(isWithinRecentDays(infoDetail.lastmsgtimestamp) && requestedUpdateTime >= 0 && !forceSync)
                {
                    // 예약 화상채팅 취소 메시지는 마지막 메시지로 사용하지 않는다.
                    if(msgTypeCode == MsgType.VCHAT)
                    {
                        // Matches by substring anywhere in the body, so both markers must appear
                        // but their position does not matter.
                        if(!TextUtils.isEmpty(infoDetail.lastmsgbody) &&
                                infoDetail.lastmsgbody.contains("VCHATCANCEL") &&
                                infoDetail.lastmsgbody.contains("isReservedVchat"))
                        {
                            return null;
                        }
                    }

                    switch (msgTypeCode)
                    {
                        // The server id stored on the message is read from the cursor row, not
                        // from the entry's chatroomid string.
                        case VCHAT:
                        case MEDIA:
                            // 별도의 로컬처리가 없다. 메시지를 그대로 DB에 저장한다.
                        case TEXT:
                        case ADAPTIVE_CARD:
                        case NCUSTOM:
                        case RTF:
                        case APP:
                        {
                            // Every synced last message of these types is saved as sent
                            // successfully, with read count 0, shown, acknowledged as READ_SERVER,
                            // and with subtype -1.
                            ChatroomDatabaseEntity lastMessage = new ChatroomDatabaseEntity.Builder()
                                    .setServerMsgKey(lastMsgKey).setMsgId(lastMsgId)
                                    .setClientChatroomId(clientChatroomId)
                                    .setServerChatroomId(
                                            c.getLong(c.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()))
                                    )
                                    .setContentText(infoDetail.lastmsgbody)
                                    .setMsgContentType(MessageType.fromMsgType(msgTypeCode.getNumber()))
                                    .setRecvTime(infoDetail.lastmsgtimestamp)
                                    .setSenderUserId(lastSender)
                                    .setMsgSendStatus(MessageStatus.SUCCESS)
                                    .setReadCount(0)
                                    .setNeedToUpdate(false)
                                    .setIsNeedToShow(BoolFlag.TRUE)
                                    .setSubTypeCode(-1)
                                    .setMsgReadAck(ReadAckState.READ_SERVER)
                                    .setRecallStatus(newRecallVal)
                                    .setCPaasMsgType(cpaasMsgType).build();
                            return lastMessage;
                        }
                        case CUSTOM:
                        {
                            CustomMsgEntry customEnt = null;
                            // The body is JSON for a CustomMsgEntry: its contents become the
                            // message text and its type becomes the subtype code. Parse errors are
                            // printed and end with null.
                            BlueJsonParser blueJsonParser = new BlueJsonParser(infoDetail.lastmsgbody);
                            try
                            {
                                customEnt = (CustomMsgEntry) blueJsonParser.deserialize(CustomMsgEntry.class);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IllegalAccessException e)
                            {
                                e.printStackTrace();
                            }
                            catch (InstantiationException e)
                            {
                                e.printStackTrace();
                            }

                            if(customEnt == null)
                                return null;
                            CustomMsgEntry.CustomMsgType customMsgType = CustomMsgEntry.CustomMsgType.get(customEnt.type);
                            // Unlike the cases above, no CPaaS message type is set on custom
                            // messages.
                            ChatroomDatabaseEntity lastMessage = new ChatroomDatabaseEntity.Builder()
                                    .setServerMsgKey(lastMsgKey).setMsgId(lastMsgId)
                                    .setClientChatroomId(clientChatroomId)
                                    .setServerChatroomId(
                                            c.getLong(c.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()))
                                    )
                                    .setContentText(customEnt.contents)
                                    .setMsgContentType(MessageType.fromMsgType(msgTypeCode.getNumber()))
                                    .setRecvTime(infoDetail.lastmsgtimestamp)
                                    .setSenderUserId(lastSender)
                                    .setMsgSendStatus(MessageStatus.SUCCESS)
                                    .setReadCount(0)
                                    .setNeedToUpdate(false)
                                    .setIsNeedToShow(BoolFlag.TRUE)
                                    .setSubTypeCode(customMsgType.getValue())
                                    .setMsgReadAck(ReadAckState.READ_SERVER)
                                    .setRecallStatus(newRecallVal)
                                    .build();
                            return lastMessage;
                        }
                        default:
                            // 그 외의 메시지는 메시지를 버린다.
                            ;
                    }
                }

            }
        }

        return null;
    }

    public final boolean hasLastMessageInfo(ChatListInfoEntryDetail infoDetail)
    {
        return !TextUtils.isEmpty(infoDetail.lastmsgsender) && !TextUtils.isEmpty(infoDetail.lastmsgid);
    }

    /**
     * Chooses the member id used to find the local room row. OPEN and MONOLOGUE rooms with no
     * in-session members return the senderId argument unchanged. The single types, OPEN, MONOLOGUE
     * and any room with in-session members use the first in-session member. Other rooms use self's
     * id when known, and otherwise the first out-of-session member. isValidMemberSet must have
     * passed first, because it guarantees that the list read here is not empty.
     */
    public final long resolveSenderId(ChatroomType chatType, ArrayList<ChatListInfoEntryDetailMemberInfo> inSession,
                                 ArrayList<ChatListInfoEntryDetailMemberInfo> outOfSession,
                                 ChatListInfoEntryDetailMemberInfo me, long senderId)
    {
        // 단일 대화방이거나 세션 멤버가 있으면 세션 멤버에서 sender를 정한다.
        if(chatType == ChatroomType.OPEN || chatType == ChatroomType.ONETOONE ||
                chatType == ChatroomType.BROADCAST_SINGLE || chatType == ChatroomType.BROADCAST_SINGLE_R
                || chatType == ChatroomType.CPAAS_SINGLE || chatType == ChatroomType.MONOLOGUE
                || inSession.size() != 0)
        {
            // Parsed as (not MONOLOGUE and not OPEN) or inSession non-empty, because && binds
            // tighter than ||.
            if(chatType != ChatroomType.MONOLOGUE && chatType != ChatroomType.OPEN || inSession.size() != 0)
            {
                senderId = parseLong(inSession.get(0).userid);
            }
        }
        else // 나머지 경우는 내 목록에서 가져온다.
        {
            // Read before self is checked, so outOfSession must not be empty even when self's id
            // replaces it.
            senderId = parseLong(outOfSession.get(0).userid);
            if(me != null && !TextUtils.isEmpty(me.userid))
                senderId = parseLong(me.userid);
        }
        return senderId;
    }

    public final void sortMembersByStartTime(ArrayList<ChatListInfoEntryDetailMemberInfo> inSessionMemberList)
    {
        // Sorts ascending by starttime with its natural compareTo, and ties keep their order
        // because Collections.sort is stable.
        Collections.sort(inSessionMemberList, new Comparator<Object>()
        {
            @Override
            public int compare(final Object o1, final Object o2)
            {
                return ((ChatListInfoEntryDetailMemberInfo)o1).starttime.compareTo(
                        ((ChatListInfoEntryDetailMemberInfo)o2).starttime);
            }
        });
    }

    /**
     * Null or non-numeric input gives 0, which callers treat as a missing id.
     */
    public final long parseLong(String s) { return parseLongOrDefault(s, 0); }

    /**
     * Catches every exception, so null, non-numeric and out-of-range text all return defaultVal;
     * "3000000000", for example, exceeds the int range and yields the default.
     */
    public final int parseIntOrDefault(String s, int defaultVal)
    {
        int retVal;
        try
        {
            retVal = Integer.parseInt(s);
        }
        catch (Exception e)
        {
            retVal = defaultVal;
        }
        return retVal;
    }

    /**
     * Same rule as parseIntOrDefault with long range, so a failed chatroomid parse becomes the -1
     * that callers pass.
     */
    public final long parseLongOrDefault(String s, long defaultVal)
    {
        long retVal;
        try
        {
            retVal = Long.parseLong(s);
        }
        catch (Exception e)
        {
            retVal = defaultVal;
        }
        return retVal;
    }

    /**
     * True when the timestamp is at or after local midnight maxDays days ago. maxDays is the
     * remote backup duration, or 3 when none is configured. Example: at 15:00 on day 10 with 3
     * days, the limit is 00:00:00.000 on day 7, so a message at 23:59 on day 6 is out and one at
     * 00:00 on day 7 is in. Subtracting past the start of a month rolls into the previous month,
     * since Calendar is lenient by default.
     */
    public final boolean isWithinRecentDays(long lastmsgTimestamp)
    {
        String backupDuration = RemoteConfigFlags.getMobileLocalBackupDuration();
        int maxDays = backupDuration != null ? Integer.parseInt(backupDuration) : 3;

        Calendar calendarLimitTime = Calendar.getInstance();
        calendarLimitTime.setTimeInMillis(new Date().getTime());
        calendarLimitTime.set(Calendar.DATE, calendarLimitTime.get(Calendar.DATE) - maxDays);
        calendarLimitTime.set(Calendar.HOUR_OF_DAY, 0);
        calendarLimitTime.set(Calendar.MINUTE, 0);
        calendarLimitTime.set(Calendar.SECOND, 0);
        calendarLimitTime.set(Calendar.MILLISECOND, 0);
        boolean isWithinRecentDays = lastmsgTimestamp >= calendarLimitTime.getTimeInMillis() ? true : false;

        return isWithinRecentDays;
    }

    /**
     * An unparseable type becomes 0.
     */
    public final int parseMsgType(String msgtype)
    {
        int retVal = 0;
        retVal = parseIntOrDefault(msgtype, 0);
        return retVal;
    }

    /**
     * Reloads the saved message by id. When it is a text message containing a URL, it asks the
     * messaging module to fetch link preview data for that URL with the message and room ids.
     * Other types, a missing row, an empty URL or no module lead only to the cursor being closed.
     */
    public void requestOpenGraph(long messageId, long chatroomId)
    {
        //id로 DB검색하고 할 일 함.
        Cursor c = ChatMessageQueries.getChatMessageById(CommonApplication.getAppContext().getContentResolver(), messageId);

        if(c != null && c.moveToFirst())
        {
            MessageType tc = MessageType.fromCode(c.getInt(c.getColumnIndex(ChatMessageKey.TYPE_CODE.getValue())));
            String url = c.getString(c.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
            if(tc == MessageType.TEXT)
            {
                url = StringUtils.pickUrl(url);
                ChatroomService4 service = ModuleManager.getInstance().getMessagingModule();
                if(service != null)
                {
                    if (!url.isEmpty()) {
                        Log.e("Opengraph", "[GCLT] requestGetOpenGraphData - mId : " + messageId + ", pick : " + url);
                        service.requestGetOpenGraphFromHtmlWorker(url, messageId, chatroomId);
                    }
                }
            }
        }
        if(c != null)
        {
            c.close();
        }
    }

    /**
     * Removes this room's id from the colon-separated id list in knox_alarm.txt and returns true
     * when the id was present. Non-positive ids, including -1 from a failed parse, return false
     * without touching the file. A file shorter than 2 bytes is deleted. If less than 2 bytes
     * remain after the removal the file is deleted, and otherwise it is rewritten. An exception
     * before the rewrite finishes is noted in the lifecycle file log and returns false.
     */
    public final boolean removeAlarmFromFile(long chatroomId)
    {
        boolean isOn = false;
        FileInputStream in = null;
        FileOutputStream out = null;
        try
        {
            if(chatroomId > 0)
            {
                File targetFile = new File(MessengerStorage.getInternalFilesDir(), "knox_alarm.txt");
                if(targetFile.exists())
                {
                    in = new FileInputStream(targetFile);

                    BufferedInputStream buf = new BufferedInputStream(in);
                    int BUFF_SIZE = 2048;
                    byte[] br;
                    int byteRead;
                    br = new byte[BUFF_SIZE];
                    // The whole file is read in chunks of at most 2048 bytes. An empty file
                    // reads 0 bytes and is deleted below.
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    int n;
                    while((n = buf.read(br)) != -1)
                        all.write(br, 0, n);
                    buf.close();
                    br = all.toByteArray();
                    // byteRead is the total length of the file, not of one chunk.
                    byteRead = br.length;

                    if(byteRead >= 2) //최소한 저장 글자길이는 2임.
                    {
                        // Decoded with the platform default charset.
                        String result = new String(br, 0, byteRead);
                        String[] temp = TextUtils.split(result, ":");
                        String value = null;
                        String targetStr = String.valueOf(chatroomId);
                        boolean isRefreshFile = false;
                        // Only an exact token match counts, so id 12 does not match a token 123.
                        for (String str : temp)
                        {
                            if(str.equals(targetStr))
                            {
                                value = str;
                                isRefreshFile = true;
                                break;
                            }
                        }
                        if(isRefreshFile)
                        {
                            // The leading colon lets the first token match too. Example: contents
                            // "12:34:" with id 12 become ":12:34:", then ":34:" after replacing
                            // ":12:", then "34:" after dropping the first character. replace
                            // removes every occurrence of the id.
                            result = (":" + result).replace(":" + value + ":", ":").substring(1);
                            br = result.getBytes();
                            int len = br.length;
                            if(len >= 2)
                            {
                                out = new FileOutputStream(targetFile);
                                BufferedOutputStream bos = new BufferedOutputStream(out);
                                bos.write(br, 0, len);
                                bos.close();
                            }
                            else
                            {
                                targetFile.delete();
                            }
                            isOn = true;
                        }
                    }
                    else
                    {
                        targetFile.delete();
                    }
                }
            }
        }
        catch (Exception e)
        {
            try
            {
                FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                fileLogger.writeInfo("CAD", "Backup Alarm In File Exception");
            }
            catch (Exception e1)
            {
                Logger2.logError("Restore Alarm In File - Exception", "CAD");
            }
        }
        finally
        {
            // Runs on every path. On success the buffered wrappers were already closed, and that
            // close also closed these streams.
            if(in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    Logger2.logError("Restore Alarm In File - Exception", "CAD");
                }
            }

            if(out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    Logger2.logError("Restore Alarm In File - Exception", "CAD");
                }
            }
        }
        return isOn;
    }
}
