/*
 * Reacts to phone-state broadcasts by starting IncomingCallService when the phone rings. It first
 * runs three checks: a non-empty access token, the notice-call policy flag, and permission to draw
 * overlays. If any check fails it returns quietly. When the state is ringing and the number is
 * long enough, it sends an explicit intent with the ringing action and the number. Any other phone
 * state dismisses the incoming call overlay. Any exception is caught, and only its message is
 * logged.
 */
package com.lansabex.mysinglesquare.main.call.handler;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.call.widget.incoming.IncomingCallOverlayView;

import unnamed.AppVariant;
import unnamed.DeviceUtils;
import unnamed.Logger2;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.ServiceUtil2;

/**
 * 전화가 올 경우 CallReceiver는 기기로 부터 받은 intent에 대해서
 * EXTRA_STATE_RINGING 일경우 IncomingCallService를 띄워주는 역할을 한다.
 */
public class IncomingCallReceiver extends BroadcastReceiver {

    private static final String TAG = "IncomingCallReceiver";

    @Override
    public void onReceive(Context context, Intent callIntent) {
        try {
            // An empty access token is treated as not logged in, and the broadcast is ignored.
            final String accessToken = ModuleManager.getInstance().getLifeCycleModule().getAccessToken();
            if(TextUtils.isEmpty(accessToken)) {
                Log.d(TAG, "NOT Logged in!");
                return;
            }

            // The cast unboxes the policy value. A null value or a non-Boolean value throws, and
            // the catch block below absorbs it.
            boolean isShowInMeeting = (Boolean) PolicyManager.getInstance()
                    .getValue(PreferenceKey.DEV_OPTION_ITEM_NOTICE_CALL_MEMBER);
            if(!isShowInMeeting) {
                Log.d(TAG, "DEV_OPTION_ITEM_NOTICE_CALL_MEMBER is false");
                return;
            }

            boolean canDrawOverlays = DeviceUtils.canDrawOverlays();
            if(canDrawOverlays == false) {
                Log.d(TAG, "hasOverlayPermission is false");
                return;
            }

            String action = callIntent.getAction();
            // Broadcasts with any other action pass through without any effect.
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                final String phoneState = callIntent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if(TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState)) {
                    Log.d(TAG, "EXTRA_STATE_RINGING! ");

                    // The number can be absent from the broadcast, so it is checked for emptiness
                    // before its length is used.
                    final String incomingNumber = callIntent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    if(TextUtils.isEmpty(incomingNumber)) {
                        Log.w(TAG, "incoming number is null!");
                        return;
                    }

                    // Numbers shorter than nine characters are dropped. For example, an
                    // eight-character number returns here, while a nine-character one goes on to
                    // start the service.
                    if(incomingNumber.length() < 9) {
                        Log.w(TAG, "incoming number is to short : " + incomingNumber.length());
                        return;
                    }

                    // 명시적 컴포넌트로 IncomingCallService 시작
                    Intent serviceIntent = new Intent();
                    // The service is addressed by its class name under the variant's package name.
                    // The action set on the next line is the one IncomingCallService hands to
                    // IncomingCallRingingHandler.
                    serviceIntent.setComponent(new ComponentName(AppVariant.getPackageName(),"com.lansabex.mysinglesquare.main.call.handler.IncomingCallService"));
                    serviceIntent.setAction("com.lansabex.meeting.common.call.ringing");
                    serviceIntent.putExtra("EXTRA_INCOMING_CALL_NUMBER", incomingNumber);
                    ServiceUtil2.startServiceCompat(CommonApplication.getAppContext(), serviceIntent);
                } else {
                    Log.d(TAG, "NOT EXTRA_STATE_RINGING");
                    // Every state other than ringing, for example idle or off-hook, removes any
                    // overlay that is showing.
                    IncomingCallOverlayView.dismiss();
                }
            }

        } catch (Exception e) {
            // The stack trace is not logged, only the exception message.
            Logger2.logInfo(e.getMessage(), TAG);
        }
    }
}
