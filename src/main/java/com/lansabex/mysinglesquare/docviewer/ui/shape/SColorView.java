/*
 * Draws a fixed 2 by 8 palette of the sixteen COLORS, marks the selected cell, and lets a press
 * choose a new color. setPreviewAndColor must be called before measuring: it stores the preview
 * drawable and starting color, allocates the cell grid and finds the matching cell. onMeasure then
 * sets the view's size and lays out the cell rectangles. onDraw paints the cells and pointer and
 * pushes the current color into the preview drawable. onTouchEvent updates the selection on a
 * press and redraws, and getColor exposes the choice to the owner.
 */
package com.lansabex.mysinglesquare.docviewer.ui.shape;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Array;

import unnamed.ColorResources;
import unnamed.DimenResIds;
import unnamed.DrawableResources2;

public class SColorView extends View {

	/**
	 * Palette order is row-major, index row*8+column, so the first eight entries fill the top row.
	 */
	public static final Integer[] COLORS = new Integer[] {
		Color.WHITE,			//흰색
		0xFFFFFF00,
		0xFFFFC077,			//LIGHT ORANGE
		0xFFFF7F00,
		0xFFFFAEC9,
		Color.RED,				//빨간색
		0xFF77BEFF,
		Color.BLUE,				//파란색
		0xFFC9AEFF,
		0xFF7700C0,
		Color.GREEN,			//녹색
		0xFF007700,
		0xFFC0C0C0,
		0xFF777777,
		0xFF404040,
		Color.BLACK,			//검은색
	};

	public GradientDrawable previewDrawable = null;

	public int cellWidth = 0;
	public int cellHeight = 0;

	/**
	 * Two rows of eight rectangles, allocated by locateSelectedColor and filled by layoutCells.
	 */
	public Rect[][] cellRects = null;

	/**
	 * Current color and its cell; if the color matches no palette entry, the cell stays at the
	 * previous selection (initially 0,0) while color keeps the unmatched value.
	 */
	public int color = 0;
	public int selectedRow = 0;
	public int selectedColumn = 0;

	public Drawable pointerDrawable = null;

	public SColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void drawCells(Canvas canvas) {

		// Advances in the same row-major order as COLORS, so each rectangle gets its own entry.
		int color_idx = 0;

		Paint paint = new Paint();

		for (int rowIdx = 0; rowIdx < 2; rowIdx++) {
			for (int cellIdx = 0; cellIdx < 8; cellIdx++) {

				boolean is_selection_cell = false;
				if(selectedRow == rowIdx && selectedColumn == cellIdx) {
					is_selection_cell = true;
				}

				paint.setStyle(Paint.Style.FILL);
				paint.setColor(COLORS[color_idx]);
				canvas.drawRect(cellRects[rowIdx][cellIdx], paint);

				// The selected cell gets a border stroke and then a translucent fill over its
				// color.
				if(is_selection_cell) {
					float stroke_width = getResources().getDimension(DimenResIds.dvp1_memo_tool_box_pen_cell_stroke_width_selected);
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(stroke_width);
					paint.setColor(getResources().getColor(ColorResources.dvp1_freedraw_scolorview_background));

					canvas.drawRect(cellRects[rowIdx][cellIdx], paint);

					/* 배경을 반투명하게 그리기 */
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(0x33000000);
					canvas.drawRect(cellRects[rowIdx][cellIdx], paint);
				}
				color_idx++;
			}
		}
	}

	public final void drawPointer(Canvas canvas) {
		int pointer_width = (int) getResources().getDimension(DimenResIds.dvp1_memo_tool_box_pen_img_pointer_width);
		int pointer_height = (int) getResources().getDimension(DimenResIds.dvp1_memo_tool_box_pen_img_pointer_height);

		Rect cell_rect = cellRects[selectedRow][selectedColumn];

		float cell_width = cell_rect.right - cell_rect.left;
		float cell_height = cell_rect.bottom - cell_rect.top;

		// Centers the pointer in the selected cell: a cell from (2,2) to (22,28) with a 10 by 10
		// pointer gives bounds 7,10 to 17,20.
		int pointer_left = (int) (cell_rect.left + (cell_width-pointer_width)/2);
		int pointer_top = (int) (cell_rect.top + (cell_height-pointer_height)/2);
		int pointer_right = pointer_left + pointer_width;
		int pointer_bottom = pointer_top + pointer_height;

		pointerDrawable.setBounds(pointer_left, pointer_top, pointer_right, pointer_bottom);
		pointerDrawable.draw(canvas);
	}

