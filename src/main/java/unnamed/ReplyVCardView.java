/*
 * Shows the reply preview for a vCard message: the base class inflates list_item_reply_vcard and
 * calls inflateLayout, which binds the name, media info and date text views. The listener
 * callbacks then fill those views, so inflateLayout must have run before any callback arrives.
 * Several callbacks are empty and leave the row unchanged.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.squaremessenger.R;

public class ReplyVCardView extends BaseChatItemView implements TextPairListener, ChatroomCallback, ChatroomEventListener4 {

    public TextView dateTextView;
    public TextView nameTextView;
    public TextView mediaInfoTextView;

    public ReplyVCardView(Context context) {
        super(context);
    }

    @Override
    public void onPairChanged(CharSequence firstText, CharSequence lastText) {
        // An empty sender name falls back to "Unknown" in the reply_to format; lastText is
        // ignored.
        if (TextUtils.isEmpty(firstText)) {
            nameTextView.setText(getContext().getResources().getString(R.string.reply_to, "Unknown"));
        } else {
            nameTextView.setText(getContext().getResources().getString(R.string.reply_to, firstText));
        }
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();

        nameTextView = (TextView) findViewById(R.id.nameTextView);
        ImageView mediaImageView = (ImageView) findViewById(R.id.mediaImageView);
        mediaInfoTextView = (TextView) findViewById(R.id.mediaInfo);
        dateTextView = (TextView) findViewById(R.id.dateTextView);

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_reply_vcard;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onEvent(int reason, RecallState recallStatus, CharSequence date) {
        // Only the date is shown; reason and recallStatus are ignored.
        dateTextView.setText(date);
    }

    @Override
    public void onMessageReceived(String msg, ChatMessageType type) {
        // GONE rather than INVISIBLE, so an empty message takes no space in the row.
        if (TextUtils.isEmpty(msg)) {
            mediaInfoTextView.setVisibility(View.GONE);
        } else {
            mediaInfoTextView.setText(msg);
            mediaInfoTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLoading(boolean showProgress) {

    }

    @Override
    public void onChatroomUpdated(long chatroomId, String title, ChatroomType chatroomType) {

    }

    @Override
    public void onMessageUpdated(ChatMessageType type, String msg, String name) {

    }

    /**
     * Returns whatever text onEvent last set on the date view.
     */
    public CharSequence getMessageDate() {
        return dateTextView.getText();
    }
}
