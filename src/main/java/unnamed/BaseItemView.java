/*
 * Abstract base for a chat bubble row. The constructor inflates the subclass's layout into this
 * view, and bindBubbleItem then stores the bubble, its position and the room data. While attached,
 * the view listens on MessageBus for two codes and reacts only when a message carries the id held
 * in its chat_message_id tag: it either shakes the bubble or passes a speaking state to the
 * subclass. updateSearchHighlight colours the text views in highlightableTextViews by a search
 * filter or by keyword matches. refreshQuickReactions rebuilds reaction rows under a parent that a
 * subclass supplies, and every check or selection change through setChecked, toggle or
 * setSelectionState ends in refreshCheckableUI.
 */
package unnamed;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseItemView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, MessageBus.MessageReceiver, Checkable, ReleasableView {
    public static final String TAG = BaseItemView.class.getSimpleName();
    /**
     * Created once, from the application context, when the class is first loaded, so
     * CommonApplication must already have its context at that point.
     */
    public static Vibrator vibrator = (Vibrator) CommonApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);

    /**
     * Stays null until bindBubbleItem runs; getMessageId then returns -1 and getReplyToBotSenderId
     * returns 0.
     */
    public BubbleItem bubbleItem;
    public BubbleActionListener onChatItemClickListener;

    public boolean checked = false;
    /**
     * isInSelectionMode treats the value 2 as selection mode; setSelectionState is the only setter
     * shown.
     */
    public int selectionState = 0;
    public int viewPosition;
    public long lastMessageId;
    public ChatroomType messageData;
    public boolean selfSent;

    /**
     * updateSearchHighlight walks this list and skips null entries and views with empty text.
     */
    public final List<TextView> highlightableTextViews = new ArrayList<>();

    /**
     * Set by setSelectionState; the base class only logs it in refreshCheckableUI.
     */
    public int checkableMode = 0;

    // 80001: 버블 흔들기, 80002: 음성 읽기 상태 변경
    public final MessageBus.MessageCodes messageCodes = new MessageBus.MessageCodes(Arrays.asList(80001, 80002));

    public BaseItemView(Context context) {
        super(context);
        // This runs inside the superclass constructor, so a subclass's getLayoutResourceId is
        // called before that subclass's own fields are initialised and must not depend on them.
        inflateLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached means a view that is off screen or being recycled gets
        // no shake or speaking updates.
        MessageBus.register(this, messageCodes);
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregistering before super.onDetachedFromWindow stops bus messages from reaching a view
        // that is already leaving the window.
        MessageBus.unregister(this);
        super.onDetachedFromWindow();
    }
    /**
     * Rebuilds the text from its plain string, copies the existing spans back in, then marks every
     * non-overlapping, case-insensitive occurrence of each keyword with the searched-text colour
     * and the focus background. An empty list leaves the view untouched. Any exception is logged
     * and the text is left as it was. Example: text "Hello hello" with keyword "HELLO" is searched
     * as "hello", which matches at 0 and 6, so spans cover 0 to 5 and 6 to 11.
     */
    public void applyKeywordHighlight(TextView textView, ArrayList<String> matchedKeywords) {
        try {
            if (matchedKeywords.isEmpty()) return;

            // Match positions are found in this lowercased copy and used as offsets into the
            // original-case builder.
            String fullText = textView.getText().toString().toLowerCase();
            SpannableStringBuilder spannable = new SpannableStringBuilder(textView.getText().toString());
            // The cast throws unless the view holds a Spannable, and that exception ends in the
            // catch below.
            Spannable originalSpannable = (Spannable) textView.getText();
            Object[] originalSpans = originalSpannable.getSpans(0, textView.getText().length(), Object.class);

            // 기존 스팬 유지
            for (Object span : originalSpans) {
                // Each copied span keeps its original start and end, but its flags are set to
                // SPAN_EXCLUSIVE_EXCLUSIVE.
                spannable.setSpan(span,
                        originalSpannable.getSpanStart(span),
                        originalSpannable.getSpanEnd(span),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            for (String rawKeyword : matchedKeywords) {
                String keyword = rawKeyword.toLowerCase();
                int startIndex = android.text.TextUtils.indexOf(fullText, keyword);

                while (startIndex >= 0) {
                    // 전경색
                    spannable.setSpan(new ForegroundColorSpan(ColorUtil.getColor(getContext(), R.color.skin_chat_searched_text_color)),
                            startIndex,
                            startIndex + keyword.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannable.setSpan(new BackgroundColorSpan(ColorUtil.getColor(getContext(), R.color.skin_search_focus_background_color)),
                            startIndex,
                            startIndex + keyword.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The next search starts after the current match, so matches never overlap:
                    // "aaa" with keyword "aa" matches only at 0.
                    startIndex = android.text.TextUtils.indexOf(fullText, keyword, startIndex + keyword.length());
                }
            }

            textView.setText(spannable);

        } catch (Exception e) {
            Logger.logError("applyKeywordHighlight: " + e, TAG);
        }
    }

    /**
     * With an empty or null filter, the whole text is repainted in the view's default colour.
     * Otherwise every case-insensitive match of the filter gets the searched-text colour, plus the
     * focus background when this view's message id equals focusedMessageId and the unfocus
     * background when it does not. Links are then added for text messages. Failures are logged
     * with the filter.
     */
    public void applySearchHighlight(TextView textView, String filter, long focusedMessageId, MessageType messageType) {
        try {
            if (filter == null || filter.length() <= 0) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(textView.getText());
                // Lays the view's default text colour over the whole text, so foreground colours
                // from an earlier search no longer show.
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(textView.getTextColors().getDefaultColor());
                spannable.setSpan(foregroundSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannable);
            } else {
                String fullText = textView.getText().toString().toLowerCase();
                String searchKeyword = filter.toLowerCase();
                SpannableStringBuilder spannable = new SpannableStringBuilder(textView.getText());
                int index = android.text.TextUtils.indexOf(fullText, searchKeyword);
                while (index >= 0) {
                    spannable.setSpan(new ForegroundColorSpan(ColorUtil.getColor(getContext(), R.color.skin_chat_searched_text_color)), index,
                            index + searchKeyword.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // getMessageId is -1 while no bubble is bound, so an unbound view gets the
                    // focus background only if -1 is passed as focusedMessageId.
                    if (getMessageId() == focusedMessageId) {
                        spannable.setSpan(new BackgroundColorSpan(ColorUtil.getColor(getContext(), R.color.skin_search_focus_background_color)), index,
                                index + searchKeyword.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannable.setSpan(new BackgroundColorSpan(ColorUtil.getColor(getContext(), R.color.skin_search_unfocus_background_color)), index,
                                index + searchKeyword.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    index = android.text.TextUtils.indexOf(fullText, searchKeyword, index + searchKeyword.length());
                }
                textView.setText(spannable);
            }

            // acParam stays empty unless the text contains one of the conference addresses below
            // and has no "?param=" yet, in which case ChatTextUtil.getAcParam supplies it.
            String acParam = "";
            String bubbleMsg = textView.getText().toString();
            if (bubbleMsg.contains("https://ac1.conference.example:553") || bubbleMsg.contains("https://ac2.conference.example:553") || bubbleMsg.contains("https://203.0.113.15/portal")) {
                if (!bubbleMsg.contains("?param=")) acParam = ChatTextUtil.getAcParam();
            }

            // Only TEXT and UPDATED_TEXT messages get links, and they are added after the spans
            // have been set.
            if (messageType == MessageType.TEXT || messageType == MessageType.UPDATED_TEXT) {
                com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(textView, acParam);
            }
        } catch (Exception e) {
            Logger.logError("SEARCH_FILTER: " + filter, "TBV");
            Logger.logError("applySearchHighlight: " + e, "TBV");
        }
    }

    public void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated views become children of this view rather than
        // being returned separately.
        inflater.inflate(getLayoutResourceId(), this, true);

        // The row fills the parent's width and sizes its height to its content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    public abstract int getLayoutResourceId();

    /**
     * Returning false leaves the long press unconsumed; subclasses override this to act on it.
     */
    @Override
    public boolean onLongClick(View view) {
        // 기본적으로 하지 않는다.
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    public boolean isInSelectionMode() {
        return this.selectionState == 2;
    }

    /**
     * Prefers the view with id container, starting both the shake animation and the fade animator
     * on it. If that view is missing, only the shake runs on bubble_system_layout, and if both are
     * missing nothing happens.
     */
    public void playShakeAnimation(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_bubble_shake);
        View layout = findViewById(R.id.container);
        if (layout != null) {
            layout.startAnimation(animation);
            AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_bubble_fade);
            animatorSet.setTarget(layout);
            animatorSet.start();
        } else {
            View systemLayout = findViewById(R.id.bubble_system_layout);
            if (systemLayout != null) {
                systemLayout.startAnimation(animation);
            }
        }
    }

    /**
     * The base version only logs the mode; subclasses redraw their check state here.
     */
    public void refreshCheckableUI() {
        Logger.logWarning("refreshCheckableUI " + checkableMode, TAG);
    }

    /**
     * With a non-empty filter, only views whose text contains the filter, ignoring case, are reset
     * to emoticon spans and then search-highlighted. Otherwise every non-empty view gets keyword
     * highlighting from ChatTextUtil.findKeywordMatches on its lowercased text.
     */
    public void updateSearchHighlight(String filter, long focusedMessageId, MessageType messageType) {
        if (!TextUtils.isEmpty(filter)) { // 메시지 검색중
            for (TextView textView : highlightableTextViews) {
                if (textView != null && textView.getText().length() > 0 && (textView.getText().toString().toLowerCase().contains(filter.toLowerCase()))) {
                    // The text is rebuilt from its plain string, which drops earlier highlight
                    // spans, and stored as SPANNABLE so the new spans can be added.
                    textView.setText(EmoticonParser.buildEmoticonSpannable(getContext(), textView.getText().toString(), ChatTextUtil.getEmojiSize()), TextView.BufferType.SPANNABLE);
                    applySearchHighlight(textView, filter, focusedMessageId, messageType);
                    invalidate();
                }
            }
        } else { // 메시지 검색 아닐때.
            for (TextView textView : highlightableTextViews) {
                if (textView != null && textView.getText().length() > 0) {
                    applyKeywordHighlight(textView, ChatTextUtil.findKeywordMatches(textView.getText().toString().toLowerCase()));
                }
            }
        }
    }

    /**
     * Only stores the values; nothing here redraws the bubble.
     */
    public void bindBubbleItem(BubbleItem item, int itemPos, long lastMsgId, ChatroomType messageData, boolean isSelfSent) {
        this.bubbleItem = item;
        this.viewPosition = itemPos;
        this.lastMessageId = lastMsgId;
        this.messageData = messageData;
        this.selfSent = isSelfSent;
    }

    /**
     * The bus sends messages to every registered view, so each view compares the message's id with
     * its own chat_message_id tag and only the matching one reacts. Both values must be Long; for
     * code 80002, msg.obj must be a SpeakingStatus whose getMessageId is compared instead.
     * Example: a view tagged 42 shakes for an 80001 message whose obj is 42L and ignores 43L.
     */
    @Override
    public void onReceive2(Message msg) {
        if (msg.what == 80001) {
            Object messageId = getTag(R.id.chat_message_id);
            Object event = msg.obj;
            if (messageId instanceof Long && event instanceof Long) {
                if (((Long) messageId).longValue() == ((Long) event).longValue()) {
                    playShakeAnimation(getContext());
                }
            }
        } else if (msg.what == 80002) {
            Object messageId = getTag(R.id.chat_message_id);
            Object event = msg.obj;
            if (messageId instanceof Long && event instanceof SpeakingStatusManager.SpeakingStatus) {
                SpeakingStatusManager.SpeakingStatus status = (SpeakingStatusManager.SpeakingStatus)event;
                Long receivedMessageId = (Long)messageId;
                if (receivedMessageId.longValue() == status.getMessageId()) {
                    setUpdateSpeakStatus(status.isSpeaking());
                }
            }
        }
    }

    public abstract void setUpdateSpeakStatus(boolean speaking);

    /**
     * Does nothing if there is no parent. Otherwise it removes the reaction rows from an earlier
     * pass, stops if the bubble's RecallState is not UNDEFINED, and adds fresh rows from
     * ReactionViewFactory, the first with an 8dp top margin and the rest with 6dp. Requires
     * bubbleItem to be bound.
     */
    public void refreshQuickReactions() {
        ViewGroup parent = getReactionsParentView();
        if (parent == null) {
            return;
        }

        int count = parent.getChildCount();
        for (int i = 0; i < count; i ++) {
            View childView = parent.getChildAt(i);
            if (childView != null && childView.getTag(R.id.is_quick_reaction_view) instanceof Boolean) {
                // Removes the first tagged child and every child after it, so reaction rows are
                // expected to be the last children. Later indices then fall outside the shorter
                // child list, where getChildAt returns null and the null check skips them.
                parent.removeViews(i, count - i);
            }
        }

        if (bubbleItem.getMessageState() != RecallState.UNDEFINED) {
            return;
        }

        List<LinearLayout> rows = ReactionViewFactory.createReactionRows(this, bubbleItem, this, this, onChatItemClickListener);
        for (int i = 0; i < rows.size(); i ++) {
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                rowParams.setMargins(0, UiUtils.dpToPxRounded(getContext(), 8.0F), 0, 0);
            } else {
                rowParams.setMargins(0, UiUtils.dpToPxRounded(getContext(), 6.0F), 0, 0);
            }

            // This tag lets the next refresh find and remove the row.
            rows.get(i).setTag(R.id.is_quick_reaction_view, true);
            parent.addView(rows.get(i), rowParams);
        }
    }

    /**
     * Returning null here makes refreshQuickReactions a no-op unless a subclass overrides this.
     */
    public ViewGroup getReactionsParentView() {
        return null;
    }

    public BubbleItem getBubbleItem() {
        return bubbleItem;
    }

    public long getLastMessageId() {
        return lastMessageId;
    }

    public long getMessageId() {
        return bubbleItem == null ? -1 : bubbleItem.getNumericId();
    }

    public BubbleActionListener getOnChatItemClickListener() {
        return onChatItemClickListener;
    }

    public long getReplyToBotSenderId() {
        return getBubbleItem() != null ? getBubbleItem().getSenderId() : 0;
    }

    public int getViewPosition() {
        return viewPosition;
    }
    @Override
    public boolean isChecked() {
        return checked;
    }

    public void resetState() {

    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshCheckableUI();
    }

    public void setOnChatItemClickListener(BubbleActionListener onChatItemClickListener) {
        this.onChatItemClickListener = onChatItemClickListener;
    }

    /**
     * Entering or leaving a selection state always clears the check before the UI refresh.
     */
    public void setSelectionState(int selectionState, int checkableMode) {
        this.selectionState = selectionState;
        this.checked = false;
        this.checkableMode = checkableMode;
        refreshCheckableUI();
    }

    /**
     * The CHAT_VOICE_SPEECH policy value is unboxed to boolean, so it must be a non-null Boolean.
     * When the policy is off, the speaking indicator is left unchanged.
     */
    public void setSpeakStatus(long messageId) {
        if ((boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_VOICE_SPEECH)) {
            setUpdateSpeakStatus(SpeakingStatusManager.getInstance().isSpeaking(messageId));
        }
    }

    @Override
    public void toggle() {
        this.checked = !this.checked;

        refreshCheckableUI();
    }

    /**
     * Returns true only when the speech policy is on and CallEventListener reports no meeting; in
     * that case the request goes to the listener's onFileItemClick, so onChatItemClickListener
     * must be set.
     */
    public boolean trySpeak(String originalText, long messageId, String messageTime) {
        if ((boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_VOICE_SPEECH)) {
            if (!CallEventListener.getInstance().isInMeeting2()) {
                this.onChatItemClickListener.onFileItemClick(this, originalText, messageId, messageTime);
                return true;
            }
        }
        return false;
    }

    public abstract boolean supportsSpeech();

    public abstract void onStateChanged(int oldState, int newState);

    @Override
    public void release() {
    }
}
