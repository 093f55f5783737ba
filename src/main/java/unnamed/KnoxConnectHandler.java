/*
 * Main-thread Handler that asks the lifecycle module for a link signature and turns the reply into
 * a connect action on the activity. requestLinkSignature passes this handler with message code
 * 100. handleMessage routes that code to handleLinkSignatureResponse, which expects msg.obj to be
 * a BlueHttpTextResponseEntry. The activity is held through a weak reference, so a reply that
 * arrives after it is collected is dropped without effect.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.entry.lifecycle.GetLinkSignatureEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.knoxconnect.KnoxConnectActivity;

import java.lang.ref.WeakReference;

public class KnoxConnectHandler extends Handler {

    /**
     * A weak reference keeps a pending reply from holding the activity in memory.
     */
    public final WeakReference<KnoxConnectActivity> activityRef;
    public ILifeCycleModule lifeCycleModule;

    public KnoxConnectHandler(KnoxConnectActivity connectActivity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(connectActivity);
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
    }

    public void requestLinkSignature() {
        // The 100 passed here must match the case in handleMessage, or the reply is never handled.
        lifeCycleModule.getLinkSignature(this,100,
                lifeCycleModule.getEmailId(), "16");
    }

    public final void handleLinkSignatureResponse(Message msg) {
        KnoxConnectActivity connectActivity = activityRef.get();
        if(connectActivity == null) return;
        BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) msg.obj;
        if (entry.isConnectionSuccess() && entry.getHttpResultCode() != HttpResultCode.ERROR) {
            GetLinkSignatureEntry result = (GetLinkSignatureEntry) entry.getHttpResponseObject();

            if (result != null) {
                String KnoxConnectLinkUrl;

                Logger.logWarning("responseGetKnoxConnectLinkUrl result.mobile_link_url [ " +result.mobile_link_url +" ]",
                        "KnoxConnectResponseHandler");
                Logger.logWarning("responseGetKnoxConnectLinkUrl result.pc_link_url [ " +result.pc_link_url +" ]",
                        "KnoxConnectResponseHandler");

                // The mobile link is preferred, and the PC link is used only when the mobile one
                // is null or empty. For example, mobile "" with a non-empty PC link connects with
                // the PC link.
                if(TextUtils.isEmpty(result.mobile_link_url)){
                    KnoxConnectLinkUrl = result.pc_link_url;
                }else{
                    KnoxConnectLinkUrl = result.mobile_link_url;
                }
                if(!TextUtils.isEmpty(KnoxConnectLinkUrl)){
                    connectActivity.postConnectRequest(KnoxConnectLinkUrl);
                    return;
                }
            }
        }
        // Reached on a failed connection, an error result code, a null result, or when both links
        // are empty.
        connectActivity.showCreateFailure("token is null");
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                handleLinkSignatureResponse(msg);
                break;
        }
    }
}
