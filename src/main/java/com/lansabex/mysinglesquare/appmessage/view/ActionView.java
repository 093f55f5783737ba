/*
 * Turns a message's action list into ActionButtonViews inside one FlexboxLayout and hands every
 * button the listener reference held by this view holder. distinctButtonTypeAndDraw clears the
 * layout, walks the list from last to first and skips actions that fail validateRequirement. It
 * adds a button for each button or style action whose function is absent or targets Android. A
 * style action also sets the layout's horizontal justification.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Action;
import com.lansabex.mysinglesquare.appmessage.component.Align;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ActionView extends RecyclerView.ViewHolder {
    public FlexboxLayout actionLayout;
    private final AtomicReference<AppMessageViewOnclickListener> mListenerRef;

    public ActionView(View itemView, AtomicReference<AppMessageViewOnclickListener> listenerRef) {
        super(itemView);
        actionLayout = itemView.findViewById(R.id.action_layout);
        this.mListenerRef = listenerRef;
    }

    /**
     * Null or empty counts as Android; otherwise a case-sensitive substring match on "all" or
     * "android" is enough, so "ios,android" passes and "iOS" does not.
     */
    private boolean isAndroidType(String osType) {
        if (null == osType || osType.isEmpty() || osType.contains("all") || osType.contains("android")) {
            return true;
        }

        return false;
    }

    /**
     * Walking backwards makes the last action the first child of the layout. When several style
     * actions exist, the justification of the one handled last, which is the earliest in the list,
     * stays in effect. Types other than button and style add nothing.
     */
    public void distinctButtonTypeAndDraw(List<Action> actionList) {
        actionLayout.removeAllViews();
        int size = actionList.size();
        int index = size - 1;
        for (int i = index; i >= 0; i--) {
            Action action = actionList.get(i);
            //validate requirement
            if (!action.validateRequirement()) {
                continue;
            }
            switch (action.getType()) {
                case button:
                    if (null == action.getFunction() || isAndroidType(action.getFunction().getOsType())) {
                        ActionButtonView buttonView = new ActionButtonView(itemView.getContext());
                        buttonView.drawByAction(action, mListenerRef);
                        actionLayout.addView(buttonView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    }
                    break;
                case style:
                    // Only left, start and center are matched; anything else, including a null
                    // result, uses FLEX_END.
                    Align align = Align.getAlignType(action.getAlign());
                    if (Align.left.equals(align) || Align.start.equals(align)) {
                        actionLayout.setJustifyContent(JustifyContent.FLEX_START);
                    } else if (Align.center.equals(align)) {
                        actionLayout.setJustifyContent(JustifyContent.CENTER);
                    } else {
                        actionLayout.setJustifyContent(JustifyContent.FLEX_END);
                    }

                    if (null == action.getFunction() || isAndroidType(action.getFunction().getOsType())) {
                        ActionButtonView buttonView = new ActionButtonView(itemView.getContext());
                        buttonView.drawByAction(action, mListenerRef);
                        actionLayout.addView(buttonView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    }
                    break;
            }
        }

    }
}
