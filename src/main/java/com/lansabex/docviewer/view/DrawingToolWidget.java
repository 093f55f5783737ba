/*
 * A drawing-mode toolbar with a highlight tool, a color palette, undo, redo, erase-all and exit
 * buttons. Clicks update the selected draw type and color, report tool actions to one
 * OnDrawingToolChangedListener, and then redraw the buttons through refreshButtonUI. The type and
 * color are static, so every instance shares them and other code can read them. The drawing-mode
 * flag set by setDrawingMode decides whether the toolbar animates in or out. UI events from
 * DocEventHandler arrive only between onAttachedToWindow and onDetachedFromWindow and only trigger
 * a redraw from that flag.
 */
package com.lansabex.docviewer.view;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lansabex.docviewer.R;
import com.lansabex.docviewer.model.ContentsManager;
import com.lansabex.docviewer.util.DocEventHandler;
import com.lansabex.docviewer.util.GraphicUtil;

import java.util.Arrays;

import unnamed.ColorUtil;

public class DrawingToolWidget extends RelativeLayout implements View.OnClickListener, DocEventHandler.Callback {

	private static final String TAG = "[DrawingToolWidget]::";

    // 16 is the highlight draw type
    public static int mCurrentDrawType = 16;
    /**
     * Stored as a plain integer and read by getColorIcon; each value assigned in onClick must
     * match one of its cases, or the color button shows the default chip.
     */
    public static int mCurrentColor = 0x0000FF;

	private ImageButton mButtonExit;
	private ImageButton mButtonEraseAll;
	private ImageButton mButtonColor;
	private ImageButton mButtonHighlight;
	/**
	 * The color button's initial background, kept so refreshButtonUI can restore it after the
	 * checked color has replaced it; null if the button had no background.
	 */
	private Drawable.ConstantState mColorButtonBackgroundState;

	/**
	 * Bounds of mMainTools in its parent's coordinates, refreshed on every layout; getViewRect
	 * hands out this same object, so callers see later updates.
	 */
	private final RectF mViewRect = new RectF();

	/**
	 * Only setDrawingMode changes this flag, and every refresh reads it.
	 */
	private boolean mIsDrawingMode = false;

	private LinearLayout mMainTools;

	private Context mContext;

	private LinearLayout mLlColor;

	private OnDrawingToolChangedListener listener = null;

	private Animation inAnimation;
	private Animation outAnimation;
	private Animation fadeOutAnimation;

	public DrawingToolWidget( Context context) {
		super(context);
		init(context);
	}
	public DrawingToolWidget(Context context, AttributeSet attrS, int defStyle) {
		super(context, attrS,defStyle );
		init(context);
	}

    public DrawingToolWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Maps a stored color value to its chip drawable; an unknown value falls back to the black
     * chip, the same one used for 0x6E6E6E.
     */
    private int getColorIcon(int color) {
        switch (color) {
            case 0x6E6E6E:
                return R.drawable.color_chip_black;
            case 0x0000FF:
                return R.drawable.color_chip_red;
            case 0x80D031:
                return R.drawable.color_chip_green;
            case 0x00DEFF:
                return R.drawable.color_chip_yellow;
            case 0xFF00B4:
                return R.drawable.color_chip_purple;
            case 0xFFFFFF:
                return R.drawable.color_chip_white;
            default:
                return R.drawable.color_chip_black;
        }
    }

