/*
 * Inflates and binds one action button, covering icon, text, style and the payload that a click
 * handler reads back. init inflates the button layout into this view and stores a tag on it:
 * either the action's confirm object or a JSON response string built from the action's fields. It
 * then applies style, icon and text in that order. TeamsActionView sets the click listener on this
 * view and chooses what to send from the tag's type, so the tag links the two classes.
 */
package com.lansabex.teams.appmessage.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Action;
import com.lansabex.mysinglesquare.appmessage.component.ActionStyleType;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AnimatedDrawableBase;
import unnamed.DrawableTarget;
import unnamed.ImageLoader;
import unnamed.Logger2;
import unnamed.ResourceReadyListener;

public class TeamsActionButtonView extends LinearLayout {

  private static final String TAG = TeamsActionButtonView.class.getSimpleName();

  private LinearLayout buttonLayout;
  private LinearLayout view;
  private TextView buttonText;
  private ImageView buttonIcon;

  /**
   * Without an action the layout is inflated but nothing is bound.
   */
  public TeamsActionButtonView(Context context) {
    super(context);

    init(null);
  }

  /**
   * An empty icon URL means no icon. The right margin is added only when text is present, so an
   * icon-only button has no gap. The image loads asynchronously with a loading placeholder and a
   * failure drawable, and disk caching is off.
   */
  private void drawButtonImage(Action buttonAction) {

    if (TextUtils.isEmpty(buttonAction.getIconUrl())) {
      return;
    }

    if (!TextUtils.isEmpty(buttonAction.getText())) {
      LayoutParams iconParams = (LayoutParams) buttonIcon.getLayoutParams();
      iconParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.app_message_action_button_right_margin);
      buttonIcon.setLayoutParams(iconParams);
    }
    buttonIcon.setVisibility(VISIBLE);

    ImageLoader.getRequestManager(getContext()).load(buttonAction.getIconUrl())
            .placeholder(R.drawable.app_message_title_icon_loading)
            .error(R.drawable.app_message_title_icon_loading_fail)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(new DrawableTarget<AnimatedDrawableBase>() {

       @Override
       public void onResourceReady(AnimatedDrawableBase resource, ResourceReadyListener<? super AnimatedDrawableBase> transition) {

         buttonIcon.setImageDrawable(resource);
       }
     });
  }

  /**
   * A null style gives the default look: muted text on the standard button background. Arrow
   * styles drop the background and draw the arrow to the left or right of the text; unlisted
   * styles keep the inflated look.
   */
  private void drawButtonStyle(ActionStyleType actionStyleType) {

    if (actionStyleType == null) {

      buttonText.setTextColor(getContext().getResources().getColor(R.color.color_804a4444_b5b3b3));
      buttonLayout.setBackgroundResource(R.drawable.app_message_button_teams);
      return;
    }

    switch (actionStyleType) {

      case disable:
        buttonText.setTextColor(getContext().getResources().getColor(R.color.color_cccccc_4a4c53));
        buttonLayout.setBackgroundResource(R.drawable.app_message_button);

        // Disabled: the text and inner layout have their listeners removed and are made
        // non-clickable, and this view, which gets TeamsActionView's click listener, is disabled.
        buttonText.setOnClickListener(null);
        buttonLayout.setOnClickListener(null);
        buttonText.setClickable(false);
        buttonText.setEnabled(false);
        buttonLayout.setClickable(false);
        setEnabled(false);
        break;

      case highlight:
        buttonText.setTextColor(Color.WHITE);
        buttonLayout.setBackgroundResource(R.drawable.app_message_highlight_button);
        break;

      case text_left_arrow:
        buttonText.setTextColor(getContext().getResources().getColor(R.color.color_4a4444_eaeaea));
        buttonLayout.setBackground(null);
        buttonText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_message_previous_arrow, 0, 0, 0);
        break;

      case text_right_arrow:
        buttonText.setTextColor(getContext().getResources().getColor(R.color.color_4a4444_eaeaea));
        buttonLayout.setBackground(null);
        buttonText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.app_message_next_arrow, 0);
        break;

      default:
        break;
    }
  }

  private void drawButtonText(String text) {
    if (TextUtils.isEmpty(text)) {
      return;
    }
    buttonText.setText(text);
    buttonText.setVisibility(View.VISIBLE);
  }

  /**
   * Builds a single-element array under a response key, for example
   * {"response":[{"id":...,"text":...}]}; org.json drops a key whose value is null. Any exception
   * is logged and yields "{}", so this method returns a string in every case.
   */
  private String generateDirectResponseJson(Action teamsAction) {
    try {
      JSONObject teamsActionResponse = new JSONObject();
      JSONArray array = new JSONArray();
      JSONObject item = new JSONObject();
      item.put("id", teamsAction.getId());
      item.put("text", teamsAction.getText());
      item.put("type", teamsAction.getType());
      item.put("value", teamsAction.getValue());
      item.put("name", teamsAction.getName());
      item.put("appName", teamsAction.getAppName());
      item.put("action", teamsAction.getAction());
      item.put("query", teamsAction.getQuery());
      item.put("requestUrl", teamsAction.getRequestUrl());
      item.put("appId", teamsAction.getAppId());

      array.put(item);
      teamsActionResponse.put("response", array);

      String json = teamsActionResponse.toString();
      Logger2.logWarning("generateDirectResponseJson : " + json, TAG);
      return json;
    } catch (Exception e) {
      Logger2.logException(e, TAG);
      return "{}";
    }
  }

  public TeamsActionButtonView(Context context, Action actionButton) {
    super(context);

    init(actionButton);
  }

  public void init(Action buttonAction) {

    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With attach set to true, inflate returns this view as the root, so view is this button, and
    // the id and tag set below land on the view that receives the click listener.
    view = (LinearLayout) inflater.inflate(R.layout.layout_attachment_action_button_teams, this, true);
    buttonLayout = view.findViewById(R.id.action_button_layout);
    buttonIcon = view.findViewById(R.id.action_button_icon);
    buttonText = view.findViewById(R.id.action_button_text);
    view.setId(R.id.action_button);

    // With no action there is nothing to bind; the button stays as inflated.
    if (buttonAction == null) {
      return;
    }

    // set action button's value and style
    if (buttonAction.getConfirm() == null) {

      view.setTag(generateDirectResponseJson(buttonAction));
    } else {

      view.setTag(buttonAction.getConfirm());
    }

    drawButtonStyle(buttonAction.getStyle());
    drawButtonImage(buttonAction);
    drawButtonText(buttonAction.getTeamsText());

    // Zero specs are unspecified ones, so the layout's natural size is known before the parent
    // places it.
    buttonLayout.measure(0, 0);
  }
}
