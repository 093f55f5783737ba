/*
 * Puts a draggable floating toolbar in its own overlay window during screen sharing and keeps it
 * in step with the presenter drawing state held by DrawManager. Synchronized static show and hide
 * methods keep one toolbar, one drawing view and, below Android 12, one background overlay in weak
 * references. They remove any earlier instance from the window before adding a new one, and they
 * route the drawing view's callbacks to the toolbar. Clicks change DrawManager's color, type or
 * mode and then call updateToolbarState, which swaps between the menu and the drawing tools.
 * Touches that move past the slop are intercepted so the window can be dragged, and its position
 * is clamped to the screen.
 */
package com.lansabex.mysinglesquare.main.call;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.sdk.DrawManager;
import com.lansabex.sdk.view.ScreenSharePresenterDrawingView;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import unnamed.DeviceUtil;
import unnamed.DisplayUtils;
import unnamed.CallUtils;
import unnamed.MessageBus;
import unnamed.TestLog;
import unnamed.WindowDialog;

public class MyScreenShareTool extends FrameLayout
        implements View.OnTouchListener, View.OnClickListener, ScreenSharePresenterDrawingView.OnDrawingTouchListener, MessageBus.MessageReceiver {
    /**
     * Weak references, so these static holders do not on their own keep the overlays alive; the
     * synchronized show and hide methods replace or clear them together.
     */
    public static WeakReference<MyScreenShareTool> currentTool;
    public static WeakReference<ScreenSharePresenterDrawingView> currentDrawingView;
    public static WeakReference<ScreenSharePresenterBackground> currentBackground;

    public WindowManager windowManager;
    /**
     * Window params of this overlay. With TOP|START gravity, x and y are the top-left offset in
     * pixels; drags change them and updateWindowPosition clamps them.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * Real display size in pixels, read at construction and again when message 20005 arrives; in
     * this class it is used for clamping in updateWindowPosition.
     */
    public int screenWidth;
    public int screenHeight;

    public LinearLayout menuLayout;
    public ImageView drawingModeButton;
    public ImageView shareEndButton;

    public LinearLayout drawToolLayout;
    public ImageButton drawingExitButton;
    public LinearLayout drawingMainToolLayout;
    public ImageButton colorButton;
    public ImageButton highlightButton;
    public ImageButton laserPointerButton;
    public LinearLayout colorPalletLayout;

    /**
     * True once a gesture has moved past touchSlop. From then on the gesture moves the window
     * instead of reaching the child buttons.
     */
    public boolean dragging = false;
    public int touchSlop;
    /**
     * Raw screen point of the last ACTION_DOWN and the window position at that moment; a drag
     * moves the window by the finger's offset from this point.
     */
    public int touchDownX;
    public int touchDownY;
    public int startLayoutX;
    public int startLayoutY;

    /**
     * Toolbar bounds in screen coordinates, refreshed on each layout. onDrawing tests raw touch
     * points against them, and updateWindowPosition uses their width and height.
     */
    public final RectF viewRect   = new RectF();
    public final int[] screenLocation = new int[2];

    /**
     * Lets the fade start at most once per stroke. onDrawing clears it when a stroke first enters
     * the toolbar bounds, and onDrawEnd sets it again.
     */
    public boolean fadeEnabled = true;

    public Animation menuShowAnimation;
    public Animation drawToolShowAnimation;
    public Animation drawToolFadeAnimation;

    public RectF getViewRect() {
        return viewRect;
    }

    /**
     * Bus codes this toolbar receives while attached; onReceive2 has a case for each of them.
     */
    public final MessageBus.MessageCodes messageFilter = new MessageBus.MessageCodes(
            Arrays.asList(20005, 20027, 20028, 20029, 20030, 20046)
    );

    /**
     * ARGB colors offered by the palette. getDrawableForColor maps them back to button images, so
     * a color added here also needs a case there, or its button shows as red.
     */
    private final static class DrawingColor {
        public static final int BLACK  = 0xff000000;
        public static final int WHITE  = 0xffffffff;
        public static final int RED    = 0xffff0000;
        public static final int PURPLE = 0xff8000ff;
        public static final int GREEN  = 0xff00ff00;
        public static final int YELLOW = 0xffffff00;
    }

    /**
     * Stroke thickness given to DrawManager each time a toolbar is constructed.
     */
    private final static class DrawingSize {
        public final static int PEN = 5;
    }

    /**
     * Draw type values given to DrawManager. updateToolbarState checks only for LASER_POINT, so
     * any other type shows the pen as the selected tool.
     */
    private final static class DrawingType {
        public final static int HIGHLIGHT_PEN = 1;
        public final static int LASER_POINT = 14;
    }

    /**
     * Initial window offset from the top-left, converted from dp to pixels with rounding.
     */
    private final static class OtherSize {
        public static final float MARGIN_X_DP = 40.0F;
        public static final float MARGIN_Y_DP = 20.0F;
    }

    public MyScreenShareTool(Context context) {
        super(context);
        Handler handler = new Handler(Looper.getMainLooper());
        // Half the paging slop, so even a small drag starts moving the toolbar.
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop() / 2;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this FrameLayout itself, which is why the lookups below run on this view.
        inflater.inflate(R.layout.screenshare_toolbar, this);
        // Once onInterceptTouchEvent has taken a gesture from a child, the remaining events reach
        // this listener, which moves the window.
        setOnTouchListener(this);

        // Each new toolbar resets the presenter pen to thickness 5 and red.
        DrawManager.getInstance().setPresenterDrawThickness(DrawingSize.PEN);
        DrawManager.getInstance().setPresenterDrawColor(DrawingColor.RED);

        LinearLayout root = findViewById(R.id.screenshare_tool_root);

        menuShowAnimation      = AnimationUtils.loadAnimation(context, R.anim.anim_stretch_in);
        drawToolShowAnimation  = AnimationUtils.loadAnimation(context, R.anim.anim_stretch_in);
        // Used when a stroke crosses the toolbar. Fill-after keeps the toolbar faded until
        // onDrawEnd clears the animation and restores alpha.
        drawToolFadeAnimation  = AnimationUtils.loadAnimation(context, R.anim.anim_fade_out);
        drawToolFadeAnimation.setDuration(200);
        drawToolFadeAnimation.setFillAfter(true);

        menuLayout         = findViewById(R.id.screenshare_tool_menu);
        drawingModeButton  = findViewById(R.id.btn_drawing_mode);
        drawingModeButton.setOnClickListener(this);
        shareEndButton     = findViewById(R.id.btn_screen_share_end);
        shareEndButton.setOnClickListener(this);

        drawToolLayout         = findViewById(R.id.screenshare_draw_tool);
        drawingExitButton      = findViewById(R.id.screenshare_drawing_exit);
        drawingExitButton.setOnClickListener(this);
        drawingMainToolLayout  = findViewById(R.id.screenshare_drawing_main_tool);
        colorButton            = findViewById(R.id.screenshare_color_btn);
        highlightButton        = findViewById(R.id.screenshare_highlight_btn);
        laserPointerButton     = findViewById(R.id.screenshare_laser_pointer_btn);
        colorPalletLayout      = findViewById(R.id.screenshare_color_pallet);

        findViewById(R.id.screenshare_black_btn).setOnClickListener(this);
        findViewById(R.id.screenshare_white_btn).setOnClickListener(this);
        findViewById(R.id.screenshare_red_btn).setOnClickListener(this);
        findViewById(R.id.screenshare_purple_btn).setOnClickListener(this);
        findViewById(R.id.screenshare_green_btn).setOnClickListener(this);
        findViewById(R.id.screenshare_yellow_btn).setOnClickListener(this);
        findViewById(R.id.screenshare_undo_btn).setOnClickListener(this);
        findViewById(R.id.screenshare_redo_btn).setOnClickListener(this);
        colorButton.setOnClickListener(this);
        highlightButton.setOnClickListener(this);
        laserPointerButton.setOnClickListener(this);
        findViewById(R.id.screenshare_erase_btn).setOnClickListener(this);

        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }

        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlay windows, while
        // older versions use TYPE_PHONE. Not focusable, so key input stays with the app
        // underneath.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );

        } else {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
        }

