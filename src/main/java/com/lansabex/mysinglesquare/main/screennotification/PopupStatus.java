package com.lansabex.mysinglesquare.main.screennotification;

/**
 * Whether a screen notification popup (ScreenNotification, TeamsScreenNotification) is on screen.
 * The popups set it when they show and clear it when they finish.
 */
public class PopupStatus {
	public static volatile boolean showing = false;

	public static void setShowing(boolean isShowing) {
		showing = isShowing;
	}
}
