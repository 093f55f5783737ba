/*
 * A floating drawing toolbar for a shared screen: a start button asks the shared DrawManager to
 * enter participant drawing mode, and a tool strip offers a colour palette, undo, redo and exit.
 * While attached, the view listens on the message bus, and each listened code starts a
 * SlideAnimation. That animation scales the tool strip toward 1 or 0 depending on drawing mode and
 * moves the whole view vertically. The vertical offset comes from MeetingController visibility and
 * the screen-share host's conversation type. The animating and fadedIn flags let fadeIn and
 * fadeOut wait for a running slide instead of cancelling it.
 */
package com.lansabex.mysinglesquare.main.call.widget.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lansabex.mysinglesquare.main.call.widget.controller.MeetingController;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.DrawManager;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.ChatMemberManager;
import unnamed.ConfMember;
import unnamed.MessageBus;
import unnamed.UiUtils;

public class ParticipantScreenShareTool extends RelativeLayout implements View.OnClickListener, MessageBus.MessageReceiver {

    /**
     * Loaded once in initViews with a 200 ms duration and fill-after, so the view stays
     * transparent after it ends until fadeIn clears it.
     */
    public Animation fadeOutAnimation;

    public LinearLayout colorPalette;
    public ImageButton colorButton;
    public ImageView startButton;
    public LinearLayout mainTool;

    /**
     * True from SlideAnimation construction until its final frame; while true, fadeIn and fadeOut
     * only record the wanted state in fadedIn.
     */
    public boolean animating = false;

    /**
     * Set from onLayout whenever the layout changes; getBoundRect hands out this same object, so
     * holders see later updates.
     */
    public final RectF boundRect = new RectF();

    /**
     * Last requested fade state, starting visible; read at the end of a slide to apply a deferred
     * fade-out.
     */
    public boolean fadedIn = true;
    // Message codes this view listens for on the message bus
    public final MessageBus.MessageCodes eventFilter = new MessageBus.MessageCodes(Arrays.asList(new Integer[]{
            20039,
            20040,
            20001
    }));

    public ParticipantScreenShareTool(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * The layout is inflated into this view first, because every findViewById below searches that
     * inflated tree; all buttons route their clicks to onClick.
     */
    public final void initViews(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.drawing_control_widget, this);

        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_out);
        fadeOutAnimation.setDuration(200);
        fadeOutAnimation.setFillAfter(true);

        startButton = (ImageView) findViewById(R.id.screenshare_drawing_start);
        startButton.setOnClickListener(this);
        mainTool = (LinearLayout) findViewById(R.id.screenshare_drawing_main_tool);
        // A pivot at x = 0 makes scaleX grow and shrink the strip from its left edge rather than
        // its centre.
        mainTool.setPivotX(0);

        colorButton = (ImageButton) findViewById(R.id.screenshare_color_btn);
        colorPalette = (LinearLayout) findViewById(R.id.screenshare_color_pallet);

        findViewById(R.id.screenshare_red_btn).setOnClickListener(this);
        findViewById(R.id.screenshare_yellow_btn).setOnClickListener(this);
        findViewById(R.id.screenshare_green_btn).setOnClickListener(this);
        findViewById(R.id.screenshare_purple_btn).setOnClickListener(this);
        findViewById(R.id.screenshare_white_btn).setOnClickListener(this);
        findViewById(R.id.screenshare_black_btn).setOnClickListener(this);

        findViewById(R.id.screenshare_undo_btn).setOnClickListener(this);
        findViewById(R.id.screenshare_redo_btn).setOnClickListener(this);

        findViewById(R.id.screenshare_drawing_exit).setOnClickListener(this);

