/*
 * Implements an AR-share toolbar overlay that switches between a screen-share menu and a drawing
 * toolbar, and forwards the user's drawing choices to an attached ArShareView. attach() must
 * supply the ArShareView and the main view before the toolbar is attached to a window, because
 * onAttachedToWindow, updateToolbarState and setDrawingType all dereference them. Button clicks
 * and bus messages change the static drawing-mode flag, the palette visibilities or the drawing
 * settings, then call updateToolbarState to redraw highlights and visibility from that state. Mode
 * switches run ToolbarSlideAnimation, which sets the transitioning flag so that show() and hide()
 * leave alpha alone until the slide ends.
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

import com.lansabex.mysinglesquare.main.call.widget.controller.MeetingController;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.ar.ArDrawingType;
import com.lansabex.sdk.view.ArShareView;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.ColorUtil;
import unnamed.DebugLogger;
import unnamed.DisplayUtils;
import unnamed.MessageBus;
import unnamed.MessageBus2;

/**
 * Receives clicks for every toolbar button and, through MessageBus, the codes listed in
 * messageFilter; both paths end in updateToolbarState or in a ToolbarSlideAnimation.
 */
public class MyArShareTool
    extends RelativeLayout
    implements View.OnClickListener, MessageBus.MessageReceiver
{
    /**
     * Local copy of the ArShareView drawing type; updateToolbarState reads it to choose whether
     * the line button or the sticker button is highlighted.
     */
    public ArDrawingType drawingType;
    public ArShareView shareView;
    /**
     * True from the construction of a ToolbarSlideAnimation until its final frame; while set,
     * show() and hide() record the flag but start no fade.
     */
    public boolean transitioning = false;
    /**
     * Last layout bounds in parent coordinates, written by onLayout and returned as this same
     * instance by getBoundRect.
     */
    public final RectF boundRect = new RectF();
    /**
     * Visibility as callers last requested it through show() and hide(); it can differ from the
     * current alpha while a slide is running.
     */
    public boolean shown = true;
    /**
     * Static, so it is shared by every instance and is reset to false each time initViews runs in
     * a new toolbar.
     */
    public static boolean drawingMode;
    /**
     * Loaded once in initViews with a 200 ms duration and fill-after, so the faded state persists
     * until clearAnimation is called.
     */
    public Animation fadeOutAnimation;
    public Animation stretchInAnimation;
    public LinearLayout screenShareToolMenu;
    public ImageView drawingModeBtn;
    public ImageView arShareEndBtn;
    public LinearLayout arDrawTool;
    public LinearLayout arDrawingMainTool;
    public ImageButton arDrawingExitBtn;
    public ImageButton lineBtn;
    public ImageButton objetBtn;
    public ImageButton colorBtn;
    public LinearLayout widthPallet;
    public LinearLayout colorPallet;
    public LinearLayout objetPallet;
    public ImageButton width1Button;
    public ImageButton width2Button;
    public ImageButton width3Button;
    public ImageButton objet1Button;
    public ImageButton objet2Button;
    public ImageButton objet3Button;
    /**
     * Mirrors the colour last given to the ArShareView and selects the colour button's icon
     * through getColorDrawableRes.
     */
    public int drawingColor;
    /**
     * Sticker variant from 1 to 3; 0, set by attach and by the sticker button, leaves all three
     * sticker buttons unselected.
     */
    public int drawingSubType;
    /**
     * View swapped with the drawing toolbar: shown outside drawing mode, hidden inside it.
     */
    public View mainView;

    public MyArShareTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    // Moves the toolbar to its target offset and stretches the drawing tools in or out.
    public class ToolbarSlideAnimation
        extends Animation
    {
        /**
         * Start and target values are fixed at construction, so the slide aims at whatever
         * drawingMode and button-panel state held at that moment.
         */
        public final float startScaleX;
        public final float targetScaleX;
        public final float startTranslationY;
        public final float targetTranslationY;

        /**
         * Callers must set drawingMode before constructing this, because the target scale is read
         * here rather than when the animation starts.
         */
        public ToolbarSlideAnimation() {
            transitioning = true;
            // Both start values are captured before hidePalettes runs, since hidePalettes calls
            // updateToolbarState, which already moves the toolbar to its final offset.
            this.startScaleX = arDrawingMainTool.getScaleX();
            this.startTranslationY = getTranslationY();
            // The main tool is made visible first so that a shrink toward scale 0 can be seen;
            // applyTransformation hides it again at the end when drawing mode is off.
            arDrawingMainTool.setVisibility(View.VISIBLE);
            hidePalettes();

            // A target of 1 stretches the tools fully open; 0 collapses them toward the left edge,
            // since initViews sets the pivot X to 0.
            if (drawingMode) {
                targetScaleX = 1.0f;
            } else {
                targetScaleX = 0.0f;
            }
            // The 50 dp offset matches the one updateToolbarState applies, so both paths settle on
            // the same position.
            if (MeetingController.hasFixedButtonPanel()) {
                targetTranslationY = DisplayUtils.dpToPxFloat(getContext(), 50.0f);
            } else {
                targetTranslationY = 0.0f;
            }
            // 300 ms total; at an interpolated time of 0.5 the values sit halfway, for example
            // scale 0.5 when sliding from 0 to 1.
            setDuration(300);
        }

        /**
         * Writes view properties straight onto the toolbar and the main tool instead of filling
         * the Transformation, so the effect stays after the animation ends.
         */
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // The final frame snaps to exact targets, which avoids leaving a fractional scale or
            // offset behind.
            if (interpolatedTime >= 1.0f) {
                setTranslationY(targetTranslationY);
                arDrawingMainTool.setScaleX(targetScaleX);

                if (drawingMode) {
                    arDrawingMainTool.setVisibility(View.VISIBLE);
                } else {
                    arDrawingMainTool.setVisibility(View.GONE);
                }
                // Clearing the flag here is what lets later show() and hide() calls start fades
                // again.
                transitioning = false;
            } else {
                // Linear interpolation of both properties: start plus (target minus start) times
                // the interpolated time, for example 0 + (1 − 0) × 0.25 = 0.25 at a quarter of the
                // way.
                setTranslationY(startTranslationY + (targetTranslationY - startTranslationY)
                        * interpolatedTime);
                arDrawingMainTool.setScaleX(startScaleX + (targetScaleX - startScaleX)
                        * interpolatedTime);
            }
        }
    }

    /**
     * Closes all three palettes and then redraws, so the button highlights that depend on palette
     * visibility are refreshed.
     */
    public void hidePalettes() {
        widthPallet.setVisibility(View.GONE);
        objetPallet.setVisibility(View.GONE);
        colorPallet.setVisibility(View.GONE);
        updateToolbarState();
    }

    /**
     * The flag is always recorded, but during a slide the alpha is left as it is so the running
     * ToolbarSlideAnimation is not cancelled.
     */
    public void show() {
        this.shown = true;
        if (transitioning) {
            return;
        }
        // Clearing the animation drops any fade held by fill-after before alpha is forced back to
        // opaque.
        clearAnimation();
        setAlpha(1.0f);
    }

    /**
     * Returns the field itself, so callers see later layout updates and any change they make
     * alters the stored bounds.
     */
    public RectF getBoundRect() {
        return boundRect;
    }

    /**
     * Same as hidePalettes except that no redraw follows, so highlights keep their previous state
     * until the next updateToolbarState.
     */
    public void hideAllPalettes() {
        colorPallet.setVisibility(View.GONE);
        widthPallet.setVisibility(View.GONE);
        objetPallet.setVisibility(View.GONE);
    }

    /**
     * Does nothing when already hidden, so repeated calls do not restart the fade from full
     * opacity.
     */
    public void hide() {
        if (!shown) {
            return;
        }
        this.shown = false;
        // During a slide the hidden state is only recorded; no fade is started.
        if (transitioning) {
            return;
        }
        clearAnimation();
        startAnimation(fadeOutAnimation);
    }

    /**
     * Redraws the whole toolbar from drawingMode, drawingType, drawingSubType, drawingColor, the
     * ArShareView thickness and palette visibility; it changes none of that state.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateToolbarState() {
        if (getIsDrawingMode()) {
            MessageBus2.sendEmpty(10009);
            mainView.setVisibility(View.GONE);
            screenShareToolMenu.setVisibility(View.GONE);
            // The stretch-in animation plays only when the draw tool was not already visible, so
            // repeated redraws do not replay it.
            if (arDrawTool.getVisibility() != View.VISIBLE) {
                arDrawTool.clearAnimation();
                arDrawTool.startAnimation(stretchInAnimation);
                arDrawTool.setVisibility(View.VISIBLE);
            }
            if (arDrawingMainTool.getVisibility() != View.VISIBLE) {
                arDrawingMainTool.setVisibility(View.VISIBLE);
            }
            // Any drawing type other than line or sticker clears both highlights.
            if (drawingType == ArDrawingType.AR_DRAWING_TYPE_LINE) {
                lineBtn.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));
                objetBtn.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.transparent));
            } else if (drawingType == ArDrawingType.AR_DRAWING_TYPE_STICKER) {
                lineBtn.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.transparent));
                objetBtn.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));
            } else {
                lineBtn.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.transparent));
                objetBtn.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.transparent));
            }
            // Width highlights are refreshed only while the width palette is open; thickness is
            // compared exactly against 3, 5 and 9, the values the width buttons set, so any other
            // thickness leaves all three unchanged.
            if (widthPallet.getVisibility() == View.VISIBLE) {
                if (shareView.getDrawingThickness() == 3.0f) {
                    width1Button.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));
                    width2Button.setBackgroundColor(Color.TRANSPARENT);
                    width3Button.setBackgroundColor(Color.TRANSPARENT);
                }
                else if (shareView.getDrawingThickness() == 5.0f) {
                    width1Button.setBackgroundColor(Color.TRANSPARENT);
                    width2Button.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));
                    width3Button.setBackgroundColor(Color.TRANSPARENT);
                }
                else if (shareView.getDrawingThickness() == 9.0f) {
                    width1Button.setBackgroundColor(Color.TRANSPARENT);
                    width2Button.setBackgroundColor(Color.TRANSPARENT);
                    width3Button.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));
                }
            }
            if (objetPallet.getVisibility() == View.VISIBLE) {
                // Subtype 2, for example, shows the selected icon and checked background on the
                // second sticker button and resets the other two to plain icons with transparent
                // backgrounds.
                switch (drawingSubType) {
                    case 1:
                        objet1Button.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_1_selected));
                        objet1Button.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));
                        objet2Button.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_2));
                        objet2Button.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));
                        objet3Button.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_3));
                        objet3Button.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));
                        break;
                    case 2:
                        objet1Button.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_1));
                        objet1Button.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));
                        objet2Button.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_2_selected));
                        objet2Button.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));
                        objet3Button.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_3));
                        objet3Button.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));
                        break;
                    case 3:
                        objet1Button.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_1));
                        objet1Button.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));
                        objet2Button.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_2));
                        objet2Button.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));
                        objet3Button.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_3_selected));
                        objet3Button.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));
                        break;
                    // Reached for subtype 0, which attach and the sticker button pass, so no
                    // sticker is shown as selected.
                    default:
                        objet1Button.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_1));
                        objet1Button.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));
                        objet2Button.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_2));
                        objet2Button.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));
                        objet3Button.setImageDrawable(ColorUtil.getDrawable(getContext(), R.drawable.ar_objet_3));
                        objet3Button.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));
                }
            }
            // The colour icon is refreshed on every drawing-mode redraw, even while the colour
            // palette is closed.
            colorBtn.setImageDrawable(ColorUtil.getDrawable(getContext(), getColorDrawableRes(drawingColor)));
            // The colour button is shown as checked only while its palette is open.
            if (colorPallet.getVisibility() == View.VISIBLE) {
                colorBtn.setBackgroundColor(ColorUtil.getColor(getContext(), R.color.icon_button_checked));
            } else {
                colorBtn.setBackground(ColorUtil.getDrawable(getContext(), R.drawable.transparent));
            }
        } else {
            // Outside drawing mode, the screen-share menu stretches in only when it was hidden,
            // and the draw tool is removed from layout.
            mainView.setVisibility(View.VISIBLE);
            if (screenShareToolMenu.getVisibility() != View.VISIBLE) {
                screenShareToolMenu.clearAnimation();
                screenShareToolMenu.startAnimation(stretchInAnimation);
                screenShareToolMenu.setVisibility(View.VISIBLE);
            }
            arDrawTool.setVisibility(View.GONE);
        }

        // The vertical offset is reapplied on every redraw, in both modes.
        if (MeetingController.hasFixedButtonPanel()) {
            setTranslationY(DisplayUtils.dpToPxFloat(getContext(), 50.0f));
        } else {
            setTranslationY(0.0f);
        }
    }


    /**
     * Reads the static flag, so the answer applies to every toolbar instance.
     */
    public static boolean getIsDrawingMode() {
        return drawingMode;
    }

    /**
     * Only stores the flag; callers must call updateToolbarState or start a ToolbarSlideAnimation
     * to make the views follow it.
     */
    public static void setIsDrawingMode(boolean drawingMode) {
        MyArShareTool.drawingMode = drawingMode;
    }

    /**
     * Must run before the toolbar is attached to a window, because onAttachedToWindow reads
     * shareView and updateToolbarState uses mainView.
     */
    public void attach(ArShareView shareView, View view) {
        this.shareView = shareView;
        this.mainView = view;
        drawingType = this.shareView.getDrawingType();
        drawingColor = Color.RED;
        this.shareView.setDrawingColor(drawingColor);
        // Red is set first and then read back, so drawingColor holds whatever value the
        // ArShareView actually stores.
        drawingColor = this.shareView.getDrawingColor();
        // Starts in sticker mode with subtype 0 and pushes that to the ArShareView; the redraw
        // inside also needs mainView, which is why it is assigned above.
        setDrawingType(ArDrawingType.AR_DRAWING_TYPE_STICKER, 0);
    }
    /**
     * Switches mode without any animation, unlike the exit button and the matching bus message.
     */
    public void exitDrawingMode() {
        setIsDrawingMode(false);
        updateToolbarState();
    }

    /**
     * Called from the constructor; inflates the toolbar layout into this view and registers this
     * object as click listener for every button, so all clicks go through onClick.
     */
    public void initViews(Context context) {
        // Resets the static flag that all instances share, so a newly built toolbar always starts
        // out of drawing mode.
        setIsDrawingMode(false);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ar_my_toolbar, this);

        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_out);
        fadeOutAnimation.setDuration(200);
        // Fill-after keeps the toolbar faded after hide(); show() and enterDrawingMode call
        // clearAnimation to undo it.
        fadeOutAnimation.setFillAfter(true);
        stretchInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_stretch_in);

        this.screenShareToolMenu = ((LinearLayout)findViewById(R.id.screenshare_tool_menu));
        drawingModeBtn = ((ImageView)findViewById(R.id.btn_drawing_mode));
        drawingModeBtn.setOnClickListener(this);
        arShareEndBtn = ((ImageView)findViewById(R.id.btn_ar_share_end));
        arShareEndBtn.setOnClickListener(this);
        arDrawTool = ((LinearLayout)findViewById(R.id.ar_draw_tool));
        arDrawingMainTool = ((LinearLayout)findViewById(R.id.ar_drawing_main_tool));
        // A left pivot makes the scale changes in ToolbarSlideAnimation grow and shrink the main
        // tool from its left edge.
        arDrawingMainTool.setPivotX(0.0f);
        arDrawingExitBtn = ((ImageButton)findViewById(R.id.ar_drawing_exit));
        arDrawingExitBtn.setOnClickListener(this);
        this.widthPallet = ((LinearLayout)findViewById(R.id.width_pallet));
        this.objetPallet = ((LinearLayout)findViewById(R.id.objet_pallet));
        this.colorPallet = ((LinearLayout)findViewById(R.id.color_pallet));
        lineBtn = ((ImageButton)arDrawingMainTool.findViewById(R.id.line_btn));
        lineBtn.setOnClickListener(this);
        width1Button = ((ImageButton)widthPallet.findViewById(R.id.width1_btn));
        width1Button.setOnClickListener(this);
        width2Button = ((ImageButton)widthPallet.findViewById(R.id.width2_btn));
        width2Button.setOnClickListener(this);
        width3Button = ((ImageButton)widthPallet.findViewById(R.id.width3_btn));
        width3Button.setOnClickListener(this);
        objetBtn = ((ImageButton)arDrawingMainTool.findViewById(R.id.objet_btn));
        objetBtn.setOnClickListener(this);
        objet1Button = ((ImageButton)objetPallet.findViewById(R.id.objet1_btn));
        objet1Button.setOnClickListener(this);
        objet2Button = ((ImageButton)objetPallet.findViewById(R.id.objet2_btn));
        objet2Button.setOnClickListener(this);
        objet3Button = ((ImageButton)objetPallet.findViewById(R.id.objet3_btn));
        objet3Button.setOnClickListener(this);
        colorBtn = ((ImageButton)arDrawingMainTool.findViewById(R.id.color_btn));
        colorBtn.setOnClickListener(this);
        View blackBtn = colorPallet.findViewById(R.id.black_btn);
        blackBtn.setOnClickListener(this);
        View whiteBtn = colorPallet.findViewById(R.id.white_btn);
        whiteBtn.setOnClickListener(this);
        View redBtn = colorPallet.findViewById(R.id.red_btn);
        redBtn.setOnClickListener(this);
        View purpleBtn = colorPallet.findViewById(R.id.purple_btn);
        purpleBtn.setOnClickListener(this);
        View greenBtn = colorPallet.findViewById(R.id.green_btn);
        greenBtn.setOnClickListener(this);
        View yellowBtn = colorPallet.findViewById(R.id.yellow_btn);
        yellowBtn.setOnClickListener(this);

        ImageButton undoBtn = (ImageButton)arDrawingMainTool.findViewById(R.id.undo_btn);
        undoBtn.setOnClickListener(this);
        ImageButton redoBtn = (ImageButton)arDrawingMainTool.findViewById(R.id.redo_btn);
        redoBtn.setOnClickListener(this);
        ImageButton eraseBtn = (ImageButton)arDrawingMainTool.findViewById(R.id.erase_btn);
        eraseBtn.setOnClickListener(this);
    }

    /**
     * Message codes this toolbar registers for in onAttachedToWindow; onReceive2 handles each of
     * them.
     */
    public final MessageBus.MessageCodes messageFilter =
            new MessageBus.MessageCodes(Arrays.asList(new Integer[] { 20001, 10024, 10027, 10025 }));

    /**
     * Closes all palettes, forces the toolbar visible and slides the drawing tools open.
     */
    public final void enterDrawingMode() {
        // The flag must be set before the animation below is built, because its constructor reads
        // it to choose a target scale of 1.
        setIsDrawingMode(true);

        colorPallet.setVisibility(View.GONE);
        widthPallet.setVisibility(View.GONE);
        objetPallet.setVisibility(View.GONE);
        this.shown = true;
        setAlpha(1.0f);
        // Cancels any running fade or slide so the new slide starts from the current scale and
        // offset.
        clearAnimation();
        startAnimation(new ToolbarSlideAnimation());
    }

    /**
     * Registers for bus messages, then resyncs the type and colour from the ArShareView, since
     * they may have changed while the toolbar was detached.
     */
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        MessageBus.register(this, this.messageFilter);
        drawingType = this.shareView.getDrawingType();
        drawingColor = this.shareView.getDrawingColor();
        updateToolbarState();

    }

    /**
     * Dispatches by view id; the width, colour and sticker choices write straight to the
     * ArShareView and keep the local copies in step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the flag before building the animation so that it collapses the drawing
            // tools, then posts a bus message.
            case R.id.ar_drawing_exit:
                setIsDrawingMode(false);
                colorPallet.setVisibility(View.GONE);
                widthPallet.setVisibility(View.GONE);
                objetPallet.setVisibility(View.GONE);
                this.shown = true;
                setAlpha(1.0f);
                clearAnimation();
                startAnimation(new MyArShareTool.ToolbarSlideAnimation());
                MessageBus2.sendEmpty(10008);
                break;
            case R.id.undo_btn:
                // Undo and redo pass the local participant id from Channel, then close the
                // palettes.
                this.shareView.undo(Channel.getMyId());
                hidePalettes();
                break;
            case R.id.redo_btn:
                this.shareView.redo(Channel.getMyId());
                hidePalettes();
                break;
            case R.id.erase_btn:
                MessageBus2.sendEmpty(10026);
                break;
            // Width buttons set 3, 5 or 9, the exact values updateToolbarState compares against,
            // and close the width palette.
            case R.id.width1_btn:
                this.shareView.setDrawingThickness(3.0f);
                this.widthPallet.setVisibility(View.GONE);
                break;
            case R.id.width2_btn:
                this.shareView.setDrawingThickness(5.0f);
                this.widthPallet.setVisibility(View.GONE);
                break;
            case R.id.width3_btn:
                this.shareView.setDrawingThickness(9.0f);
                this.widthPallet.setVisibility(View.GONE);
                break;
            case R.id.btn_ar_share_end:
                Channel.getInstance().getScreenShareService().stopLocalARShare(1);
                break;
            case R.id.btn_drawing_mode:
                enterDrawingMode();
                break;
            // Each colour button sets the same value on the ArShareView and in drawingColor, then
            // updates the icon through getColorDrawableRes and closes the palette.
            case R.id.black_btn:
                this.shareView.setDrawingColor(Color.BLACK);
                drawingColor = Color.BLACK;
                colorBtn.setImageDrawable(ColorUtil.getDrawable(getContext(), getColorDrawableRes(drawingColor)));
                colorPallet.setVisibility(View.GONE);
                break;
            case R.id.white_btn:
                this.shareView.setDrawingColor(Color.WHITE);
                drawingColor = Color.WHITE;
                colorBtn.setImageDrawable(ColorUtil.getDrawable(getContext(), getColorDrawableRes(drawingColor)));
                colorPallet.setVisibility(View.GONE);
                break;
            case R.id.red_btn:
                this.shareView.setDrawingColor(Color.RED);
                drawingColor = Color.RED;
                colorBtn.setImageDrawable(ColorUtil.getDrawable(getContext(), getColorDrawableRes(drawingColor)));
                colorPallet.setVisibility(View.GONE);
                break;
            case R.id.purple_btn:
                this.shareView.setDrawingColor(0xFF8000FF);
                drawingColor = 0xFF8000FF;
                colorBtn.setImageDrawable(ColorUtil.getDrawable(getContext(), getColorDrawableRes(drawingColor)));
                colorPallet.setVisibility(View.GONE);
                break;
            case R.id.green_btn:
                this.shareView.setDrawingColor(Color.GREEN);
                drawingColor = Color.GREEN;
                colorBtn.setImageDrawable(ColorUtil.getDrawable(getContext(), getColorDrawableRes(drawingColor)));
                colorPallet.setVisibility(View.GONE);
                break;
            case R.id.yellow_btn:
                this.shareView.setDrawingColor(Color.YELLOW);
                drawingColor = Color.YELLOW;
                colorBtn.setImageDrawable(ColorUtil.getDrawable(getContext(), getColorDrawableRes(drawingColor)));
                colorPallet.setVisibility(View.GONE);
                break;
            // Selects line drawing, toggles the width palette, closes the others and redraws so
            // the width highlights match the newly visible palette.
            case R.id.line_btn:
                setDrawingType(ArDrawingType.AR_DRAWING_TYPE_LINE, 0);
                widthPallet.setVisibility(widthPallet.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                objetPallet.setVisibility(View.GONE);
                colorPallet.setVisibility(View.GONE);
                // A second redraw is needed because setDrawingType redraws before the palette
                // visibility changes.
                updateToolbarState();
                break;
            // The sticker palette is toggled before setDrawingType, so its internal redraw already
            // sees the new visibility; subtype 0 clears the sticker highlights.
            case R.id.objet_btn:
                widthPallet.setVisibility(View.GONE);
                colorPallet.setVisibility(View.GONE);
                objetPallet.setVisibility(objetPallet.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                setDrawingType(ArDrawingType.AR_DRAWING_TYPE_STICKER, 0);
                updateToolbarState();
                break;
            // Only toggles palettes; no redraw runs here, so the colour button's checked
            // background changes on the next updateToolbarState call.
            case R.id.color_btn:
                widthPallet.setVisibility(View.GONE);
                objetPallet.setVisibility(View.GONE);
                colorPallet.setVisibility(colorPallet.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            // The sticker buttons pass subtype 1, 2 or 3, and the redraw inside setDrawingType
            // moves the highlight while the palette stays open.
            case R.id.objet1_btn:
                setDrawingType(ArDrawingType.AR_DRAWING_TYPE_STICKER, 1);
                break;
            case R.id.objet2_btn:
                setDrawingType(ArDrawingType.AR_DRAWING_TYPE_STICKER, 2);
                break;
            case R.id.objet3_btn:
                setDrawingType(ArDrawingType.AR_DRAWING_TYPE_STICKER, 3);
                break;
            // Views without a matching case, such as the draw tool containers, only produce a log
            // line.
            default:
                DebugLogger.v("Useless id : ", "[MyArShareTool]");
                break;
        }
    }

    /**
     * Unregisters before the superclass call, pairing with the registration in onAttachedToWindow.
     */
    @Override
    public void onDetachedFromWindow() {
        MessageBus.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Bounds are stored only when the layout changed, so an unchanged layout keeps the previous
     * rectangle.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed)
            this.boundRect.set(l, t, r, b);
    }

    /**
     * Handles the codes in messageFilter; any other code is ignored.
     */
    @Override
    public void onReceive2(final Message msg) {
        switch (msg.what) {
            // Same steps as the drawing-exit button: leave drawing mode, close palettes, show the
            // toolbar, slide the tools closed and post the same bus message.
            case 10024:
                setIsDrawingMode(false);
                colorPallet.setVisibility(View.GONE);
                widthPallet.setVisibility(View.GONE);
                objetPallet.setVisibility(View.GONE);
                setAlpha(1.0f);
                this.shown = true;
                clearAnimation();
                startAnimation(new MyArShareTool.ToolbarSlideAnimation());
                MessageBus2.sendEmpty(10008);
                break;
            // Removes every drawing from the ArShareView and closes the palettes.
            case 10025:
                this.shareView.deleteAll();
                hidePalettes();
                break;
            // Same path as the drawing-mode button.
            case 10027:
                enterDrawingMode();
                break;
            // Replays the slide toward the current mode without changing it, for example restoring
            // the offset after the button-panel state has changed.
            case 20001:
                this.shown = true;
                clearAnimation();
                startAnimation(new ToolbarSlideAnimation());
                break;
        }
    }

    /**
     * Requires attach to have set shareView; the type and subtype are stored locally, sent to the
     * ArShareView and then redrawn.
     */
    public void setDrawingType(ArDrawingType type, int subType) {
        DebugLogger.v("setDrawingType type : " + type + " subType : " + subType, "[MyArShareTool]");
        this.drawingType = type;
        this.drawingSubType = subType;
        this.shareView.setDrawingType(this.drawingType, subType);
        updateToolbarState();
    }
    /**
     * Maps a colour to its icon; any colour not listed, white included, falls through to the white
     * icon, so Color.BLUE would also show white.
     */
    public final int getColorDrawableRes(int color) {
        switch (color) {
            case Color.BLACK:
                return R.drawable.btn_draw_tool_black;
            case Color.RED:
                return R.drawable.btn_draw_tool_red;
            case 0xFF8000FF:
                return R.drawable.btn_draw_tool_purple;
            case Color.YELLOW:
                return R.drawable.btn_draw_tool_yellow;
            case Color.GREEN:
                return R.drawable.btn_draw_tool_green;
        }
        return R.drawable.btn_draw_tool_white;
    }

}
