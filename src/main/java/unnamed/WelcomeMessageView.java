/*
 * A welcome message card built as a LinearLayout. The constructor inflates layout_welcome_message
 * into the view itself and keeps the timeline chip and timeline container. It then styles the chip
 * and gives the container its box background. A ChatItemClickListener is stored for other code to
 * read back.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.lansabex.squaremessenger.R;

public class WelcomeMessageView extends LinearLayout {

    public LinearLayout rootLayout;

    public Chip timelineButton;

    public RelativeLayout timelineLayout;

    public ChatItemClickListener chatItemClickListener;

    /**
     * Only a Context constructor exists, so the view is created in code rather than inflated from
     * XML.
     */
    public WelcomeMessageView(Context context) {
        super(context);
        initViews(getContext());
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root passed in, so rootLayout is this view
        // and the cast to LinearLayout holds.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.layout_welcome_message, this, true);
        LinearLayout welcomeMsgBg = rootLayout.findViewById(R.id.ll_welcome_msg_bg);
        TextView titleText = rootLayout.findViewById(R.id.title_text);

        timelineButton = rootLayout.findViewById(R.id.timeline_btn);
        RecyclerView timelineList = rootLayout.findViewById(R.id.timeline_list);
        timelineLayout = rootLayout.findViewById(R.id.timeline_layout);
        LinearLayout actionLayout = rootLayout.findViewById(R.id.action_layout);

        applyChipStyle(timelineButton);
        timelineLayout.setBackgroundResource(R.drawable.bg_welcome_msg_box);
    }

    public final void applyChipStyle(Chip v) {
        v.setChipBackgroundColorResource(R.color.skin_bg_chip_item_color);
        v.setChipStrokeColorResource(R.color.pa_chip_item_stroke_color_selector);
        v.setTextAppearanceResource(R.style.PaChipTextColor);
        // CommonUtils.dpToPixel converts the 1dp stroke width to pixels for the current context.
        v.setChipStrokeWidth(CommonUtils.dpToPixel(1.0F, getContext()));
    }

    public ChatItemClickListener getOnChatItemClickListener() {
        return this.chatItemClickListener;
    }

    /**
     * Writes the same field that getOnChatItemClickListener returns.
     */
    public void setOnPaWelcomeMessageClickListener(final ChatItemClickListener chatItemClickListener) {
        this.chatItemClickListener = chatItemClickListener;
    }

    public void setWelcomeMessageData(PlaceholderType placeholderType) {
    }
}
