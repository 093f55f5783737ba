/*
 * Shows a full-screen translucent error dialog whose title is the host app's label, and whose
 * single button or back key finishes the host activity. onCreateDialog builds the dialog from
 * layout_docview_error, applies window flags, binds the views and installs the key handling. show
 * replaces any fragment already added under the same tag before adding this one, and onDismiss
 * relays to the dismiss listener field when it is set.
 */
package com.lansabex.docviewer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.docviewer.R;

import unnamed.BaseDialog;

public class DocViewerErrorDialog extends BaseDialog {
	
	public Context mContext = null;
	public static final String TAG = DocViewerErrorDialog.class.getSimpleName();
    private TextView mTitleView;
    private TextView mRightBtnView;
    private TextView mSubContentsView;
    private boolean mCloseOnTouchOutSideEnable = false;
    private boolean mIsShowonLockscreen = false;
    private DialogInterface.OnDismissListener onDismissListener = null;
    private boolean isFailToUpdate = false;
    /**
     * Back-key action built in the constructor; the dialog's own key listener calls it, and it
     * finishes the host activity and consumes the key.
     */
    private DialogInterface.OnKeyListener onKeyListener;

    public DocViewerErrorDialog() {
        this.mIsShowonLockscreen = false;
        this.mCloseOnTouchOutSideEnable = false;
        this.onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Activity activity = getHostActivity();
                if (activity != null)
                    activity.finish();
                return true;
            }
        };
    }
    
    /**
     * When labelRes is 0 the app label was given as plain text, so nonLocalizedLabel is used
     * instead of a string resource; without a host activity the title falls back to "Error".
     */
    private String getApplicationName() {
        if (getHostActivity() == null) {
            return "Error";
        }
        ApplicationInfo applicationInfo = getHostActivity().getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : getString(stringId);
    }
    
    private static boolean isExistFragment(FragmentManager fMan, String tag) {
		if (fMan != null && fMan.findFragmentByTag(tag) != null) {
			return true;
		}
		return false;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
    @SuppressLint("NewApi")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without a host activity no dialog can be built, so null is returned.
		if (getHostActivity() == null) {
			return null;
		}

		mContext = getHostActivity();
		final Dialog dialog = new Dialog(getHostActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.layout_docview_error);
		// While the host is finishing, show is skipped, so the dialog is built but not displayed.
		if (!getHostActivity().isFinishing())
			dialog.show();

		try
		{			

			// Window setup sits in a catch-all because the lock-screen branch reaches
			// userActivityTimeout by reflection, which throws if the field is absent; on failure
			// setAttributes is skipped and only a log line is written.
			android.view.WindowManager.LayoutParams params =dialog.getWindow().getAttributes();
			if (mIsShowonLockscreen) {
				// For lock-screen display the dialog shows over the keyguard, turns the screen on
				// and keeps it on.
				params.flags = params.flags | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				// 잠금 화면 Monitor ON OFF 시간 설정 .
				params.getClass().getField("userActivityTimeout").setLong(params, 5000);
			} else {
				params.flags = params.flags | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
			}
			dialog.getWindow().setAttributes(params);
		} catch (Exception ce) {
			Log.e("set flags error", "SSE");
		}

		// A status bar color of 0 is fully transparent; it takes effect through
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS requested above, and the call needs API 21, which the
		// NewApi suppression covers.
		dialog.getWindow().setStatusBarColor(0);

			mTitleView = (TextView) dialog.findViewById(R.id.alert_title);
	    	mTitleView.setText(this.getApplicationName());
	    	mSubContentsView = (TextView) dialog.findViewById(R.id.alert_sub_contents);	    	
	    	mRightBtnView = (TextView) dialog.findViewById(R.id.alert_right_btn);
	    	// The right button closes the whole host activity, not just the dialog.
	    	mRightBtnView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Activity activity = getHostActivity();
	    			if( activity != null)
	    				activity.finish();
	            }
	        });
		

	    	// When outside-touch closing is enabled, a tap on the dimmed backdrop dismisses the
	    	// dialog; a null click listener still makes alert_layout clickable, so taps on the
	    	// dialog body are consumed there and never reach the backdrop.
	    	if (this.mCloseOnTouchOutSideEnable) {
	    		
	    		dialog.findViewById(R.id.alert_dim_layout).setOnClickListener(new View.OnClickListener() {
					
					

					@Override
					public void onClick(View view) {
						 if(view.getId() == R.id.alert_dim_layout ){
			        		 dialog.dismiss();
			        	 }
					}
				});
	    		dialog.findViewById(R.id.alert_layout).setOnClickListener(null);
	    	}
		       

	    	// Keys other than back return false and keep their default handling.
	    	if (onKeyListener != null) {
	    		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	    			@Override
	    			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	    			
	    				try {
	    					// The back key runs onKeyListener instead of closing the dialog.
	    					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
								if (onKeyListener != null) onKeyListener.onKey(dialog, keyCode, event);
								return true;
	    					} else  return false;
	    				}
	    				catch (Exception e) {
	    					Log.e(TAG, "KeyCode - Exception");
	    				}
	    				
	    				// Reached only when the key handling throws; the key is then left
	    				// unhandled.
	    				return false;
	    			}
	    		});
	    	}

		return dialog;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The outside dismiss listener runs after the base class has handled the dismissal.
		if (onDismissListener != null)
		{
			onDismissListener.onDismiss(dialog);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Clearing showsDialog before saving means the saved state records no dialog, so a
		// restored fragment does not rebuild and show it.
		setShowsDialog(false);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void show(FragmentManager fMan , String tag) {
		// A null manager or an empty tag is only logged, and nothing is added.
		if (fMan != null && !TextUtils.isEmpty(tag)) {
			FragmentTransaction ft = fMan.beginTransaction();
			// The old fragment under this tag is removed in the same transaction, so showing twice
			// with one tag leaves a single instance.
			if (isExistFragment(fMan, tag)) {
				Fragment fmPop = fMan.findFragmentByTag(tag);
				Log.i(TAG, "show() REMOVE TAG NAME:"+fmPop.getTag().toString());
				ft.remove(fmPop);
			}
			ft.add(this, tag);
			// commitAllowingStateLoss lets this run after the host has saved its state, where
			// commit would throw; the transaction can then be lost if the host is restored.
			ft.commitAllowingStateLoss();
		} else {
			Log.e(TAG, "show() Contain invalid value");
		}
	}
}
