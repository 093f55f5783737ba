/*
 * Shows an incoming-call card with the caller's name, role and department in a full-screen system
 * overlay window, tracked through a weak static reference. The static show, updateProfileImage and
 * dismiss methods each post their work to the call listener's main handler, so they run on that
 * thread in posting order. An updateProfileImage posted after show from the same thread therefore
 * reaches the new view. Constructing a view adds it to the window manager at once, and
 * removeFromWindow takes it off again.
 */
package com.lansabex.mysinglesquare.main.call.widget.incoming;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;

public class IncomingCallOverlayView extends FrameLayout {

	public static WeakReference<IncomingCallOverlayView> instance = null;

	public WindowManager windowManager;
	public WindowManager.LayoutParams layoutParams;

	public ImageView profileImage;
	public TextView profileNameText;
	public TextView profileRoleText;
	public TextView profileDepartText;

	public static void show(final Context context, final String profileName, final String roleName, final String departName) {
		CallEventListener.getInstance().getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// The view is built on the application context, so the overlay keeps no reference
				// to the context the caller passed.
				Context appContext = context.getApplicationContext();

				// Any overlay still reachable through the weak reference is removed before the new
				// one is added. If it has already been collected, nothing is removed.
				if (instance != null) {
					IncomingCallOverlayView view = instance.get();
					if (view != null) {
						view.removeFromWindow();
					}
				}

				IncomingCallOverlayView incomingCallOverlayView = new IncomingCallOverlayView(appContext);
				incomingCallOverlayView.setProfileInfo(profileName, roleName, departName);

				instance = new WeakReference<>(incomingCallOverlayView);
			}
		});
	}

	public static void updateProfileImage(final Bitmap bitmap) {
		CallEventListener.getInstance().getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if ( instance != null ) {
					IncomingCallOverlayView view = instance.get();
					if (view != null) {
						view.setProfileImage(bitmap);
					}
				}
			}
		});
	}

	public static void dismiss() {
		CallEventListener.getInstance().getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (instance != null) {
					IncomingCallOverlayView view = instance.get();
					if (view != null) {
						view.removeFromWindow();
					}
					// Clearing the reference makes later dismiss and updateProfileImage calls do
					// nothing until the next show. It also keeps removeView from being called a
					// second time on the same view, which the window manager rejects.
					instance = null;
				}
			}
		});
	}

	public IncomingCallOverlayView(Context context) {
		super(context);

		initWindow();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public final void initWindow() {
		if(windowManager == null) {
			windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		}

		// From Android O, TYPE_APPLICATION_OVERLAY replaces TYPE_PHONE for app overlays. Either
		// type needs the app's draw-over-other-apps permission for addView to succeed.
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

		// The window never takes focus or touches, so input goes to whatever lies beneath it. It
		// still keeps the screen on and appears over the lock screen.
		int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
		// 오레오 미만에서는 잠금화면 해제 플래그도 함께 사용
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		}

		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				type,
				flags,
				PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.TOP | Gravity.START;

		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.layout_overlay_incoming_call, this);

		profileImage = findViewById(R.id.profile_image);
		profileNameText = findViewById(R.id.profile_name);
		profileRoleText = findViewById(R.id.profile_role);
		profileDepartText = findViewById(R.id.profile_depart);

		// Adding happens inside the constructor, so every new instance is on screen immediately
		// and must be balanced by one removeFromWindow.
		windowManager.addView(this, layoutParams);
		setVisibility(View.VISIBLE);
	}

	public void removeFromWindow() {
		if(windowManager == null) {
			windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		}

		windowManager.removeView(this);
	}

	public void setProfileInfo(String name, String positionName, String departName) {
		profileNameText.setText(name);
		profileRoleText.setText(positionName);
		profileDepartText.setText(departName);
	}

	public void setProfileImage(Bitmap bitmap) {
		profileImage.setImageBitmap(bitmap);
		// The image view is made visible on each call, whatever visibility the inflated layout
		// gave it.
		profileImage.setVisibility(View.VISIBLE);
	}
}
