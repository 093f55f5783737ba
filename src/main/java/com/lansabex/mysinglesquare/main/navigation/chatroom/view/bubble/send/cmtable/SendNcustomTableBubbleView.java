/*
 * A sent-message bubble that shows one normalised chat text with emoticons, formatting and links,
 * and can read it aloud. inflateLayout must run first: it looks up the cached child views that
 * every other method uses, applies the font size and skin colour, and hides and empties the table.
 * sendMessage then fills the text view and installs the click, long-click and touch handlers.
 * onLongClick, the touch listener and DisableClickURLSpan share longClickFlag, so the finger lift
 * that ends a long click does not also open a link. scrollToBottom and clearList replace the table
 * with a localized fallback text routed through sendMessage.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.send.cmtable;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;

import java.util.ArrayList;

import unnamed.BaseSentBubbleView;
import unnamed.ChatTextUtil;
import unnamed.ColorUtil;
import unnamed.CommonUtils;
import unnamed.EmoticonParser;
import unnamed.FontSizeUtil;
import unnamed.InputActionMenu;
import unnamed.Logger2;
import unnamed.MessageActionListener;
import unnamed.MessageListView2;
import unnamed.StringUtils;
import unnamed.ViewTagCache;

public class SendNcustomTableBubbleView extends BaseSentBubbleView implements MessageListView2, MessageActionListener {
    public static final String TAG6 = SendNcustomTableBubbleView.class.getSimpleName();
    public LinearLayout chatTextLayout;
    public TextView chatTextView;
    public TextView translationTextView;
    public ImageView excelImageView;
    public View chatTextLine;
    public TableLayout chatTableLayout;
    /**
     * Raised by onLongClick and lowered on the next down event or on the release it swallows;
     * while it is true, DisableClickURLSpan ignores clicks.
     */
    public boolean longClickFlag = false;

    public SendNcustomTableBubbleView(Context context) {
        super(context);
    }

    @Override
    public void scrollToBottom() {
        Logger2.logWarning("format exception", TAG6);
        chatTableLayout.setVisibility(View.GONE);
        // The fallback string is shown as a TEXT message through sendMessage, so it gets the same
        // formatting and handlers as any other message.
        String msg = CommonUtils.getStringSafe(getContext(), com.lansabex.docviewer.R.string.chatbot_message_format_exception);
        sendMessage(msg, MessageType.TEXT, null, 0, "");
    }

    @Override
    public void clearList() {
        Logger2.logWarning("not supported", TAG6);
        chatTableLayout.setVisibility(View.GONE);
        // Same path as scrollToBottom, with a different string resource.
        String msg = CommonUtils.getStringSafe(getContext(), com.lansabex.docviewer.R.string.chatbot_message_not_supported);
        sendMessage(msg, MessageType.TEXT, null, 0, "");
    }

    @Override
    public void updateItems(ArrayList<InputActionMenu> items, int messageType, int formNo) {

    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
        chatTextLayout=(LinearLayout)ViewTagCache.findCachedView(this, com.lansabex.squaremessenger.R.id.chattext_layout);
        chatTextView=(TextView)ViewTagCache.findCachedView(this, com.lansabex.squaremessenger.R.id.chatText);
        excelImageView = (ImageView)ViewTagCache.findCachedView(this, com.lansabex.squaremessenger.R.id.excelImageView);
        translationTextView=(TextView)ViewTagCache.findCachedView(this, com.lansabex.squaremessenger.R.id.chattext_trans);
        chatTextLine=ViewTagCache.findCachedView(this, com.lansabex.squaremessenger.R.id.chattext_line);
        chatTextLine.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.skin_chat_text_line_view_color));
        chatTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        translationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        // Both text views are registered for highlighting with the base class.
        highlightableTextViews.add(chatTextView);
        highlightableTextViews.add(translationTextView);
        this.setOnClickListener(this);
        // Each sendMessage call replaces this click listener on chatTextLayout with the speech
        // listener.
        chatTextLayout.setOnClickListener(this);
        chatTextLayout.setOnLongClickListener(this);
        chatTableLayout = (TableLayout)ViewTagCache.findCachedView(this, com.lansabex.squaremessenger.R.id.chatTable);
        // The table starts hidden and empty, and this class only ever hides it.
        chatTableLayout.setVisibility(GONE);
        chatTableLayout.removeAllViews();

        LinearLayout chattext_layout=(LinearLayout)ViewTagCache.findCachedView(this, com.lansabex.squaremessenger.R.id.chattext_layout);
    }

    @Override
    public ViewGroup getReactionsParentView() {
        // Reactions are attached to the text layout rather than to the whole bubble.
        return chatTextLayout;
    }

    @Override
    public boolean supportsSpeech() {
        // Matches the speech path in sendMessage, where tapping the text layout calls trySpeak.
        return true;
    }

    @Override
    public int getContentLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.list_item_bubble_ncustom_table_sent;
    }

    @Override
    public void setAlwaysClickable(boolean enableClick) {
    }

    @Override
    public void addCustomEntries(ArrayList<NcustomDataEntry> entries, long threadIdSafe, long messageId, String title) {
        // Entries are only logged, and only when verbose logging is on; no table rows are built.
        if(Logger2.isVerboseEnabled())Logger2.logWarning("setTableData : " + entries, TAG6);
    }

    // ignores the link click that ends a long click
    public class DisableClickURLSpan extends URLSpan{
        public DisableClickURLSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            try {
                // URLSpan.onClick starts a view intent for the URL; when no activity can handle
                // it, ActivityNotFoundException is caught and printed here.
                if(!longClickFlag)
                    super.onClick(widget);
            }catch (ActivityNotFoundException e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void sendMessage(CharSequence chatMessage, MessageType messageType, ChatMessageType chatMessageType, int botIndex, String botType) {
        // A null message hides the text view and leaves the other views as they were.
        if(chatMessage == null) {
            chatTextView.setVisibility(GONE);
            return;
        }
        String message = chatMessage.toString();

        ChatTextUtil.getSenderType(message);
        message = StringUtils.normalizeText(message);

        // 글씨 크기 적용
        chatTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        translationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        excelImageView.setVisibility(GONE);

        // translationTextView 의 visibility 초기화
        if(chatTextLine != null) {
            chatTextLine.setVisibility(GONE);
            translationTextView.setVisibility(GONE);

        }
        chatTextView.setVisibility(View.VISIBLE);

        // This plain text is both what is displayed, once the emoticon and tag spans are added,
        // and what the speech click reads; the listener below captures it, so each sendMessage
        // call binds speech to its own text.
        String plainText= ChatTextUtil.htmlToPlainText(message);
        CharSequence chatText=EmoticonParser.buildEmoticonSpannable(getContext(), plainText, ChatTextUtil.getEmojiSize());
        chatText=ChatTextUtil.applyBoldAndColorTags(chatText);

        // The text is set as SPANNABLE so the later steps can change the spans on the view's own
        // text.
        chatTextView.setText(chatText, TextView.BufferType.SPANNABLE);
        com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatTextView, "");

        chatTextView.setOnLongClickListener(this);
        if(chatTextLayout != null){
            chatTextLayout.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(plainText)) {
                        trySpeak(plainText, getMessageId(), "");
                    }
                }
            });
        }
        // The listener sees each event before the text view does, and it also feeds each event it
        // does not swallow to chatTextLayout, so the surrounding layout reacts to touches on the
        // text.
        chatTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // consume the release that follows a long click
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && longClickFlag) {
                    // Returning true keeps the release from reaching the text view, so the link
                    // under the finger is not clicked after a long click.
                    longClickFlag = false;
                    return true;
                } else {
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        longClickFlag = false;
                    }
                }
                if(chatTextLayout != null) {
                    chatTextLayout.onTouchEvent(motionEvent);
                }
                return view.onTouchEvent(motionEvent);
            }
        });

        // Runs last so that every URLSpan present on the final text, including any left by the
        // link step above, is swapped for a DisableClickURLSpan.
        disableUrlClicks(chatTextView);

    }

    public final void disableUrlClicks(TextView textView) {
        // A null view, or text that is not a SpannableString, is left unchanged.
        if(textView == null)
            return;
        CharSequence text = textView.getText();
        if(text instanceof SpannableString) {
            SpannableString spannable = (SpannableString) text;
            URLSpan[] urlSpans = spannable.getSpans(0,

                    spannable.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                int start = spannable.getSpanStart(urlSpan);
                int end = spannable.getSpanEnd(urlSpan);

                spannable.removeSpan(urlSpan);
                // The replacement keeps the span's start, end and URL, and is set with flags 0.
                spannable.setSpan(new DisableClickURLSpan(urlSpan.getURL()),start, end, 0);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The flag is raised before the base handler runs, so the release that ends this gesture
        // is already marked to be swallowed.
        longClickFlag = true;
        return super.onLongClick(v);
    }
}
