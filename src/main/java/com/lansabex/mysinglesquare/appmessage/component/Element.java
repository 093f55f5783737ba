/*
 * A form input element in an app message, mapped by Gson from JSON and passed between Android
 * components as a Parcel or through Java serialization. Its getters apply length limits through
 * TextRuleUtil, getOptions enforces single selection for every type except checkbox, and
 * postExcution records the app and attachment ids. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so the two must change together.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lansabex.mysinglesquare.appmessage.util.TextRuleUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;

public class Element implements Parcelable, Serializable {

    public String id;
    public String text;
    public String value;
    public String description;
    public ElementType type;
    public String default_val;
    /**
     * Gson fills these from min_length and max_length; absent keys leave 0.
     */
    @SerializedName("min_length")
    public int minLength;
    @SerializedName("max_length")
    public int maxLength;
    public String validation;
    public String validation_msg;
    public String hint;
    public List<Option> options;

    /**
     * attId is written to the Parcel but appId is not, so an element rebuilt from a Parcel has a
     * null appId until postExcution runs.
     */
    public String attId;
    public String appId;

    @SerializedName("os_type")
    private String osType;

    public Element(Parcel in) {
        attId  = in.readString();
        id = in.readString();
        text = in.readString();
        value = in.readString();
        description = in.readString();
        int tmpType = in.readInt();
        // -1 marks a null type; any other value indexes ElementType.values(), so reordering
        // ElementType changes which type a stored ordinal decodes to.
        type = tmpType == -1 ? null : ElementType.values()[tmpType];
        default_val = in.readString();
        validation = in.readString();
        validation_msg = in.readString();
        hint = in.readString();
        // Read as a typed list with Option.CREATOR, matching writeTypedList in writeToParcel.
        options = in.createTypedArrayList(Option.CREATOR);
        // maxLength comes before minLength here and in writeToParcel; swapping only one side would
        // exchange the two limits.
        maxLength = in.readInt();
        minLength = in.readInt();
        osType = in.readString();
    }

    public Element() {
    }

    /**
     * Required by Parcelable; the framework uses it to rebuild single elements and arrays of them.
     */
    public static final Creator<Element> CREATOR = new Creator<Element>() {
        @Override
        public Element createFromParcel(Parcel in) {
            return new Element(in);
        }

        @Override
        public Element[] newArray(int size) {
            return new Element[size];
        }
    };

    public String getAttId() {
        return attId;
    }

    /**
     * A null default stays null; otherwise it is ellipsized and capped at 200 characters. Hint,
     * validation and validation message follow the same rule.
     */
    public String getDefaultVal() {
        if(default_val == null) {
            return null;
        } else {
            String result = default_val;
            result = TextRuleUtil.ellipsize(result);
            result = TextRuleUtil.substring(result, 200);

            return result;
        }
    }

    /**
     * Unlike the other text getters, the description is only capped, at 300 characters, and not
     * ellipsized.
     */
    public String getDescription() {
        if(description == null) {
            return null;
        } else {
            return TextRuleUtil.substring(description, 300);
        }
    }

    public String getHint() {
        if(hint == null) {
            return null;
        } else {
            String result = hint;
            result = TextRuleUtil.ellipsize(result);
            result = TextRuleUtil.substring(result, 200);
            return result;
        }
    }

    public String getId() {
        return id;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinLength() {
        return minLength;
    }

    /**
     * Replaces a null or empty list with a new ArrayList kept in the field, then edits the options
     * in place.
     */
    public List<Option> getOptions() {
        if(CollectionUtils2.isNullOrEmpty(options)) {
            options = new ArrayList<>();
        }

        // A null type also counts as non-checkbox. Selection flags [false, true, false, true]
        // become [false, true, false, false], while checkbox options keep every selection.
        if(type != ElementType.checkbox) {
            boolean flag = false;
            for(int i=0; i<options.size(); i++) {
                if(options.get(i).isSelected() && !flag) {
                    //첫 번째 선택 항목만 유지하고 이후 항목은 선택 해제
                    flag = true;
                } else if (flag) {
                    options.get(i).setSelected(false);
                }
            }
        }

        return options;
    }

    /**
     * Ellipsizes and caps at 200 characters, the same limit as the hint and validation getters.
     */
    public String getText() {
        String result = text;
        result = TextRuleUtil.ellipsize(result);
        result = TextRuleUtil.substring(result, 200);

        return result;
    }

    public ElementType getType() {
        return type;
    }

    public String getValidation() {
        if(validation == null) {
            return null;
        } else {
            String result = validation;
            result = TextRuleUtil.ellipsize(result);
            result = TextRuleUtil.substring(result, 200);
            return result;
        }
    }

    public String getValidationMsg() {
        if(validation_msg == null) {
            return null;
        } else {
            String result = validation_msg;
            result = TextRuleUtil.ellipsize(result);
            result = TextRuleUtil.substring(result, 200);
            return result;
        }
    }

    public String getValue() {
        return value;
    }

    /**
     * Same platform rule as Attachment and Block: empty or absent means all platforms; otherwise
     * it is a case-insensitive match on "android".
     */
    public boolean isSupportByOsType() {
        if(TextUtils.isEmpty(osType) || osType.toLowerCase().contains("android")){
            return true;
        }
        return false;
    }

    public void postExcution(String appId, String attId) {
        this.appId = appId;
        this.attId = attId;
    }

    public void setDefaultVal(String default_val) {
        this.default_val = default_val;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(ElementType type) {
        this.type = type;
    }

    public void setValidation(String validation) {
        this.validation = validation;
    }

    public void setValidationMsg(String validation_msg) {
        this.validation_msg = validation_msg;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attId);
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(value);
        dest.writeString(description);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(default_val);
        dest.writeString(validation);
        dest.writeString(validation_msg);
        dest.writeString(hint);
        dest.writeTypedList(options);
        dest.writeInt(maxLength);
        dest.writeInt(minLength);
        dest.writeString(osType);
    }
}
