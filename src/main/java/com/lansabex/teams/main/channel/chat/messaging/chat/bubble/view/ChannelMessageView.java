/*
 * Abstract base view for one message bubble in a channel chat, which a subclass completes by
 * supplying its layout and reaction container. Construction inflates that layout and registers for
 * layout changes. bind() then stores the channel, item, view type and profile flag that later
 * calls read. Taps are gated on send status and transfer state, then routed by media content type
 * to open a local file or request a download. Separate paths run the delayed search highlight
 * animation, tint matched keywords, and rebuild reaction rows in onUpdate. Most methods
 * dereference chatItem or chatItemClickListener, so bind() and setChannelChatItemClickListener()
 * must run before them.
 */
package com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.MediaTeamsEntry;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import unnamed.AlertPrefKey;
import unnamed.AttachmentFileUtils;
import unnamed.ChatMessageListener2;
import unnamed.ColorUtil;
import unnamed.CollectionUtil;
import unnamed.DateFormatUtil;
import unnamed.DeviceUtils;
import unnamed.HighlightTarget;
import unnamed.ImageDownloadManager;
import unnamed.IoUtils2;
import unnamed.Logger2;
import unnamed.MediaMessageUtils;
import unnamed.MediaViewerLauncher;
import unnamed.MessagingRequestApi;
import unnamed.ModuleManager;
import unnamed.ModuleRegistry;
import unnamed.NotificationSettingsApi;
import unnamed.NotificationChannels;
import unnamed.ReactionRowBuilder;
import unnamed.TenantPolicyUtil;
import unnamed.ToastUtil;
import unnamed.UiUtils;
import unnamed.UpdateListener;

public abstract class ChannelMessageView extends RelativeLayout implements View.OnLayoutChangeListener, View.OnClickListener, UpdateListener, HighlightTarget {
    public static final String TAG = ChannelMessageView.class.getSimpleName();
    public static Vibrator vibrator = (Vibrator)CommonApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
    /**
     * Shared by every instance so that layout callbacks and highlight runnables always run on the
     * main thread; removeCallbacks with an instance runnable affects only that view.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read only inside initView during construction, so changing it affects only views created
     * afterwards.
     */
    public static boolean debugMode = false;

    public ChannelChatItem chatItem;
    public ChannelInfoModel channelInfo;
    public ChannelViewType viewType = ChannelViewType.Unknown;
    public TextView debugView;
    public ChatMessageListener2 chatItemClickListener;
    /**
     * Cleared by every bind() and set only after requestDownload actually issues a request.
     */
    public boolean downloadRequested = false;
    public boolean showProfile = true;

    /**
     * Chooses the time format in getFormattedMsgTime and gates hasTopLevelReplies.
     */
    public enum ChannelViewType {
        ChannelChat, MessageDetails, Unknown
    }
    public ChannelMessageView(Context context) {
        super(context);
        initView();
    }


    /**
     * Compares against the localized unread and send-failed strings from the current resources, so
     * statusStr must come from the same resources to match; a null statusStr throws.
     */
    public int getStatusTextColor(String statusStr) {
        int colorUnread = ColorUtil.getColor(getContext(), R.color.color_ff7800);
        int colorDefault = ColorUtil.getColor(getContext(), R.color.color_a5a5a5);

        if(statusStr.equals(getContext().getResources().getString(com.lansabex.squaremessenger.R.string.unread)) ||
                statusStr.equals(getContext().getResources().getString(com.lansabex.squaremessenger.R.string.reserved_message_send_failed))) {
            return colorUnread;
        } else {
            return colorDefault;
        }
    }

    /**
     * Runs from the constructor, so getLayoutResourceId is called before subclass field
     * initializers and must not depend on them.
     */
    public void initView() {
        if (debugMode) {
            LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), this, true);
            addOnLayoutChangeListener(this);

