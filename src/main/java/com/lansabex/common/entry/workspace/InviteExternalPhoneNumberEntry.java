/*
 * Country code and phone number for one external invitee, both kept as strings.
 */
package com.lansabex.common.entry.workspace;

public class InviteExternalPhoneNumberEntry  {
    public String countryCode;
    public String phoneNumber;
}
