/*
 * Single email address wrapped as an Entry.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class EmailEntry extends Entry {
    
    public String email;
}