// 오버레이 위치/사이즈 초기화
        layoutParams.gravity = Gravity.TOP | Gravity.START;

// 화면 크기 구하기 (현재 디스플레이 정보 기반)
        Display display = windowManager.getDefaultDisplay();
        // Real size including system bars, so the clamp in updateWindowPosition covers the whole
        // physical screen.
        Point point = DeviceUtil.getRealDisplaySize(display);
        screenWidth = point.x;
        screenHeight = point.y;

// 초기 위치 설정
        layoutParams.x = DisplayUtils.dpToPxRounded(getContext(), OtherSize.MARGIN_X_DP);
        layoutParams.y = DisplayUtils.dpToPxRounded(getContext(), OtherSize.MARGIN_Y_DP);

        // On each layout, viewRect is reset to the local bounds and then shifted by the on-screen
        // location. The window is then re-clamped unless a drag is in progress, because the drag
        // path already calls updateWindowPosition.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                viewRect.set(left, top, right, bottom);
                v.getLocationOnScreen(screenLocation);
                viewRect.offset(screenLocation[0], screenLocation[1]);
                if (!dragging)
                    updateWindowPosition();
            }
        });

// 오버레이 등록
        windowManager.addView(this, layoutParams);
    }

    /**
     * Below Android 12, rebuilds the background, the drawing view and the toolbar in that order.
     * Each old instance is removed first, so repeated calls never stack duplicate overlays.
     */
    public static synchronized void showScreenShareTool(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            showScreenShareToolWithoutBackground(context);
            return;
        }

        // Leaves drawing mode first, so the new toolbar's first updateToolbarState shows the menu
        // and not the drawing tools.
        DrawManager.getInstance().exitPresenterDrawingMode();
        // The overlays are built on the application context rather than the caller's context.
        Context applicationContext = context.getApplicationContext();

        if (currentBackground != null) {
            ScreenSharePresenterBackground background = currentBackground.get();
            if (background != null) {
                background.removeFromWindow();
            }
        }
        currentBackground = new WeakReference<>(new ScreenSharePresenterBackground(applicationContext));

        if (currentDrawingView != null) {
            ScreenSharePresenterDrawingView drawingView = currentDrawingView.get();
            if (drawingView != null) {
                drawingView.removeView();
            }
        }
        currentDrawingView = new WeakReference<>(new ScreenSharePresenterDrawingView(applicationContext));

        if (currentTool != null) {
            MyScreenShareTool tool = currentTool.get();
            if (tool != null) {
                tool.removeFromWindow();
            }
        }
        currentTool = new WeakReference<>(new MyScreenShareTool(applicationContext));

        // Routes the new drawing view's stroke and mode callbacks to the new toolbar.
        currentDrawingView.get().setOnDrawingTouchListener(currentTool.get());
    }

    /**
     * On Android 12 and later there is no background overlay. The new drawing view is shrunk at
     * once to a hidden 1x1 window and stays that way until enterDrawingMode expands it.
     */
    public static synchronized void showScreenShareToolWithoutBackground(Context context) {
        DrawManager.getInstance().exitPresenterDrawingMode();
        Context applicationContext = context.getApplicationContext();

        if (currentDrawingView != null) {
            ScreenSharePresenterDrawingView drawingView = currentDrawingView.get();
            if (drawingView != null) {
                drawingView.removeView();
            }
        }
        currentDrawingView = new WeakReference<>(new ScreenSharePresenterDrawingView(applicationContext));
        // Must come after currentDrawingView is set, because hideDrawingView reads it.
        hideDrawingView(context);

        if (currentTool != null) {
            MyScreenShareTool tool = currentTool.get();
            if (tool != null) {
                tool.removeFromWindow();
            }
        }
        currentTool = new WeakReference<>(new MyScreenShareTool(applicationContext));

        currentDrawingView.get().setOnDrawingTouchListener(currentTool.get());
    }

    /**
     * Removes each tracked overlay that is still alive and nulls its reference. On Android 12 and
     * later, only the toolbar and the drawing view are handled.
     */
    public static synchronized void hideScreenShareTool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            hideToolAndDrawingView();
            return;
        }

        if (currentTool != null) {
            MyScreenShareTool tool = currentTool.get();
            if (tool != null)
                tool.removeFromWindow();
            currentTool = null;
        }
        if (currentDrawingView != null) {
            ScreenSharePresenterDrawingView drawingView = currentDrawingView.get();
            if (drawingView != null)
                drawingView.removeView();
            currentDrawingView = null;
        }
        if (currentBackground != null) {
            ScreenSharePresenterBackground background = currentBackground.get();
            if (background != null)
                background.removeFromWindow();
            currentBackground = null;
        }
    }

    public static synchronized void hideToolAndDrawingView() {
        if (currentTool != null) {
            MyScreenShareTool tool = currentTool.get();
            if (tool != null)
                tool.removeFromWindow();
            currentTool = null;
        }
        if (currentDrawingView != null) {
            ScreenSharePresenterDrawingView drawingView = currentDrawingView.get();
            if (drawingView != null)
                drawingView.removeView();
            currentDrawingView = null;
        }
    }

    /**
     * Keeps the drawing view's window but shrinks it to 1x1 pixel, untouchable and GONE, so it
     * neither covers nor blocks the screen. It needs currentDrawingView to hold a live view that
     * is already added to the window manager. showDrawingView reverses both changes.
     */
    public static void hideDrawingView(final Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(
                    1,
                    1,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
        } else {
            layoutParams = new WindowManager.LayoutParams(
                    1,
                    1,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
        }
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        windowManager.updateViewLayout(currentDrawingView.get(), layoutParams);

        currentDrawingView.get().setVisibility(View.GONE);
    }

    /**
     * Same as hideDrawingView; exitDrawingMode posts it with a 100 ms delay.
     */
    public static void hideDrawingViewLater(final Context context) {
        hideDrawingView(context);
    }

    /**
     * Uses the same flags as the hidden state but full-screen size, and makes the view visible. It
     * has the same precondition as hideDrawingView.
     */
    public static void showDrawingView(final Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
        } else {
            layoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
        }
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        windowManager.updateViewLayout(currentDrawingView.get(), layoutParams);

        currentDrawingView.get().setVisibility(View.VISIBLE);
    }

    /**
     * Builds the dialog on the application context. Its single button calls
     * CallUtils.openMeetingOrLauncher and then dismisses the dialog.
     */
    public static void showErrorDialog(int messageResId) {
        final WindowDialog dialog = new WindowDialog(CommonApplication.getAppContext());
        dialog.setTitle(io.adaptivecards.R.string.app_name);
        dialog.setMessage(messageResId);
        dialog.setPositiveButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CallUtils.openMeetingOrLauncher(CommonApplication.getAppContext());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The palette is closed. On Android 12 and later, the drawing view window is expanded before
     * DrawManager enters drawing mode. The panels swap when onClick or onPresenterEnterDraw calls
     * updateToolbarState.
     */
    public final void enterDrawingMode(final Context context) {
        colorPalletLayout.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            showDrawingView(context);
        }

        DrawManager.getInstance().enterPresenterDrawingMode();
    }

    /**
     * The reverse order of enterDrawingMode: leave drawing mode first, then on Android 12 and
     * later shrink the drawing view 100 ms later through this view's handler.
     */
    public final void exitDrawingMode(final Context context) {
        colorPalletLayout.setVisibility(GONE);
        DrawManager.getInstance().exitPresenterDrawingMode();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getHandler().postDelayed(() -> hideDrawingViewLater(context), 100);
        }
    }

    /**
     * 현재 그리기 모드 여부에 따라 drawing tool layout 의 visibility 등을 변경.
     */
    public final void updateToolbarState() {
        // Panels animate in only when they were not already visible, so repeated calls from clicks
        // and callbacks do not restart the animation.
        if (DrawManager.getInstance().isPresenterDrawingMode()) {
            menuLayout.setVisibility(View.GONE);
            if (drawToolLayout.getVisibility() != View.VISIBLE) {
                drawToolLayout.clearAnimation();
                drawToolLayout.startAnimation(drawToolShowAnimation);
                drawToolLayout.setVisibility(View.VISIBLE);
            }
            drawingExitButton.setVisibility(View.VISIBLE);
            if (drawingMainToolLayout.getVisibility() != View.VISIBLE) {
                drawingMainToolLayout.setVisibility(View.VISIBLE);
            }
            // Only the laser type highlights the laser button; every other type highlights the pen
            // button.
            if (DrawManager.getInstance().getPresenterDrawType() == DrawingType.LASER_POINT) {
                highlightButton.setImageResource(R.drawable.btn_receiver_drawing_pen_n);
                laserPointerButton.setImageResource(R.drawable.btn_share_drawing_laser_p);
            } else {
                highlightButton.setImageResource(R.drawable.btn_receiver_drawing_pen_p);
                laserPointerButton.setImageResource(R.drawable.btn_receiver_drawing_laser_n);
            }
            // The color button shows the current color, and unknown colors fall back to the red
            // image.
            colorButton.setImageResource(getDrawableForColor(DrawManager.getInstance().getPresenterDrawColor()));
        } else {
            // Outside drawing mode, the menu animates in only if it was hidden, and the drawing
            // tools are hidden.
            if (menuLayout.getVisibility() != View.VISIBLE) {
                menuLayout.clearAnimation();
                menuLayout.startAnimation(menuShowAnimation);
                menuLayout.setVisibility(View.VISIBLE);
            }
            drawToolLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        final String TAG = "onAttachedToWindow : ";
        TestLog.logVerbose(TAG + hashCode(), "[ScreenShareToolbar] ");
        super.onAttachedToWindow();
        // Receives bus messages only while attached; onDetachedFromWindow unregisters. The first
        // updateToolbarState then matches the panels to the current drawing mode.
        MessageBus.register(this, messageFilter);
        updateToolbarState();
    }

    @Override
    public void onClick(View view) {
        // Each button applies its change to DrawManager or to the drawing view, and most of them
        // close the palette. Every click ends in updateToolbarState, so the panels follow the new
        // mode.
        int id = view.getId();
        switch (id) {
            case R.id.btn_drawing_mode:
                enterDrawingMode(view.getContext());
                break;
            case R.id.screenshare_drawing_exit:
                exitDrawingMode(view.getContext());
                break;
            case R.id.screenshare_erase_btn:
                showEraseConfirmDialog();
                colorPalletLayout.setVisibility(GONE);
                break;
            case R.id.screenshare_highlight_btn:
                DrawManager.getInstance().setPresenterDrawType(DrawingType.HIGHLIGHT_PEN);
                colorPalletLayout.setVisibility(GONE);
                break;
            case R.id.screenshare_color_btn:
                // Toggles the palette open or closed; the other buttons only close it.
                colorPalletLayout.setVisibility(colorPalletLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.screenshare_undo_btn:
                // The drawing view may already be cleared or collected, in which case undo is
                // skipped.
                if (currentDrawingView != null) {
                    ScreenSharePresenterDrawingView drawingView = currentDrawingView.get();
                    if (drawingView != null) {
                        drawingView.onUndo();
                    }
                }
                colorPalletLayout.setVisibility(GONE);
                break;
            case R.id.screenshare_redo_btn:
                if (currentDrawingView != null) {
                    ScreenSharePresenterDrawingView drawingView = currentDrawingView.get();
                    if (drawingView != null) {
                        drawingView.onRedo();
                    }
                }
                colorPalletLayout.setVisibility(GONE);
                break;
            case R.id.screenshare_black_btn:
                DrawManager.getInstance().setPresenterDrawColor(DrawingColor.BLACK);
                colorPalletLayout.setVisibility(GONE);
                break;
            case R.id.screenshare_white_btn:
                DrawManager.getInstance().setPresenterDrawColor(DrawingColor.WHITE);
                colorPalletLayout.setVisibility(GONE);
                break;
            case R.id.screenshare_red_btn:
                DrawManager.getInstance().setPresenterDrawColor(DrawingColor.RED);
                colorPalletLayout.setVisibility(GONE);
                break;
            case R.id.screenshare_purple_btn:
                DrawManager.getInstance().setPresenterDrawColor(DrawingColor.PURPLE);
                colorPalletLayout.setVisibility(GONE);
                break;
            case R.id.screenshare_green_btn:
                DrawManager.getInstance().setPresenterDrawColor(DrawingColor.GREEN);
                colorPalletLayout.setVisibility(GONE);
                break;
            case R.id.screenshare_yellow_btn:
                DrawManager.getInstance().setPresenterDrawColor(DrawingColor.YELLOW);
                colorPalletLayout.setVisibility(GONE);
                break;
            case R.id.screenshare_laser_pointer_btn:
                DrawManager.getInstance().setPresenterDrawType(DrawingType.LASER_POINT);
                colorPalletLayout.setVisibility(GONE);
                break;
            case R.id.btn_screen_share_end:
                // Passes action code 1 to CallUtils, then calls openMeetingOrLauncher with the
                // application context.
                CallUtils.sendCallAction(1);
                CallUtils.openMeetingOrLauncher(getContext().getApplicationContext());
                break;
        }
        updateToolbarState();
    }

    @Override
    public void onDetachedFromWindow() {
        final String TAG = "onDetachedFromWindow : ";
        TestLog.logVerbose(TAG + hashCode(), "[ScreenShareToolbar] ");
        // Mirrors onAttachedToWindow, so a removed toolbar stops receiving bus messages.
        MessageBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDrawStart(final int touchCount) {
        // Each new stroke closes an open palette.
        if (colorPalletLayout.getVisibility() == View.VISIBLE) {
            colorPalletLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDrawing(MotionEvent event) {
        // viewRect is in screen coordinates, so it is compared with raw points. The fade runs at
        // most once per stroke, when the stroke first enters the toolbar.
        if (viewRect.contains(event.getRawX(), event.getRawY()) && fadeEnabled) {
            fadeEnabled = false;
            drawToolLayout.clearAnimation();
            drawToolLayout.startAnimation(drawToolFadeAnimation);
        }
    }

    @Override
    public void onDrawEnd() {
        // Clearing the animation drops the fill-after fade, and alpha 1 restores full opacity.
        // fadeEnabled is re-armed for the next stroke.
        fadeEnabled = true;
        drawToolLayout.clearAnimation();
        drawToolLayout.setAlpha(1f);
    }

    @Override
    public void onDrawLengthExceed() {
        // Alert opened from the drawing view callback; its single button only dismisses it.
        final WindowDialog windowDialog = new WindowDialog(getContext());
        windowDialog.setTitle(R.string.alert_title_annotation_exceeded_length_of_writing);
        windowDialog.setMessage(R.string.alert_msg_annotation_writable_length_is_exceeded);
        windowDialog.setPositiveButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                windowDialog.dismiss();
            }
        });
        windowDialog.show();
    }

    @Override
    public void onPresenterEnterDraw() {
        // Drawing mode can change outside this toolbar's own clicks, so the toolbar re-syncs its
        // panels on these callbacks.
        updateToolbarState();
    }

    @Override
    public void onPresenterExitDraw() {
        updateToolbarState();
    }

    @Override
    public void onReceive2(Message message) {
        // Codes 20027, 20028 and 20046 share one error message, and 20029 and 20030 share another.
        // Both go through showErrorDialog.
        switch (message.what) {
            case 20027:
            case 20028:
            case 20046:
                showErrorDialog(R.string.alert_msg_scrShare_ss_ended_because_network_unstable);
                break;
            case 20029:
            case 20030:
                showErrorDialog(R.string.chatroom_disconnect_title);
                break;
            case 20005:
                // 화면 크기를 다시 구해 툴바 위치를 보정
                Display display = windowManager.getDefaultDisplay();
                Point point = DeviceUtil.getRealDisplaySize(display);
                screenWidth = point.x;
                screenHeight = point.y;
                updateWindowPosition();
                break;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // UP and CANCEL are never intercepted. After a drag has taken the gesture, they reach
        // onTouch, which clears dragging.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            return false;
        }
        // Once dragging, every further event in the gesture is claimed.
        if (action != MotionEvent.ACTION_DOWN && dragging) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                startLayoutX = layoutParams.x;
                startLayoutY = layoutParams.y;
                break;

            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawX() - touchDownX) > touchSlop || Math.abs(event.getRawY() - touchDownY) > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Returns the old flag, so a finished drag is consumed while a non-drag UP is not.
                // dragging is reset before returning so the next gesture starts clear.
                boolean isDragging = dragging;
                dragging = false;
                return isDragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    layoutParams.x = startLayoutX + (int) (event.getRawX() - touchDownX);
                    layoutParams.y = startLayoutY + (int) (event.getRawY() - touchDownY);
                    updateWindowPosition();
                    return true;
                }
                return false;
        }
        return dragging;
    }

    /**
     * Drops the children and then removes the window. Removal detaches this view, which
     * unregisters it from the bus in onDetachedFromWindow.
     */
    public void removeFromWindow() {
        if (windowManager ==null)
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        removeAllViews();
        windowManager.removeView(this);
    }

    public final void showEraseConfirmDialog() {
        // Only the positive button erases, and only if a drawing view is still held; both buttons
        // close the dialog.
        final WindowDialog windowDialog = new WindowDialog(getContext());
        windowDialog.setTitle(R.string.delete_drawing);
        windowDialog.setMessage(R.string.delete_all_drawing);
        windowDialog.setPositiveButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDrawingView != null) {
                    ScreenSharePresenterDrawingView drawingView = currentDrawingView.get();
                    if (drawingView != null) {
                        drawingView.onEraseAll();
                    }
                }
                windowDialog.dismiss();
            }
        });
        windowDialog.setNegativeButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                windowDialog.dismiss();
            }
        });
        windowDialog.show();
    }

    /**
     * Limits only the right and bottom edges so the toolbar's full width and height stay on
     * screen, then applies the params. Example: screenWidth 1080 and a 300 px wide toolbar cap x
     * at 780, so x 900 becomes 780. The view must already be added to the window manager.
     */
    public final void updateWindowPosition() {
        if (windowManager == null)
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        if (layoutParams.x > screenWidth - viewRect.width()) {
            layoutParams.x = (int) (screenWidth - viewRect.width());
        }
        if (layoutParams.y > screenHeight - viewRect.height()) {
            layoutParams.y = (int) (screenHeight - viewRect.height());
        }
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Maps a palette color to its button image; RED and any value not listed share the default red
     * image.
     */
    public final int getDrawableForColor(int color) {
        switch (color) {
            case DrawingColor.BLACK:
                return R.drawable.btn_draw_tool_black;
            case DrawingColor.WHITE:
                return R.drawable.btn_draw_tool_white;
            case DrawingColor.PURPLE:
                return R.drawable.btn_draw_tool_purple;
            case DrawingColor.GREEN:
                return R.drawable.btn_draw_tool_green;
            case DrawingColor.YELLOW:
                return R.drawable.btn_draw_tool_yellow;
            default:
                return R.drawable.btn_draw_tool_red;
        }
    }
}
