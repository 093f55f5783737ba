/*
 * Builds one action button of an app message from an Action. drawByAction inflates the button
 * layout into this view, fills the buttonLayout, buttonIcon and buttonText fields, and creates the
 * click listener that the style methods then install. A terminated action gets the terminated look
 * and no listener; otherwise drawButtonStyle picks colors, background and clickability from its
 * ActionStyleType. On click the action goes to the listener held in the shared AtomicReference as
 * a confirm if it has one, else as function JSON if it has a function, else as direct-response
 * JSON. Every draw helper relies on the fields drawByAction sets first.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Action;
import com.lansabex.mysinglesquare.appmessage.component.ActionStyleType;
import com.lansabex.mysinglesquare.appmessage.component.Function;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ColorUtil;
import unnamed.DisplayUtils;
import unnamed.Logger4;

public class ActionButtonView extends LinearLayout {
    private static final String TAG = "ActionButtonView";
    /**
     * Created in drawByAction and installed by drawButtonStyle, so it must exist before any style
     * is drawn.
     */
    private View.OnClickListener mClickListener = null;
    private LinearLayout view;
    private LinearLayout buttonLayout;
    private AppImageView buttonIcon;
    private TextView buttonText;

    public ActionButtonView(Context context) {
        super(context);
    }

    /**
     * With no icon URL the icon keeps its layout state; with both icon and text, a right margin
     * separates them. setIconUrl only stores the URL, and AppImageView starts loading when it is
     * attached to a window.
     */
    private void drawButtonImage(final Action action) {
        if (TextUtils.isEmpty(action.getIconUrl())) {
            return;
        }

        if (!TextUtils.isEmpty(action.getText())) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buttonIcon.getLayoutParams();
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.app_message_action_button_right_margin);
            buttonIcon.setLayoutParams(lp);
        }

        buttonIcon.setVisibility(VISIBLE);
        buttonIcon.setIconUrl(action.getIconUrl());
    }

    /**
     * Null gives the default look and highlight gives a highlighted text color and drawable, both
     * with a ripple background and the click listener. Disable shows the terminated text color,
     * removes the ripple and clears the listener so a tap triggers no action. Both arrow styles
     * apply identical settings: a transparent layout background, 14 sp highlight-colored text and
     * 5 dp side padding. A style value matching no branch changes nothing here, so that button
     * gets no listener.
     */
    private void drawButtonStyle(ActionStyleType style) {
        if (null == style) {
            buttonText.setTextColor(ColorUtil.getColor(getContext(), R.color.app_message_title));
            buttonLayout.setBackground(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.app_message_button_messenger));
            setBackground(ColorUtil.getDrawable(getContext(), R.drawable.rect_ripple));
            setOnClickListener(mClickListener);
        } else if (ActionStyleType.highlight == style) {
            buttonText.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_button_text_highlight));
            buttonLayout.setBackground(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.app_message_highlight_button_messenger));
            setBackground(ColorUtil.getDrawable(getContext(), R.drawable.rect_ripple));
            setOnClickListener(mClickListener);
        } else if (ActionStyleType.disable == style) {
            buttonText.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_button_text_terminated));
            buttonLayout.setBackground(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.app_message_button_messenger));
            setBackground(null);
            setClickable(false);
            setFocusable(false);
            setOnClickListener(null);
        } else if (ActionStyleType.text_left_arrow == style) {
            // 5 dp is passed through dpToPxRounded and used for the side padding only; top and
            // bottom padding become 0.
            int pixelValue = DisplayUtils.dpToPxRounded(buttonText.getContext(), 5);
            buttonLayout.setPadding(pixelValue, 0, pixelValue, 0);
            buttonText.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_button_text_highlight));
            buttonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            buttonLayout.setBackgroundColor(Color.TRANSPARENT);
            setBackground(ColorUtil.getDrawable(getContext(), R.drawable.rect_ripple));
            setOnClickListener(mClickListener);
        } else if (ActionStyleType.text_right_arrow == style) {
            int pixelValue = DisplayUtils.dpToPxRounded(buttonText.getContext(), 5);
            buttonLayout.setPadding(pixelValue, 0, pixelValue, 0);
            buttonText.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_button_text_highlight));
            buttonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            buttonLayout.setBackgroundColor(Color.TRANSPARENT);
            setBackground(ColorUtil.getDrawable(getContext(), R.drawable.rect_ripple));
            setOnClickListener(mClickListener);
        }
    }

    /**
     * Empty text is skipped, leaving the text view's visibility as the layout gives it.
     */
    private void drawButtonText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        buttonText.setText(text);
        buttonText.setVisibility(VISIBLE);
    }

    /**
     * Runs instead of drawButtonStyle for terminated actions: the ripple background and click
     * listener are removed for every style, so taps do nothing. Arrow styles get a transparent
     * background, 14 sp text in the terminated color and side padding of 12 (setPadding takes
     * pixels). Every other style, null included, gets the terminated color and the terminated
     * button drawable.
     */
    private void drawTermnateStyle(ActionStyleType style) {
        setBackground(null);
        setClickable(false);
        setFocusable(false);
        setOnClickListener(null);
        if (ActionStyleType.text_left_arrow == style) {
            buttonLayout.setPadding(12, 0, 12, 0);
            buttonText.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_button_text_terminated));
            buttonLayout.setBackgroundColor(Color.TRANSPARENT);
            buttonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (ActionStyleType.text_right_arrow == style) {
            buttonLayout.setPadding(12, 0, 12, 0);
            buttonText.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_button_text_terminated));
            buttonLayout.setBackgroundColor(Color.TRANSPARENT);
            buttonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            buttonText.setTextColor(ColorUtil.getColor(getContext(), R.color.app_message_button_text_terminated));
            buttonLayout.setBackground(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.app_message_terminated_button));
        }
    }

    /**
     * Wraps one object in {"response":[...]}. att_id, id, text, type and value are always put,
     * though org.json drops a key whose value is null. name, appName, action, query, requestUrl
     * and appId are added only when non-empty.
     */
    private String generateDirectResponseJson(Action action) {
        String ret = "{}";

        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray response = new JSONArray();

            JSONObject direct = new JSONObject();

            direct.put("att_id", action.getAttId());
            direct.put("id", action.getId());
            // text-left-arrow, "<" 기호 제거
            if (!TextUtils.isEmpty(action.getText())) {
                if (ActionStyleType.text_left_arrow == action.getStyle()) {
                    String text = action.getText();
                    // Every "<" is removed and the rest trimmed, so "< Back" becomes "Back".
                    direct.put("text", (text.contains("<")) ? text.replace("<", "").trim() : text);
                } else if (ActionStyleType.text_right_arrow == action.getStyle()) {
                    // text-right-arrow, ">" 기호 제거
                    String text = action.getText();
                    // Likewise "Next >" becomes "Next".
                    direct.put("text", (text.contains(">")) ? text.replace(">", "").trim() : text);
                } else {
                    direct.put("text", action.getText());
                }

            } else {
                direct.put("text", action.getText());
            }
            direct.put("type", action.getType());
            direct.put("value", action.getValue());

            if (!TextUtils.isEmpty(action.getName())) {
                direct.put("name", action.getName());
            }

            if (!TextUtils.isEmpty(action.getAppName())) {
                direct.put("appName", action.getAppName());
            }

            if(!TextUtils.isEmpty(action.getAction())){
                direct.put("action", action.getAction());
            }

            if (!TextUtils.isEmpty(action.getQuery())) {
                direct.put("query", action.getQuery());
            }

            if (!TextUtils.isEmpty(action.getRequestUrl())) {
                direct.put("requestUrl", action.getRequestUrl());
            }

            if (!TextUtils.isEmpty(action.getAppId())) {
                direct.put("appId", action.getAppId());
            }

            response.put(direct);

            jsonObject.put("response", response);

            // ret leaves "{}" only once every put has succeeded, so any failure yields "{}", which
            // is still valid JSON.
            ret = jsonObject.toString();
            Logger4.logWarning("generateDirectResponseJson : " + ret, TAG);
        } catch (Exception e) {
            Logger4.logException(e, TAG);
        }

        return ret;
    }

    /**
     * Holds func, data and os_type flat, with no response wrapper; as with the direct response, a
     * failure returns "{}".
     */
    private String generateFunctionResponseJson(Function function) {
        String ret = "{}";

        try {
            JSONObject func = new JSONObject();
            func.put("func", function.getFunc());
            func.put("data", function.getData());
            func.put("os_type", function.getOsType());

            ret = func.toString();
            Logger4.logWarning("generateFunctionResponseJson : " + ret, TAG);
        } catch (Exception e) {
            Logger4.logException(e, TAG);
        }

        return ret;
    }

    /**
     * Must run before the view is shown, since it creates the child views, fields and listener
     * that every other method uses. Each call inflates the layout into this view again.
     */
    public void drawByAction(final Action action, final AtomicReference<AppMessageViewOnclickListener> listenerRef) {
        // With attachToRoot true, inflate adds the layout's views to this view and returns this
        // view, so view refers to this same object.
        view = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_attachment_action_button_messenger, this, true);
        buttonLayout = view.findViewById(R.id.action_button_layout);
        buttonIcon = (AppImageView) view.findViewById(R.id.action_button_icon);
        buttonText = (TextView) view.findViewById(R.id.action_button_text);

        // A width of 0 keeps the layout's width; any other value is passed through dpToPxRounded
        // and replaces it.
        if (0 != action.getButtonWidth()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
            lp.width = DisplayUtils.dpToPxRounded(getContext(), action.getButtonWidth());
            buttonLayout.setLayoutParams(lp);
        }

        mClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read from the shared reference at click time, so one set or
                // replaced after drawing is used, and a null one makes the click do nothing.
                AppMessageViewOnclickListener listener = listenerRef.get();
                if (null != listener) {
                    if (null == action.getConfirm()) {
                        if (null == action.getFunction()) {
                            listener.onClickDirectActionButton(generateDirectResponseJson(action));
                        } else {
                            listener.onClickFunctionButton(generateFunctionResponseJson(action.getFunction()));
                        }
                    } else {
                        // A confirm takes precedence over a function, and a function over the
                        // direct response; R.id.action_button is passed along with the confirm.
                        listener.onClickActionButton(action.getConfirm(), R.id.action_button);
                    }
                }
            }
        };
        // The listener is built above, before this branch, because drawButtonStyle installs it;
        // image and text come last and do not touch clickability.
        if (action.isTerminated()) {
            drawTermnateStyle(action.getStyle());
        } else {
            drawButtonStyle(action.getStyle());
        }
        drawButtonImage(action);
        drawButtonText(action.getText());
    }
}
