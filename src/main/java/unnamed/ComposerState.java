/*
 * Holds the mutable state of a chat input bar: draft text, selection and composing offsets, mode
 * flags such as translating, locked, reply and reserve, and view visibility values. From these it
 * derives whether sending, menus and buttons are allowed. The send and name checks read the
 * chatroom field while monologueCheck is true, so setChatroom has to run before them.
 * markChannelUpdated and setChannelInfo clear that check, and a later setChatroom turns it back
 * on. Some setters post a numbered message through MessageBus2 so listeners can redraw, while the
 * query methods post nothing.
 */
package unnamed;

import android.view.View;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.teams.main.models.ChannelInfoModel;

public class ComposerState {
    public String text = "";
    /**
     * Selection offsets start at 8, not 0, so isSelectionAtStart and hasComposingText stay false
     * until setSelectionStart and setSelectionEnd move them to 0.
     */
    public int selectionStart = 8;
    public int selectionEnd = 8;

    /**
     * setComposing sets this together with composingText, and hasComposingText needs it to be 0.
     */
    public int composingStart = 8;
    public CharSequence composingText = "";
    /**
     * Stays -1 until setLastUpdateTime is called.
     */
    public long lastUpdateTime = -1L;
    public boolean typing = false;
    public boolean translating = false;
    public String sourceLanguage = "ko";
    public String targetLanguage = "en";
    public boolean sending = false;
    /**
     * While true, the send checks and shouldShowName consult the chatroom's member count and type.
     * setChatroom sets it true and markChannelUpdated sets it false.
     */
    public boolean monologueCheck = true;
    public ChatMessageItem quoteTarget = null;
    public boolean highlighted = false;
    public boolean hidden = false;
    public boolean tailHidden = false;
    public boolean locked = false;
    public boolean editing = false;
    public boolean selected = false;

    public ChatroomEntity chatroom = null;

    public boolean failed = false;
    public boolean sticky = false;
    public boolean enabled = true;
    /**
     * isSelectionEmpty holds only when both this and focusOffset are 0, which the default of 8
     * prevents until the setters change them.
     */
    public int anchorOffset = 8;
    public int focusOffset = 8;

    /**
     * First refuses a one-member room that already has a server id and is not a monologue.
     * Otherwise it allows sending when the text has a non-whitespace character or any of the three
     * offset checks holds. For example, "hi" returns true, while "   " with the default offsets of
     * 8 returns false.
     */
    public boolean isSendable() {
        int len = this.text.length();
        // matches needs the whole string to be whitespace, so an empty string is not blank here;
        // the len > 0 test rejects empty text instead.
        boolean blank = this.text.matches("(\\s)+");

        // Because of the short circuit on monologueCheck, chatroom is read only while the check is
        // on, and then it must not be null.
        if (this.monologueCheck && this.chatroom.getActiveMemberCount() <= 1 &&
                this.chatroom.getServerChatroomId() > 0L && this.chatroom.getChatType() != ChatroomType.MONOLOGUE) {
            return false;
        }

        return (len > 0 && !blank || isSelectionAtStart() || hasComposingText() || isSelectionEmpty()) || (!blank && len > 0);
    }

    public boolean isSelectionAtStart() {
        return this.selectionEnd == 0 && this.selectionStart == 0;
    }

    public boolean hasComposingText() {
        // True only while a non-empty composing span starts at 0 and the selection also starts at
        // 0, e.g. after setComposing("a", 0) with selectionStart 0.
        return this.composingStart == 0 && this.composingText.length() > 0 && this.selectionStart == 0;
    }

    public boolean isSelectionEmpty() {
        return this.focusOffset == 0 && this.anchorOffset == 0;
    }

    public boolean isSticky() {
        return this.sticky;
    }

