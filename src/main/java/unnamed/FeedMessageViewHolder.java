package unnamed;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.main.workspace.model.WorkspaceMyFeedMessagesModel;

import java.util.Calendar;

/**
 * Base card of the workspace my-feed carousel (MyFeedAdapter). It binds the title, the sender or
 * channel line and the time; subclasses fill the message text in bindContent. The card is the
 * item width minus 40dp in display mode 0 and collapses to 0x0 in any other mode. A tap opens My
 * Feed on the host list, which must be a WorkspaceListFragment.
 */
public abstract class FeedMessageViewHolder extends RecyclerView.ViewHolder {
    public final Object callback;
    public TextView titleView;
    public TextView channelNameView;
    public TextView timeView;
    public TextView messageView;
    public ImageView loadingImage;
    public int itemWidth;

    public String dateFormat = "MM-dd";
    public String timeFormat = "HH:mm";

    public FeedMessageViewHolder(View itemView, Object callback) {
        super(itemView);
        this.callback = callback;
        this.itemWidth = DeviceUtils.getScreenWidth();
    }

    public void findViews(View itemView) {
        titleView = itemView.findViewById(R.id.mm_title);
        channelNameView = itemView.findViewById(R.id.channel_name);
        timeView = itemView.findViewById(R.id.chat_time);
        messageView = itemView.findViewById(R.id.tv_chat);
        loadingImage = itemView.findViewById(R.id.card_loading_imageView);
        itemView.setOnClickListener(this::onItemClick);
    }

    public void bind(WorkspaceMyFeedMessagesModel item, int displayMode) {
        if (displayMode == 0) {
            itemView.setVisibility(View.VISIBLE);
            int width = itemWidth - UiUtils.dpToPxRounded(itemView.getContext(), 40);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            itemView.setVisibility(View.GONE);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
        titleView.setText(item.getTitle());
        channelNameView.setText(item.getSenderName());
        if (item.getCreatedAt() != null) {
            timeView.setText(formatTime(item.getCreatedAt()));
        } else {
            timeView.setText("");
        }
        bindContent(item);
    }

    public abstract void bindContent(WorkspaceMyFeedMessagesModel item);

    /**
     * Same day shows the time, other days the month and day.
     */
    public String formatTime(long timestamp) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return DateFormat.format(timeFormat, then).toString();
        }
        return DateFormat.format(dateFormat, then).toString();
    }

    /**
     * Mentions in the formatted text get the mention or link style, and links found in the raw
     * text are coloured. A failure only logs and keeps the text without those spans.
     */
    public Spannable highlightText(CharSequence text, String rawText) {
        Spannable styled = TeamsStringUtils.styleLinksInText(text, 1.0f, messageView.getTextSize(), messageView.getContext());
        SpannableString result = new SpannableString(styled);
        if (result.length() != 0) {
            try {
                TeamsStringUtils.colorLinks(styled, rawText, result);
            } catch (Exception e) {
                Logger2.logError(e.getMessage(), "FeedMessageViewHolder");
            }
        }
        return result;
    }

    /**
     * While loading, the card shows a spinning image in place of its content.
     */
    public void showLoading(boolean loading, int displayMode) {
        itemView.setVisibility(View.VISIBLE);
        if (loadingImage == null) {
            return;
        }
        if (loading) {
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(2000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            loadingImage.startAnimation(rotateAnimation);
            loadingImage.setVisibility(View.VISIBLE);
        } else {
            loadingImage.setAnimation(null);
            loadingImage.setVisibility(View.GONE);
        }
    }

    public void hideItem() {
        itemView.setVisibility(View.GONE);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    private void onItemClick(View view) {
        ((WorkspaceListFragment) callback).openMyFeed();
    }
}
