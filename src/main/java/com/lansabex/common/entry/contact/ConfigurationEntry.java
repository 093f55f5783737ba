/*
 * Holds one Boolean flag, openProfileImg, which stays null until it is set.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class ConfigurationEntry extends Entry {
    public Boolean openProfileImg;
}
