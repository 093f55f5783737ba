/*
 * Holds a list of Long chat room ids, left null until assigned.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class GetFavoriteChatEntry extends Entry {
    public ArrayList<Long> fchatrooms;
}
