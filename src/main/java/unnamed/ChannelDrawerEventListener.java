/*
 * Turns messaging, member, emoticon, approval, invitation, typing and workspace events into
 * updates on a ChannelDrawerView4. The constructor copies the current user id and the channel and
 * workspace ids into public fields, and each handler filters its events against them. Most
 * handlers edit the model returned by drawerView.getChannelInfo() in place and then ask the view
 * to rebind that same object through RunOnUiThread. Several handlers call drawerView without a
 * null check, so the view has to be set before events arrive.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.internal.RunOnUiThread;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatRoomStatus;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;

import java.util.List;

public class ChannelDrawerEventListener {
    public ChannelDrawerView4 drawerView;
    /**
     * Tag passed to the Logger2 calls in the member and message handlers.
     */
    public String className = ChannelDrawerEventListener.class.getSimpleName();

    /**
     * Takes the title text and the server channel id from the message's content record and hands
     * both to the view; with no view attached nothing happens.
     */
    private void updateTitleFromMessage(MessageInfo2 emptyMessage){

        String title = emptyMessage.getContent().getTextMessage();
        long channelId = emptyMessage.getContent().getServerChannelId();

        if (drawerView != null) {
            RunOnUiThread.runOnUiThread(() -> drawerView.updateTitle(title, channelId));
        }

    }

    /**
     * Closes the child screens and opens the channel again with the drawer's current info.
     */
    private void closeAndReopen() {
        // Pops the top child back-stack entry immediately, so the reopen below works on the state
        // after the pop.
        drawerView.getHostChildFragmentManager().popBackStackImmediate();
        ChannelActions.openChannel(drawerView.getChannelInfo());
    }

    /**
     * Each id stays -1 until the constructor sets it; onTypingUpdated treats a negative
     * serverChannelId as unknown.
     */
    public long currentUserId = -1;
    public long serverChannelId = -1;
    public long clientChannelId = -1;
    public long serverWorkspaceId = -1;

    /**
     * Reads the current user id from MemberUtils, and the channel and workspace ids from the
     * model, into the fields the handlers filter on.
     */
    public ChannelDrawerEventListener(ChannelInfoModel model, ChannelDrawerView4 drawerView) {
        this.drawerView = drawerView;
        setCurrentUserId(MemberUtils.getCurrentUserId());
        setServerChannelId(model.getServerChannelId());
        setClientChannelId(model.getClientChannelId());
        setServerWorkspaceId(model.getServerWorkspaceId());
        setClientWorkspaceId(model.getClientWorkspaceId());
        setChannelType(model.getChannelTypeCode());
    }

    public void setClientChannelId(long clientChannelId) {
        this.clientChannelId = clientChannelId;
    }

    public void setClientWorkspaceId(long clientWorkspaceId) {
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setServerChannelId(long serverChannelId) {
        this.serverChannelId = serverChannelId;
    }

    public void setServerWorkspaceId(long serverWorkspaceId) {
        this.serverWorkspaceId = serverWorkspaceId;
    }

    public void setChannelType(ChatType type){
    }

    @Subscribe
    public void onChannelChanged(MessageEvents.ChannelEvent channelEv) {
        // A case runs only when findChannel returns an entity for this listener's client channel
        // id; otherwise the event is dropped.
        ChannelEntity channelEntity = channelEv.findChannel(clientChannelId);
        if(channelEntity == null){
            return;
        }
        switch (channelEv.getType()) {
            case DELETE_DB:
            case UPDATE_DB_DELETE_CHANNEL: {
                // Either a server id match or a client id match is enough to close the child
                // screens and reopen the channel.
                if (channelEntity.getServerChannelId() == serverChannelId || channelEntity.getClientChannelId() == clientChannelId) {
                    RunOnUiThread.runOnUiThread(this::closeAndReopen);
                }
                break;
            }
            case CHANNEL_INTRODUCTION_UPDATE: {
                ChannelInfoModel infoModel = drawerView.getChannelInfo();
                // Mutates the view's own model object and then rebinds that same object.
                infoModel.setChannelIntroduction(channelEntity.getStatusMessage());
                RunOnUiThread.runOnUiThread(() -> drawerView.bindChannelInfo(infoModel));
                break;
            }
            case UPDATE_DB_TITLE: {
                // Null or empty titles are skipped, so the shown title is never blanked.
                if (TextUtils.isEmpty(channelEntity.getTitle())) break;
                ChannelInfoModel infoModel = drawerView.getChannelInfo();
                infoModel.setChannelTitleName(channelEntity.getTitle());
                RunOnUiThread.runOnUiThread(() -> drawerView.bindChannelInfo(infoModel));
                break;
            }
            case UPDATE_DB_CHANNEL_STATUS: {
                MemberState memberState = channelEntity.getChannelStatus();
                // Refreshing is on only for MemberState.NORMAL; every other state turns it off.
                // This call is made directly, not through RunOnUiThread.
                drawerView.setRefreshing(memberState == MemberState.NORMAL);
                break;
            }
            case UPDATE_DB_RELOAD_CHANNEL: {
                setChannelType(channelEntity.getChatType());

                ChannelInfoModel infoModel = drawerView.getChannelInfo();
                // Stores the reloaded chat type's numeric value so that bindChannelInfo shows the
                // new type.
                infoModel.setChannelTypeCode(channelEntity.getChatType().getValue());

               RunOnUiThread.runOnUiThread(() -> drawerView.bindChannelInfo(infoModel));

                // Only group chats notify ChannelEventRegistry, which receives the type code and
                // server id read back from the model.
                if (channelEntity.getChatType() == ChatType.GROUPCHAT) {
                    ChannelEventRegistry.notifyChannelOpened(infoModel.getChannelTypeCode(), infoModel.getServerChannelId());
                }
                break;
            }
            case DELETE_DB_FROM_OTHER_DEVICE: {
                // Compares only the server id, unlike the delete cases above, which also accept a
                // client id match.
                if (channelEntity.getServerChannelId() != serverChannelId)
                    break;
                // The error is shown first, and then the close and reopen is queued.
                drawerView.showError(R.string.toast_channel_deleted_other_device);
                RunOnUiThread.runOnUiThread(this::closeAndReopen);
                break;
            }
        }
    }





    @Subscribe
    public void onChannelMemberChanged(MessageEvents.ChannelMemberEvent memberEv) {

        // Logs every member event type at error level, before any filtering.
        Logger2.logError("========> Member Changed = " + memberEv.getType(), className);

        switch (memberEv.getType()) {
            case UPDATE_ACCESS_PERIOD_BY_CHANNEL_ID:
                drawerView.refreshMember();
                break;
            case UPDATE_ACCESS_PERIOD_BY_USER_ID: {
                try {
                    long cId = memberEv.getChannelId();
                    // Acts only for this client channel, and treats the first member in the
                    // event's list as the one to remove. An empty or null list throws inside the
                    // try and is only printed.
                    if (cId == clientChannelId) {
                        List<ChannelMemberEntity> memberEntityList = memberEv.getMembers();
                        Long userId = memberEntityList.get(0).getUserId();

                        RunOnUiThread.runOnUiThread(() -> drawerView.removeChannelMember(userId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case UPDATE_DB_OWNER_CHANGED: {
                try {
                    // Treats the first member as the new owner. No channel filter applies here,
                    // and an empty list is caught and printed.
                    ChannelMemberEntity owner = memberEv.getMembers().get(0);
                    RunOnUiThread.runOnUiThread(() -> drawerView.notifyMemberChanged(owner.getUserId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case MARK_AS_DELETE:
                RunOnUiThread.runOnUiThread(drawerView::refreshMenu);
                break;
            case UPDATE_DB:
                drawerView.showBottomSheet();
                break;
            case INSERT_DB: {
                // Scrolls to the bottom only when the inserted rows belong to this client channel.
                if (memberEv.getChannelId() == clientChannelId) {
                    RunOnUiThread.runOnUiThread(drawerView::scrollToBottom);
                }
                break;
            }
        }
    }

    @Subscribe
    public void onEmoticonOrderChangeEvent(MessageEvents.EmoticonEvent emoticonEvent) {
        // Only delete events act: the event's index, converted to a string, is passed to
        // EmoticonUtils2, and any exception is printed.
        if (emoticonEvent.getType() == MessageEvents.EmoticonEvent.EmoticonEventType.EMOTICON_DELETE) {
            try {
                String id = String.valueOf(emoticonEvent.getIndex());
                EmoticonUtils2.notifyEmoticonChanged(id);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Subscribe
    public void onChannelOwnerIDChanged(MessageEvents.AuthorityDelegatedEvent ev) {
        if (drawerView != null) {
            // Copies the delegated user id into the model as the owner, then rebinds it.
            ChannelInfoModel channelInfoModel = drawerView.getChannelInfo();
            channelInfoModel.setChannelOwnerId(ev.getUserId());
            RunOnUiThread.runOnUiThread(() -> drawerView.bindChannelInfo(channelInfoModel));
        }
    }

    @Subscribe
    public void onExternalMemberInvited(MessageEvents.ApprovalEvent event) {
        throw new NullPointerException();
    }

    @Subscribe
    public void onExternalUserInvited(MessageEvents.ApprovalEvent event) {
        throw new NullPointerException();
    }

    @Subscribe
    public void onExternalUserStatus(MessageEvents.InvitationEvent event) {
        // All three invitation outcomes show the same bottom sheet; any other type is ignored.
        switch (event.getType()) {
            case INVITATION_APPROVED:
            case INVITATION_REJECTED:
            case SIGN_UP_OR_JOIN:
                drawerView.showBottomSheet();
                break;
        }
    }



    @Subscribe
    public void onMessageChanged(MessageEvents.MessageEvent msgEvent) {

        MessageEvents.MessageEvent.MessageEventType eventType = msgEvent.getType();
        Logger2.logWarning("onMessageChanged : " + eventType, className);

        // cases are ordinals of the message event type
        switch (eventType.ordinal()) {
            case 4: {
                // Any single qualifying target sets this flag; the remaining targets can't clear
                // it again.
                boolean needKeyBoardHide = false;
                for (MessageInfo2 messageInfo : msgEvent.getTargets()) {
                    MessageRecord2 attachedMessage = messageInfo.getContent();
                    if (attachedMessage != null && attachedMessage.getMediaExtra() != null) {
                        // Determine whether it is a file message that was sent successfully.
                        String espFileId = attachedMessage.getMediaExtra().getEspFileId();
                        if (espFileId != null && !espFileId.isEmpty()) {
                            // A failed or pending file message does not hide the keyboard.
                            if (attachedMessage.getStatus() == SendStatus.SUCCESS) {
                                needKeyBoardHide = true;
                            }
                        }
                    }
                }

                if(needKeyBoardHide){
                    if(drawerView != null){
                        RunOnUiThread.runOnUiThread(drawerView::hideKeyboard);
                    }
                }

                break;
            }
            case 19: {
                // For each target, its content supplies a title and a server channel id to
                // updateTitleFromMessage.
                msgEvent.getTargets().stream().forEach(this::updateTitleFromMessage);
                break;
            }
            case 14:{

                if(drawerView != null){
                    drawerView.setMemberCount(R.string.file_deleted);

                    List<MessageInfo2> targetList = msgEvent.getTargets();

                    // Queries MessageQueries on the calling thread with the first target's id,
                    // then passes both ids to moveMember on the deferred call. This case reads the
                    // first target without a size check.
                    long messageId = MessageQueries.getMultiParentMessageId(CommonApplication.getAppContext().getContentResolver(), targetList.get(0).messageId);
                    RunOnUiThread.runOnUiThread(() -> drawerView.moveMember(targetList.get(0).messageId, messageId));
                }

                break;
            }
            case 9:{
                try {
                    List<MessageInfo2> targetList = msgEvent.getTargets();
                    // Skips an empty target list. The first target's id and content text go to
                    // showMemberProfile, and any exception is printed.
                    if(drawerView != null && targetList.size() > 0){
                        long messageId = targetList.get(0).messageId;
                        String stickerId = targetList.get(0).content.getTextMessage();
                        drawerView.showMemberProfile(messageId, stickerId);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }


    @Subscribe
    public void onNotiImportantMessage(MessageEvents.ImportantMessageEvent event) {

        // Ignores events for other server channels. The flag passed on is true only for the
        // MESSAGE_IMPORTANT type.
        if (serverChannelId != event.getChannelId()) {
            return;
        }
        drawerView.updateNotification(event.getType() == MessageEvents.ImportantMessageEvent.ImportantMessageType.MESSAGE_IMPORTANT, event.getMessageId());
    }

    @Subscribe
    public void onNotificationPinnedMessage(MessageEvents.PinnedMessageEvent pinnedEvent) {
        // Returns early unless clientChannelId equals the event's getMessageId() value. Otherwise
        // the pinned flag and the event's channel and owner ids go to setMemberPermission.
        if (clientChannelId != pinnedEvent.getMessageId()) {

            return;
        }
        drawerView.setMemberPermission(pinnedEvent.getType() == MessageEvents.PinnedMessageEvent.PinnedMessageType.MESSAGE_PINNED, pinnedEvent.getChannelId(), pinnedEvent.getOwnerId());
    }

    /**
     * 채팅방 상단 타이틀 하단에 유저가 입력중일때 표시됩니다.
     *
     * @param messageEvent 메세지 이벤트.
     */
    @Subscribe
    public void onTypingUpdated(MessageEvents.MessageDeliveryInfo messageEvent) {
        // The member lookup and the name formatting run for every event, before any channel check.
        ChannelMember2 member = ContactDataSource.getInstance()
                .getWaitingUser(messageEvent.getMessageId());

        String friendsName = ContactNameFormatter.formatLocalName(member.getName(), member.getNickname());

        // A negative id means the constructor received none, so typing updates are ignored.
        if (serverChannelId < 0)
            return;

        if (serverChannelId == messageEvent.getRoomId()) {

            // The value from getStatus() is what showInviteDialog receives as the user id.
            int userId = messageEvent.getStatus();
            messageEvent.getMessageId();

            // An ACTIVE sender shows the dialog with the R.string.is_typing text built around the
            // name, and the plain name is kept if formatting throws. Any other state passes false
            // and an empty text.
            if (messageEvent.getSender() == ChatRoomStatus.ACTIVE) {
                try {
                    friendsName = CommonApplication.getAppContext().getString(R.string.is_typing, friendsName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                drawerView.showInviteDialog(true, userId, friendsName, member.getUserId(), member.getPhotoUrl());
            } else {
                drawerView.showInviteDialog(false, userId, "", member.getUserId(), member.getPhotoUrl());
            }
        }
    }

    @Subscribe
    public void onUserUpgrade(MessageEvents.AccessLevelEvent accessEvent) {

        // Shows progress for every access-level event, with no channel or workspace filter.
        drawerView.showProgress();
    }



    @Subscribe
    public void onWorkspaceUpdate(MessageEvents.WorkspaceEvent wsev){
        switch(wsev.getType()){
            case UPDATE_DB:{
                long wsId = wsev.getWorkspaceId();
                // Only updates for this listener's server workspace change the model.
                if(serverWorkspaceId == wsId){
                    String wsName = wsev.getName();
                    String wsDescription = wsev.getDescription();
                    String wsImgUrl = wsev.getIconUrl();
                    String wsIntroduction = wsev.getIntroduction();
                    ChannelInfoModel infoModel = drawerView.getChannelInfo();

                    // A non-empty description is stored as the workspace color; an empty one keeps
                    // the old color.
                    if(!TextUtils.isEmpty(wsDescription)) {
                        infoModel.setChannelWorkspaceColor(wsDescription);
                    }
                    if(!TextUtils.isEmpty(wsName)) {
                        infoModel.setWorkspaceName(wsName);
                    }
                    // The icon URL is always stored, even when it is null or empty.
                    infoModel.setWorkspaceIcon(wsImgUrl);

                    if(!TextUtils.isEmpty(wsName)) {
                        infoModel.setWorkspaceAbbreviation(wsIntroduction);
                    }
                    RunOnUiThread.runOnUiThread(() -> drawerView.bindChannelInfo(infoModel));
                }
                break;
            }

            case WORKSPACE_INTRODUCTION_UPDATE:{
                long wsId = wsev.getWorkspaceId();
                if (serverWorkspaceId == wsId) {
                    String wsName = wsev.getName();
                    String wsIntroduction = wsev.getOwnerName();
                    ChannelInfoModel infoModel = drawerView.getChannelInfo();
                    if (!TextUtils.isEmpty(wsName)) {
                        infoModel.setWorkspaceName(wsName);
                    }
                    // A null value keeps the existing introduction, while an empty string replaces
                    // it.
                    if (wsIntroduction != null) {
                        infoModel.setWorkspaceIntroduction(wsIntroduction);
                    }
                    RunOnUiThread.runOnUiThread(() -> drawerView.bindChannelInfo(infoModel));
                }
                break;
            }
        }
    }


}