        colorButton.setOnClickListener(this);
    }

    /**
     * If a slide is running, only the flag changes, and the slide's end sees fadedIn is true and
     * skips the fade-out. Otherwise clearAnimation drops any filled-after fade-out and alpha is
     * forced back to 1.
     */
    public void fadeIn() {
        fadedIn = true;

        if (animating) return;

        clearAnimation();
        setAlpha(1f);
    }

    public RectF getBoundRect() {
        return boundRect;
    }

    public void hideColorPalette() {
        if (colorPalette.getVisibility() == View.VISIBLE) colorPalette.setVisibility(View.GONE);
    }

    /**
     * Repeat calls while already faded return at once; during a slide only the flag is set, and
     * the slide's last frame posts the fade-out.
     */
    public void fadeOut() {
        if (!fadedIn) return;

        fadedIn = false;

        if (animating) return;

        clearAnimation();
        startAnimation(fadeOutAnimation);
    }

    /**
     * Applies the end state of a slide instantly. In drawing mode the strip shows at scale 1;
     * otherwise it is hidden at scale 0 with the palette closed. The offset rule below matches
     * SlideAnimation's and must be kept in step with it.
     */
    public final void updateForDrawingMode(final String notiCode) {
        if (DrawManager.getInstance().isParticipantDrawingMode()) {
            startButton.setVisibility(GONE);
            mainTool.setVisibility(VISIBLE);
            mainTool.setScaleX(1);
        } else {
            startButton.setVisibility(VISIBLE);
            mainTool.setVisibility(GONE);
            mainTool.setScaleX(0);
            colorPalette.setVisibility(GONE);
        }

        colorButton.setImageResource(getColorDrawable(DrawManager.getInstance().getParticipantDrawColor()));

        // Offset choice: -100 dp when the meeting controller is visible, else -50 dp when the
        // host's conversation type is "windows" or "mac", else 0.
        if (MeetingController.isVisible()) {
            setTranslationY(-UiUtils.dpToPxRounded(getContext(), 100));
        } else {
            // An unknown host id gives a null member, which falls through to an offset of 0.
            ConfMember hostMember = ChatMemberManager.getInstance().getMember(Channel.getInstance().getScreenShareService().getScreenShareHostId());
            if (hostMember != null && (TextUtils.equals(hostMember.getConversationType(), "windows")
                    || TextUtils.equals(hostMember.getConversationType(), "mac"))) {
                setTranslationY(-UiUtils.dpToPxRounded(getContext(), 50));
            } else {
                setTranslationY(0);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregister in onDetachedFromWindow, so a detached view
        // stops receiving bus messages.
        MessageBus.register(this, eventFilter);
        updateForDrawingMode("onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        MessageBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed layout rewrites the rectangle, so an unchanged pass keeps the previous
        // bounds.
        if (changed) {
            getBoundRect().set(left, top, right, bottom);
        }
    }

    @Override
    public void onReceive2(final Message msg) {
        switch (msg.what) {
            // These two codes also force full opacity and hide the start button before sliding;
            // code 20001 slides without touching alpha or the start button.
            case 20039:
            case 20040:
                setAlpha(1.0f);
                startButton.setVisibility(GONE);
                clearAnimation();
                // Each new SlideAnimation takes the current scale and translation as its start, so
                // a slide that replaces an unfinished one continues from where that one stopped.
                startAnimation(new SlideAnimation());
                break;

            case 20001:
                clearAnimation();
                startAnimation(new SlideAnimation());
                break;
        }
    }

    /**
     * Guards against a missing start button, since startButton is only set once initViews has
     * found it in the layout.
     */
    public void setEnableDrawStartButton(final boolean enable) {
        if (startButton != null) {
            startButton.setEnabled(enable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screenshare_drawing_start:
                // Only DrawManager is told here; this view's controls are not changed in this
                // branch.
                DrawManager.getInstance().enterParticipantDrawingMode();
                break;

            case R.id.screenshare_undo_btn:
                DrawManager.getInstance().undo();
                colorPalette.setVisibility(View.GONE);
                break;

            case R.id.screenshare_redo_btn:
                DrawManager.getInstance().redo();
                colorPalette.setVisibility(View.GONE);
                break;

            case R.id.screenshare_color_btn:
                // Toggles the palette; undo, redo and every colour pick close it again.
                colorPalette.setVisibility(colorPalette.getVisibility() == View.VISIBLE
                        ? View.GONE
                        : View.VISIBLE);
                break;

            case R.id.screenshare_drawing_exit:
                DrawManager.getInstance().exitParticipantDrawingMode();
                break;

            case R.id.screenshare_red_btn:
                // The icon is rebuilt from the colour read back from DrawManager, so it shows what
                // DrawManager holds rather than the constant passed in.
                DrawManager.getInstance().setParticipantDrawColor(Color.RED);
                colorButton.setImageResource(getColorDrawable(DrawManager.getInstance().getParticipantDrawColor()));
                colorPalette.setVisibility(View.GONE);
                break;

            case R.id.screenshare_yellow_btn:
                DrawManager.getInstance().setParticipantDrawColor(Color.YELLOW);
                colorButton.setImageResource(getColorDrawable(DrawManager.getInstance().getParticipantDrawColor()));
                colorPalette.setVisibility(View.GONE);
                break;

            case R.id.screenshare_green_btn:
                DrawManager.getInstance().setParticipantDrawColor(Color.GREEN);
                colorButton.setImageResource(getColorDrawable(DrawManager.getInstance().getParticipantDrawColor()));
                colorPalette.setVisibility(View.GONE);
                break;

            case R.id.screenshare_purple_btn:
                // Opaque ARGB value for the purple button; it must equal the case in
                // getColorDrawable, or the icon falls back to red.
                DrawManager.getInstance().setParticipantDrawColor(0xFF8000FF);
                colorButton.setImageResource(getColorDrawable(DrawManager.getInstance().getParticipantDrawColor()));
                colorPalette.setVisibility(View.GONE);
                break;

            case R.id.screenshare_white_btn:
                DrawManager.getInstance().setParticipantDrawColor(Color.WHITE);
                colorButton.setImageResource(getColorDrawable(DrawManager.getInstance().getParticipantDrawColor()));
                colorPalette.setVisibility(View.GONE);
                break;

            case R.id.screenshare_black_btn:
                DrawManager.getInstance().setParticipantDrawColor(Color.BLACK);
                colorButton.setImageResource(getColorDrawable(DrawManager.getInstance().getParticipantDrawColor()));
                colorPalette.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * End values are fixed at construction. If drawing mode changes mid-slide, the target scale
     * stays as it was, though the last frame re-reads the mode to set visibility.
     */
    public class SlideAnimation extends Animation {
        public final float startScale;
        public final float startTranslationY;
        public final float endScale;
        public final float endTranslationY;

        public SlideAnimation() {
            // Set before startAnimation is called, so fadeIn and fadeOut calls that arrive before
            // the first frame are already deferred.
            animating = true;

            startScale = mainTool.getScaleX();
            startTranslationY = getTranslationY();
            // Kept visible during the slide so a shrink to 0 can be seen; the last frame hides it
            // again when not in drawing mode.
            mainTool.setVisibility(VISIBLE);
            colorPalette.setVisibility(GONE);

            if (DrawManager.getInstance().isParticipantDrawingMode()) {
                endScale = 1;
            } else {
                endScale = 0;
            }

            if (MeetingController.isVisible()) {
                endTranslationY = -UiUtils.dpToPxRounded(getContext(), 100);
            } else {
                ConfMember hostMember = ChatMemberManager.getInstance().getMember(Channel.getInstance().getScreenShareService().getScreenShareHostId());

                if (hostMember != null && (TextUtils.equals(hostMember.getConversationType(), "windows")
                        || TextUtils.equals(hostMember.getConversationType(), "mac"))) {

                    endTranslationY = -UiUtils.dpToPxRounded(getContext(), 50);
                } else {
                    endTranslationY = 0;
                }
            }

            setDuration(300);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // The last frame snaps to the exact end values instead of relying on interpolation to
            // reach them.
            if (interpolatedTime >= 1) {
                setTranslationY(endTranslationY);
                mainTool.setScaleX(endScale);

                if (DrawManager.getInstance().isParticipantDrawingMode()) {
                    mainTool.setVisibility(VISIBLE);
                    startButton.setVisibility(GONE);
                } else {
                    mainTool.setVisibility(GONE);
                    startButton.setVisibility(VISIBLE);
                }

                animating = false;
                // A fade-out asked for while the slide ran is applied once the view has let it go.
                if (!fadedIn) {
                    post(() -> {
                        if (!fadedIn && !animating) {
                            startAnimation(fadeOutAnimation);
                        }
                    });
                }
            } else {
                // Linear blend: with a start of 0, an end of -150 px and an interpolatedTime of
                // 0.4, translationY is 0 + (-150 - 0) × 0.4 = -60 px.
                setTranslationY(startTranslationY + (endTranslationY - startTranslationY) * interpolatedTime);

                // Scale blends the same way: from 0 to 1 at time 0.4, scaleX is 0.4.
                mainTool.setScaleX(startScale + interpolatedTime * (endScale - startScale));
            }
        }
    }

    /**
     * Maps the six palette colours to their button drawables; any other value, including one
     * DrawManager sets elsewhere, shows the red drawable.
     */
    public final int getColorDrawable(final int color) {
        switch (color){
            case Color.RED:
                return R.drawable.btn_draw_tool_red;
            case Color.YELLOW:
                return R.drawable.btn_draw_tool_yellow;
            case Color.GREEN:
                return R.drawable.btn_draw_tool_green;
            case 0xFF8000FF:
                return R.drawable.btn_draw_tool_purple;
            case Color.WHITE:
                return R.drawable.btn_draw_tool_white;
            case Color.BLACK:
                return R.drawable.btn_draw_tool_black;
            default:
                return R.drawable.btn_draw_tool_red;
        }
    }
}
