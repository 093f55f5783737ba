/*
 * Describes one profile image: numeric ID, name, host URL, content type and primary flag.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class ProfileImageHistoryEntry extends Entry{
    public long profileImageID;

    public String imageName;

    public String hostUrl;

    public String contentType;

    public Boolean primaryImage;
}
