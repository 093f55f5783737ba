/*
 * Parcelable value object holding one country-code entry copied from a CountryCodeBrityEntry, with
 * helpers for the dial string and for a display name chosen by the device locale. Equality and
 * hashing use only entryId, so two items with the same id match in sets and maps even if their
 * other fields differ. The parcel constructor reads the fields in the same order that
 * writeToParcel writes them.
 */
package com.lansabex.mysinglesquare.main.navigation.editprofile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.contact.CountryCodeBrityEntry;

import java.util.Locale;
import java.util.Objects;

/**
 * 국가 코드 정보 아이템
 *
 */
public class BrityCountryCodeItem implements Parcelable {

    public int entryId;
    public String countryCode;

    public String countryName;
    public String globalCountryName;

    public String countryCallingCode;

    public BrityCountryCodeItem(CountryCodeBrityEntry item){
        this.entryId = item.id;
        this.countryCode = item.countryCode;
        this.countryName = item.countryName;
        this.globalCountryName = item.globalCountryName;
        this.countryCallingCode = item.countryCallingCode;
    }

    public static final Creator<BrityCountryCodeItem> CREATOR = new Creator<BrityCountryCodeItem>() {
        @Override
        public BrityCountryCodeItem createFromParcel(Parcel in) {
            return new BrityCountryCodeItem(in);
        }

        @Override
        public BrityCountryCodeItem[] newArray(int size) {
            return new BrityCountryCodeItem[size];
        }
    };

    public String getDialCode() {
        // Prefixes a plus sign, so a calling code of 82 gives +82.
        return "+" + countryCallingCode;
    }

    public String getCountryCode(){
        return countryCode;
    }

    public String getLocalizedName(){
        String country = Locale.getDefault().getCountry();

        // Only a default locale whose country is KR returns countryName, and every other locale
        // country returns globalCountryName.
        if(country.equals("KR")){
            return countryName;
        } else {
            return globalCountryName;
        }
    }

    public int getId(){
        return entryId;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }

        // An exact class comparison rather than instanceof, so a subclass instance never equals a
        // BrityCountryCodeItem.
        if(getClass() != obj.getClass()){
            return false;
        }

        BrityCountryCodeItem other = (BrityCountryCodeItem) obj;
        return other.getId() == getId();
    }

    @Override
    public int hashCode() {
        return Objects.hash(entryId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order must match the Parcel constructor below, since parcels are read
        // positionally and a mismatch would assign the strings to the wrong fields.
        dest.writeInt(entryId);
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeString(globalCountryName);
        dest.writeString(countryCallingCode);
    }

    public BrityCountryCodeItem(Parcel in){
        entryId = in.readInt();
        countryCode = in.readString();
        countryName = in.readString();
        globalCountryName = in.readString();
        countryCallingCode = in.readString();
    }
}