	private void init(Context context) {
		mContext=context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view, so every findViewById below depends on it running
		// first.
		inflater.inflate(R.layout.drawing_control_widget, this);
		inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_stretch_in);
		outAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_shrink_out);
		// The shrink animation hides the widget only when it ends, so the toolbar stays on screen
		// while it plays.
		outAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(GONE);
			}
		});
		fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_fade_out);
		mButtonExit = (ImageButton) findViewById(R.id.btn_drawing_exit);
		mMainTools = (LinearLayout) findViewById(R.id.drawing_main_tool);
		mMainTools.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				mViewRect.set(left, top, right, bottom);
			}
		});
		mButtonColor = (ImageButton) findViewById(R.id.color_btn);
		// The ConstantState is kept rather than the Drawable so each restore can build a fresh
		// drawable for the button.
		mColorButtonBackgroundState = mButtonColor.getBackground() != null ? mButtonColor.getBackground().getConstantState() : null;
		mButtonHighlight = (ImageButton) findViewById(R.id.highlight_btn);
		mLlColor = (LinearLayout) findViewById(R.id.color_pallet);
		// The palette chips, undo and redo are not kept in fields; they only route clicks to
		// onClick.
		findViewById(R.id.black_btn).setOnClickListener(this);
		findViewById(R.id.white_btn).setOnClickListener(this);
		findViewById(R.id.red_btn).setOnClickListener(this);
		findViewById(R.id.purple_btn).setOnClickListener(this);
		findViewById(R.id.green_btn).setOnClickListener(this);
		findViewById(R.id.yellow_btn).setOnClickListener(this);
		findViewById(R.id.undo_btn).setOnClickListener(this);
		findViewById(R.id.redo_btn).setOnClickListener(this);
		mButtonEraseAll = (ImageButton) findViewById(R.id.erase_btn);

		mButtonExit.setOnClickListener(this);
		mButtonColor.setOnClickListener(this);
		mButtonHighlight.setOnClickListener(this);
		mButtonEraseAll.setOnClickListener(this);
	}

	private void refreshButtonUI(String from) {
		Log.d(TAG, "refreshButtonUI::from ::" + from);
		// Leaving drawing mode closes the palette and starts the shrink animation only when the
		// widget is visible; GONE is set when that animation ends.
		if (!mIsDrawingMode) {
			mLlColor.setVisibility(GONE);
			if (getVisibility() == VISIBLE) {
				mMainTools.clearAnimation();
				mMainTools.startAnimation(outAnimation);
			}
		} else {
			// Entering drawing mode animates in only from a hidden state, so repeated refreshes
			// while visible do not restart the animation.
			if (getVisibility() != VISIBLE) {
				setVisibility(VISIBLE);
				mMainTools.clearAnimation();
				mMainTools.startAnimation(inAnimation);
			}
			mButtonEraseAll.setVisibility(VISIBLE);
			// In drawing mode the highlight button is drawn as selected whatever mCurrentDrawType
			// holds.
			mButtonHighlight.setImageDrawable(ColorUtil.getDrawable(mContext, R.drawable.draw_mode_highlight_selected));
			mButtonHighlight.setBackgroundColor(ColorUtil.getColor(mContext, R.color.icon_button_checked));
			mButtonColor.setImageDrawable(ColorUtil.getDrawable(mContext, getColorIcon(mCurrentColor)));
			// Set background for other button
			if (mLlColor.getVisibility() == View.VISIBLE) {
				mButtonColor.setBackgroundColor(ColorUtil.getColor(mContext, R.color.icon_button_checked));
			} else {
				// Restoring builds a new drawable from the saved state; with no saved state the
				// background is cleared.
				mButtonColor.setBackground(mColorButtonBackgroundState != null ? mColorButtonBackgroundState.newDrawable(getResources()) : null);
			}
		}
	}

	public RectF getViewRect() {
		return mViewRect;
	}

	// 70014: enter drawing mode, 70015: exit drawing mode
	private final DocEventHandler.EventFilter mEventFilter = new DocEventHandler.EventFilter(Arrays.asList(70014,
			70015));


	@Override
	public void handleUiEvent(int what, Message msg) {
		Log.d(TAG, "handleMessage(what:" + what + ")  hash::" + hashCode());
		// Both events only redraw from the current mIsDrawingMode and neither changes it, so the
		// toolbar shows or hides only after setDrawingMode has set the flag.
		switch (what) {
		case 70014:
			refreshButtonUI("UI_EVENT_ENTER_DRAWING_MODE");
			break;
		case 70015:
			refreshButtonUI("UI_EVENT_EXIT_DRAWING_MODE");
			break;
		}
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Refreshing before registering brings the buttons in line with any mode set while the
		// widget was detached.
		refreshButtonUI("onAttachedToWindow");
		DocEventHandler.registerReceiver(this, mEventFilter);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Exit asks ContentsManager to leave drawing mode and broadcasts event 70026; the local
		// flag is not changed here, so the refresh at the end still reflects the old mode.
		if (id == R.id.btn_drawing_exit) {
			ContentsManager.getInstance().exitDrawingMode();
			DocEventHandler.sendBroadcastUiEvent(70026);
		} else if (id == R.id.color_btn) {
			mLlColor.setVisibility(mLlColor.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.highlight_btn) {
			// The previous type is read before it is overwritten so the listener gets both values;
			// if the type was already 16 it receives (16, 16).
			int oldType = mCurrentDrawType;
			DrawingToolWidget.mCurrentDrawType = 16;
			mLlColor.setVisibility(GONE);
			if (listener != null) {
				listener.onDrawTypeChanged(oldType, mCurrentDrawType);
			}
		} else if (id == R.id.undo_btn) {
			// Undo, redo and erase-all are dropped when no listener is set, and each also closes
			// the palette.
			if (listener != null) listener.onUndo();
			mLlColor.setVisibility(GONE);
		} else if (id == R.id.redo_btn) {
			if (listener != null) listener.onRedo();
			mLlColor.setVisibility(GONE);
		} else if (id == R.id.erase_btn) {
			if (listener != null) listener.onEraseAll();
			mLlColor.setVisibility(GONE);
		} else if (id == R.id.yellow_btn) {
			// A color pick only stores the value and closes the palette; nothing here tells the
			// listener about the new color.
			mCurrentColor = 0x00DEFF;
			mLlColor.setVisibility(GONE);
		} else if (id == R.id.green_btn) {
			mCurrentColor = 0x80D031;
			mLlColor.setVisibility(GONE);
		} else if (id == R.id.purple_btn) {
			mCurrentColor = 0xFF00B4;
			mLlColor.setVisibility(GONE);
		} else if (id == R.id.red_btn) {
			mCurrentColor = 0x0000FF;
			mLlColor.setVisibility(GONE);
		} else if (id == R.id.white_btn) {
			mCurrentColor = 0xFFFFFF;
			mLlColor.setVisibility(GONE);
		} else if (id == R.id.black_btn) {
			mCurrentColor = 0x6E6E6E;
			mLlColor.setVisibility(GONE);
		}
		// Every click, including an id that matches no branch, ends with a redraw.
		refreshButtonUI("onClick");
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregistering here stops the static handler from delivering events to a detached widget.
		DocEventHandler.unregisterReceiver(this);
	}
	public void setDrawingMode(boolean isDrawingMode) {
		mIsDrawingMode = isDrawingMode;
		refreshButtonUI("setDrawingMode");
	}

	/**
	 * When the toolbar overlaps something, it fades out and is marked INVISIBLE at once while the
	 * fade still plays; when clear it reappears without animation. Only mMainTools is affected,
	 * not the palette or the exit button.
	 */
	public void setIntersect(boolean isIntersect) {
		if (isIntersect) {
			if (mMainTools.getVisibility() == VISIBLE) {
				mMainTools.clearAnimation();
				mMainTools.startAnimation(fadeOutAnimation);
				mMainTools.setVisibility(INVISIBLE);
			}
		} else {
			if (mMainTools.getVisibility() != View.VISIBLE) {
				mMainTools.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setOnDrawingChangedListener(OnDrawingToolChangedListener listener) {
		this.listener = listener;
	}

	public void setOrientation() {
		// The casts assume the exit button, main tools and palette are direct children of a
		// RelativeLayout; the tools and the palette share one start margin, so they stay aligned.
		LayoutParams layoutParam = (RelativeLayout.LayoutParams) mButtonExit.getLayoutParams();
		layoutParam.leftMargin = GraphicUtil.dimenToPx(getContext(), R.dimen.main_bottom_menu_side_button_margin);
		mButtonExit.setLayoutParams(layoutParam);

		layoutParam = (RelativeLayout.LayoutParams) mMainTools.getLayoutParams();
		layoutParam.leftMargin = GraphicUtil.dimenToPx(getContext(), R.dimen.main_bottom_menu_drawing_tool_margin_start);
		mMainTools.setLayoutParams(layoutParam);

		layoutParam = (RelativeLayout.LayoutParams) mLlColor.getLayoutParams();
		layoutParam.leftMargin = GraphicUtil.dimenToPx(getContext(),
				R.dimen.main_bottom_menu_drawing_tool_margin_start);
		mLlColor.setLayoutParams(layoutParam);
	}

	public void startDrawing() {
		// Starting a stroke closes the palette and redraws the buttons without changing the mode.
		mLlColor.setVisibility(GONE);
		refreshButtonUI("startDrawing");
	}

	/**
	 * Callbacks for tool actions; color choices are not reported through it.
	 */
	public interface OnDrawingToolChangedListener {
		void onUndo();
		void onRedo();
		void onEraseAll();
		void onDrawTypeChanged(int oldType, int newType);
	}
}