	public final void locateSelectedColor() {
		// Allocates a fresh, empty grid on each call, so layoutCells must run again before drawing
		// or touch handling.
		cellRects = (Rect[][])Array.newInstance(Rect.class, 2, 8);
		for (int rowIdx = 0; rowIdx < 2; rowIdx++) {
			for (int cellIdx = 0; cellIdx < 8; cellIdx++) {

				int target_color = COLORS[rowIdx*8+cellIdx];
				// Matches by exact int equality against each palette entry.
				if(target_color == color) {
					selectedRow = rowIdx;
					selectedColumn = cellIdx;
				}
			}
		}
	}

	public void setPreviewAndColor(GradientDrawable previewDrawable, int color) {

		this.previewDrawable = previewDrawable;
		this.color = color;

		pointerDrawable = getContext().getResources().getDrawable(DrawableResources2.dvp1_ic_mail_color_select);

		locateSelectedColor();
	}

	public final void layoutCells() {
		// Both dimensions are truncated to whole pixels before use.
		float stroke_width = (int) getResources().getDimension(DimenResIds.dvp1_memo_tool_box_pen_cell_stroke_width_selected);
		float cell_margin = (int) getResources().getDimension(DimenResIds.dvp1_memo_tool_box_pen_cell_margin);

		// Width minus one stroke on each side is split into 8 columns, and height into 2 rows.
		cellWidth = (int)(((float)getMeasuredWidth() - stroke_width*2)/8);
		cellHeight = (int)(((float)getMeasuredHeight() - stroke_width*2)/2);

		int left;
		int top = (int)stroke_width;
		int right;
		// With width 200, height 60, stroke 2 and margin 4: cellWidth is 24 and cellHeight 28, and
		// the first row spans top 2 to bottom (int)(2+28-4+2) = 28.
		int bottom = (int)(top + cellHeight - cell_margin + (cell_margin/2));
		for (int rowIdx = 0; rowIdx < 2; rowIdx++) {
			left = (int)stroke_width;
			// Each cell is (int)(24-4+0.5) = 20 px wide in the example, starting one stroke in
			// from the left edge.
			right = left + (int)(cellWidth - cell_margin + (cell_margin/8));

			for (int cellIdx = 0; cellIdx < 8; cellIdx++) {
				Rect colorRect = new Rect();
				colorRect.left = left;
				colorRect.top = top;
				colorRect.right = right;
				colorRect.bottom = bottom;

				cellRects[rowIdx][cellIdx] = colorRect;
				// The next cell starts a margin after this one ends: columns begin at 2, 26, 50
				// and so on.
				left += right - left + cell_margin;
				right = left + (int)(cellWidth - cell_margin + (cell_margin/8));
			}

			// The second row starts a margin below the first: top 32 and bottom 58 in the example.
			top = (int)(bottom + cell_margin);
			bottom = (int)(top + cellHeight - cell_margin + (cell_margin/2));
		}
	}

	public int getColor() {
		return color;
	}

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawCells(canvas);
		drawPointer(canvas);
		// Pushes the current color into the shared preview drawable on every draw, which is how a
		// press reaches the dialog's preview circle.
		previewDrawable.setColor(color);
	}
	
	@Override
	public void onMeasure(int widthHMS, int heightHMS) {

		int height_result = 0;
		int height_specMode = MeasureSpec.getMode(heightHMS);
		int height_specSize = MeasureSpec.getSize(heightHMS);
		switch (height_specMode) {
			case MeasureSpec.EXACTLY:
			case MeasureSpec.UNSPECIFIED:
				height_result = height_specSize;
				break;
			case MeasureSpec.AT_MOST:
				// AT_MOST uses a fixed 60 px height and, below, a fixed 200 px width instead of
				// the offered size.
				height_result = 60;
				break;
			default:
				break;
		}

		int width_result = 0;
		int width_specMode = MeasureSpec.getMode(widthHMS);
		int width_specSize = MeasureSpec.getSize(widthHMS);
		switch (width_specMode) {
			case MeasureSpec.EXACTLY:
			case MeasureSpec.UNSPECIFIED:
				width_result = width_specSize;
				break;
			case MeasureSpec.AT_MOST:
				width_result = 200;
				break;
			default:
				break;
		}

		setMeasuredDimension(width_result, height_result);
		// Cells are laid out again on every measure; this needs cellRects already allocated by
		// setPreviewAndColor.
		layoutCells();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			for (int rowIdx = 0; rowIdx < 2; rowIdx++) {
				for (int cellIdx = 0; cellIdx < 8; cellIdx++) {
					
					// break only leaves the inner loop, so the outer loop still scans the second
					// row; a press outside every cell keeps the old selection.
					if(cellRects[rowIdx][cellIdx].contains((int)event.getX(), (int)event.getY())) {
						selectedRow = rowIdx;
						selectedColumn = cellIdx;
						color = COLORS[rowIdx*8+cellIdx];
						break;
					}
				}
			}
			// Redraws on every press, which also copies the color into the preview through onDraw.
			invalidate();
		}
		// Returns true for every event, so the view keeps receiving the rest of the gesture.
		return true;
	}
}
