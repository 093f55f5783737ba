/*
 * Holds one conference room device, with its ids, Korean and English names, status and actor id.
 * It is built from several server response entries or from a VChatItem device, and passed between
 * components as a Parcelable. Equality and hashing use deviceId alone, while natural order sorts
 * by the name that matches the default locale's language. The device is linked to the call by
 * matching its actorId against the participants ChatMemberManager lists.
 */
package com.lansabex.mysinglesquare.main.call;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.common.entry.lifecycle.VChatVcConnectListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcDeviceInfoResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcFavoriteListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcSearchResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcTreeResponseEntry;
import com.lansabex.sdk.Participant;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import unnamed.ChatMemberManager;

public class VcDevice implements Parcelable, Comparable<VcDevice> {

    public static final Comparator<VcDevice> COMPARATOR = new Comparator<VcDevice>() {
        @Override
        public int compare(VcDevice lhs, VcDevice rhs) {
            // Delegates to compareTo, for APIs that take a Comparator object.
            return lhs.compareTo(rhs);
        }
    };

    public static final Creator<VcDevice> CREATOR = new Creator<VcDevice>() {
        public VcDevice createFromParcel(Parcel source) {
            // Rebuilds a device through the Parcel constructor, which reads the fields in the
            // order writeToParcel writes them.
            return new VcDevice(source);
        }

        public VcDevice[] newArray(int size) {
            return new VcDevice[size];
        }
    };
    public String deviceId;
    public String korDeviceName;
    public String engDeviceName;
    /**
     * isAvailable treats only 0 as available.
     */
    public int status;
    /**
     * Set only by the connect-list, VChatItem and Parcel constructors. It stays null for devices
     * built from the other entries.
     */
    public String actorId;

    public VcDevice(VChatVcTreeResponseEntry.VChatDeviceListEntry item) {
        deviceId = item.deviceId;
        korDeviceName = item.korDeviceName;
        engDeviceName = item.engDeviceName;
        status = item.status;
    }

    @Override
    public int compareTo(VcDevice another) {
        // A Korean default locale sorts by Korean name and any other by English name.
        // String.compareTo is ordinal, and the names compared must be non-null.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ko")) {
            return this.getKorDeviceName().compareTo(another.getKorDeviceName());
        } else {
            return this.getEngDeviceName().compareTo(another.getEngDeviceName());
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEngDeviceName() {
        return engDeviceName;
    }

    public String getKorDeviceName() {
        return korDeviceName;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof VcDevice) {
            // Only deviceId counts, so the same device taken from two responses is equal even if
            // its names or status differ. Two null ids also compare equal.
            return TextUtils.equals(((VcDevice) o).deviceId, deviceId);
        }
        return false;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        // Hashes deviceId alone so it agrees with equals. It requires a non-null deviceId.
        return deviceId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order: actorId, deviceId,
        // Korean name, English name, status.
        dest.writeString(actorId);
        dest.writeString(deviceId);
        dest.writeString(korDeviceName);
        dest.writeString(engDeviceName);
        dest.writeInt(status);
    }

    public VcDevice(VChatVcSearchResponseEntry.VChatVcDeviceListEntry item) {
        deviceId = item.deviceId;
        korDeviceName = item.korDeviceName;
        engDeviceName = item.engDeviceName;
        status = item.status;
    }

    public VcDevice(VChatVcFavoriteListResponseEntry.VChatVcFavoriteListEntry item) {
        deviceId = item.deviceId;
        korDeviceName = item.korDeviceName;
        engDeviceName = item.engDeviceName;
        status = item.status;
    }

    public VcDevice(VChatVcDeviceInfoResponseEntry.VcDeviceInfo item) {
        // This entry's numeric id is turned into a decimal string, so 42 becomes "42" and can
        // equal a device built from a string id.
        deviceId = Integer.toString(item.deviceId);
        korDeviceName = item.korDeviceName;
        engDeviceName = item.engDeviceName;
        status = item.status;
    }

    public VcDevice(Parcel in) {
        actorId = in.readString();
        deviceId = in.readString();
        korDeviceName = in.readString();
        engDeviceName = in.readString();
        status = in.readInt();
    }

    public VcDevice(VChatVcConnectListResponseEntry.VChatVcConnectListEntry item) {
        actorId = item.actorId;
        deviceId = item.deviceId;
        korDeviceName = item.korDeviceName;
        engDeviceName = item.engDeviceName;
        // Every device in the connect list is marked status 1, which isAvailable treats as not
        // available.
        status = 1;
    }

    public VcDevice(VChatItem.VChatItemDevice item) {
        actorId = item.getActorId();
        deviceId = Integer.toString(item.getDeviceId());
        korDeviceName = item.getKorDeviceName();
        engDeviceName = item.getEngDeviceName();
        status = item.getStatus();
    }

    public final List<Participant> getParticipants() {
        return ChatMemberManager.getInstance().getParticipants3();
    }

    public boolean containsActor() {
        List<Participant> list = getParticipants();
        for (Participant p : list) {
            String actorId = p.getActorId();
            // TextUtils.equals lets a null actorId match a participant whose actor id is also
            // null.
            if(TextUtils.equals(actorId, this.actorId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A device can be put in a pane of the room's layout while it takes part in the call.
     */
    public boolean isSelectable() {
        return containsActor();
    }

    public boolean isAvailable() {
        boolean available = true ;
        // Only status 0 yields true. 1, 2 and any other value give false, so a connect-list device
        // is never available.
        switch (status) {
            case 0 : available = true;  break;
            case 1 : available = false; break;
            case 2 : available = false; break;
            default: available = false; break;
        }
        return available;
    }
}
