/*
 * Wraps one country code entry for display and for passing through an Android Parcel. An item is
 * built from a CountryCodeTeamsEntry or rebuilt from a parcel. Its identity rests only on entryId,
 * which equals and hashCode both use, so items with the same id collapse in hash-based
 * collections.
 */
package com.lansabex.teams.main.phonebook.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.workspace.CountryCodeTeamsEntry;

import java.util.Locale;
import java.util.Objects;

public class CountryCodeItem implements Parcelable {
    public String countryName;
    public String countryCode;
    public String globalCountryName;
    public String countryCallingCode;
    public int entryId;

    /**
     * Prefixes the stored calling code with a plus sign; for example, "1" becomes "+1".
     */
    public String getDialCode() {
        return "+" + countryCallingCode;
    }

    public String getCountryCode(){
        return this.countryCode;
    }

    /**
     * Checks the device's default locale at each call. Country "KR" yields countryName, and any
     * other country yields globalCountryName.
     */
    public String getDisplayCountryName() {
        if(Locale.getDefault().getCountry().equals("KR")){
            return countryName;
        }
        return globalCountryName;
    }

    public int getEntryId() {
        return entryId;
    }

    public CountryCodeItem(CountryCodeTeamsEntry entry) {
        this.entryId = entry.id;
        this.countryCode = entry.countryCode;
        this.countryName = entry.countryName;
        this.globalCountryName = entry.globalCountryName;
        this.countryCallingCode = entry.countryCallingCode;
    }

    /**
     * Matches on entryId only, so two items with different names but the same id are equal.
     * hashCode hashes that same single field.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        CountryCodeItem item = (CountryCodeItem) o;
        return item.getEntryId() == this.getEntryId();
    }

    @Override
    public int hashCode() {
        return Objects.hash(entryId);

    }

    /**
     * Reads in the order writeToParcel writes, entryId first and then the four strings. Changing
     * the order in one method without the other misassigns the fields.
     */
    public CountryCodeItem(Parcel parcel) {
        entryId = parcel.readInt();
        countryCode = parcel.readString();
        countryName = parcel.readString();
        globalCountryName = parcel.readString();
        countryCallingCode = parcel.readString();
    }

    public static final Creator<CountryCodeItem> CREATOR = new Creator<CountryCodeItem>() {
        @Override
        public CountryCodeItem createFromParcel(Parcel in) {
            return new CountryCodeItem(in);
        }

        @Override
        public CountryCodeItem[] newArray(int size) {
            return new CountryCodeItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(entryId);
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeString(globalCountryName);
        dest.writeString(countryCallingCode);
    }

}
