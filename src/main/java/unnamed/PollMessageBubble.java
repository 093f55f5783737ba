/*
 * Sent-message bubble for a poll. inflateLayout looks up the views and routes poll-box clicks
 * here. onResult parses a JSON payload and fills in the title, end-date text, most-voted rows and
 * link text according to the poll status. It also stores the poll id and the deleted flag that
 * onClick later passes to the listener. onStateChanged caps the box width, and
 * refreshQuickReactions pads the reaction row when it has children.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.common.entry.messaging.NcustomMsgEntry;
import com.lansabex.knox.main.reaction.QuickReactionView;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.squaremessenger.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PollMessageBubble extends BaseSentBubbleView implements StringListener {

    public static final String TAG = "[" + PollMessageBubble.class.getSimpleName() + "]";

    public TextView pollTitleText;
    public TextView endDateText;
    public FrameLayout selectedContainer;
    public LinearLayout selectedLayout;
    public View divider;
    public TextView linkText;
    public RelativeLayout linkLayout;

    public LinearLayout pollBox;
    public ViewGroup reactionContainer;
    /**
     * Set by onResult from the payload's srvid. It stays null until a payload parses, so a
     * poll-box click before then passes null.
     */
    public String pollId;
    /**
     * True only after a payload with status Delete; InProgress and End set it back to false.
     */
    public boolean isDeleted = false;

    public PollMessageBubble(Context context) {
        super(context);
    }

    @Override
    public int getContentLayoutResourceId() {
        return R.layout.list_item_bubble_poll_sent;
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();

        reactionContainer = findViewById(R.id.quick_reaction_container);
        pollBox = findViewById(R.id.poll_box_layout);
        pollTitleText = findViewById(R.id.pollTitleText);
        endDateText = findViewById(R.id.pollEndDateText);
        selectedContainer = findViewById(R.id.pollselected_container);
        selectedLayout = findViewById(R.id.pollselected_layout);
        divider = findViewById(R.id.poll_box_divider);
        linkText = findViewById(R.id.chatPollLinkText);
        linkLayout = findViewById(R.id.poll_box_link_layout);

        // Both listeners point at this bubble, so poll-box taps reach onClick below.
        pollBox.setOnClickListener(this);
        pollBox.setOnLongClickListener(this);
    }

    @Override
    public void onStateChanged(int actionState, int groupedItemPosition) {
        // actionState is used here as the available width. If dpToPxRounded returns 240 and 80 for
        // these values and actionState is 300, the width becomes min(240, 220) = 220.
        int itemMargin = UiUtils.dpToPxRounded(getContext(), 80);

        ViewGroup.LayoutParams boxLayoutLp = pollBox.getLayoutParams();

        int width = Math.min(UiUtils.dpToPxRounded(getContext(), 240), actionState - itemMargin);

        // Layout params are reapplied only when the width changes, which avoids a new layout
        // request on every state change.
        if (boxLayoutLp.width != width) {
            boxLayoutLp.width = width;
            pollBox.setLayoutParams(boxLayoutLp);
        }
    }

    @Override
    public void refreshQuickReactions() {
        super.refreshQuickReactions();

        // A container with reactions gets 12dp of bottom padding; an empty one gets none.
        int bottomPadding = reactionContainer.getChildCount() > 0 ?
                UiUtils.dpToPxRounded(getContext(), 12) : UiUtils.dpToPxRounded(getContext(), 0);
        reactionContainer.setPadding(0, 0, 0, bottomPadding);
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return reactionContainer;
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);

        // Runs after the base click handling, and gives up when there is no view or no listener to
        // notify.
        if (v == null || onChatItemClickListener == null) {
            Logger2.logWarning("onclic --> npe", TAG);
            return;
        }

        // When ClickGuard.tryPostDelayed(500) returns true, the click is ignored.
        if (ClickGuard.tryPostDelayed(500)) {
            return;
        }

        if (v instanceof QuickReactionView) {
            // Quick-reaction chips carry their BubbleReaction as the view tag. If isIncludeMe is
            // true, the tap asks the listener to delete the reaction; otherwise it asks the
            // listener to add it.
            BubbleReaction bubbleReaction = (BubbleReaction) v.getTag();

            if (bubbleReaction.isIncludeMe()) {
                onChatItemClickListener.onDeleteQuickReaction(PollMessageBubble.this,
                        bubbleItem, bubbleReaction);
            } else {
                onChatItemClickListener.onAddQuickReaction(PollMessageBubble.this,
                        bubbleItem, bubbleReaction);
            }
        } else {
            if (v == pollBox) {
                // Uses the pollId and isDeleted values left by the latest onResult.
                onChatItemClickListener.onPollClick(pollId, isDeleted);
            }
        }

    }

    @Override
    public void onResult(String payload) {
        // The payload is parsed as NcustomMsgEntry, and only its ncustomdata part is read. Any
        // failure below, including a missing field, is caught at the end and only logged, which
        // leaves the views partly updated.
        BlueJsonParser jsonParser = new BlueJsonParser();
        jsonParser.setRawEntryClass(NcustomMsgEntry.class);

        try {
            NcustomDataEntry ncustomdata = ((NcustomMsgEntry) jsonParser.parse(payload)).ncustomdata;

            pollId = ncustomdata.srvid;
            String status = ncustomdata.status;
            String title = ncustomdata.title;
            List<String> mostvotelist = ncustomdata.mostvotelist;
            String endtime = ncustomdata.endtime;

            // All three texts take the shared font size before the status-specific content is
            // filled in.
            endDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            linkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            pollTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());

            pollTitleText.setText(title);

            // Only InProgress, Delete and End change the status views. Any other status leaves
            // them as they were, with only the title and text sizes updated.
            if (status.equals("InProgress")) {
                // 진행중
                isDeleted = false;
                Locale l = Locale.getDefault();
                String formatStr = "yyyy/MM/dd HH:mm";
                String language = l.getLanguage();

                if (language.compareTo("ko") == 0) {
                    formatStr = "yyyy/MM/dd HH:mm";
                } else {
                    formatStr = "yyyy/MM/dd HH:mm";
                }

                // endtime is read as yyyy-MM-dd HH:mm in GMT and shown in the device's time zone;
                // for example, 09:00 GMT appears as 18:00 on a device at GMT+9. If parsing fails,
                // date stays empty and the end-date text is formatted with an empty value.
                SimpleDateFormat original = new SimpleDateFormat("yyyy-MM-dd HH:mm", l);
                original.setTimeZone(TimeZone.getTimeZone("Greenwich"));
                String date = "";
                try {
                    Date formattedEndtime = original.parse(endtime);
                    SimpleDateFormat endTimeFormat = new SimpleDateFormat(formatStr, l);
                    endTimeFormat.setTimeZone(TimeZone.getDefault());
                    date = endTimeFormat.format(formattedEndtime.getTime());

                } catch (ParseException ex) {
                    Logger2.logError("Date parsing exception", TAG);
                }

                endDateText.setText(String.format(CommonUtils.getStringSafe(getContext(), R.string.poll_messagebox_end_date), date));
                // While the poll runs, the most-voted container is hidden and the link row shows
                // the attend text.
                selectedContainer.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
                linkLayout.setVisibility(View.VISIBLE);
                linkText.setText(R.string.poll_inprogress_attend);

                // Clearing first keeps repeated onResult calls from stacking duplicate rows.
                selectedLayout.removeAllViews();

                for (String item : mostvotelist) {
                    // Each most-voted item becomes a single-line, end-ellipsized TextView with
                    // 10dp padding that accessibility services skip.
                    TextView selectedText = new TextView(getContext());
                    int padding10 = UiUtils.dpToPxRounded(selectedText.getContext(), 10);
                    selectedText.setPadding(padding10, padding10, padding10, padding10);
                    selectedText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    selectedText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.skin_message_text_view_color));
                    selectedText.setLines(1);
                    selectedText.setEllipsize(TextUtils.TruncateAt.END);
                    selectedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
                    selectedText.setText(item);

                    selectedLayout.addView(selectedText);
                }
            } else if(status.equals("Delete")) { // 삭제
                // A deleted poll hides the container, divider and link row, so only the removal
                // text remains.
                isDeleted = true;
                endDateText.setText(com.lansabex.docviewer.R.string.poll_detail_option_remove);
                selectedContainer.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                linkLayout.setVisibility(View.GONE);
            } else if(status.equals("End")) { // 종료
                isDeleted = false;
                endDateText.setText(com.lansabex.docviewer.R.string.poll_detail_option_finish);

                // Results are listed only when the most-voted list is non-empty; a null or empty
                // list hides the container.
                if (mostvotelist != null && mostvotelist.size() > 0) {
                    selectedContainer.setVisibility(View.VISIBLE);
                    selectedLayout.removeAllViews();

                    for (String item : mostvotelist) {
                        TextView selectedText = new TextView(getContext());
                        int padding10 = UiUtils.dpToPxRounded(selectedText.getContext(), 10);
                        selectedText.setPadding(padding10, padding10, padding10, padding10);
                        selectedText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                        selectedText.setLines(1);
                        selectedText.setEllipsize(TextUtils.TruncateAt.END);
                        selectedText.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
                        selectedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dpToPxRounded(getContext(), 17.0f));
                        selectedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
                        selectedText.setText(item);

                        // Wrap-content params let each row size to its own text inside
                        // selectedLayout.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        selectedLayout.addView(selectedText, params);
                    }
                } else {
                    selectedContainer.setVisibility(View.GONE);
                }

                divider.setVisibility(View.VISIBLE);
                linkLayout.setVisibility(View.VISIBLE);
                linkText.setText(R.string.poll_messagebox_check_result);
            }
        } catch(Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }
}
