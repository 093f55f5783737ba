/*
 * Interface through which a container passes a child's new drawable-state array to a registered
 * listener.
 */
package com.lansabex.mysinglesquare.widget;

import android.view.View;

public interface DrawableStateNotifier {
	interface DrawableStateListener {
		void onDrawableStateChanged(View child, int[] newState);
	}
	
	void setOnDrawableStateChanged(DrawableStateListener l);
}