            debugView = new TextView(getContext());
            debugView.setBackgroundColor(Color.MAGENTA);
            debugView.setTextColor(Color.WHITE);
            debugView.setText("DEBUG");
            // The container is looked up after inflation, so inflate must come first; the debug
            // label is placed below it by its id.
            View body = this.getContainerView();
            if (null != body && body instanceof ViewGroup) {
                ViewGroup.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                ((LayoutParams)lp).addRule(RelativeLayout.BELOW, body.getId());
                debugView.setLayoutParams(lp);
                this.addView(debugView);
            }
        } else {
            LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), this, true);
            addOnLayoutChangeListener(this);
        }

        // Replaces any parameters the inflation left with full width and content height for list
        // rows.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * 파일 ID 가 없거나 해당 파일의 다운로드/업로드가 진행 중인지 확인하는 Flag
     */
    public boolean isFileUnavailable(ChannelChatItem item) {
        // Passes the same item as parent and current, so both the download and upload lookups use
        // one message.
        return isFileUnavailable(item, item);
    }

    /**
     * 현재 ChatItem 의 부모ChatItem 과 구분 되어야 할 경우를 대비하여 구분시킴
     * 부모 ChannelChatItem
     * 현재ChannelChatItem
     */
    public boolean isFileUnavailable(ChannelChatItem parentosChannelChatItem, ChannelChatItem currentChannelChatItem) {
        // A missing file id counts as unavailable; otherwise a download keyed by the current
        // item's file id, or an upload keyed by the parent's message id, also blocks opening.
        if (null == currentChannelChatItem.getEspFileId())
            return true;

        return ImageDownloadManager.getInstance().getDownloadTasks().containsKey(currentChannelChatItem.getEspFileId()) ||
                ImageDownloadManager.getInstance().getUploadTasks().containsKey(parentosChannelChatItem.getMessageId());
    }

    public boolean isMessageLocked(ChatType chatType, boolean allowForwardDeletedMsg)
    {
        // True if any condition holds: reply message, unsent, caller flag, MONOLOGUE chat, or the
        // listener's check on the message time; the listener is consulted only when all earlier
        // ones are false and must not then be null.
        return chatItem.getParentMessageId() > 0L || chatItem.getMessageStatus() != SendStatus.SUCCESS
                || allowForwardDeletedMsg
                || chatType == ChatType.MONOLOGUE
                || chatItemClickListener.isMessageEditable(chatItem.getUserMessageTime());
    }

    /**
     * Tenant policy is checked first; if no local copy exists this call only requests a download
     * (on good Wi-Fi) or shows a toast, and opens nothing.
     */
    public final void openMediaContent(ChannelChatItem currentChatItem) {
        final String filename = currentChatItem.getFileName();

        Long tenantId = TenantPolicyUtil.getWsTenantId(currentChatItem.getServerWorkspaceId());
        String fileExt = IoUtils2.getExtension(filename);
        if(!TenantPolicyUtil.ensureViewable(getContext(), tenantId, fileExt, currentChatItem.getMediaContentType())){
            return;
        }

        File mediaFile =
                ImageDownloadManager.getInstance().getExistingFile(currentChatItem.getServerChannelId(), currentChatItem.getEspFileId());

        if (null == mediaFile) {
            if (DeviceUtils.isWifiSignalGood()) {
                requestDownload(currentChatItem);
            }
            else {
                ToastUtil.showResToastDedup(getContext(), R.string.common_network_connection_unstable_check_connection);
            }
            return;
        }

        // Content types other than these four fall through and do nothing.
        switch (currentChatItem.getMediaContentType()) {
            case AUDIO:
                chatItemClickListener.onCardAction(mediaFile.getAbsolutePath(), filename, currentChatItem.getServerChannelId());
                break;
            case IMAGE:
                final String mediaInfo = MediaMessageUtils.getInfo2(currentChatItem.getMessageText());
                MediaViewerLauncher.openEditableImageViewer(getContext(), mediaInfo, mediaFile, currentChatItem.getFileSize(),
                        channelInfo.getWorkspaceTenantId(), channelInfo.getServerChannelId(), channelInfo.getServerWorkspaceId(),
                        currentChatItem.getMessageId(), currentChatItem.getEspFileId(), currentChatItem.getConstraintMsgEntry());
                break;
            case VIDEO:
                MediaViewerLauncher.openEditableVideoViewer(getContext(), currentChatItem.getFileName(), mediaFile, currentChatItem.getFileSize(),
                        channelInfo.getWorkspaceTenantId(),
                        channelInfo.getServerChannelId(),
                        currentChatItem.getServerWorkspaceId(),
                        currentChatItem.getMessageId(),
                        currentChatItem.getEspFileId(),
                        currentChatItem.getConstraintMsgEntry());
                break;
            case CONTACT:
                // The cast requires this view's context to be an Activity, otherwise it throws.
                CollectionUtil.openContactFile((Activity) getContext(), mediaFile.getAbsolutePath());
                break;
        }
    }

    /**
     * Does nothing when the item has no media info; that string supplies both the entry info and
     * the file extension.
     */
    public final void openMediaEntry(ChannelChatItem currentChatItem) {
        String mediaInfo = currentChatItem.getMediaExtraInfo();
        if(TextUtils.isEmpty(mediaInfo)) {
            return;
        }

        MediaMessageTeamsEntry mediaMessage = new MediaMessageTeamsEntry();
        final MediaTeamsEntry mediaEntry = new MediaTeamsEntry();
        mediaMessage.media = mediaEntry;
        mediaEntry.info = mediaInfo;
        mediaEntry.espFileId = currentChatItem.getEspFileId();
        mediaMessage.media.type = currentChatItem.getMediaContentType().getTypeName();
        mediaMessage.media.size = currentChatItem.getFileSize();
        mediaMessage.media.extension = IoUtils2.getExtension(mediaInfo);

        // ICS items go through openIcsFile, which does its own policy check and download handling.
        if(currentChatItem.getFileType() == AttachmentFileUtils.FileType.ICS) {
            openIcsFile(currentChatItem);
        }else {
            try {
                Long tenantId = TenantPolicyUtil.getWsTenantId(currentChatItem.getServerWorkspaceId());
                String fileExt = IoUtils2.getExtension(mediaInfo);
                if(TenantPolicyUtil.ensureViewable(getContext(), tenantId, fileExt, currentChatItem.getMediaContentType())) {
                    MediaViewerLauncher.openPdfViewer(getContext(), mediaMessage, currentChatItem.getMessageId(), chatItem.getServerChannelId(), chatItem.getServerWorkspaceId());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as openMediaContent: policy check, then local file or download request, then
     * hand the path to the calendar opener with an Activity context.
     */
    public final void openIcsFile(ChannelChatItem currentChatItem) {

        Long tenantId = TenantPolicyUtil.getWsTenantId(currentChatItem.getServerWorkspaceId());
        String fileExt = IoUtils2.getExtension(currentChatItem.getMediaExtraInfo());
        if(!TenantPolicyUtil.ensureViewable(getContext(), tenantId, fileExt, currentChatItem.getMediaContentType())){
            return;
        }
        File mediaFile =
                ImageDownloadManager.getInstance().getExistingFile(currentChatItem.getServerChannelId(), currentChatItem.getEspFileId());
        if (null == mediaFile) {
            if (DeviceUtils.isWifiSignalGood()) {
                requestDownload(currentChatItem);
            }
            else {
                ToastUtil.showResToastDedup(getContext(), R.string.common_network_connection_unstable_check_connection);
            }
            return;
        }
        CollectionUtil.openCalendarFile((Activity)getContext(), mediaFile.getAbsolutePath());
    }

    public void onItemClick(ChannelChatItem chatItem) {
            this.onItemClick(chatItem, chatItem);
    }


    /**
     * 상속 클래스에서 Override Item Click 하여 사용
     * @param parentosChannelChatItem 부모ChannelChatItem
     * @param currentChannelChatItem 클릭을 수행하는 현재 ChannelChatItem
     */
    public void onItemClick(ChannelChatItem parentosChannelChatItem, ChannelChatItem currentChannelChatItem) {
        // Order matters: the parent's send status is checked before the current item's file state,
        // so an unsent parent blocks even a downloadable child.
        if (parentosChannelChatItem.getMessageStatus() != SendStatus.SUCCESS) {
            return;
        }

        if (isFileUnavailable(parentosChannelChatItem, currentChannelChatItem) || currentChannelChatItem.getMsgType() == MessageType.DELETED_FILE) {
            return;
        }

        // IMAGE, VIDEO, AUDIO and CONTACT open a local file; FILE and DOCUMENT use the media entry
        // viewer; ICS opens the calendar file; any other type is ignored.
        switch (currentChannelChatItem.getMediaContentType()) {
            case IMAGE:
            case VIDEO:
            case AUDIO:
            case CONTACT:
                openMediaContent(currentChannelChatItem);
                break;
            case FILE:
            case DOCUMENT:
                openMediaEntry(currentChannelChatItem);
                break;
            case ICS:
                openIcsFile(currentChannelChatItem);
                break;
        }
    }

    public void onReactionClick(View view) {
        // Only quick reaction chips are handled, and the listener must be set.
        if(!(view instanceof QuickReactionView) || chatItemClickListener == null)
            return;


        // When the listener's check on the message time returns true, a toast is shown and no
        // reaction call is made.
        if (chatItemClickListener.isMessageEditable(chatItem.getUserMessageTime())) {
            ToastUtil.showResToastDedup(view.getContext(), com.lansabex.squaremessenger.R.string.reaction_click_disable_over_duration_msg);
            return;
        }

        // The chip's tag must hold its BubbleReaction, otherwise the cast throws.
        BubbleReaction reaction = (BubbleReaction) view.getTag();
        // A reaction that includes me goes to onReplyCountChanged and any other to
        // onViewHolderRecycled, each with the message id and reaction id.
        if (reaction.isIncludeMe()) {
            chatItemClickListener.onReplyCountChanged(chatItem.getMessageId(), reaction.getReactionId());
        } else {
            chatItemClickListener.onViewHolderRecycled(chatItem.getMessageId(), reaction.getReactionId());
        }

    }

    public void requestDownload(ChannelChatItem parentosChannelChatItem) {
        // Send status is read from the bound chatItem, while every id passed to the download
        // manager comes from the argument.
        if (chatItem.getMessageStatus() == SendStatus.SUCCESS) {
            // A positive multi-parent id selects the call that takes both the multi-parent id and
            // the message id; otherwise the message id alone is passed.
            if (0L < parentosChannelChatItem.getMultiParentMessageId() ) {
                ImageDownloadManager.getInstance().requestDownloadContent(parentosChannelChatItem.getServerWorkspaceId(),
                        parentosChannelChatItem.getServerChannelId(),
                        parentosChannelChatItem.getMultiParentMessageId(),
                        parentosChannelChatItem.getMessageId(),
                        parentosChannelChatItem.getEspFileId(),
                        parentosChannelChatItem.getFileSize());
            } else {
                ImageDownloadManager.getInstance().requestDownloadContentSameId(parentosChannelChatItem.getServerWorkspaceId(),
                        parentosChannelChatItem.getServerChannelId(),
                        parentosChannelChatItem.getMessageId(),
                        parentosChannelChatItem.getEspFileId(),
                        parentosChannelChatItem.getFileSize());
            }
            downloadRequested = true;
        } else {
            // On the unsent path nothing is requested and downloadRequested stays false.
            Logger2.logTrace("requestDownloadContent Error mChatItemModel MessageStatus : "
                    + chatItem.getMessageStatus() ,TAG);
        }
    }

    public View getContainerView() {
        // Falls back to this view when the layout has no container id, so the result is never
        // null.
        View container = findViewById(R.id.container);
        if(null == container) {
            container = this;
        }
        return container;
    }

    /**
     * May return null; onUpdate then skips reaction rendering.
     */
    public abstract ViewGroup getReactionLayout();

    /**
     * Called from the constructor via initView, so it should return a constant resource id.
     */
    public abstract int getLayoutResourceId();

    public TextView getDebugTextView() {
        return debugView;
    }


    public void bind(ChannelInfoModel channelInfo, ChannelChatItem channelChatItem, boolean showProfile, ChannelViewType viewType) {
        // Each rebind clears the flag so a request made for the previous item does not carry over;
        // the click listener is left unchanged.
        downloadRequested = false;
        this.channelInfo = channelInfo;
        this.chatItem = channelChatItem;
        this.viewType = viewType;
        this.showProfile = showProfile;
    }

    public CharSequence getFormattedMsgTime() {
        // ChannelChat gives e.g. "14:05", MessageDetails uses the format DateFormatUtil picks for
        // that time, and Unknown gives e.g. "03/07 14:05"; a new formatter is built on each call.
        SimpleDateFormat sf =
                ChannelViewType.ChannelChat == viewType ? new SimpleDateFormat("HH:mm")
                : ChannelViewType.MessageDetails == viewType ? DateFormatUtil.getTimeFormat(chatItem.getUserMessageTime())
                : new SimpleDateFormat("MM/dd HH:mm") ;

        return sf.format(chatItem.getUserMessageTime());
    }

    public String getViewAllReplyString() {
        String replyCntStr = getContext().getString(com.lansabex.squaremessenger.R.string.view_all_reply) + " " + chatItem.getReplyCount() + " " + getContext().getString(com.lansabex.squaremessenger.R.string.reply);
        // With 3 replies this yields view_all_reply + " 3 " + replies; counts of 1 or less,
        // including 0, keep the singular reply string.
        if (chatItem.getReplyCount() > 1) {
            replyCntStr = getContext().getString(com.lansabex.squaremessenger.R.string.view_all_reply) + " " + chatItem.getReplyCount() + " " + getContext().getString(com.lansabex.squaremessenger.R.string.replies);
        }
        return replyCntStr;
    }

    /**
     * 답글 여부 판단
     *
     * @return true: 답글이 존재하는 경우
     *         false : 답글이 없는 경우
     * */
    public boolean hasTopLevelReplies(ChannelViewType viewType) {
        // Uses the argument rather than the field; e.g. ChannelChat with parent id 0 and 2 replies
        // gives true, while any reply message (parent id above 0) gives false.
        return ChannelViewType.ChannelChat == viewType && 0L >= chatItem.getParentMessageId() && 0 < chatItem.getReplyCount();
    }

    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final int width = right - left;
        // Only horizontal size is compared; zero width and unchanged width are ignored, and the
        // callback is posted so it runs after the current layout pass.
        if (0 < width && width != (oldRight - oldLeft)) {
            mainHandler.post(new Runnable() {
                public void run() {
                    ChannelMessageView.this.onHeightChanged(width);
                }
            });
        }
    }

    /**
     * Empty hook that receives the new width; subclasses override it to adjust to their measured
     * width.
     */
    public void onHeightChanged(int width) {

    }


    public void setChannelChatItemClickListener(ChatMessageListener2 chatMessageListener) {
        this.chatItemClickListener = chatMessageListener;
    }

    /**
     * Keyword highlight 처리를하는 깜빡임 효과를 적용하는 View 에 적용하여 호출 되며
     * chat 최근 검색어 혹은 명령어사용을 수행하여 입장시 해당 아이템의 하이라이트 효과를 적용할 경우 호출되는 처리 callback
     * @param startTime Callback 들어온경우 배경효과 초기 진입 최대시간
     */
    @Override
    public void setIsHighLighted(long startTime) {
        // startTime acts as a deadline: before it, any running highlight is stopped and a fresh
        // one scheduled, so it never plays twice; after it, the highlight is only stopped.
        if (System.currentTimeMillis() < startTime) {
            stopHighlightAnimation();
            scheduleHighlight();
        } else {
            stopHighlightAnimation();
        }
    }

    /**
     * Kept so stopHighlightAnimation can cancel a running fade.
     */
    public AnimatorSet highlightAnimator = null;
    /**
     * One runnable per instance so removeCallbacks removes only this view's pending highlight.
     */
    public final Runnable mHighlightRunnable= new Runnable() {
        @Override
        public void run() {
            playHighlightAnimation();
        }
    };
    /**
     * Shakes the container and fades in the highlight view; either step is skipped when the layout
     * lacks that view.
     */
    private void playHighlightAnimation() {
        View container = ChannelMessageView.this.findViewById(R.id.container);
        if(null != container){
            Animation anim_shake = AnimationUtils.loadAnimation(getContext(), com.lansabex.squaremessenger.R.anim.anim_bubble_shake);
            container.startAnimation(anim_shake);
        }
        View highlightView = ChannelMessageView.this.findViewById(com.lansabex.squaremessenger.R.id.highlight_view);
        if(null != highlightView){
            highlightView.setVisibility(VISIBLE);
            highlightAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), com.lansabex.squaremessenger.R.animator.anim_bubble_fade);
            highlightAnimator.setTarget(highlightView);
            highlightAnimator.start();
        }
    }

    public void scheduleHighlight() {
        // Delays the highlight by 300 ms on the shared main handler.
        mainHandler.postDelayed(mHighlightRunnable, 300);
    }

    public void applyKeywordHighlight(TextView textView, ArrayList<String> logCondition) {
        try {
            if (logCondition.isEmpty()) return;
            // Matching runs on a lower-cased copy so it ignores case, while spans are applied to a
            // builder of the original text.
            String tempText = textView.getText().toString().toLowerCase();

            SpannableStringBuilder sb = new SpannableStringBuilder(textView.getText().toString());
            SpannableString spannableBuffer = new SpannableString(textView.getText());
            Object[] spans = spannableBuffer.getSpans(0, textView.getText().length(), Object.class);
            // Copies existing spans onto the new builder so earlier styling survives the new text.
            for (Object span : spans) {
                int start = spannableBuffer.getSpanStart(span);
                int end = spannableBuffer.getSpanEnd(span);
                sb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (int i = 0; i < logCondition.size(); i++) {
                String logStr = logCondition.get(i).toLowerCase();
                int mark = TextUtils.indexOf(tempText, logStr);
                while (mark >= 0) {
                    int colorDefault = ColorUtil.getColor(getContext(), com.lansabex.squaremessenger.R.color.skin_search_focus_background_color);
                    sb.setSpan(new BackgroundColorSpan(colorDefault), mark, mark + logStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The next search starts past the current match, so only non-overlapping hits
                    // are tinted; e.g. "Hello hello" with "HELLO" marks 0 to 5 and 6 to 11.
                    mark = TextUtils.indexOf(tempText, logStr, mark + logStr.length());

                }
            }
            textView.setText(sb);
        } catch (Exception e) {
            Logger2.logError("applyKeywordHighlight: "+e, TAG);
        }
    }


    /**
     * Safe to call when nothing is running: hides the highlight view, cancels the fade, drops any
     * pending start and clears the shake.
     */
    public void stopHighlightAnimation() {
        View highlightView = ChannelMessageView.this.findViewById(com.lansabex.squaremessenger.R.id.highlight_view);
        if(null != highlightView){
            highlightView.setVisibility(GONE);
        }

        // The field is cleared only when the animator was still running; a finished one stays
        // referenced until replaced.
        if (null != highlightAnimator && highlightAnimator.isRunning()) {
            highlightAnimator.cancel();
            highlightAnimator = null;
        }
        mainHandler.removeCallbacks(mHighlightRunnable);
        View container = findViewById(R.id.container);
        if(null != container){
            container.clearAnimation();
        }
    }

    public void deleteFailedMessage(ChannelChatItem item) {
        MessagingRequestApi requestApi = ModuleRegistry.getInstance().getMessagingModule();
        if (requestApi != null) {
            // The fifth argument is true for top-level messages (parent id 0 or less); nothing
            // happens when no messaging module is registered.
            requestApi.requestDeleteFailedMessage(item.getSenderId(), item.getClientChannelId(), item.getServerChannelId(),
                    item.getMessageId(), item.getParentMessageId() <= 0L, item.getParentMessageId());
        }
    }

    // 키워드 알림이 켜져 있을 때, 등록된 키워드 중 text 에 포함된 것들을 반환
    public ArrayList<String> getMatchedKeywords(String text) {
        ArrayList<String> matchedKeywords = new ArrayList<>();
        // The stored preference is cast to Boolean, so it must be set for this check.
        if ((Boolean) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_ON)) {
            NotificationSettingsApi settingsApi = ModuleManager.getInstance().getNotificationModule();
            String keywordString;
            if (settingsApi != null) {
                keywordString = settingsApi.getKeywordString();
            } else {
                // With no settings module an empty string is parsed, which org.json rejects; the
                // error is logged and an empty list is returned.
                keywordString = "";
            }
            if (keywordString != null) {
                try {
                    JSONArray keywords = new JSONArray(keywordString);
                    for (int i = 0; i < keywords.length(); i++) {
                        // Matching ignores case but keywords are returned as stored; e.g. "Meeting
                        // at noon" with ["meeting","lunch"] gives ["meeting"].
                        if (text.toLowerCase().contains(keywords.getString(i).toLowerCase())) {
                            matchedKeywords.add(keywords.getString(i));
                        }
                    }
                } catch (Exception e) {
                    // A parse error part way through logs and keeps the matches found so far.
                    Logger2.logError(e.getMessage(), TAG);
                }
            }
        }
        return matchedKeywords;
    }

    @Override
    public void onUpdate() {

        ViewGroup reactionLayout = getReactionLayout();
        if (reactionLayout == null) return;
        /**
         * 회수 된 메시지의 경우 reaction 갱신이 불필요*/
        if(chatItem.getMsgRecallStatus() != RecallState.UNDEFINED){
            return;
        }
        // The builder is passed 12 for reply messages and 15 otherwise.
        List<LinearLayout> rows = ReactionRowBuilder.buildReactionRows(this, chatItem.getParentMessageId() > 0 ? 12 : 15, chatItem, this, chatItemClickListener);

        // Old rows are cleared only when new ones exist; with no rows the container is hidden and
        // its children are left in place.
        if(rows.size() > 0) {
            getReactionLayout().removeAllViewsInLayout();
            getReactionLayout().requestLayout();
            getReactionLayout().invalidate();
        } else {
            getReactionLayout().setVisibility(GONE);
        }

        for(int i = 0; i < rows.size(); i++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first row gets an 8 dp top gap and each later row 6 dp.
            if(i == 0) {
                param.setMargins(0, UiUtils.dpToPxRounded(this.getContext(), 8.0f), 0, 0);
            } else {
                param.setMargins(0, UiUtils.dpToPxRounded(this.getContext(), 6.0f), 0, 0);
            }
            getReactionLayout().addView(rows.get(i), param);
            getReactionLayout().setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
