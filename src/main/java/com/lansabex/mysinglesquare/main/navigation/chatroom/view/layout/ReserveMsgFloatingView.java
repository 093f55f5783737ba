/*
 * Shows a floating card in the chatroom that announces the other party's away state, and opens a
 * bottom-sheet picker for scheduling or rescheduling a reserved message.
 * setReserveMsgFloatingViewClickListener must run first: it stores the chatroom contract and gives
 * workStatus a default, and both dialogs read these. setWorkStatusAndShowFloatingView maps the
 * away reason to a PickerType and fades the card in for qualifying reasons, and tapping the card
 * or its close button fades it out. The dialogs read the picked date and time from the picker view
 * and check it against the current minute plus five minutes. They then put the time into the
 * contract's input model, or cancel an existing reservation and load it back into the input.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.squaremessenger.R;

import java.util.Calendar;

import unnamed.ChatroomView;
import unnamed.Logger2;
import unnamed.MessageBottomSheetDialog;
import unnamed.MessageBus2;
import unnamed.ChatroomService4;
import unnamed.MessagingModule;
import unnamed.ModuleManager;
import unnamed.AttachmentUtils;
import unnamed.AutoReplyInfo;
import unnamed.AutoReplyInfo.AwayReason;
import unnamed.ToastUtil;

public class ReserveMsgFloatingView extends LinearLayout {

    public static final String TAG = "[" + ReserveMsgFloatingView.class.getSimpleName() + "]";

    public ChatroomView contract;

    /**
     * Set from the away reason. NONE makes showTypeFloatingView log and leave the card hidden.
     * setPickerType never produces DO_OTHER_WORK_TIME or OTHER_GMT_TIME.
     */
    public PickerType pickerType = PickerType.NONE;
    /**
     * Tracks whether the card is meant to be showing. It is cleared when the user closes or taps
     * the card or a dialog opens, and set again by displayFloatingView and showTypeFloatingView.
     */
    public boolean showFloatingView = true;

    /**
     * Supplies the picker type and the enabled flag, title and footer passed to the date-time
     * picker. It stays null until setReserveMsgFloatingViewClickListener or
     * setWorkStatusAndShowFloatingView runs, and both dialogs dereference it.
     */
    public AutoReplyInfo workStatus;

    // view
    public CardView mainCard;
    public ImageView statusIcon;
    public TextView statusInfoText;
    public ImageButton closeButton;

    public ReserveMsgFloatingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public enum PickerType {
        NIGHT_TIME,
        VACATION_TIME,
        WEEKEND_TIME,
        NONE,
        DO_OTHER_WORK_TIME,
        OTHER_GMT_TIME,
        IN_MEETING
    }

    /**
     * A reason with no case here leaves pickerType at its previous value. A null reason throws
     * when switched on.
     */
    private void setPickerType(AwayReason reason) {
        switch (reason) {
            case NONE:
                this.pickerType = ReserveMsgFloatingView.PickerType.NONE;
                break;
            case WEEKEND:
                this.pickerType = ReserveMsgFloatingView.PickerType.WEEKEND_TIME;
                break;
            case VACATION:
                this.pickerType = ReserveMsgFloatingView.PickerType.VACATION_TIME;
                break;
            case NIGHT:
                this.pickerType = ReserveMsgFloatingView.PickerType.NIGHT_TIME;
                break;
            case IN_MEETING:
                this.pickerType = PickerType.IN_MEETING;
                break;
        }
    }

    public PickerType getPickerType() {
        return pickerType;
    }

    /**
     * Returns the contract only while it reports itself attached. Both dialogs return early on
     * null, so no sheet opens for a detached chatroom.
     */
    public ChatroomView getView() {
        return (contract != null && contract.isAttached()) ? contract : null;
    }

    /**
     * A time is valid only if it is at least five minutes after the start of the current minute.
     * At 10:03:40 the base is 10:03:00 and the limit is 10:08:00, so 10:03:00 fails as a past
     * time, 10:07:59 fails the five-minute rule, and 10:08:00 passes. checkModifyTime only chooses
     * which five-minute message is shown.
     */
    public boolean checkReserveTime(long reserveTime, boolean checkModifyTime) {
        if (reserveTime <= 0) {
            Logger2.logError("checkReserveMsgTime() :: time is 0", TAG);
            return false;
        }
        Calendar cal = Calendar.getInstance();
        // Seconds and milliseconds are zeroed so the check works on whole minutes, the same grain
        // readSelectedTime produces.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Calendar tempCalendar = (Calendar) cal.clone();
        tempCalendar.add(Calendar.MINUTE, 5);
        if (reserveTime <= cal.getTimeInMillis()) {

            showTimeError(ReserveDateTimePicker.ReserveErrorType.EXCEED_CURRENT_TIME);
            return false;

        } else if (reserveTime < tempCalendar.getTimeInMillis()) {
            if (checkModifyTime) {
                showTimeError(ReserveDateTimePicker.ReserveErrorType.EXCEED_MODIFY_LIMIT_5_MIN);
            } else {
                showTimeError(ReserveDateTimePicker.ReserveErrorType.EXCEED_RESERVE_LIMIT_5_MIN);
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the chosen time from the picker's date, hour and minute labels and stores it under
     * SELECTED_TIME in the Bundle held as the picker view's tag. The view must therefore carry a
     * Bundle tag, and the date label must carry an Integer tag, or the casts fail.
     */
    public final Bundle readSelectedTime(View dateTimePickerView){

        String dateText = ((TextView)dateTimePickerView.findViewById(R.id.text_schedule_date)).getText().toString().trim();
        int dateTag = (Integer) (((TextView)dateTimePickerView.findViewById(R.id.text_schedule_date)).getTag());
        String hourText = ((TextView)dateTimePickerView.findViewById(R.id.text_schedule_time_hour)).getText().toString().trim();
        String minText = ((TextView)dateTimePickerView.findViewById(R.id.text_schedule_time_min)).getText().toString().trim();

        Bundle timeData = (Bundle)dateTimePickerView.getTag();
        ReserveDateTimePicker reserveTimeKeeper = new ReserveDateTimePicker();

        Calendar selectDate = reserveTimeKeeper.parseDate(dateText);
        // The date label's tag replaces the parsed year only when it is the current year or later.
        // A smaller tag keeps whatever year parseDate returned.
        if(dateTag >= Calendar.getInstance().get(Calendar.YEAR))
            selectDate.set(Calendar.YEAR, dateTag);
        int selectedHour = reserveTimeKeeper.parseHour(hourText) ;
        int selectedMin = reserveTimeKeeper.parseMinute(minText);

        selectDate.set(Calendar.HOUR_OF_DAY, selectedHour);
        selectDate.set(Calendar.MINUTE, selectedMin);
        selectDate.set(Calendar.SECOND, 0);
        selectDate.set(Calendar.MILLISECOND, 0);

        timeData.putLong("SELECTED_TIME", selectDate.getTimeInMillis());
        return timeData;
    }

    /**
     * Fades out only from VISIBLE, and FadeOutAnimation sets GONE on its last frame.
     * clearAnimation first cancels any fade still running.
     */
    public void animateHide(){
        if(getVisibility() == View.VISIBLE){
            clearAnimation();
            FadeOutAnimation fadeOutAnimation = new FadeOutAnimation();
            startAnimation(fadeOutAnimation);
        }
    }

    public final void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.layout_reserve_msg_floating_view, this, false);
        addView(v);
        mainCard = v.findViewById(R.id.ll_reserve_msg_float_main_view);
        mainCard.setOnClickListener(mainCardClickListener);
        statusIcon = v.findViewById(R.id.iv_reserve_msg_status);
        statusInfoText = v.findViewById(R.id.tv_reserve_msg_status_info);
        closeButton = (ImageButton) v.findViewById(R.id.iv_reserve_msg_floating_view_close);
        closeButton.setOnClickListener(closeButtonClickListener);

        // The card starts GONE and appears only through showTypeFloatingView.
        setVisibility(GONE);
    }



    /**
     * Closing clears showFloatingView, so the card stays hidden until displayFloatingView or
     * showTypeFloatingView runs again.
     */
    private View.OnClickListener closeButtonClickListener = view -> {
        setShowFloatingView(false);
        animateHide();
    };

    /**
     * Tapping the card opens the picker with -1, and because it is not positive the dialog gets
     * the new-reservation title.
     */
    private View.OnClickListener mainCardClickListener = view -> {
        animateHide();
        setShowFloatingView(false);
        showReserveDialog(-1);
    };


    public boolean isShowFloatingView() {
        return showFloatingView;
    }

    /**
     * Besides storing the contract, this replaces workStatus with a fresh AutoReplyInfo. Calling
     * it after setWorkStatusAndShowFloatingView discards the status set there.
     */
    public void setReserveMsgFloatingViewClickListener(ChatroomView contract) {
        this.contract = contract;
        workStatus = new AutoReplyInfo();
    }

    public void setShowFloatingView(boolean showFloatingView) {
        this.showFloatingView = showFloatingView;
    }

    public void setWorkStatusAndShowFloatingView(AutoReplyInfo status ){
        // The card is hidden first, without animation, so a status that no longer qualifies leaves
        // it hidden.
        setVisibility(GONE);
        workStatus = status;
        setPickerType(status.getReason());

        // Night, vacation and weekend show the card only when reservation sending is enabled,
        // while in-meeting shows it regardless. Other reasons, including NONE, leave it hidden.
        if( (AttachmentUtils.isReservationSendingEnabled() && (status.getReason() == AwayReason.NIGHT || status.getReason() == AwayReason.VACATION || status.getReason() == AwayReason.WEEKEND)) || status.getReason() == AwayReason.IN_MEETING) {
            showTypeFloatingView();
        }
    }

    /**
     * Any error type not matched below falls back to the generic reserved-message error text.
     */
    public void showTimeError(ReserveDateTimePicker.ReserveErrorType errType) {
        String errorMsg = getContext().getString(R.string.reserved_message_error);
        if (errType == ReserveDateTimePicker.ReserveErrorType.EXCEED_CURRENT_TIME) {
            errorMsg = getContext().getString(R.string.reserved_message_error);
        } else if (errType == ReserveDateTimePicker.ReserveErrorType.EXCEED_RESERVE_LIMIT_5_MIN) {
            errorMsg = getContext().getString(R.string.st_reserve_msg_time_limit_5_mins);
        } else if (errType == ReserveDateTimePicker.ReserveErrorType.EXCEED_MODIFY_LIMIT_5_MIN) {
            errorMsg = getContext().getString(R.string.st_reserve_msg_modify_time_limit_5_mins);
        }
        ToastUtil.showToastIfNotDuplicate(getContext(), errorMsg);
    }

    /**
     * Opens the picker preset to an existing reservation. On confirm the time is checked with the
     * modify limit. If the stored message is still RESERVED or RFAILED, it is cancelled, and when
     * its text is not empty that text goes back into the input in reserve mode with the new time.
     */
    public void showModifyDialog(long reservedTime, long messageId, String reservedMessage) {
        animateHide();

        setShowFloatingView(false);
        if (getView() == null) {
            return;
        }

        MessageBottomSheetDialog dialog =  MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON );
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialog.setDividerVisible(false);
        dialog.setTitleResId(R.string.chat_view_menu_reserved_modify);

        View customView = View.inflate(getContext(),R.layout.datetime_picker_v2, null);
        // readSelectedTime writes its result into this empty Bundle when OK is pressed.
        customView.setTag(new Bundle());

        ReserveDateTimePicker reserveTimeKeeper = new ReserveDateTimePicker(customView, getContext(), reservedTime, workStatus.isEnabled(), workStatus.getTitle(), workStatus.getFooter());

        reserveTimeKeeper.setCallback(new ReserveDateTimePicker.ReserveDateTimePickerCallback() {
            @Override
            public void onDateTimeChanged() {

            }

            @Override
            public void onReserveRejected() {
                showTimeError(ReserveDateTimePicker.ReserveErrorType.EXCEED_CURRENT_TIME);
            }
        });

        dialog.setLockScreenFlag(true);
        // Cancel brings the card back through displayFloatingView, which shows it only if
        // pickerType has a display case.
        dialog.setPositiveButton(R.string.cancel, (dialogInterface, dd) -> {
            displayFloatingView();
            dialogInterface.dismiss();
        } );

        dialog.setCheckButtonRes(R.string.ok, (dialogInterface, dd) -> {

            long selectedTime = readSelectedTime(customView).getLong("SELECTED_TIME");

            // Returning without dismissing keeps the sheet open after the error toast, so the user
            // can pick another time.
            if(!checkReserveTime(selectedTime, true)){
                return;
            } else {

                if(selectedTime > 0){
                    ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();

                    final int reserveMsgStatus = messagingModule.getReserveMsgStatusById(messageId);
                    // Only a reservation still pending or failed is cancelled and reloaded; any
                    // other status closes the sheet without changes.
                    if(reserveMsgStatus == MessageStatus.RESERVED.getValue()
                            || reserveMsgStatus == MessageStatus.RFAILED.getValue()){
                        // The cancel request carries the original reservedTime, and the newly
                        // picked time only reaches the input model.
                        messagingModule.requestCancelReservedMessage(null, 0, contract.getTimestamp(),  contract.getChatroomId(), contract.getChatType(), messageId, reservedTime, true);
                        if (!TextUtils.isEmpty(reservedMessage) ) {
                            contract.getInputStatusModel().setReserveTime(selectedTime);
                            contract.getInputStatusModel().setReserveMode(true);
                            contract.getInputStatusModel().setText(reservedMessage);
                            MessageBus2.sendEmpty(60007);
                        }
                    }
                }
                dialogInterface.dismiss();
            }

        });
        dialog.setCustomView(customView);
        dialog.show(contract.getChildFragmentManager3(), "showModifiedReserveTimeSettingBottomSheetDialog");
    }

    /**
     * Called when a dialog is cancelled, to show the card again for the current pickerType.
     */
    public void displayFloatingView() {
        setShowFloatingView(true);
        if (isShowFloatingView()) {
            showTypeFloatingView();
        } else {
            Logger2.logError("showReserveMsgFloatingView() :: not first loading", TAG);
        }
    }


    /**
     * A positive reserveTime only changes the title to the modify text; the time is still passed
     * to the picker either way. A valid confirmed time switches the input into reserve mode with
     * that time.
     */
    public void showReserveDialog(long reserveTime) {
        animateHide();

        setShowFloatingView(false);

        if (getView() == null) {
            return;
        }

        MessageBottomSheetDialog dialog =  MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON );
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialog.setDividerVisible(false);
        if (reserveTime > 0) {
            dialog.setTitleResId(R.string.chat_view_menu_reserved_modify);
        } else {
            dialog.setTitleResId(com.lansabex.docviewer.R.string.reserve_message);
        }

        View customView = View.inflate(getContext(),R.layout.datetime_picker_v2, null);
        customView.setTag(new Bundle());

        ReserveDateTimePicker reserveTimeKeeper = new ReserveDateTimePicker(customView, getContext(), reserveTime, workStatus.isEnabled(), workStatus.getTitle(), workStatus.getFooter());


        reserveTimeKeeper.setCallback(new ReserveDateTimePicker.ReserveDateTimePickerCallback() {
            @Override
            public void onDateTimeChanged() {

            }

            @Override
            public void onReserveRejected() {
                showTimeError(ReserveDateTimePicker.ReserveErrorType.EXCEED_CURRENT_TIME);
            }
        });

        dialog.setLockScreenFlag(true);
        dialog.setPositiveButton(R.string.cancel, (dialogInterface, dd) -> {
                displayFloatingView();
                dialogInterface.dismiss();
        } );

        dialog.setCheckButtonRes(R.string.ok, (dialogInterface, dd) -> {

            long selectedTime = readSelectedTime(customView).getLong("SELECTED_TIME");

            // false selects the new-reservation five-minute message rather than the modify one.
            if(!checkReserveTime(selectedTime, false)){
                return;
            } else {

                if(selectedTime > 0){
                    contract.getInputStatusModel().setReserveTime(selectedTime);
                    contract.getInputStatusModel().setReserveMode(true);
                }
                dialogInterface.dismiss();
            }

        });
        dialog.setCustomView(customView);
        dialog.show(contract.getChildFragmentManager3(), "showReserveTimeSettingDialog");
    }

    /**
     * Sets the text and icon for the picker type, then fades in only if the card is not already
     * visible, so repeated calls just refresh the content. NONE and the other types without a case
     * return before visibility or showFloatingView change.
     */
    public void showTypeFloatingView() {
        switch (pickerType) {
            case NIGHT_TIME:

                statusInfoText.setText(R.string.st_reserve_msg_night_time);
                statusIcon.setImageResource(R.drawable.ic_chat_night_nor);

                break;
            case VACATION_TIME:

                statusInfoText.setText(R.string.st_reserve_msg_vacation_time);
                statusIcon.setImageResource(R.drawable.ic_profile_ic_comma_list_nor);

                break;
            case WEEKEND_TIME:

                statusInfoText.setText(R.string.st_reserve_msg_weekend_time);
                statusIcon.setImageResource(R.drawable.ic_chat_weekend_nor);

                break;
            case IN_MEETING:

                statusInfoText.setText(com.lansabex.docviewer.R.string.presence_status_in_a_meeting);
                statusIcon.setImageResource(R.drawable.ic_presence_meeting_nor);

                break;
            default:
                Logger2.logError("showType is empty --> return", TAG);
                return;
        }

        if (getVisibility() != View.VISIBLE) {
            clearAnimation();
            FadeInAnimation fadeInAnimation = new FadeInAnimation();
            startAnimation(fadeInAnimation);
        }
        setShowFloatingView(true);
    }

    /**
     * Fades the whole view from alpha 1.0 to 0.3 and the card background from 1.0 to 0.0 over 400
     * ms, then sets the view GONE.
     */
    public class FadeOutAnimation extends Animation {
        // Alpha animation
        public final float startAlpha = 1.0f;
        public final float endAlpha = 0.3f;

        public final float startBackgroundAlpha = 1.0f;
        public final float endBackgroundAlpha = 0.0f;

        public FadeOutAnimation() {
            setDuration(400);
            setInterpolator(new DecelerateInterpolator());
            // The close button is hidden as soon as the animation is built, before the first
            // frame.
            closeButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {

            // On the last frame the end values are set exactly and the view drops to GONE. Its
            // alpha stays 0.3, which is where FadeInAnimation starts.
            if (interpolatedTime >= 1) {
                ReserveMsgFloatingView.this.setAlpha(endAlpha);
                mainCard.setAlpha(endBackgroundAlpha);
                ReserveMsgFloatingView.this.setVisibility(View.GONE);
            } else {
                // Blends linearly by the decelerated fraction. At 0.5 the view alpha is 1.0 + (0.3
                // - 1.0) * 0.5 = 0.65, and the background alpha is 0.5.
                float offsetAlpha = startAlpha + ( endAlpha - startAlpha  ) * interpolatedTime;
                float offsetBackgroundAlpha = startBackgroundAlpha + ( endBackgroundAlpha - startBackgroundAlpha  ) * interpolatedTime;
                ReserveMsgFloatingView.this.setAlpha(offsetAlpha);
                mainCard.setAlpha(offsetBackgroundAlpha);
            }
        }
    }

    /**
     * Makes the view visible as soon as it is built, then raises its alpha from 0.3 to 1.0 and the
     * card background from 0.0 to 1.0 over 400 ms.
     */
    public class FadeInAnimation extends Animation {
        // Alpha animation
        public final float startAlpha = 0.3f;
        public final float endAlpha = 1.0f;

        public final float startBackgroundAlpha = 0.0f;
        public final float endBackgroundAlpha = 1.0f;

        public FadeInAnimation() {
            // Animation has no setVisibility, so this call acts on the outer view and makes it
            // visible before the first frame.
            setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.INVISIBLE);
            setInterpolator(new DecelerateInterpolator());
            setDuration(400);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {

            if (interpolatedTime >= 1) {
                ReserveMsgFloatingView.this.setAlpha(endAlpha);
                mainCard.setAlpha(endBackgroundAlpha);

                // The close button appears only on the last frame, and while INVISIBLE it receives
                // no taps, so it cannot be pressed mid-fade.
                closeButton.setVisibility(View.VISIBLE);

            } else {
                // At a fraction of 0.5 the view alpha is 0.3 + (1.0 - 0.3) * 0.5 = 0.65, and the
                // background alpha is 0.5.
                float offsetAlpha = startAlpha + ( endAlpha - startAlpha  ) * interpolatedTime;
                float offsetBackgroundAlpha = startBackgroundAlpha + ( endBackgroundAlpha - startBackgroundAlpha  ) * interpolatedTime;

                ReserveMsgFloatingView.this.setAlpha(offsetAlpha);
                mainCard.setAlpha(offsetBackgroundAlpha);
            }
        }
    }
}
