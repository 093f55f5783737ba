/*
 * Shows a sent sticon image bubble. inflateLayout looks up the chat layout and the image view,
 * which the other methods then use for clicks, recall dimming and reactions. A tap on a quick
 * reaction view toggles the user's reaction. A tap on the image reports a bubble click only once a
 * drawable is loaded. The text views that ChatMessageView asks for do not exist in this bubble, so
 * their getters return null.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.squaremessenger.R;

public class SticonBubbleView extends BaseSentBubbleView implements ChatMessageView {

	public LinearLayout chatLayout;
	public ImageView sticonImageView;

	public SticonBubbleView(Context context) {
		super(context);
	}

	@Override
	public int getContentLayoutResourceId() {
		return R.layout.list_item_bubble_sticon_sent;
	}

	@Override
	public void inflateLayout() {
		super.inflateLayout();

		chatLayout = (LinearLayout) findViewById(R.id.chatLayout);
		// Clicks are wired on the layout, but long presses only on the image view.
		chatLayout.setOnClickListener(this);

		sticonImageView = (ImageView) findViewById(R.id.mediaImageView);
		sticonImageView.setOnLongClickListener(this);
	}

	@Override
	public void sendMessage(RecallState status, String messageId, ChatroomType mode) {
		super.sendMessage(status, messageId, mode);
		// A recalled sticon is dimmed to 20% opacity; otherwise it shows at full opacity.
		if (status == RecallState.RECALL_SUCCESS) {
			sticonImageView.setAlpha(0.2f);
		} else {
			sticonImageView.setAlpha(1.0f);
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (onChatItemClickListener == null) {
			return;
		}
		if(v instanceof QuickReactionView) {
			BubbleReaction messageReaction = (BubbleReaction) v.getTag();
			if (messageReaction.isIncludeMe()) {
				onChatItemClickListener.onDeleteQuickReaction(this, bubbleItem, messageReaction);
			} else {
				onChatItemClickListener.onAddQuickReaction(this, bubbleItem, messageReaction);
			}
		} else if (v == sticonImageView && getSticonView().getDrawable() != null) {
			onChatItemClickListener.onBubbleClick(this, bubbleItem);
		}
	}

	public boolean isSentBubble() {
		return true;
	}

	@Override
	public boolean supportsSpeech() {
		return true;
	}

	@Override
	public ViewGroup getReactionsParentView() {
		return chatLayout;
	}

	@Override
	public ImageView getSticonView() {
		return sticonImageView;
	}

	@Override
	public TextView getSticonTextView() {
		return null;
	}

	@Override
	public TextView getSticonTextForExternalUserView() {
		return null;
	}
}
