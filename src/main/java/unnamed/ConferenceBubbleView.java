/*
 * Renders a received conference chat bubble. Its icon, headline texts and visible controls depend
 * on a conference type fixed at construction. inflateLayout binds the child views and sends their
 * clicks to this view. refresh first calls applyConferenceState to set font sizes, strings and
 * visibility, then fills the message text and, depending on the type, either makes links in it or
 * copies it into the summary. refresh also stores userName and extractedUrl, which onClick later
 * hands to the chat item listener for the join and participant actions, while onStateChanged caps
 * the card width to fit the available width.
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

public class ConferenceBubbleView extends BaseBubbleView
        implements BubbleTextView.OnLongClickUrlListener, RefreshCallback {

    public FrameLayout chatContainer;
    public BubbleTextView chatText;
	public LinearLayout confLayout;

	public ImageView confImage;

	public TextView mainText;
	public TextView subText;
	public BubbleTextView summaryText;

	public int conferenceType; // 회의 타입 - 회의할 수 있는 방법 결정.
	public ViewGroup reactionsContainer;
	public String userName;
    public String extractedUrl;
    public RelativeLayout audioConfParticipantLayout;
    public TextView joinConfText;
    public TextView participantStatusText;

	public ConferenceBubbleView(Context context, int conferenceType) {
		super(context);

		this.conferenceType = conferenceType;
	}

    @Override
    public int getContentLayoutResourceId() {
        // Every conference type uses this one layout; the differences come only from
        // applyConferenceState showing and hiding views inside it.
        return R.layout.list_item_bubble_received_audio_conf;
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
        this.reactionsContainer = findViewById(R.id.quick_reaction_container);
        chatContainer = findViewById(R.id.chat_container);
		chatContainer.setOnClickListener(this);
		chatContainer.setOnLongClickListener(this);
        // Hidden when inflated, and no method in this class makes it visible again.
        chatContainer.setVisibility(GONE);

        chatText = findViewById(R.id.chatText);
        chatText.setOnLongClickUrlListener(this);
        highlightableTextViews.add(chatText);

		confLayout = (LinearLayout) findViewById(R.id.chat_confLayout);
		confLayout.setOnClickListener(this);
		confLayout.setOnLongClickListener(this);

		confImage = (ImageView) findViewById(R.id.confImageView);
		// Placeholder icon only; applyConferenceState replaces it on every refresh, whatever the
		// type.
		confImage.setImageResource(R.drawable.ic_talk_knox_meeting_nor);

		mainText = (TextView) findViewById(R.id.mainTextView);
		subText = (TextView) findViewById(R.id.subTextView);
		summaryText = (BubbleTextView) findViewById(R.id.summaryText);

		audioConfParticipantLayout = findViewById(R.id.rl_audio_conf_participant_status);
		// The participant row and the join text both send clicks to onClick, which tells them
		// apart by comparing view references.
		audioConfParticipantLayout.setOnClickListener(this);

		joinConfText = findViewById(R.id.tv_join_audio_conference);
		joinConfText.setOnClickListener(this);

		participantStatusText = findViewById(R.id.tv_audio_conf_participant_status);
	}

	public View getBubbleView() {
		// Returns the message text view, not the conference card around it.
		return chatText;
	}

	@Override
	public void refresh() {

		// Runs before the text is filled, so each refresh resets font sizes and the type-specific
		// visibility, including whether summaryText shows.
		applyConferenceState();

		// 내용

        String text = bubbleItem.getDisplayText();

        // An empty or null display text clears both stored values and the summary, so nothing from
        // an earlier refresh carries over to onClick or the summary.
        if (TextUtils.isEmpty(text)) {
            chatText.setVisibility(View.GONE);
            userName = null;
            extractedUrl = null;
            summaryText.setText("");
        } else {
            chatText.setVisibility(VISIBLE);
            text = ChatTextUtil.htmlToPlainText(text);
            // The trim is skipped for an empty or null result, so trim is never called on null.
            text = !TextUtils.isEmpty(text) ? text.trim() : text;
            CharSequence message = EmoticonParser.buildEmoticonSpannable(getContext(), text, ChatTextUtil.getEmojiSize());
            chatText.setText(message, TextView.BufferType.SPANNABLE);
            // userName holds a value only for a non-empty message. onClick reads it for the participant
            // call and for the type 23 join URL.
            userName = ChatTextUtil.getConfChannelId(bubbleItem.getExtraInfo());


			// Only types 23 and 68 make links in chatText. Every other type copies the same
			// spannable into summaryText, which applyConferenceState shows only for those other
			// types.
			if ( conferenceType == 23 ) {
				com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatText, userName);
			} else if (conferenceType == 68) {
				com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatText, "");
                // The URL is taken from chatText's text after links were added, not from the raw
                // display text.
                extractedUrl = StringUtils.extractUrl(chatText.getText().toString());
			} else {
				summaryText.setText(message, TextView.BufferType.SPANNABLE);
			}

        }

	}

    @Override
    public void onClick(View view) {
        // The base click handling runs first for every view, even when no listener is set.
        super.onClick(view);
        // With no listener, the clicks handled below are dropped.
        if (onChatItemClickListener != null) {
		    if (view == audioConfParticipantLayout) {
                // The first argument is true only for type 23; userName is null if the last
                // refresh had no message.
                onChatItemClickListener.onPollVoteChanged(conferenceType == 23, userName);
            } else if (view == joinConfText) {
                // Type 23 builds the URL from userName. Every other type uses extractedUrl, which
                // holds a value only after a type 68 refresh with a message.
                String accessUrl = conferenceType == 23 ?
                        VChatMessageUtils.buildAcUrl(userName) : extractedUrl;
                onChatItemClickListener.onLinkClick(accessUrl);
            } else if (view instanceof QuickReactionView) {
                QuickReactionView quickReactionView = (QuickReactionView) view;
                // Each reaction view must carry its BubbleReaction as its tag. The click toggles
                // the current user's reaction: it is removed if already included, otherwise added.
                BubbleReaction reaction = (BubbleReaction) quickReactionView.getTag();
                if (reaction.isIncludeMe()) {
                    onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, reaction);
                } else {
                    onChatItemClickListener.onAddQuickReaction(this, bubbleItem, reaction);
                }
            }
        }
    }

	@Override
	public ViewGroup getReactionsParentView() {
	    return reactionsContainer;
    }

	public final void applyConferenceState() {

		// All five text views get the same pixel size from FontSizeUtil, read afresh on every
		// call.
		mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx() );
		subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx() );

		joinConfText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx() );
		participantStatusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx() );

		summaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx() );

		// Types 23 and 68 show the join text and participant row and hide the summary. Type 70 and
		// any other value hide both and show the summary.
		if (conferenceType == 23 ) { // 음성 회의
			confImage.setImageResource(R.drawable.ic_talk_audioconference);
			mainText.setText(R.string.audio_conference_started);
			subText.setText(R.string.join_audio_conference);
			joinConfText.setText(R.string.join_audio_conference);
			joinConfText.setVisibility(VISIBLE);
			audioConfParticipantLayout.setVisibility(VISIBLE);
			summaryText.setVisibility(GONE);
		}
		else if (conferenceType == 68) { // 웹 회의
			confImage.setImageResource(R.drawable.ic_talk_knox_meeting_nor);
			mainText.setText(R.string.web_conference_started);
			subText.setText(R.string.join_web_conference);
			joinConfText.setText(R.string.join_web_conference);
			joinConfText.setVisibility(VISIBLE);
			audioConfParticipantLayout.setVisibility(VISIBLE);
			summaryText.setVisibility(GONE);
		}
		else if (conferenceType == 70) {
			confImage.setImageResource(R.drawable.ic_talk_audioconference);
			mainText.setText(R.string.end_audio_conference);
			subText.setText(R.string.audio_conference_ended);
			// The join text keeps whatever string it had before, since it is hidden here.
			joinConfText.setVisibility(GONE);
			audioConfParticipantLayout.setVisibility(GONE);
			summaryText.setVisibility(VISIBLE);
		}
		else {
			confImage.setImageResource(R.drawable.ic_talk_knox_meeting_nor);
			mainText.setText(R.string.end_web_conference);
			subText.setText(R.string.web_conference_ended);
			joinConfText.setVisibility(GONE);
			audioConfParticipantLayout.setVisibility(GONE);
			summaryText.setVisibility(VISIBLE);
		}
	}

    @Override
    public void onUrlLongClick(View v, String spec) {
        // A long press on a link acts like a long press on the bubble; the link spec is not used.
        super.onLongClick(v);
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public void onStateChanged(int newState, int groupPosition) {
        // newState is used as the available width in pixels, minus 111dp, and the card is capped
        // at 240dp. Example at a scale where 1dp is 1px: newState 400 gives maxWidth 289 and width
        // 240, while newState 300 gives 189.
        int maxWidth = newState - DisplayUtils.dpToPxRounded(getContext(), 111);
        ViewGroup.LayoutParams params = confLayout.getLayoutParams();
        int width = Math.min(DisplayUtils.dpToPxRounded(getContext(), 240), maxWidth);
        // Layout params are set again only when the width changes, which avoids asking for a new
        // layout when it stays the same.
        if (params.width != width) {
            params.width = width;
            confLayout.setLayoutParams(params);
        }
    }
}
