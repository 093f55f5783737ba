/*
 * Callbacks and queries that a host supplies to DocView through setDocViewContainer. They cover
 * error and memo event notices, toolbar visibility control, current page and page count lookups,
 * hyperlink list delivery and dialog requests, forwarded fling and long-click gestures, and a
 * sharpness value.
 */
package com.lansabex.docviewer.apis.view;

import android.view.MotionEvent;

import com.lansabex.docviewer.apis.data.DocPageItem;
import com.lansabex.docviewer.apis.data.HyperlinkInfo;

import java.util.ArrayList;

public interface IDocViewContainer {

	public abstract void onRaiseError(int what);

	public abstract void onMemoAction(int eventType);

	public abstract void hideToolBarWithDelay();

	public abstract boolean isToolVisible();

	public abstract DocPageItem getCurrentPageItem();

	public abstract boolean isMinimapEnable();
	
	public abstract void setToolbarVisible(boolean visible);
	
	public abstract void switchToolbarVisible();

	public abstract void onLoadHyperlinkList(ArrayList<HyperlinkInfo> arrHyperlinkInfos);

	public abstract void showHyperlinkListDialog(ArrayList<Integer> arrIdx);

	public abstract boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

	public abstract int getCurrentPageNum();

	public abstract int getNumPages();

	public abstract void onLongClick();

	/**
	 * Declared without modifiers, yet implicitly public abstract like the other interface methods.
	 */
	public double getSharpness();
	
}
