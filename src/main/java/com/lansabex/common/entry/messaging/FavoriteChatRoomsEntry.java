/*
 * Holds a list of Long chat room ids that starts empty, never null.
 */
package com.lansabex.common.entry.messaging;

import java.util.ArrayList;

public class FavoriteChatRoomsEntry {

    public ArrayList<Long> fchatrooms;

    public FavoriteChatRoomsEntry() {
        this.fchatrooms = new ArrayList<>();
    }

}
