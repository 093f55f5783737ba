/*
 * Adds a button to a flex layout for each valid button-type action and routes its clicks to the
 * shared listener according to the tag the button carries.
 */
package com.lansabex.teams.appmessage.view;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Action;
import com.lansabex.mysinglesquare.appmessage.component.ActionDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class TeamsActionView extends RecyclerView.ViewHolder {

  public FlexboxLayout actionLayout;
  private final AtomicReference<AppMessageViewTeamsOnclickListener> mListenerRef;

  public TeamsActionView(View itemView, AtomicReference<AppMessageViewTeamsOnclickListener> mListenerRef) {
    super(itemView);
    actionLayout = itemView.findViewById(R.id.action_layout);

    this.mListenerRef = mListenerRef;
  }

  /**
   * An action is drawn only if it is supported on this OS type, has text or an icon URL, has a
   * type and has a non-empty value.
   */
  private boolean validateRequirement(Action action) {

    if (!action.isSupportByOsType()) {
      return false;
    }

    if (TextUtils.isEmpty(action.getText()) && TextUtils.isEmpty(action.getIconUrl())) {
      return false;
    }

    if (action.getType() == null) {
      return false;
    }

    if (TextUtils.isEmpty(action.getValue())) {
      return false;
    }
    return true;
  }

  public void distinctButtonTypeAndDraw(List<Action> actions) {
    // Walks the list from the end, so the last action is added first: actions A, B, C appear as C,
    // B, A. The list must be non-null.
    for (int i=actions.size()-1;i>=0;i--) {
      final Action action = actions.get(i);
      if (!validateRequirement(action)) {
        continue;
      }

      // Only the button type produces a view; other valid types draw nothing.
      switch (action.getType()) {

        case button:
          TeamsActionButtonView button = new TeamsActionButtonView(itemView.getContext(), action);
          button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              AppMessageViewTeamsOnclickListener listener = mListenerRef.get();
              if (listener == null) { return; }

              Object tag = v.getTag();
              // A dialog tag is passed on with the button's id; a string tag, the JSON response,
              // is passed only when the action has an id.
              if (tag instanceof ActionDialog) {
                listener.onClickTeamsActionButton((ActionDialog)v.getTag(), v.getId());
              } else if (tag instanceof String) {
                if (action != null && action.getId() != null) {
                  listener.onClickTeamsActionButton((String)v.getTag());
                }
              }
            }
          });
          actionLayout.addView(button);
          break;

        default:
          break;
      }
    }
  }
}
