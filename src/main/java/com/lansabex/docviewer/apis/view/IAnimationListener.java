/*
 * Two callbacks that mark a slide animation's start and end, registered through
 * DocView.setAnimationListener.
 */
package com.lansabex.docviewer.apis.view;

public interface IAnimationListener {
	void slideAnimationStarted();
	void slideAnimationEnded();
}
