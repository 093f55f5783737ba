/*
 * Floating toolbar for a call participant's AR drawing. It shows and edits the drawing settings
 * held by the DrawManager singleton (mode, draw type, sticker, thickness and color) and also
 * offers undo, redo, enter and exit. Clicks write to DrawManager, and the line and sticker buttons
 * then call updateToolbarState to repaint highlights from DrawManager. While the view is attached,
 * MessageBus messages start a ToolbarAnimation that slides the whole view and scales the main tool
 * row to match the current mode. The shown and animating flags let showToolbar and hideToolbar
 * work with that animation, so a hide requested while it runs waits until it ends.
 */
package com.lansabex.mysinglesquare.main.call.widget.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Message;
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
import android.widget.Toast;

import com.lansabex.mysinglesquare.main.call.widget.controller.MeetingController;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.DrawManager;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.ColorUtil;
import unnamed.DebugLogger;
import unnamed.DisplayUtils;
import unnamed.MessageBus;

public class ParticipantArShareTool extends RelativeLayout implements View.OnClickListener, MessageBus.MessageReceiver {

    // 0xFF8000FF
    private static final int COLOR_PURPLE = -8388353;

    /**
     * Entry button shown only outside drawing mode; mainToolLayout takes its place while drawing
     * mode is on.
     */
    public ImageView drawingModeBtn;
    public LinearLayout mainToolLayout;
    public LinearLayout widthPallet;
    public LinearLayout stickerPallet;
    public LinearLayout colorPallet;

    /**
     * Width, sticker and color buttons live in the sub pallets, while the toggles for those
     * pallets live in mainToolLayout.
     */
    public ImageButton exitBtn, lineBtn, width1Btn, width2Btn, width3Btn, stickerToggleBtn, stickerBtn1, stickerBtn2, stickerBtn3, colorBtn;

    /**
     * Loaded once in initViews and reused by each hide; fill-after keeps the faded state until
     * clearAnimation is called.
     */
    public Animation fadeOutAnimation;

    /**
     * True from ToolbarAnimation construction until its final frame; while true, showToolbar and
     * hideToolbar only record the request in shown.
     */
    public boolean animating = false;

    /**
     * Last layout bounds in the parent's coordinates; getBoundRect returns this same instance, so
     * callers see later updates.
     */
    public final RectF boundRect = new RectF();

    /**
     * Requested visibility, which can differ from what is on screen while a ToolbarAnimation runs.
     */
    public boolean shown = true;

    /**
     * Codes this view registers for on the MessageBus; onReceive2 handles each of these four.
     */
    public final MessageBus.MessageCodes messageFilter = new MessageBus.MessageCodes(
            Arrays.asList(
                    20039,
                    20040,
                    20001,
                    20108
            )
    );

