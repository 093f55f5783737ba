/*
 * Renders a received chatbot message that pairs a text bubble with one or more weather cards,
 * shown either stacked vertically or in a horizontal scroll strip. inflateLayout caches and wires
 * the child views that the other callbacks work through. updateItems builds the cards through
 * setWeatherCards, sendMessage fills the text bubble and keeps its plain text for speech and the
 * background, and onStateChanged caps bubble and card width from the screen width. Listener
 * callbacks set the sender name, avatar, time, date header and speaking state, and the two error
 * callbacks hide the card and show a fixed message instead.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;

import java.util.ArrayList;
import java.util.Iterator;

public class ChatbotWeatherCardView extends BaseItemView implements BubbleTextView.OnLongClickUrlListener, DateSettable, MessageActionListener, ChatroomEventListener4, EventListener3, MediaCallback, TextPairListener, MessageListView2 {
    public static final String TAG;
    public TextView timeText;
    public ImageView clientTypeImage;
    public LinearLayout verticalWeatherCard;
    public LinearLayout horizontalWeatherCard;
    public LinearLayout weatherCard;
    public View dateView;
    public TextView dateText;
    /**
     * Read from bubbleItem in sendMessage; 2 shows the client type icon and any other value hides
     * it, with -1 until a message is bound.
     */
    public int clientType = -1;
    public ProfileImageView profileImage;
    public TextView nameText;
    /**
     * Raw title from onPairChanged, passed unchanged to the contact click even when empty.
     */
    public CharSequence senderName;
    public LinearLayout chatTextLayout;
    public ViewStub dateStub;
    /**
     * Pixel width budget for the bubble row; the initial 254 is replaced by the value computed in
     * onStateChanged.
     */
    public int maxWidth = 254;
    public BubbleTextView chatText;
    public LinearLayout timeInfoLayout;
    public HorizontalScrollView horizontalWeatherScroll;
    /**
     * Plain text of the bound message: sendMessage sets it, updateBubbleBackground checks it for
     * emoticon-only text, and the bubble click speaks it.
     */
    public String messageText = "";
    /**
     * True while this bubble is being spoken; selects the speaking background.
     */
    public boolean isSpeaking = false;

    public ChatbotWeatherCardView(Context context) {
        super(context);
    }

    /**
     * Calls the base first, then caches the child views and registers this view as click and
     * long-click listener for the profile image, the bubble and the whole item.
     */
    @Override
    public void inflateLayout() {
        super.inflateLayout();
        this.dateStub = (ViewStub) findViewById(com.lansabex.squaremessenger.R.id.dateLayout);
        this.profileImage = (ProfileImageView) findViewById(com.lansabex.squaremessenger.R.id.profileImageView);
        this.profileImage.setOnClickListener(this);
        this.nameText = (TextView) findViewById(com.lansabex.squaremessenger.R.id.nameTextView);
        this.chatTextLayout = (LinearLayout) findViewById(com.lansabex.squaremessenger.R.id.chattext_layout);
        this.chatTextLayout.setOnClickListener(this);
        this.chatTextLayout.setOnLongClickListener(this);
        this.chatText = (BubbleTextView) findViewById(com.lansabex.squaremessenger.R.id.chatText);
        this.chatText.setMaxHeight(360000);
        // Pixel units match the pixel size from getFontSizePx.
        this.chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        this.chatText.setOnLongClickUrlListener(this);
        this.highlightableTextViews.add(this.chatText);
        this.timeInfoLayout = (LinearLayout) findViewById(com.lansabex.squaremessenger.R.id.time_info_layout);
        this.timeText = (TextView) findViewById(com.lansabex.squaremessenger.R.id.timeTextView);
        this.clientTypeImage = (ImageView) findViewById(com.lansabex.squaremessenger.R.id.clinet_type_img);
        this.setOnClickListener(this);
        this.weatherCard = (LinearLayout) findViewById(com.lansabex.squaremessenger.R.id.weather_card);
        // The card starts visible; updateItems or the error callbacks hide it later.
        this.weatherCard.setVisibility(View.VISIBLE);
        this.verticalWeatherCard = (LinearLayout) findViewById(com.lansabex.squaremessenger.R.id.vertical_weather_card);
        this.horizontalWeatherCard = (LinearLayout) findViewById(com.lansabex.squaremessenger.R.id.horizontal_weather_card);
        this.horizontalWeatherScroll = (HorizontalScrollView) findViewById(com.lansabex.squaremessenger.R.id.horizontal_weather_card_layout);
    }

    /**
     * Derives maxWidth by subtracting from the screen width the bubble margin, the profile padding
     * and right margin, the profile size only when the avatar is visible, the measured time column
     * and the time margin. Example: 1080 - 32 - 16 - 16 - 120 - 90 - 8 = 798 px; the text gets 798
     * minus the bubble's side padding, and a card measuring 900 px is narrowed to 798 minus 5 dp.
     */
    @Override
    public void onStateChanged(int screenWidth, int screenHeight) {
        this.maxWidth = screenWidth;
        this.maxWidth -= DisplayUtils.getDimensionPixelSize2(this.getContext(), com.lansabex.squaremessenger.R.dimen.chat_bubble_margin);
        this.maxWidth -= this.getContext().getResources().getDimensionPixelSize(com.lansabex.squaremessenger.R.dimen.chat_bubble_profile_before_padding);
        this.maxWidth -= this.getContext().getResources().getDimensionPixelSize(com.lansabex.squaremessenger.R.dimen.chat_bubble_profile_right_margin);
        // 0 is View.VISIBLE, so a hidden or gone avatar leaves its width to the bubble.
        if (this.profileImage.getVisibility() == 0) {
            this.maxWidth -= this.getContext().getResources().getDimensionPixelSize(com.lansabex.squaremessenger.R.dimen.chat_bubble_profile_size);
        }

        // measure(0, 0) passes unspecified specs, giving the time layout's natural width even
        // before a layout pass.
        this.timeInfoLayout.measure(0, 0);
        this.maxWidth -= this.timeInfoLayout.getMeasuredWidth();
        this.maxWidth -= DisplayUtils.getDimensionPixelSize2(this.getContext(), com.lansabex.squaremessenger.R.dimen.chat_bubble_time_margin);
        int chatTextMaxWidth = this.maxWidth - (this.chatTextLayout.getPaddingLeft() + this.chatTextLayout.getPaddingRight());
        this.chatText.setMaxWidth(chatTextMaxWidth);
        // The same unspecified measure gives the width the cards want; Math.min below only ever
        // narrows the card to fit, never widens it.
        this.weatherCard.measure(0, 0);
        int availableSpace = this.maxWidth - (int) DeviceUtils.dpToPx(5.0F);
        int requiredWidth = this.weatherCard.getMeasuredWidth();
        int targetWidth = Math.min(requiredWidth, availableSpace);
        ViewGroup.LayoutParams weatherCardLayoutParams = this.weatherCard.getLayoutParams();
        weatherCardLayoutParams.width = targetWidth;
        this.weatherCard.setLayoutParams(weatherCardLayoutParams);
        this.weatherCard.requestLayout();
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.list_item_bubble_ncustom_weather_received;
    }

    @Override
    public boolean supportsSpeech() {
        return true;
    }

    @Override
    public void addCustomEntries(ArrayList<NcustomDataEntry> ncustomDataEntryList, long caller, long requester, String callerProfileUrl) {
    }

    /**
     * Logs a format error, hides the card and puts the localised format-exception text into the
     * bubble through sendMessage.
     */
    @Override
    public void scrollToBottom() {
        Logger2.logWarning("format exception", TAG);
        this.weatherCard.setVisibility(View.GONE);
        this.sendMessage(CommonUtils.getStringSafe(this.getContext(), com.lansabex.docviewer.R.string.chatbot_message_format_exception), MessageType.TEXT, null, 0, "");
    }

    /**
     * Same fallback as scrollToBottom, with the not-supported text.
     */
    @Override
    public void clearList() {
        Logger2.logWarning("not supported", TAG);
        this.weatherCard.setVisibility(View.GONE);
        this.sendMessage(CommonUtils.getStringSafe(this.getContext(), com.lansabex.docviewer.R.string.chatbot_message_not_supported), MessageType.TEXT, null, 0, "");
    }

    /**
     * Emoticon-only text is shown with no bubble background; otherwise the background follows
     * isSpeaking.
     */
    public final void updateBubbleBackground() {
        if (EmoticonParser.isEmoticonOnly(this.messageText)) {
            this.chatTextLayout.setBackground(null);
        } else {
            this.chatTextLayout.setBackgroundResource(this.isSpeaking ? com.lansabex.squaremessenger.R.drawable.bubble_bg_received_speak : com.lansabex.squaremessenger.R.drawable.bubble_bg_received);
        }

    }

    /**
     * Forwards the bubble id to the base class's speak status handling; the store is not read
     * here.
     */
    @Override
    public void onEvent(MessageStore store, long bubbleId) {
        super.setSpeakStatus(bubbleId);
    }

    /**
     * Logged at error level; stores the flag and redraws the background so the speaking state
     * shows at once.
     */
    @Override
    public void setUpdateSpeakStatus(boolean isSpeaking) {
        Logger2.logError("setUpdateSpeakStatus " + isSpeaking, TAG);
        this.isSpeaking = isSpeaking;
        this.updateBubbleBackground();
    }

    /**
     * When crossFadeTitle is false the avatar is gone, which also changes the width onStateChanged
     * computes. The bot loader is used only when avatarUrl is true, descriptionUrl is non-empty
     * and this bubble is the last message; every other visible case uses the buddy loader with
     * mediaUrl and descriptionUrl.
     */
    @Override
    public void onMediaUpdate(boolean crossFadeTitle, String descriptionUrl, long textContentId, String mediaUrl, boolean avatarUrl) {
        if (crossFadeTitle) {
            this.profileImage.setVisibility(View.VISIBLE);
            if (avatarUrl && !TextUtils.isEmpty(descriptionUrl) && this.getMessageId() == this.getLastMessageId()) {
                ProfileImageLoader.loadBuddyProfileImageBot(this.profileImage, descriptionUrl, true);
            } else {
                ProfileImageLoader.loadBuddyProfileImage(this.profileImage, mediaUrl, descriptionUrl);
            }
        } else {
            this.profileImage.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps the raw title for the contact click but displays the unknown-name string when the
     * title is null or empty.
     */
    @Override
    public void onPairChanged(CharSequence title, CharSequence description) {
        this.senderName = title;
        CharSequence displayName = TextUtils.isEmpty(title) ? this.getContext().getResources().getText(com.lansabex.squaremessenger.R.string.unknown) : title;
        this.nameText.setText(displayName);
    }

    /**
     * Only the time is used; state and status are ignored, and the time view is made visible on
     * every call.
     */
    @Override
    public void onEvent(int state, RecallState status, CharSequence time) {
        this.timeText.setVisibility(View.VISIBLE);
        this.timeText.setText(time);
    }

    /**
     * Rebuilds the cards from items: justify > 0 selects the horizontal strip, anything else the
     * vertical list. Each item inflates one card whose first five labels fill, in order, the icon,
     * location, time, data1 and data2; labels past the fifth are ignored. A null section or null
     * label returns from the whole method, leaving that card and all later items unadded, and any
     * exception is logged with the cards added so far kept.
     */
    public final void setWeatherCards(ArrayList<InputActionMenu> items, int justify) {
        String METHOD_NAME = "setWeatherStyle()";
        Logger2.logWarning(METHOD_NAME, TAG);
        if (justify > 0) {
            this.horizontalWeatherScroll.setVisibility(View.VISIBLE);
            this.horizontalWeatherCard.setVisibility(View.VISIBLE);
            // Resets the strip to its start so a reused view shows the first card.
            this.horizontalWeatherScroll.scrollTo(0, 0);
            this.verticalWeatherCard.setVisibility(View.GONE);
        } else {
            this.horizontalWeatherScroll.setVisibility(View.GONE);
            this.horizontalWeatherCard.setVisibility(View.GONE);
            this.verticalWeatherCard.setVisibility(View.VISIBLE);
        }

        // Both containers are emptied on every call, so rebinding a recycled view does not stack
        // old cards.
        this.verticalWeatherCard.removeAllViews();
        this.horizontalWeatherCard.removeAllViews();
        this.weatherCard.setVisibility(View.VISIBLE);

        try {
            if (items != null && items.size() > 0) {
                View divider = null;
                Iterator<InputActionMenu> iterator = items.iterator();
                int itemCount = 0;

                while (iterator.hasNext()) {
                    InputActionMenu item = iterator.next();
                    ++itemCount;
                    Context context = this.weatherCard.getContext();
                    // Inflating against weatherCard without attaching gives the card LinearLayout
                    // params, which the margin cast below relies on; the card is attached later to
                    // the chosen container.
                    View cardView = LayoutInflater.from(context).inflate(com.lansabex.squaremessenger.R.layout.layout_chatroom_bot_msg_weathercard, this.weatherCard, false);
                    if (justify > 0) {
                        cardView.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.bot_common_shape);
                        // Every card but the last gets a 10 dp right gap: with three items, cards
                        // 1 and 2 get it and card 3 ends flush.
                        if (itemCount != items.size()) {
                            LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
                            itemLayoutParams.setMargins(0, 0, (int) DeviceUtils.dpToPx(10.0F), 0);
                            cardView.setLayoutParams(itemLayoutParams);
                        }
                    } else {
                        // In the vertical list each card carries its own divider; this keeps the
                        // current card's so the last one can be hidden below.
                        divider = cardView.findViewById(com.lansabex.squaremessenger.R.id.vertical_list_divider);
                    }

                    ArrayList<InputActionMenu.InputActionSection> sections = item.sections;
                    if (sections != null && sections.size() > 0) {
                        // Every section writes into the same five views of this card, so a later
                        // section overwrites what an earlier one set.
                        for (int k = 0; k < sections.size(); ++k) {
                            ImageView image = (ImageView) cardView.findViewById(com.lansabex.squaremessenger.R.id.weather_img);
                            TextView location = (TextView) cardView.findViewById(com.lansabex.squaremessenger.R.id.weather_loc);
                            TextView time = (TextView) cardView.findViewById(com.lansabex.squaremessenger.R.id.weather_time);
                            TextView data1 = (TextView) cardView.findViewById(com.lansabex.squaremessenger.R.id.data1);
                            TextView data2 = (TextView) cardView.findViewById(com.lansabex.squaremessenger.R.id.data2);
                            InputActionMenu.InputActionSection section = sections.get(k);
                            if (section == null) {
                                return;
                            }

                            ArrayList<InputActionMenu.InputActionItem> sectionItems = section.items;
                            if (sectionItems != null && sectionItems.size() > 0) {
                                Logger2.logWarning("set column info", TAG);

                                for (int m = 0; m < sectionItems.size(); ++m) {
                                    InputActionMenu.InputActionItem actionItem = sectionItems.get(m);
                                    if (actionItem == null) {
                                        return;
                                    }

                                    String menuString = actionItem.label;
                                    CharSequence parsedText = ChatTextUtil.applyBoldAndColorTags(menuString);
                                    // Label 0 is not shown as text; it becomes a drawable name
                                    // through getWeatherIconName and is looked up by identifier in
                                    // the app package.
                                    if (m == 0) {
                                        String imgName = this.getWeatherIconName(menuString);
                                        int imageId = this.getResources().getIdentifier(imgName, "drawable", AppVariant.getPackageName());
                                        image.setImageDrawable(this.getResources().getDrawable(imageId));
                                    } else if (m == 1) {
                                        location.setText(parsedText, TextView.BufferType.SPANNABLE);
                                        // FAKE_BOLD is ORed into the existing flags so other paint
                                        // flags stay set; data1 is treated the same way.
                                        location.setPaintFlags(location.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                                    } else if (m == 2) {
                                        time.setText(parsedText, TextView.BufferType.SPANNABLE);
                                    } else if (m == 3) {
                                        data1.setText(parsedText, TextView.BufferType.SPANNABLE);
                                        data1.setPaintFlags(data1.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                                    } else if (m == 4) {
                                        data2.setText(parsedText, TextView.BufferType.SPANNABLE);
                                    }
                                }
                            }

                            // Hides the last vertical card's divider; the check sits inside the
                            // section loop, so a card with no sections keeps its divider.
                            if (justify < 1 && itemCount == items.size() && divider != null) {
                                divider.setVisibility(View.GONE);
                            }
                        }
                    }

                    if (justify > 0) {
                        this.horizontalWeatherCard.addView(cardView);
                    } else {
                        this.verticalWeatherCard.addView(cardView);
                    }
                }
            } else {
                Logger2.logError("item is null", TAG);
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }

    }

    /**
     * Returns whatever the time view currently shows, as set by the time event.
     */
    public CharSequence getMessageDate() {
        return this.timeText.getText();
    }

    /**
     * Empty text hides the date header if it was ever created. Otherwise the stub is inflated only
     * on first use, since a ViewStub inflates a single time, and later calls just update the text.
     */
    @Override
    public void setDate(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            if (this.dateView != null) {
                this.dateView.setVisibility(View.GONE);
            }

        } else {
            if (this.dateView == null) {
                this.dateView = this.dateStub.inflate();
                this.dateText = (TextView) this.dateView.findViewById(com.lansabex.squaremessenger.R.id.dateTextView);
                ImageView chatInfoLine = (ImageView) this.dateView.findViewById(com.lansabex.squaremessenger.R.id.chatInfoLine);
                // Tints the separator line's background with the skin colour; SRC_ATOP keeps the
                // drawable's shape and alpha.
                chatInfoLine.getBackground().setColorFilter(ColorUtil.getColor(this.getContext(), com.lansabex.squaremessenger.R.color.skin_chat_info_line_color), PorterDuff.Mode.SRC_ATOP);
            }

            this.dateView.setVisibility(View.VISIBLE);
            this.dateText.setText(text);
        }
    }

    /**
     * Resets the avatar label and image.
     */
    @Override
    public void onMediaDone() {
        this.profileImage.showLabel("");
        this.profileImage.setImageBitmap(null);
        this.profileImage.setImageDrawable(null);
    }

    /**
     * Null text hides the bubble text and leaves the click listener, messageText and client icon
     * untouched. Otherwise the text is escaped, converted from HTML to plain text, gets emoticon
     * spans at the emoji size and bold and colour tags, and has links added.
     */
    @Override
    public void sendMessage(CharSequence messageText, MessageType type, ChatMessageType audioBase64, int actionMenu, String webviewURL) {
        if (messageText == null) {
            this.chatText.setVisibility(View.GONE);
        } else {
            this.chatText.setVisibility(View.VISIBLE);
            this.clientType = this.bubbleItem.getContentLength();
            String safeText = StringUtils.escapeText(messageText.toString());
            // The size is applied on each bind as well as in inflateLayout, so every bind picks up
            // the current font size.
            this.chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
            String plainText = ChatTextUtil.htmlToPlainText(safeText);
            int emojiSize = ChatTextUtil.getEmojiSize();
            Object emoticonText = EmoticonParser.buildEmoticonSpannable(this.getContext(), plainText, emojiSize);
            emoticonText = ChatTextUtil.applyBoldAndColorTags((CharSequence) emoticonText);
            this.chatText.setText((CharSequence) emoticonText, TextView.BufferType.SPANNABLE);
            com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(this.chatText, "");
            this.chatText.setOnLongClickListener(this);
            // The plain text, not the spanned one, is kept for the emoticon check and for speech.
            this.messageText = plainText;
            // The listener is replaced on each bind and captures webviewURL; a click speaks only
            // when there is text.
            this.chatTextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(ChatbotWeatherCardView.this.messageText)) {
                        ChatbotWeatherCardView.this.trySpeak(ChatbotWeatherCardView.this.messageText, ChatbotWeatherCardView.this.getMessageId(), webviewURL);
                    }

                }
            });
            if (this.clientType == 1) {
                this.clientTypeImage.setVisibility(View.GONE);
            } else if (this.clientType == 2) {
                this.clientTypeImage.setVisibility(View.VISIBLE);
            } else {
                this.clientTypeImage.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Null items hide the card. Any list, even an empty one, shows the text and time rows and goes
     * to setWeatherCards, which then leaves both containers cleared with the card visible.
     */
    @Override
    public void updateItems(ArrayList<InputActionMenu> inputMenuItems, int size, int justify) {
        // The list is turned into a string only when verbose logging is on.
        if (Logger2.isVerboseEnabled() && inputMenuItems != null) {
            Logger2.logWarning("setTableData : " + inputMenuItems + inputMenuItems.size(), TAG);
        }

        if (inputMenuItems == null) {
            this.weatherCard.setVisibility(View.GONE);
        } else {
            this.chatTextLayout.setVisibility(View.VISIBLE);
            this.timeInfoLayout.setVisibility(View.VISIBLE);
            this.setWeatherCards(inputMenuItems, justify);
        }

    }

    /**
     * Normalises the label and maps it to a drawable name. Underscores are removed when the
     * trimmed label contains one, otherwise spaces are removed, so both SKY_D01 and SKY D01 become
     * SKYD01 and map to the sunny icon name; unmatched labels fall to the default case.
     */
    public final String getWeatherIconName(String label) {
        String situation = "";
        String st = "";
        if (label.trim().contains("_")) {
            situation = label.replaceAll("_", "");
        } else {
            situation = label.replaceAll(" ", "");
        }


        switch (situation) {
            case "SKYD02":
                st = "ic_chatbot_weather_cloud_b";
                break;
            case "SKYD03":
                st = "ic_chatbot_weather_cloud_h_b";
                break;
            case "SKYD04":
                st = "ic_chatbot_weather_cloud_cloud_b";
                break;
            case "SKYD01":
                st = "ic_chatbot_weather_sunny_b";
                break;
            case "SKYD05":
                st = "ic_chatbot_weather_rain_b";
                break;
            case "SKYD06":
                st = "ic_chatbot_weather_snow_b";
                break;
            case "SKYD07":
                st = "ic_chatbot_weather_rain_snow_b";
                break;
            default:
                st = "";
                break;
        }

        return st;
    }

    /**
     * Shows the bubble menu with a 5 ms vibration unless selection mode is on or no listener is
     * set; supportsSpeech returns true here. Returning false reports the long press as not
     * consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (!this.isInSelectionMode() && this.onChatItemClickListener != null && this.supportsSpeech()) {
            vibrator.vibrate(5L);
            this.onChatItemClickListener.onShowBubbleMenu(this, this.bubbleItem);
        }

        return false;
    }

    /**
     * A long press on a link behaves like one on the bubble.
     */
    @Override
    public void onUrlLongClick(View v, String url) {
        this.onLongClick(v);
    }

    /**
     * With no listener nothing happens. Otherwise every click first triggers the listener's
     * cancel, and a profile image click then opens the contact with the sender id as a string, the
     * stored senderName and the chat id.
     */
    @Override
    public void onClick(View v) {
        if (this.onChatItemClickListener != null) {
            this.onChatItemClickListener.onCancelClick();
            if (v == this.profileImage) {
                String userId = String.valueOf(this.bubbleItem.getSenderId());
                this.onChatItemClickListener.onContactClick(this, userId, this.senderName, this.bubbleItem.getChatId());
            }
        }

    }

    @Override
    public void setAlwaysClickable(boolean alwaysClickable) {
    }

    static {
        // TAG is the simple class name, used by every log call in the class.
        TAG = ChatbotWeatherCardView.class.getSimpleName();
    }
}
