/*
 * Parcelable value holding a chat room profile's icon name, text, color string and sharing flag.
 * Getters and setters turn null or empty strings into "", and the setters and copyFrom return this
 * for chaining. getProfileColor and getProfileIcon map the strings to enums, falling back to
 * UNKNOWN on empty input or an exception. The object travels through a Parcel in a fixed field
 * order, or as JSON through toJson.
 */
package com.lansabex.common.widget.profile;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.common.dataparser.GsonUtil;

import unnamed.Logger2;

public class ChatroomProfileInfo implements Parcelable {
    public static final String TAG = ChatroomProfileInfo.class.getSimpleName();
    public String icon = "";
    public String text = "";
    public String color = "";
    public boolean shared = true;

    public ChatroomProfileInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: icon, text, color, then shared as 1 or 0. Changing
     * one side without the other shifts every field.
     */
    public ChatroomProfileInfo(Parcel in) {
        icon = in.readString();
        text = in.readString();
        color = in.readString();
        shared = in.readInt() == 1;
    }

    public String getColor() {
        if(TextUtils.isEmpty(color)) {
            return "";
        }
        return color;
    }

    public ProfileColor getProfileColor() {
        if(TextUtils.isEmpty(color)) {
            return ProfileColor.UNKNOWN;
        }

        ProfileColor profileColor = ProfileColor.UNKNOWN;
        try {
            // Any exception is logged and UNKNOWN kept, so a bad color string never leaves this
            // method as an error.
            profileColor = ProfileColor.fromHex(color);
        } catch (Exception e) {
            Logger2.logError("getProfileColorInfo() exception :: "+e, TAG);
        }
        return profileColor;
    }

    public String getIcon() {
        if(TextUtils.isEmpty(icon)) {
            return "";
        }
        return icon;
    }

    public CustomIcon getProfileIcon() {
        if(TextUtils.isEmpty(icon)) {
            return CustomIcon.UNKNOWN;
        }

        CustomIcon customIcon = CustomIcon.UNKNOWN;
        try {
            customIcon = CustomIcon.fromString(icon);
        } catch (Exception e) {
            Logger2.logError("getProfileIconInfo() exception :: "+e, TAG);
        }
        return customIcon;
    }

    /**
     * Unlike getColor and getIcon, returns the field as stored, which can be null if the public
     * field is assigned directly or filled from JSON.
     */
    public String getText() {
        return text;
    }

    public boolean isShared() {
        return shared;
    }

    /**
     * A profile needs a color plus text or an icon; color "#FF139F6A" with empty text and an empty
     * icon is not a profile.
     */
    public boolean hasProfile() {
        if(TextUtils.isEmpty(getColor())) return false;
        return !TextUtils.isEmpty(getText()) || !TextUtils.isEmpty(getIcon());
    }

    /**
     * Copies field values only; the argument must not be null.
     */
    public ChatroomProfileInfo copyFrom(ChatroomProfileInfo profileInfo) {
        this.icon = profileInfo.icon;
        this.text = profileInfo.text;
        this.color = profileInfo.color;
        this.shared = profileInfo.shared;
        return this;
    }

    public ChatroomProfileInfo setColor(String color) {
        if(TextUtils.isEmpty(color)) {
            this.color = "";
        } else {
            this.color = color;
        }
        return this;
    }

    public ChatroomProfileInfo setIcon(String icon) {
        if(TextUtils.isEmpty(icon)) {
            this.icon = "";
        } else {
            this.icon = icon;
        }
        return this;
    }

    public ChatroomProfileInfo setText(String text) {
        if(TextUtils.isEmpty(text)) {
            this.text = "";
        } else {
            this.text = text;
        }
        return this;
    }

    public ChatroomProfileInfo setShared(boolean shared) {
        this.shared = shared;
        return this;
    }

    public String toJson() {
        // Gson serializes the instance fields; the static TAG and CREATOR are skipped by Gson's
        // default rules.
        return GsonUtil.JSON_PARSER.toJson(this);
    }

    @Override
    public String toString() {
        return "ChatroomProfileInfo{" +
                "mProfileIcon='" + icon + '\'' +
                ", mProfileText='" + text + '\'' +
                ", mProfileColor='" + color + '\'' +
                ", mSharedProfile=" + shared +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as "", so an instance read back never holds null in these
        // fields.
        dest.writeString(icon == null ? "" : icon);
        dest.writeString(text == null ? "" : text);
        dest.writeString(color == null ? "" : color);
        dest.writeInt(shared ? 1 : 0);
    }

    public static final Creator<ChatroomProfileInfo> CREATOR = new Creator<ChatroomProfileInfo>() {
        @Override
        public ChatroomProfileInfo createFromParcel(Parcel in) {
            return new ChatroomProfileInfo(in);
        }

        @Override
        public ChatroomProfileInfo[] newArray(int size) {
            return new ChatroomProfileInfo[size];
        }
    };
}
