/*
 * Renders a received bot message as a text bubble plus a TableLayout of tappable rows built from
 * an InputActionMenu. addCustomEntries calls bindTableEntry for each entry; that records whether
 * this is the last message and creates a fresh inputActionMenu holding the table's type, alignAll
 * and viewerID. updateItems then copies sections into that menu and calls makeTableLayout, which
 * builds one TableRow per shown section. onStateChanged sizes the text and the table from a width
 * it is given, and onClick turns a tapped row's id and tag into an onNcustomInputClick call.
 * updateItems needs bindTableEntry to have run first, since it dereferences inputActionMenu.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.common.entry.messaging.NcustomInputActionJsonEntry;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;

import java.util.ArrayList;

public class NcustomTableReceivedBubble extends BaseItemView implements DateSettable, MessageActionListener, ChatroomEventListener4,
        EventListener3, MediaCallback, TextPairListener, MessageListView2, BubbleTextView.OnLongClickUrlListener {

    /**
     * Log tag passed to every Logger2 call in this class.
     */
    public static final String TAG = NcustomTableReceivedBubble.class.getSimpleName();

    public TextView dateTextView;
    public ProfileImageView profileImageView;
    public TextView nameTextView;
    public BubbleTextView chatText;
    public LinearLayout chatTextLayout;
    public TextView timeTextView;
    public LinearLayout timeInfoLayout;

    public ViewStub dateLayoutStub;
    public View dateView;
    public CharSequence senderName;

    /**
     * Not a MessageType: sendMessage fills it from bubbleItem.getContentLength(), and only the
     * value 2 shows clientTypeImageView.
     */
    public int messageType = -1;
    /**
     * Width in pixels left for the bubble. The 254 start value is replaced on every onStateChanged
     * call by the given state minus margins, the profile width and the time width.
     */
    public int availableWidth = 254;
    /**
     * Set for each entry in addCustomEntries by comparing the message id with getLastMessageId().
     * updateItems passes it to makeTableLayout, where false disables rows unless alwaysClickable
     * is set.
     */
    public boolean isLastMessage = false;
    /**
     * When true, makeTableLayout keeps rows enabled and clickable whether or not this is the last
     * message, unless the menu is read-only.
     */
    public boolean alwaysClickable = false;

    /**
     * Plain text from the last sendMessage call; the bubble tap listener sends it only when it is
     * non-empty.
     */
    public String messageText = "";
    /**
     * Chooses between the speak background and the normal received background in
     * updateBubbleBackground.
     */
    public boolean speakStatus = false;

    public TableLayout chatTable;
    public ImageView clientTypeImageView;
    /**
     * Forwarded with each row click. It changes only through setImmediatelySendFor, so a type code
     * for another message id leaves it unchanged.
     */
    public boolean immediatelySend = false;
    /**
     * Replaced by a new instance on every bindTableEntry call, so sections from an earlier binding
     * are dropped; it is null until the first call.
     */
    public InputActionMenu inputActionMenu;

    /**
     * Static wrappers used by the anonymous tap listener in sendMessage; sendBotReply returns
     * whatever trySpeak reports.
     */
    public static boolean sendBotReply(NcustomTableReceivedBubble receivedBubble, String text, long messageId, String senderId) {
        return receivedBubble.trySpeak(text, messageId, senderId);
    }

    public static long messageIdOf(NcustomTableReceivedBubble receivedBubble) {
        return receivedBubble.getMessageId();
    }

    public static String getText2(NcustomTableReceivedBubble receivedBubble) {
        return receivedBubble.messageText;
    }

    public NcustomTableReceivedBubble(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return com.lansabex.squaremessenger.R.layout.list_item_bubble_ncustom_table_received;
    }

    @Override
    public void inflateLayout() {
        // The superclass inflates getLayoutResourceId() first, so the lookups below find their
        // views. The item itself, the profile image and the text layout all route taps to onClick
        // until sendMessage replaces the text layout's listener.
        super.inflateLayout();

        dateLayoutStub = (ViewStub) findViewById(com.lansabex.squaremessenger.R.id.dateLayout);
        profileImageView = (ProfileImageView) findViewById(com.lansabex.squaremessenger.R.id.profileImageView);
        profileImageView.setOnClickListener(this);
        nameTextView = (TextView) findViewById(com.lansabex.squaremessenger.R.id.nameTextView);
        chatTextLayout = (LinearLayout) findViewById(com.lansabex.squaremessenger.R.id.chattext_layout);
        chatTextLayout.setOnClickListener(this);
        chatTextLayout.setOnLongClickListener(this);
        chatText = (BubbleTextView) findViewById(com.lansabex.squaremessenger.R.id.chatText);
        chatText.setOnLongClickUrlListener(this);
        highlightableTextViews.add(chatText);

        timeTextView = (TextView) findViewById(com.lansabex.squaremessenger.R.id.timeTextView);

        clientTypeImageView = (ImageView) findViewById(com.lansabex.squaremessenger.R.id.clinet_type_img);

        setOnClickListener(this);
        // Cleared here; only handleClickableType with type "1" or "2" for this bubble's own id
        // sets it again.
        immediatelySend = false;
        chatTable = (TableLayout) findViewById(com.lansabex.squaremessenger.R.id.chatTable);

        timeInfoLayout = (LinearLayout) findViewById(com.lansabex.squaremessenger.R.id.time_info_layout);
    }

    @Override
    public void onStateChanged(int state, int mediaType) {
        // state is taken as the full row width, and each step below subtracts one part. For state
        // 1080 with margin 20, padding 10, right margin 8, a visible 100 px profile, a 120 px time
        // block and a 6 px time margin, availableWidth ends at 816.
        availableWidth = state;


        availableWidth -= UiUtils.getDimensionPixelSize(getContext(), com.lansabex.squaremessenger.R.dimen.chat_bubble_margin);

        availableWidth -= getContext().getResources().getDimensionPixelSize(com.lansabex.squaremessenger.R.dimen.chat_bubble_profile_before_padding);

        availableWidth -= getContext().getResources().getDimensionPixelSize(com.lansabex.squaremessenger.R.dimen.chat_bubble_profile_right_margin);

        // profileImageView 크기만큼 뺌
        if (profileImageView.getVisibility() == View.VISIBLE) {
            availableWidth -= getContext().getResources().getDimensionPixelSize(com.lansabex.squaremessenger.R.dimen.chat_bubble_profile_size);
        }


        // 시간영역 측정
        timeInfoLayout.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth gives the time block's
        // natural width.
        availableWidth -= timeInfoLayout.getMeasuredWidth();

        availableWidth -= UiUtils.getDimensionPixelSize(getContext(), com.lansabex.squaremessenger.R.dimen.chat_bubble_time_margin);

        // The text cap leaves out the text layout's own padding: 816 with 24 px on each side
        // limits chatText to 768 px. The cap is set before the layout is measured below, so that
        // measurement already reflects it.
        int maxWidth = availableWidth - (chatTextLayout.getPaddingLeft() + chatTextLayout.getPaddingRight());
        chatText.setMaxWidth(maxWidth);

        // Table 용으로 maxWidth 재계산
        chatTextLayout.measure(0, 0);
        int chatTextLayoutMeasuredWidth = chatTextLayout.getMeasuredWidth();
        chatTable.measure(0, 0);
        int chatTableMeasuredWidth = chatTable.getMeasuredWidth();
        // The outer layout and the table both get the wider of their natural widths, capped at
        // availableWidth. Text 300 and table 500 give 500, while a 900 px table is cut to 816.
        int newMaxWidth = Math.max(chatTextLayoutMeasuredWidth, chatTableMeasuredWidth);
        newMaxWidth = Math.min(availableWidth, newMaxWidth);
        ViewGroup.LayoutParams tbLayoutParams = chatTable.getLayoutParams();
        // The table is kept 5 dp narrower than the layout that encloses it.
        tbLayoutParams.width = newMaxWidth - UiUtils.dpToPxRounded(getContext(), 5);
        chatTable.setLayoutParams(tbLayoutParams);
        chatTable.requestLayout();

        View outterLayout = chatTextLayout;
        ViewGroup.LayoutParams layoutParams = outterLayout.getLayoutParams();
        layoutParams.width = newMaxWidth;
        outterLayout.setLayoutParams(layoutParams);
        outterLayout.requestLayout();

        // Only the first TextView of each TableRow is capped, at the earlier maxWidth minus 16 dp;
        // other cells and children that are not rows keep their widths.
        int childCnt = chatTable.getChildCount();
        boolean isTableRow = false;
        int width = maxWidth;

        for (int i = 0; i < childCnt; i++) {
            isTableRow = chatTable.getChildAt(i) instanceof TableRow;
            if (isTableRow) {
                TableRow tableRowInner = (TableRow) chatTable.getChildAt(i);
                if (tableRowInner.getChildCount() > 0 && tableRowInner.getChildAt(0) instanceof TextView) {
                    ((TextView) tableRowInner.getChildAt(0)).setMaxWidth(width - (int) DeviceUtils.dpToPx(16));
                }
            }
        }
    }

    /**
     * Maps the table type code. "0" returns true, which bindTableEntry stores as
     * inputActionMenu.visible and makeTableLayout treats as read-only. "1" and "2" set
     * immediatelySend to true or false for mid and return false. Any other value returns false and
     * changes nothing. The argument must be non-null, since a switch on a null string throws.
     */
    public boolean handleClickableType(String clickableType, long mid) {
        Logger2.logWarning("checkClickableType()", TAG);
        boolean clickable = false;
        switch (clickableType) {
            case "0":
                clickable = true;
                break;
            case "1":
                setImmediatelySendFor(mid, true);
                break;
            case "2":
                setImmediatelySendFor(mid, false);
                break;
            default:
                break;
        }
        return clickable;
    }


    public void bindTableEntry(NcustomDataEntry entry, long lastMid, long mid) {
        Logger2.logWarning("getNcustomDataNew()", TAG);
        try {
            // Old rows are cleared and a new menu is created before any check, so an early return
            // still leaves an empty table and a menu with only default values.
            chatTable.removeAllViews();
            inputActionMenu = new InputActionMenu();
            NcustomDataEntry.NcustomTableJsonEntry dataEntry = entry.table;
            if (dataEntry == null) {
                Logger2.logError("table is null", TAG);
                return;
            }

            if (TextUtils.isEmpty(dataEntry.type)) {
                Logger2.logError("type of table is null", TAG);
                return;
            }

            inputActionMenu.visible = handleClickableType(dataEntry.type, mid);

            // alignAll becomes the table-wide alignment code that applyColumnStyle reads when an
            // item gives none.
            if (!TextUtils.isEmpty(dataEntry.alignAll)) {
                inputActionMenu.title = dataEntry.alignAll;
            } else {
                Logger2.logWarning("alignAll is empty", TAG);
            }

            // viewerID becomes the subtitle that makeTableLayout compares with the current user's
            // id.
            if (!TextUtils.isEmpty(dataEntry.viewerID)) {
                inputActionMenu.subtitle = dataEntry.viewerID;
            } else {
                Logger2.logWarning("viewerID is empty", TAG);
            }

            // Visibility changes only when quickInput is present; in that case the table shows
            // only if input is present too.
            if (dataEntry.quickInput != null) {
                if (dataEntry.input != null) {
                    chatTable.setVisibility(View.VISIBLE);
                } else {
                    chatTable.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // Any exception is logged and swallowed, and the state set before it stays as it is.
            Logger2.logException(e, TAG);
        }
    }

    /**
     * table필드 양식에 맞게 table생성
     *
     * @param maxColNum 최대 column 수
     */
    public final void makeTableLayout(InputActionMenu inputActionMenu, boolean isLastMessage, int maxColNum) {
        // Each section becomes a row whose id is its index i, and skipped sections still use up an
        // index, so onClick can find a row's section with sections.get(row id).
        Logger2.logWarning("makeTableLayout " + isLastMessage, TAG);
        if (inputActionMenu == null) {
            Logger2.logError("ignore to make table", TAG);
            return;
        }

        try {
            // The table is made visible before the section check, so a menu with no sections still
            // shows an empty table.
            chatTable.setVisibility(View.VISIBLE);
            ArrayList<InputActionMenu.InputActionSection> ssctions = inputActionMenu.sections;
            if (ssctions == null || ssctions.size() <= 0) {
                return;
            }
            String tableAlign = inputActionMenu.title;
            for (int i = 0; i < ssctions.size(); i++) {
                InputActionMenu.InputActionSection ssection = ssctions.get(i);
                // A null section ends the whole build and keeps the rows already added; a section
                // whose collapsible is false is skipped instead.
                if (ssection == null) {
                    return;
                }

                boolean visible = ssection.collapsible;
                if (!visible) {
                    Logger2.logWarning("this is for pc", TAG);
                    continue;
                }

                TableRow row = new TableRow(getContext());

                int DEFAULT_SPACE = 10;
                int DEFAULT_DP = 8;
                // Horizontal padding is 8 dp; vertical padding is 10 raw pixels.
                row.setPadding((int) DeviceUtils.dpToPx(DEFAULT_DP), DEFAULT_SPACE, (int) DeviceUtils.dpToPx(DEFAULT_DP), DEFAULT_SPACE);
                row.setGravity(Gravity.CENTER_VERTICAL);

                // add textviews inside td's
                String btnLabel = "";

                ArrayList<InputActionMenu.InputActionItem> itemList = ssection.items;
                if (itemList != null && itemList.size() > 0) {
                    Logger2.logWarning("set column info", TAG);
                    // With two or more items, each item becomes a column and all columns may
                    // shrink. A null item ends the build before this row is added.
                    if (itemList.size() > 1) {
                        int size = itemList.size();
                        for (int j = 0; j < size; j++) {
                            InputActionMenu.InputActionItem ia = itemList.get(j);
                            if (ia == null) {
                                return;
                            }

                            String childAlign = ia.id;
                            TextView td = new TextView(getContext());
                            applyColumnStyle(td, childAlign, tableAlign);
                            String rawLabel = ia.label;
                            td.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                            int emojiSizePx = ChatTextUtil.getBubbleEmojiSize(rawLabel, MessageType.NCUSTOM);
                            Spannable emoticonLabel = new SpannableString(EmoticonParser.buildEmoticonSpannable(getContext(), rawLabel, emojiSizePx));
                            td.setText(ChatTextUtil.applyBoldAndColorTags(emoticonLabel), TextView.BufferType.SPANNABLE);

                            row.addView(td, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

                        }
                        chatTable.setShrinkAllColumns(true);
                    } else {

                        InputActionMenu.InputActionItem ia = itemList.get(0);
                        if (ia == null) {
                            return;
                        }

                        String childAlign = ia.id;
                        TextView td = new TextView(getContext());
                        applyColumnStyle(td, childAlign, tableAlign);
                        String rawLabel = ia.label;
                        int emojiSizePx = ChatTextUtil.getBubbleEmojiSize(rawLabel, MessageType.NCUSTOM);
                        Spannable emoticonLabel = new SpannableString(EmoticonParser.buildEmoticonSpannable(getContext(), rawLabel, emojiSizePx));
                        td.setText(ChatTextUtil.applyBoldAndColorTags(emoticonLabel), TextView.BufferType.SPANNABLE);

                        td.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                        row.addView(td, TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

                        //   col가 1개일때는 row column 전체 span 주기
                        if (maxColNum > 1) {
                            Logger2.logError("maxColNum setting" + maxColNum, TAG);
                            // addView with a width and height gives the TextView
                            // TableRow.LayoutParams, so the cast holds. For maxColNum 3 the single
                            // cell spans 4 columns.
                            TableRow.LayoutParams params = (TableRow.LayoutParams) td.getLayoutParams();
                            params.span = maxColNum + 1;
                            td.setLayoutParams(params);
                        }
                    }
                    // The first item's label becomes the row tag, and onClick uses that tag as the
                    // command. A row whose first label is empty gets no tag, so onClick ignores
                    // its clicks.
                    btnLabel = itemList.get(0).label;
                }

                if (!TextUtils.isEmpty(btnLabel)) {
                    row.setTag(btnLabel);
                }

                // add the TableRow to the TableLayout
                row.setId(i);
                chatTable.addView(row, TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

                // Rows of a message that is not the last are greyed out and disabled unless
                // alwaysClickable is set.
                if (!isLastMessage && !alwaysClickable) {
                    setRowDisbale(row);
                }

                // A read-only menu gives no listener. Otherwise the row gets the button background
                // and is clickable if alwaysClickable is set, or if this is the last message and
                // either id is empty or the user id equals viewerId. For user "42", viewerId "42"
                // is clickable, "43" is not, and an empty viewerId is.
                boolean isReadOnly = inputActionMenu.visible;
                if (isReadOnly) {
                    Logger2.logError("ReadOnly row", TAG);
                    row.setOnClickListener(null);
                    chatTable.setOnClickListener(null);
                } else {
                    row.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.common_bot_btn_background_selector);
                    if (alwaysClickable) {
                        Logger2.logError("Alwaysclickable row", TAG);
                        row.setOnClickListener(this);
                    } else {
                        if (isLastMessage) {

                            // 버튼 클릭가능조건
                            // 1. 해당 테이블이 마지막 메시지일 때
                            // 2. 내가 응답해야 하는 경우(뷰어가 나인 경우)
                            String myId = String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getUserId());
                            String viewerId = inputActionMenu.subtitle;

                            if (!TextUtils.isEmpty(myId) && !TextUtils.isEmpty(viewerId)) {
                                Logger2.logWarning("btn view success only viewer: " + viewerId, TAG);
                                if (myId.equals(viewerId)) {
                                    row.setOnClickListener(this);
                                } else {
                                    // viewr 가 내가 아닌 경우
                                    row.setOnClickListener(null);
                                    chatTable.setOnClickListener(null);
                                }
                            } else {
                                row.setOnClickListener(this);
                            }
                        } else {
                            // 마지막 메시지가 아닌 경우
                            row.setOnClickListener(null);
                            chatTable.setOnClickListener(null);

                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any failure replaces the table with a format-error text through scrollToBottom.
            scrollToBottom();
            Logger2.logError("<RTB>" + e.getMessage(), TAG);
        }

    }

    public final void applyColumnStyle(TextView td, String childAlign, String tableAlign) {

        // Minimum height is 40 dp less 20 raw pixels.
        td.setMinimumHeight((int) DeviceUtils.dpToPx(40) - 20);
        int textColor = ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.color.color_2a82f0_559bf3);
        td.setTextColor(textColor);
        // Codes "0", "1" and "2" mean center, left and right, and any other value means left. The
        // item's id wins over the table's alignAll, and with neither the cell is left-aligned. An
        // empty childAlign with tableAlign "2" gives RIGHT | CENTER_VERTICAL.
        int gravity = Gravity.LEFT;

        // 정렬값 0: 가운데, 1: 왼쪽, 2: 오른쪽
        if (!TextUtils.isEmpty(childAlign)) {
            switch (childAlign) {
                case "0":
                    gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                case "1":
                    gravity = Gravity.LEFT;
                    break;
                case "2":
                    gravity = Gravity.RIGHT;
                    break;
                default:
                    gravity = Gravity.LEFT;
            }
        } else if (!TextUtils.isEmpty(tableAlign)) {
            // 열 정렬이 없으면 alignAll 적용
            switch (tableAlign) {
                case "0":
                    gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                case "1":
                    gravity = Gravity.LEFT;
                    break;
                case "2":
                    gravity = Gravity.RIGHT;
                    break;
                default:
                    gravity = Gravity.LEFT;
            }
        }
        gravity |= Gravity.CENTER_VERTICAL;
        td.setGravity(gravity);
        td.setPadding((int) DeviceUtils.dpToPx(3), 0, (int) DeviceUtils.dpToPx(5), 0);
    }

    private void setRowDisbale(TableRow row) {
        row.setEnabled(false);
        // Every child is cast to TextView, which holds for rows from makeTableLayout because it
        // adds only TextViews.
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_d4e6fc_2d507e));
        }
    }



    public boolean getImmediatelySend() {
        return immediatelySend;
    }

    public final void updateBubbleBackground() {
        // Text made only of emoticons shows with no bubble background.
        if (EmoticonParser.isEmoticonOnly(messageText)) {
            chatTextLayout.setBackground(null);
            return;
        }
        int resid;
        if (speakStatus) {
            resid = com.lansabex.squaremessenger.R.drawable.bubble_bg_received_speak;
        } else {
            resid = com.lansabex.squaremessenger.R.drawable.bubble_bg_received;
        }
        chatTextLayout.setBackgroundResource(resid);

    }

    public CharSequence getMessageDate() {
        return timeTextView.getText();
    }

    @Override
    public ViewGroup getReactionsParentView() {
        return chatTextLayout;
    }

    /**
     * Ignored unless mid equals this bubble's own message id.
     */
    public void setImmediatelySendFor(long mid, boolean immediatelySend) {
        long originMid = getMessageId();
        if (originMid == mid) {
            this.immediatelySend = immediatelySend;
        }
    }

    @Override
    public void onMediaUpdate(boolean hasProfileImage, String pairValue, long lastMid, String profileKey, boolean isBot) {
        if (hasProfileImage) {
            profileImageView.setVisibility(View.VISIBLE);

            // The bot image loader runs only for a bot sender with a non-empty pairValue when this
            // bubble holds the last message; otherwise profileKey and pairValue go to the buddy
            // loader.
            if (isBot && !TextUtils.isEmpty(pairValue) && getMessageId() == getLastMessageId()) {
                // 챗봇메시지 대표 이미지
                ProfileImageLoader.loadBuddyProfileImageBot(profileImageView, pairValue, true);
            } else {
                ProfileImageLoader.loadBuddyProfileImage(profileImageView, profileKey, pairValue);
            }
        } else {
            // Hiding the image also frees its width in the next onStateChanged call.
            profileImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMediaDone() {
        // Clears both the label and the image sources.
        profileImageView.showLabel("");
        profileImageView.setImageBitmap(null);
        profileImageView.setImageDrawable(null);
    }

    @Override
    public void onEvent(MessageStore event, long messageId) {
        super.setSpeakStatus(messageId);
    }

    @Override
    public void onEvent(int width, RecallState recallStatus, CharSequence message) {
        // Shows message as the time label and makes it visible.
        timeTextView.setVisibility(View.VISIBLE);
        timeTextView.setText(message);
    }

    // 테이블 양식 오류
    @Override
    public void scrollToBottom() {
        // Called from the catch in makeTableLayout: it hides the table, shows the text layout and
        // renders the format-error string inside this bubble through sendMessage.
        Logger2.logError("format exception", TAG);
        chatTable.setVisibility(View.GONE);
        chatTextLayout.setVisibility(View.VISIBLE);

        CharSequence msg = CommonUtils.getStringSafe(getContext(), com.lansabex.docviewer.R.string.chatbot_message_format_exception);
        sendMessage(msg, MessageType.TEXT, null, 0, "");
    }

    // 지원하지 않는 operation
    @Override
    public void clearList() {
        // Does the same swap as scrollToBottom, but with the not-supported string.
        Logger2.logError("not supported", TAG);
        chatTable.setVisibility(View.GONE);
        chatTextLayout.setVisibility(View.VISIBLE);

        CharSequence msg = CommonUtils.getStringSafe(getContext(), com.lansabex.docviewer.R.string.chatbot_message_not_supported);
        sendMessage(msg, MessageType.TEXT, null, 0, "");
    }

    @Override
    public void setAlwaysClickable(boolean alwaysClickable) {
        this.alwaysClickable = alwaysClickable;
    }

    @Override
    public void setDate(CharSequence date) {
        // The date stub is inflated at most once, on the first non-empty date, because a ViewStub
        // can inflate only once. Later calls reuse dateView, and an empty date hides it only if it
        // already exists.
        if (TextUtils.isEmpty(date)) {
            if (dateView != null) {
                dateView.setVisibility(View.GONE);
            }
        } else {
            if (dateView == null) {
                dateView = dateLayoutStub.inflate();
                dateTextView = (TextView) dateView.findViewById(com.lansabex.squaremessenger.R.id.dateTextView);
                ImageView chatInfoLineImageView = (ImageView) dateView.findViewById(com.lansabex.squaremessenger.R.id.chatInfoLine);
                chatInfoLineImageView.getBackground().setColorFilter(ColorUtil.getColor(getContext(), com.lansabex.squaremessenger.R.color.skin_chat_info_line_color), PorterDuff.Mode.SRC_ATOP);
            }
            dateView.setVisibility(View.VISIBLE);
            dateTextView.setText(date);
        }
    }

    @Override
    public boolean supportsSpeech() {
        // onLongClick opens the bubble menu only because this returns true.
        return true;
    }

    @Override
    public void setUpdateSpeakStatus(boolean isSpeak) {
        Logger2.logError("setUpdateSpeakStatus " + isSpeak, TAG);
        // The new status takes effect at once through updateBubbleBackground.
        this.speakStatus = isSpeak;
        updateBubbleBackground();
    }

    @Override
    public void onPairChanged(CharSequence key, CharSequence value) {
        // senderName keeps the raw key, even when it is empty, for onContactClick; only the shown
        // label falls back to the unknown string.
        senderName = key;
        if (TextUtils.isEmpty(key)) {
            key = getContext().getResources().getText(com.lansabex.squaremessenger.R.string.unknown);
        }
        nameTextView.setText(key);
    }

    @Override
    public void updateItems(ArrayList<InputActionMenu> list, int flag, int flag2) {
        // Only the first menu's sections are copied into the menu that bindTableEntry created, and
        // flag becomes maxColNum. A null or empty list rebuilds the table from the sections
        // already held.
        if (list != null && list.size() > 0) {
            inputActionMenu.setSections(list.get(0).getSections());
        }
        makeTableLayout(inputActionMenu, isLastMessage, flag);
    }

    @Override
    public void sendMessage(CharSequence htmlText, MessageType messageType, ChatMessageType mediaType, int width, final String senderId) {
        // Null text hides chatText and returns before any other field or listener changes.
        if (htmlText == null) {
            chatText.setVisibility(GONE);
            return;
        } else {
            chatText.setVisibility(View.VISIBLE);
        }

        this.messageType = bubbleItem.getContentLength();

        // The text is sanitized, converted from HTML to plain text, given emoticon spans at the
        // current emoji size and bold and color tags, and then gets links.
        String text = StringUtils.sanitize(htmlText.toString());

        chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
        // Html보내면 Text변환
        String htmlSpannable = ChatTextUtil.htmlToPlainText(text);
        int emojiSize = ChatTextUtil.getEmojiSize();
        Spannable emoticonHtml = new SpannableString(EmoticonParser.buildEmoticonSpannable(getContext(), htmlSpannable, emojiSize));
        CharSequence colored = ChatTextUtil.applyBoldAndColorTags(emoticonHtml);
        chatText.setText(colored, TextView.BufferType.SPANNABLE);
        com.lansabex.teams.common.util.TeamsStringUtils.addLinksToView(chatText, "");

        text = htmlSpannable.toString();
        // messageText holds the plain text without spans, for use by the tap listener below.
        this.messageText = text;

        //말풍선클릭시 메시지 전송
        chatTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the text layout now come here instead of onClick, because setting a
                // listener replaces the one from inflateLayout; empty text sends nothing.
                if (!TextUtils.isEmpty(getText2(NcustomTableReceivedBubble.this))) {
                    sendBotReply(NcustomTableReceivedBubble.this, getText2(NcustomTableReceivedBubble.this), messageIdOf(NcustomTableReceivedBubble.this), senderId);
                }
            }
        });

        // displayType 2일 때만 클라이언트 타입 이미지 표시
        if (this.messageType == 1) {
            clientTypeImageView.setVisibility(View.GONE);
        } else if (this.messageType == 2) {
            clientTypeImageView.setVisibility(View.VISIBLE);
        } else {
            clientTypeImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUrlLongClick(View v, String url) {
        // A long press on a link behaves like a long press on the bubble.
        onLongClick(v);
    }

    @Override
    public void addCustomEntries(ArrayList<NcustomDataEntry> list, long mid, long lastmid, String sender) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("setTableData : " + list, TAG);
        }
        long checkmid = mid;
        // A null list hides the table; an empty list changes nothing.
        if (list == null) {
            chatTable.setVisibility(View.GONE);
            return;
        }

        // Each entry overwrites the text layout's visibility, isLastMessage and inputActionMenu,
        // so when there are several entries the last one decides.
        for (NcustomDataEntry entry : list) {
            if (!TextUtils.isEmpty(entry.content)) {
                chatTextLayout.setVisibility(View.VISIBLE);
            } else {
                chatTextLayout.setVisibility(View.GONE);
                Logger2.logWarning("content is empty", TAG);
            }

            long lastMessageId = getLastMessageId();
            isLastMessage = (lastMessageId == checkmid);

            bindTableEntry(entry, lastMessageId, checkmid);
        }
    }

    @Override
    public void onClick(View v) {

        // 클릭 시 상태처리
        if (onChatItemClickListener != null) {
            // Any click on this item first reports a cancel to the listener.
            onChatItemClickListener.onCancelClick();
        }

        if (onChatItemClickListener != null && (v == this.profileImageView)) {
            onChatItemClickListener.onContactClick(this, String.valueOf(bubbleItem.getSenderId()), senderName, bubbleItem.getChatId());
        }

        if ((onChatItemClickListener != null) && (v != this.profileImageView)) {
            // For IA

            boolean immeiatelySend = getImmediatelySend();

            // cmd is the row tag set from the first item's label; a view without a tag produces no
            // input click.
            final String cmd = String.valueOf(v.getTag());

            if (v.getTag() != null && inputActionMenu != null) {
                // The row id is its section index from makeTableLayout. The section's header is
                // sent as the response type, and its first item's action is sent as the action.
                InputActionMenu.InputActionSection ssction = inputActionMenu.sections.get(v.getId());
                if (ssction != null) {
                    String resType = ssction.header;
                    NcustomInputActionJsonEntry eAction = ssction.items.get(0).action;
                    onChatItemClickListener.onNcustomInputClick(getMessageId(), resType, cmd, immeiatelySend, eAction, getReplyToBotSenderId());
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses are ignored in selection mode. The method returns false in every case, so
        // the event is never consumed.
        if (isInSelectionMode()) {
            return false;
        }
        if (onChatItemClickListener != null && supportsSpeech()) {
            vibrator.vibrate(5);
            onChatItemClickListener.onShowBubbleMenu(NcustomTableReceivedBubble.this, bubbleItem);
        }
        return false;
    }
}