    /**
     * Layout-inflation constructor; all child views are found and wired during construction, so
     * every field below is set before attach.
     */
    public ParticipantArShareTool(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    /**
     * inflate views below & initialize Animation
     */
    public void initViews(Context context) {
        // Inflates into this view as root, so the toolbar children become direct children of this
        // RelativeLayout.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ar_participant_toolbar, this);

        fadeOutAnimation = AnimationUtils.loadAnimation(
                context, R.anim.anim_fade_out);
        // The duration set here replaces whatever duration the animation resource declares.
        fadeOutAnimation.setDuration(200);
        fadeOutAnimation.setFillAfter(true);

        // Every clickable child routes to the single onClick below, which switches on the view id.
        drawingModeBtn = findViewById(R.id.btn_drawing_mode);
        drawingModeBtn.setOnClickListener(this);

        mainToolLayout = findViewById(R.id.ar_drawing_main_tool);
        // Pivot at the left edge makes scaleX animations grow and shrink the tool row from its
        // left side.
        mainToolLayout.setPivotX(0);

        exitBtn = findViewById(R.id.ar_drawing_exit);
        exitBtn.setOnClickListener(this);

        /**
         * Sub Pallet Init
         */
        widthPallet = findViewById(R.id.width_pallet);
        stickerPallet = findViewById(R.id.objet_pallet);
        colorPallet = findViewById(R.id.color_pallet);

        /**
         * line and line width buttons init
         */
        lineBtn = mainToolLayout.findViewById(R.id.line_btn);
        lineBtn.setOnClickListener(this);
        width1Btn = widthPallet.findViewById(R.id.width1_btn);
        width1Btn.setOnClickListener(this);
        width2Btn = widthPallet.findViewById(R.id.width2_btn);
        width2Btn.setOnClickListener(this);
        width3Btn = widthPallet.findViewById(R.id.width3_btn);
        width3Btn.setOnClickListener(this);

        /**
         * sticker button set
         */
        stickerToggleBtn = mainToolLayout.findViewById(R.id.objet_btn);
        stickerToggleBtn.setOnClickListener(this);
        stickerBtn1 = stickerPallet.findViewById(R.id.objet1_btn);
        stickerBtn1.setOnClickListener(this);
        stickerBtn2 = stickerPallet.findViewById(R.id.objet2_btn);
        stickerBtn2.setOnClickListener(this);
        stickerBtn3 = stickerPallet.findViewById(R.id.objet3_btn);
        stickerBtn3.setOnClickListener(this);

        /**
         * color button init
         */
        colorBtn = mainToolLayout.findViewById(R.id.color_btn);
        colorBtn.setOnClickListener(this);
        colorPallet.findViewById(R.id.black_btn).setOnClickListener(this);
        colorPallet.findViewById(R.id.white_btn).setOnClickListener(this);
        colorPallet.findViewById(R.id.red_btn).setOnClickListener(this);
        colorPallet.findViewById(R.id.purple_btn).setOnClickListener(this);
        colorPallet.findViewById(R.id.green_btn).setOnClickListener(this);
        colorPallet.findViewById(R.id.yellow_btn).setOnClickListener(this);

        /**
         * undo, redo button init
         */
        mainToolLayout.findViewById(R.id.undo_btn).setOnClickListener(this);
        mainToolLayout.findViewById(R.id.redo_btn).setOnClickListener(this);

    }

    /**
     * Returns the live field rather than a copy.
     */
    public RectF getBoundRect() {
        return boundRect;
    }

    /**
     * Closes all three sub pallets without touching DrawManager state or highlights.
     */
    public void hidePallets() {
        colorPallet.setVisibility(View.GONE);
        widthPallet.setVisibility(View.GONE);
        stickerPallet.setVisibility(View.GONE);
    }

    /**
     * Sets shown before the animating check, so a running ToolbarAnimation sees it at its end and
     * skips the deferred fade.
     */
    public void showToolbar() {
        shown = true;
        if (animating) {
            return;
        }
        // Clears a retained fade-out so setAlpha(1f) is what shows.
        clearAnimation();
        setAlpha(1f);
    }

    /**
     * Returns early when already hidden, so repeated calls do not restart the fade.
     */
    public void hideToolbar() {
        if (!shown) {
            return;
        }
        shown = false;

        // During a ToolbarAnimation the fade is posted from its final frame instead of being
        // started here.
        if (animating) {
            return;
        }
        clearAnimation();
        startAnimation(fadeOutAnimation);
    }

    /**
     * setBackground with a Drawable is an API 16 method, which this annotation covers.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateToolbarState() {
        // Rebuilds every highlight from DrawManager, so it can be called after any state change
        // without knowing what changed.
        if (DrawManager.getInstance().isParticipantDrawingMode()) {

            drawingModeBtn.setVisibility(GONE);
            mainToolLayout.setVisibility(VISIBLE);
            mainToolLayout.setScaleX(1);

            // draw type 1: line, 21: sticker
            if (DrawManager.getInstance().getParticipantDrawType() == 1) {
                lineBtn.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));
                stickerToggleBtn.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.transparent));
            } else if (DrawManager.getInstance().getParticipantDrawType() == 21) {
                lineBtn.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.transparent));
                stickerToggleBtn.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));
            } else {
                lineBtn.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.transparent));
                stickerToggleBtn.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.transparent));
            }

            // Width highlights are refreshed only while the width pallet is open; a thickness
            // other than 3, 5 or 9 leaves the three backgrounds as they were.
            if (widthPallet.getVisibility() == View.VISIBLE) {
                if (DrawManager.getInstance().getParticipantDrawThickness() == 3) {
                    width1Btn.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));
                    width2Btn.setBackgroundColor(Color.TRANSPARENT);
                    width3Btn.setBackgroundColor(Color.TRANSPARENT);

                } else if (DrawManager.getInstance().getParticipantDrawThickness() == 5) {
                    width1Btn.setBackgroundColor(Color.TRANSPARENT);
                    width2Btn.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));
                    width3Btn.setBackgroundColor(Color.TRANSPARENT);

                } else if (DrawManager.getInstance().getParticipantDrawThickness() == 9) {
                    width1Btn.setBackgroundColor(Color.TRANSPARENT);
                    width2Btn.setBackgroundColor(Color.TRANSPARENT);
                    width3Btn.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));
                }
            }

            // While the sticker pallet is open its toggle is highlighted whatever the draw type;
            // for example, after objet_btn sets type 22 the first branch above clears it and this
            // line sets it again.
            if (stickerPallet.getVisibility() == View.VISIBLE) {

                // Sticker types 1 to 3 each swap in a selected icon and highlight for one button;
                // any other value, such as the 0 set by the line and toggle buttons, shows all
                // three unselected.
                stickerToggleBtn.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));

                switch (DrawManager.getInstance().getParticipantStickerType()) {

                    case 1:
                        stickerBtn1.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_1_selected));
                        stickerBtn1.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));

                        stickerBtn2.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_2));
                        stickerBtn2.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));

                        stickerBtn3.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_3));
                        stickerBtn3.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));

                        break;

                    case 2:
                        stickerBtn1.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_1));
                        stickerBtn1.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));

                        stickerBtn2.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_2_selected));
                        stickerBtn2.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));

                        stickerBtn3.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_3));
                        stickerBtn3.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));

                        break;

                    case 3:
                        stickerBtn1.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_1));
                        stickerBtn1.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));

                        stickerBtn2.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_2));
                        stickerBtn2.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));

                        stickerBtn3.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_3_selected));
                        stickerBtn3.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));

                        break;

                    default:
                        stickerBtn1.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_1));
                        stickerBtn1.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));

                        stickerBtn2.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_2));
                        stickerBtn2.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));

                        stickerBtn3.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_3));
                        stickerBtn3.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));

                        break;
                }
            } else {
                // With the pallet closed the toggle is cleared even for draw type 21, overriding
                // the highlight set above.
                stickerToggleBtn.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));
            }

            // The color icon is refreshed on every call, so it follows colors set outside this
            // view too.
            int currentColor = DrawManager.getInstance().getParticipantDrawColor();
            colorBtn.setImageResource(getColorResource(currentColor));

            if (colorPallet.getVisibility() == View.VISIBLE)
                colorBtn.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));
            else
                colorBtn.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));

        } else {
            // Scale 0 matches the collapsed start state that ToolbarAnimation reads as startScaleX
            // when the mode is entered.
            drawingModeBtn.setVisibility(VISIBLE);
            mainToolLayout.setVisibility(GONE);
            mainToolLayout.setScaleX(0);
        }

        // Shifts the toolbar down 50dp while the meeting controller is visible; ToolbarAnimation
        // uses the same rule for its end value.
        if (MeetingController.isVisible()) {
            setTranslationY(DisplayUtils.dpToPxRounded(getContext(), 50));
        } else {
            setTranslationY(0);
        }
    }

    public void hideSubPallets() {
        widthPallet.setVisibility(GONE);
        stickerPallet.setVisibility(GONE);
        colorPallet.setVisibility(GONE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registering before updateToolbarState means any later message also triggers a refresh,
        // while the update here syncs with changes made while detached.
        MessageBus.register(this, messageFilter);

        updateToolbarState();
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregistered before super so no messages reach a view that is leaving the window.
        MessageBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are copied only when layout actually changed, so boundRect keeps its last value
        // across unchanged passes.
        if (changed) {
            boundRect.set(left, top, right, bottom);
        }
    }

    /**
     * Maps a DrawManager color to the matching color-button icon; for example COLOR_PURPLE returns
     * the purple icon.
     */
    public final int getColorResource(int color) {
        switch (color) {
            case Color.BLACK:
                return R.drawable.btn_draw_tool_black;
            case Color.YELLOW:
                return R.drawable.btn_draw_tool_yellow;
            case Color.RED:
                return R.drawable.btn_draw_tool_red;
            case Color.GREEN:
                return R.drawable.btn_draw_tool_green;
            case COLOR_PURPLE:
                return R.drawable.btn_draw_tool_purple;
            case Color.WHITE:
            // Any color not listed, such as Color.BLUE, falls through to the white icon.
            default:
                return R.drawable.btn_draw_tool_white;
        }
    }

    /**
     * Color and width choices write straight to DrawManager and close their pallet without calling
     * updateToolbarState, so the colorBtn background is not refreshed here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red_btn:
                DrawManager.getInstance().setParticipantDrawColor(Color.RED);
                colorBtn.setImageDrawable(ColorUtil.getDrawable(getContext(), getColorResource(Color.RED)));
                colorPallet.setVisibility(View.GONE);
                break;

            case R.id.green_btn:
                DrawManager.getInstance().setParticipantDrawColor(Color.GREEN);
                colorBtn.setImageDrawable(ColorUtil.getDrawable(getContext(), getColorResource(Color.GREEN)));
                colorPallet.setVisibility(View.GONE);
                break;

            case R.id.white_btn:
                DrawManager.getInstance().setParticipantDrawColor(Color.WHITE);
                colorBtn.setImageDrawable(ColorUtil.getDrawable(getContext(), getColorResource(Color.WHITE)));
                colorPallet.setVisibility(View.GONE);
                break;

            case R.id.yellow_btn:
                DrawManager.getInstance().setParticipantDrawColor(Color.YELLOW);
                colorBtn.setImageDrawable(ColorUtil.getDrawable(getContext(), getColorResource(Color.YELLOW)));
                colorPallet.setVisibility(View.GONE);
                break;

            case R.id.purple_btn:
                DrawManager.getInstance().setParticipantDrawColor(COLOR_PURPLE);
                colorBtn.setImageDrawable(ColorUtil.getDrawable(getContext(), getColorResource(COLOR_PURPLE)));
                colorPallet.setVisibility(View.GONE);
                break;

            case R.id.black_btn:
                DrawManager.getInstance().setParticipantDrawColor(Color.BLACK);
                colorBtn.setImageDrawable(ColorUtil.getDrawable(getContext(), getColorResource(Color.BLACK)));
                colorPallet.setVisibility(View.GONE);
                break;

            // Width buttons set thicknesses 3, 5 and 9, the same values updateToolbarState maps
            // back to width1Btn, width2Btn and width3Btn.
            case R.id.width1_btn:
                DrawManager.getInstance().setParticipantDrawThickness(3);
                widthPallet.setVisibility(View.GONE);
                break;
            case R.id.width2_btn:
                DrawManager.getInstance().setParticipantDrawThickness(5);
                widthPallet.setVisibility(View.GONE);
                break;
            case R.id.width3_btn:
                DrawManager.getInstance().setParticipantDrawThickness(9);
                widthPallet.setVisibility(View.GONE);
                break;

            // Sticker choices set draw type 21 and keep the pallet open, so updateToolbarState
            // shows the newly selected sticker at once.
            case R.id.objet1_btn:
                DrawManager.getInstance().setParticipantDrawType(21);
                DrawManager.getInstance().setParticipantStickerType(1);
                updateToolbarState();
                break;
            case R.id.objet2_btn:
                DrawManager.getInstance().setParticipantDrawType(21);
                DrawManager.getInstance().setParticipantStickerType(2);
                updateToolbarState();
                break;
            case R.id.objet3_btn:
                DrawManager.getInstance().setParticipantDrawType(21);
                DrawManager.getInstance().setParticipantStickerType(3);
                updateToolbarState();
                break;

            // Toggles the width pallet and closes the other two, so at most one sub pallet is open
            // after this.
            case R.id.line_btn:
                // The visibility toggle must come before updateToolbarState, which refreshes width
                // highlights only while the pallet is visible.
                widthPallet.setVisibility(widthPallet.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                stickerPallet.setVisibility(View.GONE);
                colorPallet.setVisibility(View.GONE);
                DrawManager.getInstance().setParticipantDrawType(1);
                DrawManager.getInstance().setParticipantStickerType(0);
                updateToolbarState();
                break;

            // Opening or closing the sticker pallet also sets draw type 22 and clears the sticker,
            // so no sticker is active until one of the three is picked.
            case R.id.objet_btn:
                widthPallet.setVisibility(View.GONE);
                colorPallet.setVisibility(View.GONE);
                stickerPallet.setVisibility(stickerPallet.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                DrawManager.getInstance().setParticipantDrawType(22);
                DrawManager.getInstance().setParticipantStickerType(0);
                updateToolbarState();
                break;

            // Only toggles pallet visibility; the draw color changes when a swatch is clicked.
            case R.id.color_btn:
                widthPallet.setVisibility(View.GONE);
                stickerPallet.setVisibility(View.GONE);
                colorPallet.setVisibility(colorPallet.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;

            // Undo and redo close all sub pallets afterwards.
            case R.id.undo_btn:
                DrawManager.getInstance().undo();
                hideSubPallets();
                break;

            case R.id.redo_btn:
                DrawManager.getInstance().redo();
                hideSubPallets();
                break;

            // Only DrawManager state changes here; this view does not update its own buttons in
            // this branch.
            case R.id.ar_drawing_exit:
                DrawManager.getInstance().exitParticipantDrawingMode();
                break;

            case R.id.btn_drawing_mode:

                // Toast message if you click the drawing button while AR screen share paused
                if (Channel.getInstance().getScreenShareService().isScreenSharePause()) {
                    // Uses the application context for the toast rather than this view's context.
                    Toast.makeText(MainApplication.getInstance(), R.string.vchat_ar_share_paused, Toast.LENGTH_SHORT).show();
                } else {
                    DrawManager.getInstance().enterParticipantDrawingMode();
                }

                break;

            default:
                DebugLogger.logDebug("Useless id : ", "[ArDrawingToolbar]");
        }
    }

    /**
     * Each branch that animates calls clearAnimation first, so a running fade or earlier
     * ToolbarAnimation is replaced rather than stacked.
     */
    @Override
    public void onReceive2(Message msg) {
        switch (msg.what) {
            // Codes 20039 and 20040 force the toolbar fully visible and hide the entry button
            // before animating to the current mode.
            case 20039:
            case 20040:
                shown = true;
                setAlpha(1f);
                drawingModeBtn.setVisibility(GONE);

                clearAnimation();
                startAnimation(new ToolbarAnimation());
                break;

            // Code 20108 leaves drawing mode only if it is on, so a repeat message is harmless.
            case 20108:
                if (DrawManager.getInstance().isParticipantDrawingMode()) {
                    DrawManager.getInstance().exitParticipantDrawingMode();
                }
                break;

            // Unlike 20039 and 20040, alpha and drawingModeBtn are left for the animation's final
            // frame to settle.
            case 20001:
                shown = true;
                clearAnimation();
                startAnimation(new ToolbarAnimation());
                break;
        }
    }

    /**
     * Animates this view's translationY and mainToolLayout's scaleX from their current values to
     * targets chosen from DrawManager and MeetingController when the animation is constructed.
     */
    public class ToolbarAnimation extends Animation {
        private final float startTranslationY,
                endTranslationY;
        private final float startScaleX,
                endScaleX;

        /**
         * The constructor has side effects on the outer view, so a ToolbarAnimation should be
         * created only right before it is started.
         */
        public ToolbarAnimation() {
            super();
            // Set here rather than in onAnimationStart, so show and hide requests are deferred
            // from construction onward.
            animating = true;
            startTranslationY = getTranslationY();
            startScaleX = mainToolLayout.getScaleX();

            // The row is made visible for the whole run so the scale change can be seen; the final
            // frame sets its real visibility.
            mainToolLayout.setVisibility(VISIBLE);
            hideSubPallets();

            // Scale 1 when drawing mode is on and 0 when off; for example, entering the mode from
            // scale 0 grows the row from its left pivot.
            endScaleX = DrawManager.getInstance().isParticipantDrawingMode() ? 1 : 0;

            if (MeetingController.isVisible()) {
                endTranslationY = DisplayUtils.dpToPxRounded(getContext(), 50);
            } else {
                endTranslationY = 0;
            }

            // 300 ms, compared with 200 ms for the fade-out.
            setDuration(300);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Final frame: snaps to the exact targets and sets visibility from the drawing mode as
            // it is now, which may differ from the mode read at construction.
            if (interpolatedTime >= 1) {
                setTranslationY(endTranslationY);
                mainToolLayout.setScaleX(endScaleX);

                if (DrawManager.getInstance().isParticipantDrawingMode()) {
                    mainToolLayout.setVisibility(VISIBLE);
                    drawingModeBtn.setVisibility(GONE);
                } else {
                    mainToolLayout.setVisibility(GONE);
                    drawingModeBtn.setVisibility(VISIBLE);
                }

                // Cleared before the shown check so the posted fade sees animating false unless a
                // new ToolbarAnimation has started.
                animating = false;
                // A hide asked for while this ran fades the toolbar once the view has let it go.
                if (!shown) {
                    // Posting starts the fade on a later main-thread pass rather than from inside
                    // this animation's own callback.
                    post(() -> {
                        // Both flags are read again because showToolbar or a new message may have
                        // run between posting and this run.
                        if (!shown && !animating) {
                            startAnimation(fadeOutAnimation);
                        }
                    });
                }
            } else {
                // Linear mix from start to end, for example start 0, end 150 and interpolatedTime
                // 0.4 gives translationY 60.
                setTranslationY(startTranslationY + (endTranslationY - startTranslationY) * interpolatedTime);
                mainToolLayout.setScaleX(startScaleX + (endScaleX - startScaleX) * interpolatedTime);
            }
        }
    }
}
