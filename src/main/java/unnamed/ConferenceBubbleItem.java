/*
 * Renders a sent chat bubble for a conference event, whose kind is set by conferenceType at
 * construction. refresh first sets the icon, the titles and which controls show for that kind,
 * then fills the message text and, for started conferences, the links and the join target. Clicks
 * on the join and participant controls and on quick reactions go to the chat item click listener.
 * joinUrl and joinCode are set in refresh and read in onClick, so a click uses the values from the
 * last refresh.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;
import com.lansabex.squaremessenger.R;

public class ConferenceBubbleItem extends BaseSentBubbleView implements RefreshCallback, BubbleTextView.OnLongClickUrlListener {
    public ViewGroup reactionContainer;

    public ImageView confImage;
    public TextView mainText;
    public TextView subText;
    public TextView joinAudioConfText;
    public TextView participantStatusText;
    public RelativeLayout participantStatusLayout;
    public LinearLayout confLayout;
    public TextView summaryText;
    public BubbleTextView chatText;
    public FrameLayout chatContainer;

    public String joinUrl;
    public String joinCode;

    // 24: audio conference started, 69: web conference started, 71: audio conference ended, otherwise web conference ended
 public int conferenceType;

    /**
     * The conference kind is stored at construction and decides every type branch in refresh,
     * updateConferenceViews and onClick.
     */
    public ConferenceBubbleItem(Context context, int type) {
        super(context);

        conferenceType = type;
    }

    @Override
    public void refresh() {
        // Views are updated before the content is read, so the type-based visibility is in place
        // even when the content is empty.
        updateConferenceViews();

        String message = bubbleItem.getContent();


        // With empty content the method stops here, after clearing joinUrl, joinCode and the
        // summary text.
        if (TextUtils.isEmpty(message)) {
            chatText.setVisibility(View.GONE);
            joinUrl = null;
            joinCode = null;
            summaryText.setText("");
        } else {
            chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());

            String transText = null;
            String[] messages = ChatTextUtil.splitTransMessages(message);

            // When the content splits into three or more parts only the first is shown. For
            // example, a message that splits into four parts shows parts[0], while one that splits
            // into two shows the whole message.
            if (messages != null && messages.length >= 3) {
                transText = messages[0];
            } else {
                transText = message;
            }
            chatText.setVisibility(View.VISIBLE);
            // The text is converted from HTML to plain text and trimmed, then emoticons become
            // spans sized by ChatTextUtil.getEmojiSize.
            String text = ChatTextUtil.htmlToPlainText(transText);
            if (!TextUtils.isEmpty(text))
                text = text.trim();
int emojiSize = ChatTextUtil.getEmojiSize();
            CharSequence spannable = EmoticonParser.buildEmoticonSpannable(getContext(), text, emojiSize);
            chatText.setText(spannable, TextView.BufferType.SPANNABLE);
            // The join target comes from the item's extra info, not from the displayed text, and
            // is read for every type.
            joinUrl = ChatTextUtil.getConfChannelId(bubbleItem.getExtraInfo());
                // For an audio start (24) links are added against joinUrl. For a web start (69)
                // the URL is taken from the shown text into joinCode. For the ended types the text
                // also goes into summaryText, which updateConferenceViews makes visible only for
                // them.
                if (conferenceType == 24) {
                com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatText, joinUrl);
                } else if (conferenceType == 69) {
                com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatText, "");
                joinCode = StringUtils.extractUrl(chatText.getText().toString());
                } else {
                summaryText.setText(spannable, TextView.BufferType.SPANNABLE);
                }
        }
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();

        reactionContainer = (ViewGroup) findViewById(R.id.quick_reaction_container);
        chatContainer = (FrameLayout) findViewById(R.id.chat_container);
        // Clicks and long clicks on the bubble parts all route to this view's own handlers; the
        // chat container starts hidden.
        chatContainer.setOnClickListener(this);
        chatContainer.setOnLongClickListener(this);
        chatContainer.setVisibility(GONE);

        chatText = (BubbleTextView) findViewById(R.id.chatText);
        chatText.setOnLongClickUrlListener(this);
highlightableTextViews.add(chatText);


        confLayout = (LinearLayout) findViewById(R.id.chat_confLayout);
