/*
 * A Parcelable model of one external contact entry, an email address or a phone number, classed by
 * ContactType. Setters return this for chaining, and their order matters: setNumber checks the
 * type to decide whether to parse, and setFormattedNumber for typed-in numbers reads the phone
 * number that setNumber parsed. For phone types, setNumber parses the input with libphonenumber,
 * using the device locale's country as the default region, and stores it as
 * "+<country>-<national>". buildDisplayName derives a label and caches it in displayName. The
 * parcel holds the scalar fields and the type code in a fixed order; the parsed phone number is
 * not written.
 */
package com.lansabex.teams.core.repo.phonebook.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;
import java.util.Objects;

import unnamed.Logger2;

public class ExternalUserItem implements Parcelable {

    /**
     * Both methods delegate to the Parcel constructor and array allocation.
     */
    public static final Creator<ExternalUserItem> CREATOR = new Creator<ExternalUserItem>() {
        @Override
        public ExternalUserItem createFromParcel(final Parcel in) {
            return new ExternalUserItem(in);
        }

        @Override
        public ExternalUserItem[] newArray(final int size) {
            return new ExternalUserItem[size];
        }
    };
    public static final String TAG = ExternalUserItem.class.getSimpleName();
    public String identifier;
    public String name;
    /**
     * writeToParcel calls type.getCode(), so type must be set before parceling.
     */
    public ContactType type;
    public String formattedNumber;
    /**
     * For phone types after a successful parse this holds the "+<country>-<national>" form,
     * otherwise the raw input.
     */
    public String number;
    public boolean selected;
    public boolean verified;
    /**
     * Caches the label: once it is non-empty, buildDisplayName returns it unchanged, even if
     * number or type change later.
     */
    public String displayName;
    public String regionCode;
    public boolean visible = true;
    /**
     * Not written to the parcel, so it is null in items read back; formatPhoneNumber then returns
     * "".
     */
    public Phonenumber.PhoneNumber phoneNumber;
    public String photoUri;

    public ExternalUserItem() {
    }

    /**
     * Reads must mirror writeToParcel field for field; changing one order without the other shifts
     * every later field.
     */
    public ExternalUserItem(final Parcel in) {
        identifier = in.readString();
        name = in.readString();
        // Unknown codes decode as TYPE_EMAIL.
        type = typeFromCode(in.readInt());
        formattedNumber = in.readString();
        number = in.readString();
        displayName = in.readString();
        selected = in.readByte() != 0;
        verified = in.readByte() != 0;
        regionCode = in.readString();
        visible = in.readByte() != 0;
        photoUri = in.readString();
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Example: a TYPE_PHONE_BOOK_NUMBER with country code 44, national number 2071234567 and
     * formatted number "020 7123 4567" gives "020 7123 4567(+44-2071234567)".
     */
    public String buildDisplayName() {
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }

        if (isPhoneType()) {
            if (phoneNumber != null) {
                displayName = "+" + phoneNumber.getCountryCode() + "-" + phoneNumber.getNationalNumber();
            } else {
                displayName = number;
            }
        } else {
            displayName = number;
        }

        // Both phone-book types put the formatted number first and the base label in parentheses.
        if (getType() == ContactType.TYPE_PHONE_BOOK_NUMBER || getType() == ContactType.TYPE_PHONE_BOOK_EMAIL) {
            displayName = new StringBuffer(getFormattedNumber())
                    .append("(")
                    .append(displayName)
                    .append(")")
                    .toString();
        }
        return displayName;
    }

