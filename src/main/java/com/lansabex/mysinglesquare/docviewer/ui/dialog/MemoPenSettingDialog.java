/*
 * Shows a pen picker as a dialog-styled activity: the user picks a stroke color from an SColorView
 * palette and a stroke width from a seek bar, and both are returned to the caller. The starting
 * color and width come from the launching intent or, after recreation, from the values saved in
 * onSaveInstanceState. They must be set before initViews and initSeekBar read them. The preview
 * circle drawable is shared with the palette view, which recolors it when drawn, while the seek
 * bar resizes it. The back key, the tablet close button and touches outside the container all end
 * in setResultAndFinish with RESULT_OK.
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
import com.lansabex.mysinglesquare.docviewer.ui.shape.SColorView;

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

public class MemoPenSettingDialog extends Activity {
	
	public static final String TAG = MemoPenSettingDialog.class.getSimpleName();
	
	/**
	 * Chosen color and width; filled by restoreState, read by the init methods, and overwritten
	 * from the views when the result is sent.
	 */
	public int color = 0;
	public int width = 0;
	
	public SColorView colorView = null;
	public SeekBar seekBar = null;
	public View container = null;
	public ImageView radiusImage = null;
	public GradientDrawable circleDrawable = null;
	
	public final Rect getContainerRect() {
		Rect container_rect = new Rect();
		container_rect.left = container.getLeft();
		container_rect.top = container.getTop();
		container_rect.right = container.getRight();
		container_rect.bottom = container.getBottom();
		return container_rect;
	}
	
	public final void setResultAndFinish() {
		Intent intent = new Intent();

		// The color is read from the palette view rather than this field, so the palette tap is
		// what gets returned.
		color = colorView.getColor();
		width = seekBar.getProgress()+1;

		intent.putExtra("freedraw_dialog_color", color);
		// The width key uses the same spelling as the eraser picker; callers must read these exact
		// keys.
		intent.putExtra("freedeaw_dialog_width", width);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Values come from the intent on first creation and from the saved state after recreation. A
	 * missing width becomes 5, and a missing color stays 0.
	 */
	public final void restoreState(Bundle savedInstanceState) {
		if(savedInstanceState == null) {
			color = getIntent().getExtras().getInt("freedraw_dialog_color");
			width = getIntent().getExtras().getInt("freedeaw_dialog_width");
			if(width == 0) {
				width = 5;
			}
		} else {
			color = savedInstanceState.getInt("freedraw_dialog_color");
			width = savedInstanceState.getInt("freedeaw_dialog_width", 5);
		}
	}

	public final void initViews() {
		radiusImage = (ImageView) findViewById(ResourceIds2.img_radius);
		circleDrawable = (GradientDrawable) getResources().getDrawable(DrawableResources2.dvp1_shape_circle);
		circleDrawable.setColor(color);
		ViewUtil.setBackground(radiusImage, circleDrawable);

		colorView = (SColorView) findViewById(ResourceIds2.cv_color_view);
		// Hands the same drawable to the palette so its redraws recolor this preview; this call
		// also allocates the palette's cell grid, so it has to happen before the palette is
		// measured.
		colorView.setPreviewAndColor(circleDrawable, color);
		resizePreview(width);

		/** tablet & bt_option_popup_close valid  */
		if(ViewStaticParams.getInstance().isTablet()) {
			Button bt_option_popup_close = (Button) findViewById(ResourceIds2.bt_option_popup_close);
			bt_option_popup_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResultAndFinish();
				}
			});
		}
	}
	
	public final void resizePreview(int width) {
		ViewGroup.LayoutParams params = radiusImage.getLayoutParams();

		// Scales the converted width by 0.77 and truncates: if dpToPx returns 10, the side is
		// (int)7.7 = 7 px, with a floor of 1 px.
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

		// Max progress is 50 on phones and 100 on tablets, so widths run from 1 to 51 or 1 to 101.
		int device_width_size = 50;
		if(ViewStaticParams.getInstance().isTablet()) {
			device_width_size = 100;
		}
		seekBar.setMax(device_width_size);

		// Width 5 becomes progress 4; setting it may fire onProgressChanged, which needs
		// radiusImage from initViews.
		seekBar.setProgress(width-1);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				LogUtil.d(TAG, "onProgressChanged : " + progress);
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
		String title = getResources().getString(StringResIds.dvp1_title_pen_setting);
		((TextView) findViewById(ResourceIds2.tv_free_draw_dialog_title)).setText(title);
	}

	@Override
	public void onBackPressed() {
		setResultAndFinish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the values straight from the views, in the units restoreState reads, so a
		// recreated picker resumes with the user's current choice.
		outState.putInt("freedraw_dialog_color", colorView.getColor());
		outState.putInt("freedeaw_dialog_width", seekBar.getProgress()+1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must run before initViews and initSeekBar, which read color and width.
		restoreState(savedInstanceState);

		if(ViewStaticParams.getInstance().isTablet()) {
			setContentView(R.layout.dvp1_dialog_memo_pen_tablet);
		} else {
			setContentView(R.layout.dvp1_dialog_memo_pen);
		}

		initTitle();
		initViews();
		initSeekBar();

		// Assigned after the views are set up; onTouchEvent reads its bounds.
		container = findViewById(ResourceIds2.li_smemo_layout);
		// Delegates drawing to RectDrawer with the tool background color, border color and border
		// width, ignores alpha and color filter, and reports unknown opacity.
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
		// Touches reaching the activity outside the container close the picker and return the
		// current choice; every event is reported as handled.
		if(!getContainerRect().contains(x, y)) {
			setResultAndFinish();
		}
		return true;
	}
	
}
