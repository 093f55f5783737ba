/*
 * Renders a received chat message row and lets the user swipe it to the right to reply. Setup
 * inflates the row, places a subclass-specific content layout in its content frame and caches the
 * child views. The callback interfaces then push sender name, date, time, profile image, client
 * type and flags into those views. setContinuousType decides which header and footer parts show
 * for a message inside a run of consecutive ones, and refreshCheckableUI switches the row between
 * normal and selection mode. onInterceptTouchEvent spots a mostly rightward drag, onTouchEvent
 * feeds the gesture detector whose onScroll moves containerView, and SwipeResetAnimation slides it
 * back before the reply callback fires.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.squaremessenger.R;

/**
 * Subclasses only supply the inner content layout. The view registers itself as click, long-click
 * and gesture listener, so all of those callbacks act on the same shared fields below.
 */
public abstract class BaseBubbleView extends BaseItemView implements DateSettable, TextPairListener,
        BubbleTouchListener, ChatroomEventListener4, MediaCallback, BubbleStateCallback, ClientTypeSetter, ContinuousTypeListener,
        GestureDetector.OnGestureListener {

    public static final String TAG = BaseBubbleView.class.getSimpleName();

    public FrameLayout contentLayout;
    public TextView dateTextView;
    public TextView timeTextView;
    public View checkableContainer;
    public View checkableClickView;
    public ImageView checkBox;

    public ImageView replyIconView; // 답장 표시용
    public View containerView; // 드래그 할 뷰

    public ImageView clientTypeImageView;
    public ImageView importantMsgImageView;
    public ImageView disasterMsgImageView;
    public ProfileImageView profileImageView;
    public TextView nameTextView;
    public TextView memberInfoTextView;
    public TextView onlyVisibleToYouTextView;

    /**
     * Holds the first text of the last onPairChanged call exactly as received, even when empty,
     * and is passed to onContactClick; getMessageDate does not read it.
     */
    public CharSequence messageDate;
    /**
     * setContinuousType reads this to choose between VISIBLE/INVISIBLE and GONE for the profile
     * image; only onMediaUpdate changes it.
     */
    public boolean profileImageVisible = true;
    /**
     * Stays -1 until setClientType is called; updateClientTypeIcon shows the icon only for the
     * value 2, so the default keeps it hidden.
     */
    public int clientType = -1;
    public boolean onlyVisibleToYou = false;
    /**
     * The scaled system touch slop in pixels, filled in by inflateLayout; a horizontal move must
     * exceed it before a swipe can start.
     */
    public int touchSlop;
    public GestureDetectorCompat gestureDetector;
    public boolean isDragging = false; // 말풍선이 좌우로 스와이프 감지 중인지
    public float touchDownX; // 드래그 터치 다운
    public float touchDownY;
    /**
     * Stored in pixels and recomputed from 80dp on every ACTION_DOWN in onInterceptTouchEvent, so
     * on a density of 2 it becomes 160px.
     */
    public float swipeThreshold = 0; // 답장 트리거 임계값
    public boolean isSwipeTriggered = false; // 스와이프가 트리거 ( 답장 화면이 표시될때까지 ) 되었는지 여부


    public BaseBubbleView(Context context){
        super(context);
    }

    /**
     * 드래그된 말풍선을 원래 위치로 되돌리는 애니메이션
     */
    public class SwipeResetAnimation extends Animation {
        public float startX;
        public float targetX;

        /**
         * Captures containerView's translation when it is built, so each reset needs a new
         * instance created after the drag has ended.
         */
        public SwipeResetAnimation() {
            setDuration(100);
            startX = containerView.getTranslationX();
            targetX = 0f;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Interpolates linearly toward zero: with startX 120 and swipeThreshold 160, at
            // interpolatedTime 0.5 the bubble sits at 60 and the reply icon's alpha is 60/160 =
            // 0.375, so the icon fades as the bubble returns.
            containerView.setTranslationX(startX + (targetX - startX) * interpolatedTime);
            // Alpha is taken from the translation set for this frame.
            replyIconView.setAlpha(Math.min(1f, Math.abs(containerView.getTranslationX()) / swipeThreshold));
        }
    }

    /**
     * Creates every view field and the gesture detector, so the other methods depend on this
     * having run; each lookup is cast, so a layout without one of these ids, or with another view
     * type, fails here or on first use.
     */
    @Override
    public void inflateLayout() {
        super.inflateLayout();

        // content layout
        contentLayout = (FrameLayout) findViewById(R.id.contentRelLayout);
        // attachToRoot is true, so the subclass content becomes a direct child of contentLayout.
        LayoutInflater.from(getContext()).inflate(getContentLayoutResourceId(), contentLayout, true);

        // Base layout
        dateTextView = (TextView) findViewById(R.id.dateTextView);

        // selection mode
        checkableContainer = findViewById(R.id.checkable_container);
        checkableClickView = findViewById(R.id.checkable_click_view);
        // The overlay shown in selection mode takes clicks and long clicks, and onClick and
        // onLongClick recognise it by identity.
        checkableClickView.setOnClickListener(this);
        checkableClickView.setOnLongClickListener(this);
        checkBox = (ImageView) findViewById(R.id.checkbox_type);

        // 답장 (reply)
        replyIconView = (ImageView) findViewById(R.id.reply_icon);
        replyIconView.setAlpha(0f); // 처음에는 안 보이도록
        // This id comes from another module's R class; onScroll translates this view and
        // SwipeResetAnimation brings it back, while getContainer returns contentLayout instead.
        containerView = findViewById(com.lansabex.docviewer.R.id.container); // drag to translate 뷰

        profileImageView = (ProfileImageView) findViewById(R.id.profileImageView);
        profileImageView.setOnClickListener(this);

        nameTextView = (TextView) findViewById(R.id.nameTextView);
        memberInfoTextView = (TextView) findViewById(R.id.member_info_text);
        onlyVisibleToYouTextView = (TextView) findViewById(R.id.only_visible_to_you);

        LinearLayout timeInfoLayout = (LinearLayout) findViewById(R.id.timeInfoLayout);
        clientTypeImageView = (ImageView) findViewById(R.id.clientTypeImg);
        disasterMsgImageView = (ImageView) findViewById(R.id.disasterMsgImg);
        importantMsgImageView = (ImageView) findViewById(R.id.importantMsgIcon);
        timeTextView = (TextView) findViewById(R.id.timeTextView);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The view is its own OnGestureListener. The detector gets ACTION_DOWN from
        // onInterceptTouchEvent and every event that onTouchEvent receives while a reply is
        // possible.
        gestureDetector = new GestureDetectorCompat(getContext(), this);
    }

    private boolean getChatRoomType() {
        return ChatroomType.BROADCAST == messageData
                || ChatroomType.BROADCAST_SINGLE == messageData
                || ChatroomType.BROADCAST_SINGLE_R == messageData
                ;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// CHECKABLE ITEM VIEW
////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void refreshCheckableUI() {
        super.refreshCheckableUI();
        // In selection mode, an item that bubbleItem.canReply rejects, or a null bubbleItem, gets
        // the disabled background and is never shown as selected, even when checked is true.
        // Leaving selection mode hides the overlay and removes the selected highlight.
        if (isInSelectionMode()) {
            checkBox.setVisibility(View.VISIBLE);
            checkableClickView.setVisibility(View.VISIBLE);
            boolean checkable = bubbleItem != null && bubbleItem.canReply(checkableMode);
            if(checkable){
                setCheckBoxEnable(true);
                setCheckBoxSelectable(checked);
            } else {
                setCheckBoxEnable(false);
                setCheckBoxSelectable(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
            checkableContainer.setBackground(null);
            checkableClickView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the overlay's background between the clickable and disabled drawables together with
     * the checkbox's enabled state.
     */
    private void setCheckBoxEnable(boolean checkBoxArea){
        checkBox.setEnabled(checkBoxArea);
        if(checkBoxArea){
            checkableClickView.setBackgroundResource(R.drawable.bubble_bg_checkable_clickable);
        } else {
            checkableClickView.setBackgroundResource(R.drawable.bubble_bg_checkable_disable);
        }
    }

    /**
     * The selected highlight is drawn on the container behind the row, not on the overlay, so the
     * selected and enabled looks live on separate views.
     */
    private void setCheckBoxSelectable(boolean selectable){
        checkBox.setSelected(selectable);
        if(selectable) {
            checkableContainer.setBackgroundResource(R.drawable.bubble_bg_checkable_selected);
        } else {
            checkableContainer.setBackground(null);
        }
    }

    // 연속 상태와 재난 메시지 여부에 따라 말풍선 배경을 지정
    public void setBubbleBackground(ContinuousState stateType, View view) {
        // Standalone and first messages of a run get the full bubble drawable, and middle and last
        // ones get the continuation drawable, each with a disaster variant; bubbleItem must be set
        // before this runs.
        switch (stateType) {
            case NOT_CONTINUOUS:
            case START_CONTINUOUS:
                if(bubbleItem.isDisaster()) {
                    view.setBackgroundResource(R.drawable.bubble_bg_disaster);
                } else {
                    view.setBackgroundResource(R.drawable.bubble_bg_received);
                }
                break;
            case MIDDLE_CONTINUOUS:
            case END_CONTINUOUS:
                if(bubbleItem.isDisaster()) {
                    view.setBackgroundResource(R.drawable.bubble_bg_disaster_continue);
                } else {
                    view.setBackgroundResource(R.drawable.bubble_bg_received_continue);
                }
                break;
            default:
                break;
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// INTERFACEs IMPLEMENTATION
////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void setContinuousType(ContinuousState stateType) {
        // Reads profileImageVisible, onlyVisibleToYou, clientType and bubbleItem, so they must be
        // set beforehand to take effect. Padding keeps left and right and changes only top and
        // bottom: 8dp at the outer edges of a run and 3dp between its bubbles, so START gets 8
        // above and 3 below.
        switch (stateType) {
            // 연속 데이터 아님
            case NOT_CONTINUOUS:
                // clientTypeImageView is made visible first, but updateClientTypeIcon(false) then
                // decides, so in the end only client type 2 shows the icon.
                profileImageView.setVisibility(profileImageVisible ? View.VISIBLE : View.GONE);
                nameTextView.setVisibility(View.VISIBLE);
                memberInfoTextView.setVisibility(View.VISIBLE);
                updateOnlyVisibleToYouView();
                clientTypeImageView.setVisibility(View.VISIBLE);
                updateClientTypeIcon(false);
                timeTextView.setVisibility(View.VISIBLE);
                if(bubbleItem.isDisaster()) {
                    disasterMsgImageView.setVisibility(View.VISIBLE);
                } else {
                    disasterMsgImageView.setVisibility(View.GONE);
                }

                containerView.setPadding(
                        containerView.getPaddingLeft(),
                        UiUtils.getDimensionPixelSize2(containerView.getContext(), R.dimen.dimen_8dp),
                        containerView.getPaddingRight(),
                        UiUtils.getDimensionPixelSize2(containerView.getContext(), R.dimen.dimen_8dp)
                );
                break;
            // 연속 데이터 시작
            case START_CONTINUOUS:
                profileImageView.setVisibility(profileImageVisible ? View.VISIBLE : View.GONE);
                nameTextView.setVisibility(View.VISIBLE);
                memberInfoTextView.setVisibility(View.VISIBLE);
                updateOnlyVisibleToYouView();
                // Passing true hides the client icon for the first message of a run. Only the
                // standalone and last cases pass false, and the time and disaster icon likewise
                // appear only in those two.
                updateClientTypeIcon(true);
                timeTextView.setVisibility(View.GONE);
                disasterMsgImageView.setVisibility(View.GONE);

                containerView.setPadding(
                        containerView.getPaddingLeft(),
                        UiUtils.getDimensionPixelSize2(containerView.getContext(), R.dimen.dimen_8dp),
                        containerView.getPaddingRight(),
                        UiUtils.getDimensionPixelSize2(containerView.getContext(), R.dimen.dimen_3dp)
                );
                break;
            // 연속 데이터 중간
            case MIDDLE_CONTINUOUS:
                // INVISIBLE keeps the image's space, so later bubbles in a run stay aligned with
                // the first one, which shows the picture; when images are off it is GONE as in the
                // other cases.
                profileImageView.setVisibility(profileImageVisible ? View.INVISIBLE : View.GONE);
                nameTextView.setVisibility(View.GONE);
                memberInfoTextView.setVisibility(View.GONE);
                onlyVisibleToYouTextView.setVisibility(View.GONE);
                updateClientTypeIcon(true);
                timeTextView.setVisibility(View.GONE);
                disasterMsgImageView.setVisibility(View.GONE);

                containerView.setPadding(
                        containerView.getPaddingLeft(),
                        UiUtils.getDimensionPixelSize2(containerView.getContext(), R.dimen.dimen_3dp),
                        containerView.getPaddingRight(),
                        UiUtils.getDimensionPixelSize2(containerView.getContext(), R.dimen.dimen_3dp)
                );
                break;
            // 연속 데이터 종료
            case END_CONTINUOUS:
                profileImageView.setVisibility(profileImageVisible ? View.INVISIBLE : View.GONE);
                nameTextView.setVisibility(View.GONE);
                memberInfoTextView.setVisibility(View.GONE);
                onlyVisibleToYouTextView.setVisibility(View.GONE);
                updateClientTypeIcon(false);
                timeTextView.setVisibility(View.VISIBLE);
                if(bubbleItem.isDisaster()) {
                    disasterMsgImageView.setVisibility(View.VISIBLE);
                } else {
                    disasterMsgImageView.setVisibility(View.GONE);
                }

                containerView.setPadding(
                        containerView.getPaddingLeft(),
                        UiUtils.getDimensionPixelSize2(containerView.getContext(), R.dimen.dimen_3dp),
                        containerView.getPaddingRight(),
                        UiUtils.getDimensionPixelSize2(containerView.getContext(), R.dimen.dimen_8dp)
                );
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(int oldState, int newState) {

    }

    @Override
    public void setClientType(int clientType){
        // Applies the standalone rule at once, so calling it after setContinuousType with START or
        // MIDDLE can bring back an icon those states had hidden.
        this.clientType = clientType;
        updateClientTypeIcon(false);
    }

    public int getClientType() {
        return clientType;
    }

    public final void updateClientTypeIcon(boolean gone){
        // Only clientType 2 can show the icon, and only when gone is false; 1, the default -1 and
        // every other value hide it.
        if(clientType == 1) {
            clientTypeImageView.setVisibility(View.GONE);
        } else if(clientType == 2) {
            clientTypeImageView.setVisibility(gone ? View.GONE : View.VISIBLE);
        } else {
            clientTypeImageView.setVisibility(View.GONE);
        }
    }

    public View getContainer(){
        // Returns the frame that hosts the subclass content, not the dragged containerView.
        return contentLayout;
    }

    public CharSequence getMessageDate() {
        // Reads the time text set by onEvent, not the messageDate field.
        return timeTextView.getText();
    }

    @Override
    public void onPairChanged(CharSequence text1, CharSequence text2) {
        // text1 is stored unchanged and also shown as the name; an empty or null name is shown as
        // the unknown string while messageDate keeps the empty value. An empty text2 clears the
        // member info line.
        messageDate = text1;

        CharSequence nameText = text1;
        if(TextUtils.isEmpty(nameText) ) {
            nameText = getContext().getResources().getText(R.string.unknown);
        }
        nameTextView.setText(nameText);

        if(!TextUtils.isEmpty(text2)){
            memberInfoTextView.setText(text2.toString());
        } else {
            memberInfoTextView.setText("");
        }
    }

    @Override
    public void setDate(CharSequence date) {
        // Null or empty input hides the date header instead of showing a blank line.
        if(TextUtils.isEmpty(date)) {
            dateTextView.setVisibility(View.GONE);
        } else {
            dateTextView.setVisibility(View.VISIBLE);
            dateTextView.setText(date);
        }
    }

    public final void updateOnlyVisibleToYouView() {
        // setContinuousType calls this for standalone and first messages; middle and last ones
        // hide the label whatever the flag says.
        if(onlyVisibleToYou) {
            onlyVisibleToYouTextView.setVisibility(View.VISIBLE);
        } else {
            onlyVisibleToYouTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnlyVisibleToYou(long messageUserId) {
        // Only stores whether the current user's id matches; the label changes the next time
        // setContinuousType runs.
        onlyVisibleToYou = ModuleManager.getInstance().getLifeCycleModule().getUserId() == messageUserId;
    }

    @Override
    public void setImportantMessage(boolean isImportant) {
        Log.e(TAG,"setImportantMessage : " + isImportant);
        importantMsgImageView.setVisibility(isImportant ? View.VISIBLE : View.GONE);
    }


    @Override
    public void setUpdateSpeakStatus(boolean speaking) {
        Logger.logError("setUpdateSpeakStatus " + speaking, TAG);
    }


////////////////////////////////////////////////////////////////////////////////////////////////////
// CLIENT EVENT INTERCEPTER
////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onMediaUpdate(boolean visible, String imageFilePath, long roomId, String roomImgPath, boolean isBotType) {
        // When visible is false nothing is loaded and the current image stays; setContinuousType
        // applies the visibility. The bot loader is used only when isBotType holds, imageFilePath
        // is non-empty and this item's numeric id equals lastMessageId; every other case loads
        // with roomImgPath and imageFilePath.
        profileImageVisible = visible;
        if(profileImageVisible){
            if(isBotType && !TextUtils.isEmpty(imageFilePath) && bubbleItem.getNumericId() == lastMessageId){
                ProfileImageLoader.loadBuddyProfileImageBot(profileImageView, imageFilePath, true);
            } else{
                ProfileImageLoader.loadBuddyProfileImage(profileImageView, roomImgPath, imageFilePath);
            }
        }
    }

    @Override
    public void onMediaDone() {
        // Clears the label and both the bitmap and the drawable, so no earlier profile picture
        // stays on the view.
        profileImageView.showLabel("");
        profileImageView.setImageBitmap(null);
        profileImageView.setImageDrawable(null);
    }

    @Override
    public void onEvent(int eventType, RecallState recallStatus, CharSequence time) {
        // Shows the time, and the icon for disaster messages, regardless of eventType and
        // recallStatus, so calling it after setContinuousType shows the time even where START or
        // MIDDLE had hidden it.
        timeTextView.setVisibility(View.VISIBLE);
        timeTextView.setText(time);
        if (bubbleItem.isDisaster()) {
            disasterMsgImageView.setVisibility(View.VISIBLE);
        } else {
            disasterMsgImageView.setVisibility(View.GONE);
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// TOUCH LISTENER (CLICK EVENT)
////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        // In selection mode, only the overlay of an item that canReply accepts reports a toggle,
        // passing the inverse of checked; other clicks do nothing. Outside selection mode every
        // click first calls onCancelClick, and a profile tap then opens the contact with the
        // sender id as a string and messageDate.
        if (isInSelectionMode()) {
            if(v == checkableClickView && bubbleItem.canReply(checkableMode)) {
                onChatItemClickListener.onBubbleAction(this, viewPosition, !checked, bubbleItem);
            }
        } else {
            if (onChatItemClickListener != null) {
                onChatItemClickListener.onCancelClick();
                if (v == profileImageView) {
                    onChatItemClickListener.onContactClick(this, String.valueOf(bubbleItem.getSenderId()), messageDate, bubbleItem.getReplyPolicy());
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Selection mode behaves like a click on the overlay; otherwise a 5 ms vibration comes
        // before the bubble menu, but only when supportsSpeech returns true.
        if (isInSelectionMode()) {
            if(v == checkableClickView && bubbleItem.canReply(checkableMode)) {
                onChatItemClickListener.onBubbleAction(this, viewPosition, !checked, bubbleItem);
            }
        } else {
            if (onChatItemClickListener != null && supportsSpeech()) {
                vibrator.vibrate(5L);
                onChatItemClickListener.onShowBubbleMenu(this, bubbleItem);
            }
        }
        // The long click is consumed, so the lift after it is no click (a picture's pager would open over its menu).
        return true;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// BUBBLE REPLY
////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onDown(@NonNull MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(@NonNull MotionEvent e) {}

    @Override
    public boolean onSingleTapUp(@NonNull MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is the previous x minus the current one, so a rightward move is negative and
        // newTranslation grows. Nothing moves until the intercept or touch handler has set
        // isDragging.
        if (isDragging) {
            float newTranslation = containerView.getTranslationX() - distanceX;

            // 먼저 스와이프를 하면 (swipeThreshold 값보다 적음 )
            // 새로운 이동 값이 swipeThreshold 값보다 높은 값이면 진동을 실행하고 스와이프 트리거 플래그를 true
            if (0f > distanceX && swipeThreshold > Math.abs(containerView.getTranslationX()) && swipeThreshold < Math.abs(newTranslation)) {
                vibrator.vibrate(5L);
                isSwipeTriggered = true;
            } else if (Math.abs(newTranslation) < swipeThreshold) {
                // swipe 값이 다시 swipeThreshold 값보다 작은 경우 스와이프 트리거를 false 로 갱신
                isSwipeTriggered = false;
            }

            replyIconView.setAlpha(Math.min(1f, Math.abs(newTranslation) / swipeThreshold)); // dragging 되는 동안에는 replyIcon 의 가시성을 변경
            // Clamped at zero, so the bubble never moves left of its resting place.
            containerView.setTranslationX(Math.max(newTranslation, 0f));
        }
        return true;
    }

    @Override
    public void onLongPress(@NonNull MotionEvent e) {

    }

    @Override
    public boolean onFling(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Selection mode never intercepts, and messages that canReplyIn rejects fall back to
        // default handling, so neither can swipe. On ACTION_DOWN the start point is recorded, both
        // flags are cleared and the threshold is computed, and the detector gets the down event
        // even if a child then consumes it.
        if(isInSelectionMode()) {
            return false;
        }

        if (!bubbleItem.canReplyIn(messageData, selfSent)) { // 답장이 불가능한 경우
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                isDragging = false;
                isSwipeTriggered = false;

                swipeThreshold = UiUtils.dpToPxFloat(getContext(), 80f);

                gestureDetector.onTouchEvent(ev);
                return super.onInterceptTouchEvent(ev);

            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    return true; // dragging 되는 중에는 이 함수를 리턴
                }

                float diffX = ev.getX() - touchDownX;
                float diffAbsX = Math.abs(diffX);
                float diffY = ev.getY() - touchDownY;
                float diffAbsY = Math.abs(diffY);

                // A drag starts only once x has moved past touchSlop to the right by more than
                // twice the vertical distance. With a slop of 16, dx 30 and dy 10 start a drag,
                // while dx 30 and dy 20 let the list scroll. Returning true then sends the rest of
                // the gesture to onTouchEvent.
                if (diffAbsX > touchSlop) {
                    // 오른쪽 방향이고 x 이동량이 y 이동량의 두 배를 넘는 경우에만 드래그로 판단
                    if (diffX > 0 && diffAbsX > diffAbsY * 2) {
                        requestDisallowInterceptTouchEvent(true); // 부모 (recyclerview layout) 에서 읽기를 비활성화
                        isDragging = true;
                        return true;
                    } else {
                        requestDisallowInterceptTouchEvent(false);
                    }
                }

                return super.onInterceptTouchEvent(ev);
        }

        // Reached for actions other than down and move, such as up or cancel; a drag still marked
        // here is ended and the list may intercept again.
        if (isDragging) {
            requestDisallowInterceptTouchEvent(false);
            isDragging = false;
            return true;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Relies on touchDownX, touchDownY and swipeThreshold recorded by onInterceptTouchEvent on
        // the same ACTION_DOWN. Each event reaches the detector before the switch, so onScroll can
        // move the bubble while dragging.
        if(isInSelectionMode()) {
            return false;
        }
        if (!bubbleItem.canReplyIn(messageData, selfSent)) { // 답장이 불가능한 경우
            return super.onTouchEvent(e);
        }

        gestureDetector.onTouchEvent(e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;

            case MotionEvent.ACTION_MOVE:
                if (isDragging) { // 드래깅 중일 때 이 값 리턴
                    return true;
                }

                float diffX = e.getX() - touchDownX;
                float diffAbsX = Math.abs(diffX);
                float diffY = e.getY() - touchDownY;
                float diffAbsY = Math.abs(diffY);

                // Below the slop the event is left unhandled. A move past the slop that is not a
                // clear rightward drag drops out of the switch into the reset steps below, as up
                // and cancel do.
                if (!(diffAbsX > touchSlop)) {
                    return false;
                }

                // x, y의 차이가 일정 수준 이상인지 비교
                if (diffX > 0 && diffAbsX > diffAbsY * 2) {
                    requestDisallowInterceptTouchEvent(true); // 부모 (recyclerview layout) 에서 읽기를 비활성화
                    isDragging = true;
                    return true;
                }

                requestDisallowInterceptTouchEvent(false); // Enable parent (recyclerview layout intercepting)
            }

            if (isDragging) {
                isDragging = false;
                requestDisallowInterceptTouchEvent(false); // Enable parent (recyclerview layout intercepting)
            }

            if (containerView.getTranslationX() != 0) { // important check to start animation
                // clearAnimation stops a reset that is already running, so the new one starts from
                // the current translation.
                clearAnimation();
                startAnimation(new SwipeResetAnimation());
            }

            // The reply fires 300 ms after release, when the 100 ms reset has finished. The
            // listener is checked at run time, and clearing isSwipeTriggered right after posting
            // does not cancel it.
            if (isSwipeTriggered && e.getAction() == MotionEvent.ACTION_UP) {
                // 스와이프가 트리거된 채로 손을 떼면 잠시 후 답장 콜백을 호출
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (onChatItemClickListener != null) {
                            onChatItemClickListener.onReplyClick(BaseBubbleView.this, bubbleItem);
                        }
                    }
                }, 300);
            }
            // 답장 activation 이 이루어 질 수 있는지에 대한 상태를 리셋
            isSwipeTriggered = false;
            return true;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// NEED TO OVERRIDE
////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_bubble_received;
    }

    /**
     * inflateLayout places this layout inside contentLayout before it looks up the base views.
     */
    public abstract int getContentLayoutResourceId();
}
