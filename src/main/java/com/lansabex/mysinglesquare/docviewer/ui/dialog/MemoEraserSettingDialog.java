/*
 * Shows an eraser-size picker as a dialog-styled activity and returns the chosen size to its
 * caller. onCreate reads the starting width from the launching intent and inflates the phone or
 * tablet layout. It then sets up the title, the circular size preview and the seek bar, and
 * finally paints the bordered container. Every way out (back key, tablet close button, clear
 * button, touch outside the container) goes through setResultAndFinish, which always returns
 * RESULT_OK with the width and a clear flag.
 */
package com.lansabex.mysinglesquare.docviewer.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansabex.docviewer.apis.data.params.ViewStaticParams;

import unnamed.ColorResources;
import unnamed.DimenResIds;
import unnamed.LayoutResIds;
import unnamed.RectDrawer;
import unnamed.DrawableResources2;
import unnamed.StringResIds;
import unnamed.ResourceIds2;
import unnamed.LogUtil;
import com.lansabex.docviewer.util.ViewUtil;
import com.lansabex.docviewer.util.SysUtil;
import com.lansabex.squaremessenger.R;

public class MemoEraserSettingDialog extends Activity {
	
	public static final String TAG = MemoEraserSettingDialog.class.getSimpleName();
	
	/**
	 * Eraser width, equal to seek bar progress plus one; it holds the starting value before the
	 * views exist and is rewritten from the seek bar when the result is sent.
	 */
	public int width = 0;
	
	public SeekBar seekBar = null;
	public View container = null;
	public ImageView radiusImage = null;
	public GradientDrawable circleDrawable = null;

	/**
	 * Builds the container's bounds from its left, top, right and bottom as placed in its parent;
	 * container must already be set by onCreate.
	 */
	public final Rect getContainerRect() {
		Rect container_rect = new Rect();
		container_rect.left = container.getLeft();
		container_rect.top = container.getTop();
		container_rect.right = container.getRight();
		container_rect.bottom = container.getBottom();
		return container_rect;
	}

	public final void setResultAndFinish(boolean is_clear) {
		Intent intent = new Intent();
		// Progress runs from 0 to the seek bar's max, so adding 1 keeps the returned width at
		// least 1; progress 7 returns width 8.
		width = seekBar.getProgress()+1;

		intent.putExtra("freedeaw_dialog_width", width);
		intent.putExtra("freedeaw_dialog_clear", is_clear);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public final void restoreWidth(Bundle savedInstanceState) {
		if(savedInstanceState == null) {
			// Only a fresh launch reads the intent; a missing or zero width extra falls back to 8.
			width = getIntent().getExtras().getInt("freedeaw_dialog_width");
			if(width == 0) {
				width = 8;
			}
		}
	}
	
	public final void initViews() {
		radiusImage = (ImageView) findViewById(ResourceIds2.img_radius);
		circleDrawable = (GradientDrawable) getResources().getDrawable(DrawableResources2.dvp1_shape_circle);
		circleDrawable.setColor(getResources().getColor(ColorResources.dvp1_tool_eraser));
		ViewUtil.setBackground(radiusImage, circleDrawable);
		// Sizes the preview from the starting width before the seek bar exists.
		resizePreview(width);

		/** tablet & bt_option_popup_close valid  */
		if(ViewStaticParams.getInstance().isTablet()) {
			Button bt_option_popup_close = (Button) findViewById(ResourceIds2.bt_option_popup_close);
			bt_option_popup_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResultAndFinish(false);
				}
			});
		}

		// Only this button sends the clear flag as true; every other exit sends false.
		Button btn_clear = (Button) findViewById(ResourceIds2.btn_clear);
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResultAndFinish(true);
			}
		});
	}
	
	public final void resizePreview(int width) {
		ViewGroup.LayoutParams params = radiusImage.getLayoutParams();

		// The preview's side is 0.77 of the width converted to pixels, cut to an int: if dpToPx
		// returns 16, the side is (int)12.32 = 12 px; anything under 1 is raised to 1.
		int scaledRadius = (int)((double)SysUtil.dpToPx(this, width)*0.77);
		if(scaledRadius < 1) {
			scaledRadius = 1;
		}
		params.height = scaledRadius;
		params.width = scaledRadius;

		radiusImage.setLayoutParams(params);
	}

	public final void initSeekBar() {
		seekBar = (SeekBar) findViewById(ResourceIds2.sb_lindwidth_set);

		// Max progress is 75 on phones and 150 on tablets, giving widths 1 to 76 or 1 to 151.
		int device_width_size = 75;
		if(ViewStaticParams.getInstance().isTablet()) {
			device_width_size = 150;
		}
		seekBar.setMax(device_width_size);

		// Maps the width back to progress; this may fire onProgressChanged, which needs
		// radiusImage, so initViews has to run before this method.
		seekBar.setProgress(width-1);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				LogUtil.d(TAG, "onProgressChanged : " + progress);
				// The live preview uses the same progress+1 mapping as the returned width.
				resizePreview(progress+1);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				LogUtil.d(TAG, "onStartTrackingTouch : ");
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				LogUtil.d(TAG, "onStopTrackingTouch : ");
			}
		});
	}
	
	public final void initTitle() {
		String title = getResources().getString(StringResIds.dvp1_title_eraser_setting);
		((TextView) findViewById(ResourceIds2.tv_free_draw_dialog_title)).setText(title);
	}

	@Override
	public void onBackPressed() {
		setResultAndFinish(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must run before the init calls below, which read width.
		restoreWidth(savedInstanceState);

		if(ViewStaticParams.getInstance().isTablet()) {
			setContentView(R.layout.dvp1_dialog_memo_eraser_tablet);
		} else {
			setContentView(R.layout.dvp1_dialog_memo_eraser);
		}

		initTitle();
		initViews();
		initSeekBar();

		container = findViewById(ResourceIds2.li_smemo_layout);
		// Background that delegates all drawing to RectDrawer with the tool background color,
		// border color and border width; alpha and color filter requests are ignored and opacity
		// is reported as unknown.
		Drawable container_drawable = new Drawable() {
			@Override
			public void draw(final Canvas canvas) {
				RectDrawer.drawBorderedRect(canvas, getResources().getColor(ColorResources.dvp1_tool_background), getResources().getColor(ColorResources.dvp1_tool_round_rect), getResources().getDimension(DimenResIds.dvp1_memo_tool_box_round_rect_width));
			}

			@Override
			public void setAlpha(final int alpha) {

			}

			@Override
			public void setColorFilter(final ColorFilter cf) {

			}

			@Override
			public int getOpacity() {
				return PixelFormat.UNKNOWN;
			}
		};
		ViewUtil.setBackground(container, container_drawable);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();
		// An activity only gets touches no view consumed; any such touch outside the container
		// closes the picker without clearing, and every event is reported as handled.
		if(!getContainerRect().contains(x, y)) {
			setResultAndFinish(false);
		}
		return true;
	}
}
