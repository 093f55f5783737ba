/*
 * Pairs a contact value string with its kind, office or mobile, in a plain holder whose public
 * fields the constructor fills.
 */
package com.lansabex.knox.main.contactprofile.model;

public class ContactInfo {
    public enum ContactType{
        TYPE_OFFICE,
        TYPE_MOBILE
    }

    public ContactType type;
    public String value;

    public ContactInfo(ContactType type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public ContactType getType() {
        return type;
    }
}
