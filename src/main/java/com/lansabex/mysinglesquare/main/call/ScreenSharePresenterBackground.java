/*
 * Covers the screen with an overlay window that shows a sharing message with the local member's
 * display name and a notice text. Constructing it builds the window params, inflates the layout
 * and adds the window at once, and removeFromWindow undoes that. The window is not touchable or
 * focusable, so input passes through it. While attached, it listens on the bus: code 20043 shows
 * the notice only when the call state is 1, and code 20005 switches the sharing text between
 * centered and start-aligned according to arg1.
 */
package com.lansabex.mysinglesquare.main.call;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.ChatMemberManager;
import unnamed.ConfMember;
import unnamed.MessageBus;

public class ScreenSharePresenterBackground extends FrameLayout implements MessageBus.MessageReceiver {
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public TextView noticeText;
    public TextView sharingText;

    public final MessageBus.MessageCodes messageFilter = new MessageBus.MessageCodes(
            Arrays.asList(20005, 20043)
    );

    public ScreenSharePresenterBackground(Context context) {
        super(context);
        initView();
    }

    @TargetApi(17)
    public final void initView() {
        if (windowManager == null)
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
        } else {
            layoutParams = new WindowManager.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
        }
        layoutParams.gravity = Gravity.TOP | Gravity.START;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.screenshare_background, this);

        noticeText = findViewById(R.id.screen_share_notice);
        sharingText = findViewById(R.id.screen_share_text);

        // Adding the view attaches it, so onAttachedToWindow runs after the lookups above and can
        // fill sharingText.
        windowManager.addView(this, layoutParams);

        setVisibility(VISIBLE);
    }

    public void removeFromWindow() {
        if (windowManager ==null)
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        MessageBus.register(this, messageFilter);
        // Alignment follows the call mode at attach time. Later 20005 messages set it again: arg1
        // 1 centers the text, and any other value start-aligns it.
        if (CallEventListener.getInstance().isModeNormal()) {
            sharingText.setGravity(Gravity.CENTER);
        } else {
            sharingText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        }
        sharingText.setText(getContext().getString(R.string.vchat_user_screen_sharing, ConfMember.displayNameOf(ChatMemberManager.getInstance().getMyMember(), false)));
    }

    @Override
    public void onDetachedFromWindow() {
        MessageBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onReceive2(Message message) {
        switch (message.what) {
            case 20043:
                // The notice stays visible only while the call state is 1; any other state hides
                // it.
                if (CallEventListener.getInstance().getCallState2() == 1) {
                    this.noticeText.setVisibility(VISIBLE);
                } else {
                    this.noticeText.setVisibility(GONE);
                }
                break;
            case 20005:
                if (message.arg1 == 1) {
                    sharingText.setGravity(Gravity.CENTER);
                } else {
                    sharingText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                }
                break;
        }
    }
}
