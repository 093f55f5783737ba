/*
 * LinearLayout that reports each drawable-state change to one registered listener, which the
 * clearable search boxes use to copy the state onto their own background.
 */
package com.lansabex.mysinglesquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StateLinearLayout extends LinearLayout implements DrawableStateNotifier {

	public DrawableStateNotifier.DrawableStateListener onDrawableStateChangedListener;

	public StateLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void drawableStateChanged() {
		// Super runs first so getDrawableState returns the updated state; with no listener set
		// nothing else happens, and setting a new listener replaces the old one.
		super.drawableStateChanged();

		if (onDrawableStateChangedListener != null) {
			onDrawableStateChangedListener.onDrawableStateChanged(this, getDrawableState());
		}
	}

	public DrawableStateNotifier.DrawableStateListener getOnDrawableStateChanged() {
		return onDrawableStateChangedListener;
	}

	@Override
	public void setOnDrawableStateChanged(DrawableStateNotifier.DrawableStateListener onDrawableStateChangedListener) {
		this.onDrawableStateChangedListener = onDrawableStateChangedListener;
	}
}
