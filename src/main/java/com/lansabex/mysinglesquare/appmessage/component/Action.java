/*
 * A Gson-filled model of one action in an app message, such as a button or a selection, with an
 * optional confirmation dialog. The display getters cut the raw text to the dialog text limit, and
 * getText also adds an arrow chosen by the style. isEmpty, hasOnlyActionDialog, isSupportByOsType
 * and validateRequirement let callers decide whether and how to render the action. postExcution
 * copies the app and attachment ids into the action and its confirm dialog.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lansabex.mysinglesquare.appmessage.util.TextRuleUtil;

public class Action {
    /**
     * Filled from the JSON key os_type. An empty value means every platform, as isSupportByOsType
     * shows.
     */
    @SerializedName("os_type")
    private String osType = null;
    private String id;
    private String name;
    private String appName;
    private String text = null;
    private ActionType type = null;
    private ActionStyleType style = null;
    private String value = null;
    private String func = null;
    private String requestUrl = null;
    private String query;
    private String data;
    private ActionDialog confirm;
    private Function function;
    private String appId;
    private String attId;
    private String action;
    @SerializedName("icon")
    private String iconUrl = null;

    private String align;

    private int startAt;
    private int maxResults;
    private int btn_width;

    @Expose(deserialize = false, serialize = false)
    private boolean isTerminated = false;

    public Action() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction() {
        return action;
    }

    public String getAlign() {
        return align;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAttId() {
        return attId;
    }

    public int getButtonWidth(){ return btn_width; }

    public ActionDialog getConfirm() {
        return confirm;
    }

    public String getData() {
        return data;
    }

    public String getFunc() {
        return this.func;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public Function getFunction() {
        return function;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public String getQuery() {
        return query;
    }

    public String getRequestUrl() {
        return this.requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public int getStartAt() {
        return startAt;
    }

    public ActionStyleType getStyle() {
        return this.style;
    }

    public void setStyle(ActionStyleType style) {
        this.style = style;
    }

    /**
     * Limits the text the same way as getText but never adds the style arrow.
     */
    public String getTeamsText() {
        if( this.text == null )
            return null;
        String textLimit = TextRuleUtil.ellipsize(this.text);
        textLimit = TextRuleUtil.substring(textLimit, AppMessageConstants.DIALOG_TEXT_MAX_LENGTH);
        return textLimit;
    }

    public String getText() {
        if( this.text == null )
            return null;
        // The arrow is added after the cut, so its two characters do not count toward
        // DIALOG_TEXT_MAX_LENGTH. For example, "More" with text_right_arrow becomes "More >".
        String textLimit = TextRuleUtil.ellipsize(this.text);
        textLimit = TextRuleUtil.substring(textLimit, AppMessageConstants.DIALOG_TEXT_MAX_LENGTH);
        ActionStyleType style = this.style;
        if (ActionStyleType.text_left_arrow == style) {
            textLimit = "< " + textLimit;
        } else if (ActionStyleType.text_right_arrow == style) {
            textLimit = textLimit + " >";
        }
        return textLimit;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ActionType getType() {
        return type;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isTerminated() {
        return isTerminated;
    }
    public void setTerminate() { isTerminated = true; }

    /**
     * Unlike isEmpty, this also requires style to be null and a confirm dialog to be present.
     */
    public boolean hasOnlyActionDialog() {
        if (TextUtils.isEmpty(this.text) && TextUtils.isEmpty(this.iconUrl) && TextUtils.isEmpty(this.value) && this.style == null && this.type == null && this.confirm != null) {
            return true;
        }
        return false;
    }

    /**
     * Style and confirm are not checked, so an action with only a style or only a dialog still
     * counts as empty.
     */
    public boolean isEmpty() {
        if (TextUtils.isEmpty(this.text) && TextUtils.isEmpty(this.iconUrl) && TextUtils.isEmpty(this.value) && this.type == null) {
            return true;
        }
        return false;
    }

    public boolean isSupportByOsType() {
        // Matching is a case-insensitive substring test, so "iOS,Android" passes and "ios" fails.
        return TextUtils.isEmpty(this.osType) || this.osType.toLowerCase().contains("android");
    }


    public boolean validateRequirement() {
        // Uses the decorated getText. A type and a non-empty value are both required, while either
        // text or icon can stand in for the other.
        return isSupportByOsType() && (!TextUtils.isEmpty(getText()) || !TextUtils.isEmpty(getIconUrl())) && getType() != null && !TextUtils.isEmpty(getValue());
    }

    public void setConfirm(ActionDialog confirm) {
        this.confirm = confirm;
    }

    /**
     * The action's own id is passed on to the dialog, so id should be set before this call.
     */
    public void postExcution(String appId, String attId) {
        this.appId = appId;
        this.attId = attId;
        if (confirm != null) {
            confirm.postExcution(appId, attId, id);
        }
    }
}
