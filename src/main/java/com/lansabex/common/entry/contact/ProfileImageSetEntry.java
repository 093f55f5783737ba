/*
 * Carries the name, host URL and content type of one profile image.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class ProfileImageSetEntry extends Entry {
    public String imageName;

    public String hostUrl;

    public String contentType;

}