    /**
     * True when none of highlighted, locked, translating or tailHidden is set.
     */
    public boolean isIdle() {
        return !(isHighlighted() || isLocked() || isTranslating() || isTailHidden());
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isTailHidden() {
        return this.tailHidden;
    }

    public boolean isTranslating() {
        return this.translating;
    }

    public boolean canEditInline() {
        // Inline editing needs the highlight on and locked, translating and tailHidden all off.
        return !(isLocked() || isTranslating() || isTailHidden() || !isHighlighted());
    }

    public boolean isTranslationOnly() {
        return isTranslating() && !isLocked();
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    /**
     * Exact negation of isSendable's member-count guard, so it is true whenever that guard would
     * not refuse; with monologueCheck off the chatroom is not read at all.
     */
    public boolean shouldShowName() {
        return !this.monologueCheck || this.chatroom.getActiveMemberCount() > 1 ||
                this.chatroom.getServerChatroomId() <= 0L || this.chatroom.getChatType() == ChatroomType.MONOLOGUE;
    }

    public boolean isQuiet() {
        return !(isHighlighted() || isLocked() || isTranslating() || isTailHidden());
    }

    /**
     * Unlike isSendable, this guard ignores the server chatroom id, so a one-member non-monologue
     * room is refused even before it has an id; a hidden or failed state also refuses.
     */
    public boolean isSendEnabled() {
        if (this.monologueCheck && this.chatroom.getActiveMemberCount() <= 1 &&
                this.chatroom.getChatType() != ChatroomType.MONOLOGUE) {
            return false;
        }
        if (isHidden() || isFailed()) return false;
        return true;
    }

    //완전한 getset Method가 아님. set의 결과로 얻는 동작이 있다는 경고!
    public void markChannelUpdated(ChannelInfoModel updatedChannel) {
        // The argument is not read, so any channel model, even null, turns the member-count guard
        // off until the next setChatroom.
        this.monologueCheck = false;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isFailed() {
        return this.failed;
    }

    public void setTyping(boolean typing) {
        this.typing = typing;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public boolean isTyping() {
        return this.typing;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isSending() {
        return this.sending;
    }

    public boolean isEditing() {
        return this.editing;
    }

    public String getText() {
        return this.text;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSendAllowed() {
        if (this.monologueCheck && this.chatroom.getActiveMemberCount() <= 1 && this.chatroom.getChatType() != ChatroomType.MONOLOGUE) {
            return false;
        }
        if (isHidden() || isFailed()) return false;
        return true;
    }

    public boolean canSendMessage() {
        if (this.monologueCheck && this.chatroom.getActiveMemberCount() <= 1 && this.chatroom.getChatType() != ChatroomType.MONOLOGUE) {
            return false;
        }
        if (isHidden() || isFailed()) return false;
        return true;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setAnchorOffset(int anchorOffset) {
        this.anchorOffset = anchorOffset;
    }

    public void setFocusOffset(int focusOffset) {
        this.focusOffset = focusOffset;
    }

    public ChatMessageItem getQuoteTarget() {
        return this.quoteTarget;
    }

    public String getSourceLanguage() {
        return this.sourceLanguage;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public void setQuoteTarget(ChatMessageItem chatMessageItem) {
        this.quoteTarget = chatMessageItem;
    }

    public void setHidden(boolean state) {
        this.hidden = state;
        // Posted on every call, even when the value is unchanged.
        MessageBus2.sendEmpty(60001);
    }

    public void setFailed(boolean state) {
        this.failed = state;
        // Posted on every call; setReserved posts the same 60004, so its listeners hear both.
        MessageBus2.sendEmpty(60004);
    }

    public String getTargetLanguage() {
        return this.targetLanguage;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setChatroom(ChatroomEntity chatroom) {
        this.chatroom = chatroom;
        // Re-arms the member-count guard, undoing an earlier markChannelUpdated or setChannelInfo,
        // so the chatroom given here must not be null while the guard is on.
        this.monologueCheck = true;
    }

    public void setSelected(boolean state) {
        // 60000 goes out only when the value actually flips; repeated calls with the same value
        // are silent.
        if (this.selected != state) {
            this.selected = state;
            MessageBus2.sendEmpty(60000);
        } else {
            this.selected = state;
        }
    }

    public void setTailHidden(boolean tailHidden) {
        this.tailHidden = tailHidden;
    }

    public void setSelectionEnd(int selectionEnd) {
        this.selectionEnd = selectionEnd;
    }

    public void setSelectionStart(int selectionStart) {
        this.selectionStart = selectionStart;
    }

    /**
     * composingStart takes the caller's selection start at composing time, which hasComposingText
     * then compares with 0.
     */
    public void setComposing(CharSequence composing, int selectionStart) {
        this.composingText = composing;
        this.composingStart = selectionStart;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        // Posted on every call, whether or not the value changed.
        MessageBus2.sendEmpty(60003);
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            // Turning the highlight on delays 60002 by 200 ms, while turning it off sends it at
            // once; an unchanged value sends nothing.
            MessageBus2.sendDelayed(60002, highlighted ? 200L : 0L);
        } else {
            this.highlighted = highlighted;
        }
    }

    public void setTranslating(boolean translating) {
        if (this.translating != translating) {
            this.translating = translating;
            // Sent only when the translating flag actually changes.
            MessageBus2.sendEmpty(60006);
        } else {
            this.translating = translating;
        }
    }
    public boolean replyMode = false;
    public boolean reserveMode = false;

    public void setReplyMode(boolean replyMode) { this.replyMode = replyMode; }

    public boolean isReplyMessageMode() { return this.replyMode; }

    public void setReserveMode(boolean reserveMode) { this.reserveMode = reserveMode; }

    public boolean isReserveMessageMode() { return this.reserveMode; }

    /**
     * The time a reserved message goes out, as epoch millis; -1 when none is set.
     */
    public long reserveTime = -1L;

    public void setReserveTime(long reserveTime) { this.reserveTime = reserveTime; }

    public long getReserveTime() { return this.reserveTime; }

    /**
     * Turns the reserved-message mode on or off and posts 60004, so the input shows or hides the
     * reservation bar.
     */
    public void setReserved(boolean reserved) {
        // Writes the same field as setReserveMode, which posts nothing; only this setter lets
        // listeners redraw.
        this.reserveMode = reserved;
        MessageBus2.sendEmpty(60004);
    }

    public boolean isReserveVisible() { return this.reserveMode; }

    /**
     * The reservation button shows once a reserved message has a send time.
     */
    public boolean isReserveReceiveVisible() { return this.reserveMode && this.reserveTime > 0L; }

    public boolean isReply() { return this.replyMode; }

    /**
     * Writes the same replyMode field as setReplyMode; isReply and isReplyMessageMode both read
     * it.
     */
    public void setReply(boolean reply) { this.replyMode = reply; }

    /**
     * True on a thread's reply list, where every message answers the thread's parent.
     */
    public boolean replyList = false;

    public boolean isReplyList() { return this.replyList; }

    public boolean isThreadView() { return this.replyList; }

    /**
     * isReplyList and isThreadView both read this single replyList field.
     */
    public void setThreadView(boolean threadView) { this.replyList = threadView; }

    /**
     * Selection mode (setSelected, message 60000) hides the input bar.
     */
    public boolean isInputHidden() { return this.selected; }

    public boolean inputFocused = false;
    public boolean attachMenuOpen = false;
    public boolean slashCommand = false;
    public boolean popupShown = false;
    public boolean preview = false;
    public boolean showBefore = true;
    public String editingText = "";
    public ChannelInfoModel channelInfo = null;

    public void setInputFocused(boolean inputFocused) { this.inputFocused = inputFocused; }

    public void setAttachMenuOpen(boolean attachMenuOpen) { this.attachMenuOpen = attachMenuOpen; }

    public boolean isAttachMenuOpen() { return this.attachMenuOpen; }

    public void setSlashCommand(boolean slashCommand) { this.slashCommand = slashCommand; }

    public void setPopupShown(boolean popupShown) { this.popupShown = popupShown; }

    public void setPreview(boolean preview) { this.preview = preview; }

    /**
     * Whether the original text goes out along with its translation.
     */
    public boolean isOriginal() { return this.showBefore; }

    public boolean isShowBefore() { return this.showBefore; }

    public void setShowBefore(boolean showBefore) { this.showBefore = showBefore; }

    public String getEditingText() { return this.editingText; }

    public void setEditingText(String editingText) { this.editingText = editingText; }

    /**
     * A channel input: like markChannelUpdated, this turns off the single-member room check, since
     * a channel has no chat room entity.
     */
    public void setChannelInfo(ChannelInfoModel channelInfo) {
        this.channelInfo = channelInfo;
        markChannelUpdated(channelInfo);
    }

    /**
     * A channel's own chat: a channel is set and this is neither a thread nor a reply.
     */
    public boolean isChannelChat() { return this.channelInfo != null && !this.replyList && !this.replyMode; }

    /**
     * The input is enabled exactly when selection mode is off.
     */
    public boolean isInputEnabled() { return !isInputHidden(); }

    /**
     * Attachments, emoticons and slash commands are refused while a reply or a reserved message
     * is being written; only text goes with those.
     */
    public boolean isMenuEnabled() { return !this.reserveMode && !this.replyMode; }

    public boolean isGalleryEnabled() { return isMenuEnabled(); }

    /**
     * Expanding is refused while the input is locked or translating.
     */
    public boolean isExpandEnabled() { return !this.locked && !this.translating; }

    public boolean isEmoticonVisible() { return !this.locked; }

    /**
     * While the input has focus the menu buttons fold behind the expand arrow; an open attach
     * menu keeps its button (shown as close).
     */
    public boolean isMenuVisible() { return !this.inputFocused || this.attachMenuOpen; }

    /**
     * Always the opposite of isMenuVisible: with focus and no open attach menu the arrow shows and
     * the menu buttons hide.
     */
    public boolean isExpandVisible() { return this.inputFocused && !this.attachMenuOpen; }

    /**
     * Needs some text and either locked or translating; e.g. "hi" while translating shows the
     * button, and empty text never does.
     */
    public boolean isInputClearVisible() { return this.text.length() > 0 && (this.locked || this.translating); }

    /**
     * These hold View visibility constants and start as GONE; the input checks at the end compare
     * them only with View.VISIBLE.
     */
    public int liveMsgImageVisibility = View.GONE;
    public int liveMsgLayoutVisibility = View.GONE;
    public int stickerImageVisibility = View.GONE;
    public int stickerLayoutVisibility = View.GONE;
    public int stickerTextVisibility = View.GONE;
    public CharSequence stickerText = "";

    public void setLiveMsgImageVisibility(int visibility) { this.liveMsgImageVisibility = visibility; }

    public void setLiveMsgLayoutVisibility(int visibility) { this.liveMsgLayoutVisibility = visibility; }

    public void setStickerImageVisibility(int visibility) { this.stickerImageVisibility = visibility; }

    public void setStickerLayoutVisibility(int visibility) { this.stickerLayoutVisibility = visibility; }

    /**
     * Sets the text and its visibility in one call, which is what isGifInput checks together.
     */
    public void setStickerText(CharSequence stickerText, int visibility) {
        this.stickerText = stickerText;
        this.stickerTextVisibility = visibility;
    }

    /**
     * What waits in the preview instead of text: an emoji sticker
     * text, an emoticon image, or content committed by the keyboard.
     */
    public boolean isGifInput() { return this.stickerTextVisibility == View.VISIBLE && this.stickerText.length() > 0; }

    public boolean isEmoticonInput() { return this.stickerImageVisibility == View.VISIBLE; }

    public boolean isContentInput() { return this.liveMsgLayoutVisibility == View.VISIBLE; }
}