    public String formatPhoneNumber() {
        if (phoneNumber == null) {
            return "";
        }

        return "+" + phoneNumber.getCountryCode() + "-" + phoneNumber.getNationalNumber();
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public boolean equals(Object o) {
        // Only exact class matches compare equal; a subclass instance never equals a base
        // instance.
        if (o == null || ExternalUserItem.this.getClass() != o.getClass()) {
            return false;
        }

        ExternalUserItem item = (ExternalUserItem) o;
        // Equality uses only type and a case-insensitive number; identifier, name and flags are
        // ignored.
        if (item.getType() == this.getType()) {
            if (item.getNumber().equalsIgnoreCase(this.getNumber())) {
                return true;
            }
        }
        return false;
    }

    public String getFormattedNumber() {
        return formattedNumber;
    }

    public String getName() {
        return name;
    }

    public ContactType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Uses only what equals compares; the length is unaffected by the case-insensitive match.
        return Objects.hash(type, number == null ? 0 : number.length());
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEmailType() {
        return getType() == ContactType.TYPE_PHONE_BOOK_EMAIL || getType() == ContactType.TYPE_EMAIL;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isPhoneType() {
        return getType() == ContactType.TYPE_PHONE_BOOK_NUMBER || getType() == ContactType.TYPE_PHONE_NUM_INPUT;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Code 0 and any unrecognised code both give TYPE_EMAIL.
     */
    public final ExternalUserItem.ContactType typeFromCode(final int typeCode) {
        if (typeCode == ContactType.TYPE_PHONE_BOOK_NUMBER.getCode()) {
            return ContactType.TYPE_PHONE_BOOK_NUMBER;
        }

        if (typeCode == ContactType.TYPE_PHONE_BOOK_EMAIL.getCode()) {
            return ContactType.TYPE_PHONE_BOOK_EMAIL;
        }

        if (typeCode == ContactType.TYPE_PHONE_NUM_INPUT.getCode()) {
            return ContactType.TYPE_PHONE_NUM_INPUT;
        }

        return ContactType.TYPE_EMAIL;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public ExternalUserItem setRegionCode(final String regionCode) {
        this.regionCode = regionCode;
        return this;
    }

    /**
     * Call setType first, because isPhoneType reads type; with type unset the input is stored raw.
     * Example: "020 7123 4567" under a GB locale parses to country 44, national 2071234567, stored
     * as "+44-2071234567".
     */
    public ExternalUserItem setNumber(final String number) {
        if (isPhoneType()) {
            try {
                PhoneNumberUtil phoneInstance = PhoneNumberUtil.getInstance();
                String currentUserConDeviceCountryCode = Locale.getDefault().getCountry();
                phoneNumber = phoneInstance.parse(number, currentUserConDeviceCountryCode);
                this.number = formatPhoneNumber();
                if (type == ContactType.TYPE_PHONE_BOOK_NUMBER) {
                    // Only phone-book numbers take the region from the parsed number; typed-in
                    // numbers keep whatever setRegionCode set.
                    regionCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber);
                }
            } catch (NumberParseException e) {
                Logger2.logError("ExternalUserItem - phoneNumberType -- NumberParseException :: " + e, TAG);
                this.number = number;
            }
        } else {
            this.number = number;
        }

        return this;
    }

    public ExternalUserItem setVerified(final boolean verified) {
        this.verified = verified;
        return this;
    }

    public ExternalUserItem setIdentifier(final String identifier) {
        this.identifier = identifier;
        return this;
    }

    /**
     * For TYPE_PHONE_NUM_INPUT the argument is ignored and the value comes from phoneNumber, so
     * call this after setNumber; it is "" if nothing was parsed.
     */
    public ExternalUserItem setFormattedNumber(final String formattedNumber) {
        if (isPhoneType()) {
            if (getType() == ContactType.TYPE_PHONE_NUM_INPUT) {
                this.formattedNumber = formatPhoneNumber();
            } else {
                this.formattedNumber = formattedNumber;
            }
        } else {
            this.formattedNumber = formattedNumber;
        }

        return this;
    }

    public ExternalUserItem setName(final String name) {
        this.name = name;
        return this;
    }

    public ExternalUserItem setSelected(final boolean selected) {
        this.selected = selected;
        return this;
    }

    public ExternalUserItem setPhotoUri(final String photoUri) {
        this.photoUri = photoUri;
        return this;
    }

    public ExternalUserItem setType(final ContactType type) {
        this.type = type;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order must match the Parcel constructor; phoneNumber is left out.
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeInt(type.getCode());
        dest.writeString(formattedNumber);
        dest.writeString(number);
        dest.writeString(displayName);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeString(regionCode);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeString(photoUri);
    }

    /**
     * Codes are what the parcel carries and typeFromCode maps them back, so each must stay
     * distinct and in step with it.
     */
    public enum ContactType {
        TYPE_EMAIL(0),
        TYPE_PHONE_BOOK_NUMBER(1),
        TYPE_PHONE_BOOK_EMAIL(2),
        TYPE_PHONE_NUM_INPUT(3);

        public final int code;

        ContactType(final int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
