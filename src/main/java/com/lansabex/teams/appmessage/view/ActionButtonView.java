/*
 * Builds one tappable button from an Action. It inflates its layout into itself, then tags itself
 * with either the action's confirm object or a JSON response built from the action's fields. It
 * then applies the style, icon and text, and finally caps the button's width. The constructor
 * without an Action only inflates the layout and sets the id, leaving the button blank and
 * untagged. The draw steps rely on the child fields found during inflation, so they can run only
 * after that lookup.
 */
package com.lansabex.teams.appmessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Action;
import com.lansabex.mysinglesquare.appmessage.component.ActionStyleType;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Logger2;

public class ActionButtonView extends LinearLayout {
    private static final String TAG = "ActionButtonView";

    /**
     * inflate with attachToRoot true returns the root passed in, so this field refers to this
     * ActionButtonView itself.
     */
    private LinearLayout view;
    private LinearLayout buttonLayout;
    private AppImageView buttonIcon;
    private TextView buttonText;

    public ActionButtonView(Context context) {
        super(context);
        init(null);
    }

    public ActionButtonView(Context context, Action button) {
        super(context);
        init(button);
    }

    private void drawButtonImage(Action button) {
        // Without an icon URL the icon keeps its inflated visibility and gets no margin.
        if (TextUtils.isEmpty(button.getIconUrl())) return;

        // The right margin separates the icon from the text, so it is added only when the action
        // has text.
        if (!TextUtils.isEmpty(button.getText())) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonIcon.getLayoutParams();
            layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.app_message_action_button_right_margin);
            buttonIcon.setLayoutParams(layoutParams);
        }

        buttonIcon.setVisibility(View.VISIBLE);
        buttonIcon.setIconUrl(button.getIconUrl());
    }

    private void drawButtonText(String text) {
        // Empty text leaves the text view as inflated, so an icon-only button shows no text.
        if (TextUtils.isEmpty(text)) return;

        buttonText.setText(text);
        buttonText.setVisibility(View.VISIBLE);
    }

    private void drawButtonStyle(ActionStyleType style) {
        if (style == null) {
            // default
            buttonText.setTextColor(getContext().getResources().getColor(R.color.color_111111_eaeaea));
            buttonLayout.setBackground(getContext().getResources().getDrawable(R.drawable.app_message_button));
            return;
        }

        // Style values not handled by a case keep the inflated text color and background.
        switch (style) {
            case highlight:
                // ARGB opaque white.
                buttonText.setTextColor(0xffffffff);
                buttonLayout.setBackground(getContext().getResources().getDrawable(R.drawable.app_message_highlight_button));
                break;
            case disable:
                buttonText.setTextColor(getContext().getResources().getColor(R.color.greyish));
                buttonLayout.setBackground(getContext().getResources().getDrawable(R.drawable.app_message_button));
                // Clicks are switched off and listeners dropped on both the text and its layout,
                // so neither reacts to a tap. This view, which gets the caller's click listener,
                // is disabled, so a tap passed up to it does nothing either.
                buttonText.setOnClickListener(null);
                buttonLayout.setOnClickListener(null);
                buttonText.setClickable(false);
                buttonText.setEnabled(false);
                buttonLayout.setClickable(false);
                setEnabled(false);
                break;
        }
    }

    /**
     * Produces {"response":[{...}]} holding ten fields of the action. org.json drops keys whose
     * value is null, so missing fields are left out rather than written as null. On any exception
     * it logs the error and returns "{}".
     */
    private String generateDirectResponseJson(Action button) {
        try {
            JSONObject jsonObject1 = new JSONObject();

            JSONArray jsonArray1 = new JSONArray();
            JSONObject jsonObject2 = new JSONObject();

            jsonObject2.put("id", button.getId());
            jsonObject2.put("text", button.getText());
            jsonObject2.put("type", button.getType());
            jsonObject2.put("value", button.getValue());
            jsonObject2.put("name", button.getName());
            jsonObject2.put("appName", button.getAppName());
            jsonObject2.put("action", button.getAction());
            jsonObject2.put("query", button.getQuery());
            jsonObject2.put("requestUrl", button.getRequestUrl());
            jsonObject2.put("appId", button.getAppId());
            jsonArray1.put(jsonObject2);
            jsonObject1.put("response", jsonArray1);

            String responseString = jsonObject1.toString();
            Logger2.logWarning("generateDirectResponseJson : " + responseString, TAG);
            return responseString;
        }
        catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return "{}";
    }

    public void init(Action button) {
        view = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_attachment_action_button_view_teams, this, true);

        buttonLayout = (LinearLayout) view.findViewById(R.id.action_button_layout);
        buttonIcon = (AppImageView) view.findViewById(R.id.action_button_icon);
        buttonText = (TextView) view.findViewById(R.id.action_button_text);

        // Because view is this button, the id and tag below are set on the button itself, where
        // its click listener can read them.
        view.setId(R.id.action_button);
        if (button == null) return;
        // The tag is either the confirm object or a JSON string, so code that reads it must handle
        // both kinds.
        if (button.getConfirm() == null) {
            view.setTag(generateDirectResponseJson(button));
        } else {
            view.setTag(button.getConfirm());
        }

        // Style is applied first; for a disabled style this also switches off clicks before the
        // icon and text are drawn.
        drawButtonStyle(button.getStyle());
        drawButtonImage(button);
        drawButtonText(button.getTeamsText());

        // UNSPECIFIED measuring gives the layout its natural width for the chosen icon and text.
        buttonLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        int w = buttonLayout.getMeasuredWidth();
        int maxw = getContext().getResources().getDimensionPixelSize(R.dimen.app_message_action_button_max_width);

        // For example, a natural width of 300px with a 240px maximum sets the width to 240px,
        // while a 200px button keeps its layout width.
        if (w > maxw) {
            ViewGroup.LayoutParams layoutParams = buttonLayout.getLayoutParams();
            layoutParams.width = maxw;
            buttonLayout.setLayoutParams(layoutParams);
        }

    }
}
