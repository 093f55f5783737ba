/*
 * A confirmation dialog attached to an Action, filled by Gson from JSON keys such as title,
 * ok_text and text, and carried between components as a Parcelable. The text getters cut the raw
 * strings through TextRuleUtil: most to DIALOG_TEXT_MAX_LENGTH, and the description to
 * DIALOG_DESCRIPTION_MAX_LENGTH. postExcution, called from Action, stamps the app, attachment and
 * action ids on the dialog and on its elements.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lansabex.mysinglesquare.appmessage.util.TextRuleUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;

public class ActionDialog implements Parcelable {

    public static final Creator<ActionDialog> CREATOR = new Creator<ActionDialog>() {
        @Override
        public ActionDialog createFromParcel(Parcel source) {
            return new ActionDialog(source);
        }

        @Override
        public ActionDialog[] newArray(int size) {
            return new ActionDialog[size];
        }
    };

    @SerializedName("type")
    public String type;
    @SerializedName("actionName")
    public String actionName;
    @SerializedName("title")
    public String titleText;
    @SerializedName("dismiss_text")
    public String dismissText;
    @SerializedName("ok_text")
    public String submitText;
    @SerializedName("text")
    public String description;
    /**
     * Stays null when the JSON has no such key, and getElements then hands out an empty list.
     */
    public List<Element> elements;
    @SerializedName("app_id")
    public String appId;
    @SerializedName("extra_text")
    public String extraText;
    /**
     * actionId and attId are set by postExcution along with appId.
     */
    public String actionId;
    public String attId;


    public String requestUrl;

    public ActionDialog() {
    }

    public String getActionId() {
        return actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAttId() {
        return attId;
    }

    public String getDescription() {
        if (description == null)
            return null;
        // Unlike the other text getters, this one only cuts the description, to
        // DIALOG_DESCRIPTION_MAX_LENGTH (300), without calling ellipsize.
        return TextRuleUtil.substring(description, AppMessageConstants.DIALOG_DESCRIPTION_MAX_LENGTH);
    }

    public String getDismissText() {
        if (dismissText == null)
            return null;
        String textLimit = TextRuleUtil.ellipsize(dismissText);
        return TextRuleUtil.substring(textLimit, AppMessageConstants.DIALOG_TEXT_MAX_LENGTH);
    }

    public List<Element> getElements() {
        // For null or empty elements, a fresh list is returned and not stored, so adding to it
        // does not change the dialog.
        if (CollectionUtils2.isNullOrEmpty(elements))
            return new ArrayList<Element>();
        else
            return elements;
    }

    public String getExtraText() {
        if (extraText == null)
            return null;
        String textLimit = TextRuleUtil.ellipsize(extraText);
        return TextRuleUtil.substring(textLimit, AppMessageConstants.DIALOG_TEXT_MAX_LENGTH);
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getSubmitText() {
        String textLimit = TextRuleUtil.ellipsize(submitText);
        return TextRuleUtil.substring(textLimit, AppMessageConstants.DIALOG_TEXT_MAX_LENGTH);
    }

    public String getTitleText() {
        if (titleText == null)
            return null;
        String textLimit = TextRuleUtil.ellipsize(titleText);
        return TextRuleUtil.substring(textLimit, AppMessageConstants.DIALOG_TEXT_MAX_LENGTH);
    }

    public String getType() {
        return type;
    }

    public void postExcution(String appId, String attId, String actionId) {
        // Null entries are skipped. Each element gets the app and attachment ids but not the
        // action id.
        for (Element e : getElements()) {
            if (e != null) {
                e.postExcution(appId, attId);
            }
        }
        this.appId = appId;
        this.attId = attId;
        this.actionId = actionId;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.actionName);
        dest.writeString(this.titleText);
        dest.writeString(this.dismissText);
        dest.writeString(this.submitText);
        dest.writeString(this.description);
        // writeTypedList records a null list, and createTypedArrayList restores it as null.
        dest.writeTypedList(this.elements);
        dest.writeString(this.appId);
        dest.writeString(this.actionId);
        dest.writeString(this.requestUrl);
        dest.writeString(this.attId);
        dest.writeString(this.extraText);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving or adding a field on
     * only one side shifts every later value.
     */
    public ActionDialog(Parcel in) {
        this.type = in.readString();
        this.actionName = in.readString();
        this.titleText = in.readString();
        this.dismissText = in.readString();
        this.submitText = in.readString();
        this.description = in.readString();
        this.elements = in.createTypedArrayList(Element.CREATOR);
        this.appId = in.readString();
        this.actionId = in.readString();
        this.requestUrl = in.readString();
        this.attId = in.readString();
        this.extraText = in.readString();
    }
}
