/*
 * Pairs one name with one contact number; both are set only in the constructor and never
 * reassigned.
 */
package com.lansabex.mysinglesquare.core.entry.contact;

public class PhoneBook {

    private String mUserName;
    private String mUserContactNumber;

    /**
     * Both arguments are stored as given, null included.
     */
    public PhoneBook(String userName , String userContactNumber) {
        this.mUserName = userName;
        this.mUserContactNumber = userContactNumber;
    }

    public String getUserContactNumber() {
        return mUserContactNumber;
    }

    public String getUserName() {
        return mUserName;
    }
}
