/*
 * Carries one profile image identifier, held as a string, with a no-argument constructor.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class ProfileImageGetEntry extends Entry {

    public String profileImageID;

    public ProfileImageGetEntry() {
    }

}
