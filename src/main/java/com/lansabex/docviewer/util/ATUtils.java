/*
 * Initialises the app tunnel through AppTunnelService for a given host and mode and returns its
 * info. Both a thrown init error and a non-success detail code become a DVException.
 */
package com.lansabex.docviewer.util;

import android.content.Context;

import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.emm.sdk.apptunnel.apis.AppTunnelDetailCode;
import com.lansabex.emm.sdk.apptunnel.apis.AppTunnelInfo;
import com.lansabex.emm.sdk.apptunnel.apis.AppTunnelService;

import lombok.SneakyThrows;

public class ATUtils
{
    public static final String URL_MANAGER_AT_APP_TUNNEL = "http://EMMAppTunnel.DV/dv-manager/attachService.do";
    private static final String TAG = "ATUtils";

    @SneakyThrows
    public static AppTunnelInfo getAppTunnelInfo(final Context context, final String mDVHost, final int mDVMode)
    {
        AppTunnelInfo info = null;
        try
        {
            // Only context, host and mode carry values; the remaining string arguments are empty
            // and the last is -1.
            info = AppTunnelService.getInstance().initAppTunnelInfo(context, mDVHost, mDVMode, "", "", "", "", "", -1);
        }
        catch (Exception e)
        {
            LogUtil.loge(TAG, "Apptunnel service init error.", e);
            // The caught exception is only logged; callers see code 301000 instead.
            throw new DVException(301000, context);
        }

        if (info.getDetailCode() != AppTunnelDetailCode.AT_RESULT_SUCCESS)
        {
            final String appName = info.getDetailCode().name();
            // Code 301001 is raised with the placeholder token "(-WHAT-)" paired with the detail
            // code's enum name in two parallel arrays.
            throw new DVException(301001, context, new String[]
                {
                    "(-WHAT-)"
                }, new String[]
                {
                    appName
            });
        }

        return info;
    }
}
