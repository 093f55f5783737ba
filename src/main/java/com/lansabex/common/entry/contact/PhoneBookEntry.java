/*
 * Holds a single number, stored as a string.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class PhoneBookEntry extends Entry {
	public String number;
	
}
