package com.lansabex.common.watermark;

import android.content.Context;
import android.text.TextUtils;

import com.lansabex.docviewer.view.WaterMarkView;

import unnamed.UserInfoHelper;

/**
 * The screen-wide watermark that the base activities lay over their content: the document
 * viewer's tiled WaterMarkView, filled with the signed-in user's display name.
 */
public class WaterMarkBaseView extends WaterMarkView {

    public WaterMarkBaseView(Context context) {
        super(context);
        String name = UserInfoHelper.getInstance().getMyDisplayName();
        // WaterMarkView keeps its own placeholder text while no name is known.
        if (!TextUtils.isEmpty(name)) {
            setWaterMarkText(name);
        }
    }
}