confLayout.setOnClickListener(this);
confLayout.setOnLongClickListener(this);

        confImage = (ImageView) findViewById(R.id.confImageView);
        confImage.setImageResource(R.drawable.ic_talk_knox_meeting_nor);

        mainText = (TextView) findViewById(R.id.mainTextView);
        subText = (TextView) findViewById(R.id.subTextView);
            summaryText = (TextView) findViewById(R.id.summaryText);

            participantStatusLayout = (RelativeLayout) findViewById(R.id.rl_audio_conf_participant_status);
            // The participant status row and the join text are the targets that onClick matches by
            // identity.
            participantStatusLayout.setOnClickListener(this);


            joinAudioConfText = (TextView) findViewById(R.id.tv_join_audio_conference);
            joinAudioConfText.setOnClickListener(this);
            participantStatusText = (TextView) findViewById(R.id.tv_audio_conf_participant_status);
}

    @Override
    public void onStateChanged(int width, int longedgeSize) {
        // The conference box is the view width less 80 dp, capped at 240 dp. For example, if 80 dp
        // converts to 240 px and 240 dp to 720 px, a 1080 px width gives min(720, 840) = 720 px.
        // Layout params are set again only when the width changes.
        int lessWidth = width - UiUtils.dpToPxRounded(getContext(), 80.0f);
        ViewGroup.LayoutParams params = confLayout.getLayoutParams();
        lessWidth = Math.min(UiUtils.dpToPxRounded(getContext(), 240.0f), lessWidth);
        if (params.width != lessWidth) {
            params.width = lessWidth;
            confLayout.setLayoutParams(params);
        }
    }

    public final void updateConferenceViews() {
        // Every text view takes the current chat font size before the type-specific texts are set.
        mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            joinAudioConfText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        participantStatusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        summaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        // The started types (24, 69) show the join text and participant status and hide the
        // summary; the ended types show the summary and hide both controls.
        if (conferenceType == 24) {
            confImage.setImageResource(R.drawable.ic_talk_audioconference);
        mainText.setText(R.string.audio_conference_started);
        subText.setText(R.string.join_audio_conference);

            joinAudioConfText.setText(R.string.join_audio_conference);
            joinAudioConfText.setVisibility(View.VISIBLE);
        participantStatusLayout.setVisibility(View.VISIBLE);

            summaryText.setVisibility(View.GONE);
        } else if (conferenceType == 69) {
            confImage.setImageResource(R.drawable.ic_talk_knox_meeting_nor);
        mainText.setText(R.string.web_conference_started);
        subText.setText(R.string.join_web_conference);
            joinAudioConfText.setText(R.string.join_web_conference);
            joinAudioConfText.setVisibility(View.VISIBLE);
        participantStatusLayout.setVisibility(View.VISIBLE);

            summaryText.setVisibility(View.GONE);
        } else if (conferenceType == 71) {
            confImage.setImageResource(R.drawable.ic_talk_audioconference);
                mainText.setText(R.string.end_audio_conference);
                subText.setText(R.string.audio_conference_ended);
                joinAudioConfText.setVisibility(View.GONE);
                participantStatusLayout.setVisibility(View.GONE);
                summaryText.setVisibility(View.VISIBLE);
            } else {
        confImage.setImageResource(R.drawable.ic_talk_knox_meeting_nor);
                mainText.setText(R.string.end_web_conference);
                subText.setText(R.string.web_conference_ended);
                joinAudioConfText.setVisibility(View.GONE);
                participantStatusLayout.setVisibility(View.GONE);
                summaryText.setVisibility(View.VISIBLE);
            }
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_audioconf_sent;
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return reactionContainer;
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // super.onClick runs first in every case; the branches below run only when a click
        // listener is set.
        if (onChatItemClickListener != null) {
            if (v == participantStatusLayout) {
                // The participant status row passes whether this is an audio conference, together
                // with joinUrl.
                onChatItemClickListener.onPollVoteChanged(conferenceType == 24, joinUrl);
            }else if (v == joinAudioConfText) {
                // Web conferences open joinCode as taken from the text; audio conferences build
                // the link from joinUrl instead.
                String code = joinCode;
                if (conferenceType == 24) {
                    code = VChatMessageUtils.buildAcUrl(joinUrl);
                }
                onChatItemClickListener.onLinkClick(code);
            }  else if (v instanceof QuickReactionView) {
                // Reaction views carry their BubbleReaction as the tag. A reaction that already
                // includes the current user is removed; otherwise it is added.
                BubbleReaction bubbleReaction = (BubbleReaction) v.getTag();
                if (bubbleReaction.isIncludeMe()) {
                    onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, bubbleReaction);
                } else {
                    onChatItemClickListener.onAddQuickReaction(this, bubbleItem, bubbleReaction);
                }
            }
        }
    }

    @Override
public void onUrlLongClick(View view, String url) {
        // A long press on a link in chatText is handled like a long press on the bubble itself.
        super.onLongClick(view);
    }
}
