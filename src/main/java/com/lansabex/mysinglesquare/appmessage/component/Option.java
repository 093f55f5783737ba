/*
 * A single choice with display text, value, hint and selected flag. It can be filled by Gson from
 * JSON or passed through a Parcel. The Parcel constructor reads the fields in the order
 * writeToParcel writes them: text, value, hint, then selected as one byte.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One choice of a select, radio or checkbox element. Carried inside Element's parcel.
 */
public class Option implements Parcelable, Serializable {

    public String text;
    public String value;
    public String hint;
    @SerializedName("selected")
    public boolean selected;

    public Option() {
    }

    /**
     * This read order must match writeToParcel exactly. Changing one without the other shifts
     * every field.
     */
    protected Option(Parcel in) {
        text = in.readString();
        value = in.readString();
        hint = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        selected = in.readByte() != 0;
    }

    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public String getHint() {
        return hint;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * An option with neither text nor value carries no choice.
     */
    public boolean isEmpty() {
        // True only when text and value are both null or empty. A hint or a selected flag alone
        // does not make the option non-empty.
        return TextUtils.isEmpty(text) && TextUtils.isEmpty(value);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(value);
        dest.writeString(hint);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
