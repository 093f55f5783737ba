/*
 * Holds one list row's action area and rebuilds its buttons from a list of Action objects. Each
 * action that passes validateRequirement and has the type button becomes an ActionButtonView in
 * the flexbox. Clicks are routed through a shared listener reference that is read at click time,
 * and are dispatched according to the type of the clicked view's tag.
 */
package com.lansabex.teams.appmessage.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Action;
import com.lansabex.mysinglesquare.appmessage.component.ActionDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ActionView extends RecyclerView.ViewHolder {

    public FlexboxLayout actionLayout;

    /**
     * Read on every click rather than at bind time, so a listener set or cleared later through the
     * shared reference takes effect; while it holds null, clicks are dropped.
     */
    private final AtomicReference<AppMessageViewTeamsOnclickListener> mListenerRef;

    public ActionView(View itemView, AtomicReference<AppMessageViewTeamsOnclickListener> listenerRef) {
        super(itemView);
        this.actionLayout = itemView.findViewById(R.id.action_layout);
        this.mListenerRef = listenerRef;
    }

    /**
     * Actions 그리기 전에 필요한 데이터의 유무 및 유효성 체크
     */
    private boolean validateRequirement(Action action) {
        // Requires OS support, either a text or an icon URL, a type, and a non-empty value.
        return action.isSupportByOsType() &&
                !(TextUtils.isEmpty(action.getText()) && TextUtils.isEmpty(action.getIconUrl())) &&
                action.getType() != null &&
                !TextUtils.isEmpty(action.getValue());
    }

    /**
     * Actions의 Type(button)를 구분하여 View를 그려준다.
     */
    public void distinctButtonTypeAndDraw(List<Action> actions) {
        // Clears earlier buttons first because the holder may be rebound; a null list leaves the
        // layout empty.
        actionLayout.removeAllViews();
        if (actions == null)
            return;

        // Walks from last to first, so actions are added to the flexbox in reverse order.
        for (int i = actions.size() - 1; i >= 0; i--) {
            Action action = actions.get(i);

            if (!validateRequirement(action))
                continue;

            switch (action.getType()) {
                case button:
                    LinearLayout buttonActionView = new ActionButtonView(this.itemView.getContext(), action);
                    buttonActionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final AppMessageViewTeamsOnclickListener listener = mListenerRef.get();
                            if (listener != null) {
                                Object dialog = v.getTag();
                                // An ActionDialog tag opens the dialog flow and passes the view's
                                // id, a String tag is sent directly, and any other tag is ignored.
                                if(dialog instanceof ActionDialog)
                                    listener.onClickActionButton((ActionDialog) v.getTag(), v.getId());
                                else if(dialog instanceof String)
                                    listener.onClickDirectActionButton((String) v.getTag());
                            }
                        }
                    });

                    actionLayout.addView(buttonActionView);
                    break;

                default:
                    continue;
            }
        }
    }
}
