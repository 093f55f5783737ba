/*
 * Models a nested chip-drawer response: the top level holds a result code, a result message and a
 * ChipDrawerResult. That result holds a request id and a ChipDrawerData, and the drawer has a
 * ChipTitleData and a list of ChipCategoryData. Each category has a label, a ChipIconData and a
 * list of ChipActionData chips. Every getter that returns a nested Entry or a list gives back a
 * new empty object when its field is null. A chain such as
 * getResult().getDrawer().getTitle().getLabel() therefore cannot throw a NullPointerException,
 * though the final String may still be null.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GetChipDrawerEntry extends Entry {
    /**
     * The field is public, so code that reads it directly still sees null; only getResult()
     * substitutes an empty ChipDrawerResult.
     */
    @EntryField(type = ChipDrawerResult.class) public ChipDrawerResult result;
    public String resultCode;
    public String resultMsg;

    public static class ChipActionData extends Entry {
        public String action;

        public String getAction() {
            return this.action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }

    public static class ChipIconData extends Entry {
        public String imgName;

        public String getImgName() {
            return this.imgName;
        }

        public void setImgName(String imgName) {
            this.imgName = imgName;
        }
    }

    public static class ChipTitleData extends Entry {
        public String label;

        public String getLabel() {
            return this.label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    public static class ChipCategoryData extends Entry {
        @EntryField(type = ChipActionData.class) public ArrayList<ChipActionData> chips;
        @EntryField(type = ChipIconData.class) public ChipIconData icon;
        public String label;

        public ArrayList<ChipActionData> getChips() {
            // The empty list is made on each call and never assigned to chips. While chips is
            // null, adding to the returned list changes nothing in this entry, so call setChips
            // first to keep additions.
            return this.chips == null ? new ArrayList<>() : this.chips;
        }

        public ChipIconData getIcon() {
            // Same pattern: while icon is null, each call returns a fresh ChipIconData with a null
            // imgName, and that object is not stored.
            return this.icon == null ? new ChipIconData() : this.icon;
        }

        public String getLabel() {
            return this.label;
        }

        public void setChips(ArrayList<ChipActionData> chips) {
            this.chips = chips;
        }

        public void setIcon(ChipIconData icon) {
            this.icon = icon;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    public static class ChipDrawerData extends Entry {
        @EntryField(type = ChipCategoryData.class) public ArrayList<ChipCategoryData> category;
        @EntryField(type = ChipTitleData.class) public ChipTitleData title;

        public ArrayList<ChipCategoryData> getCategory() {
            // A null category gives a new empty list, so looping over categories is safe, but
            // items added to that list are lost.
            return this.category == null ? new ArrayList<>() : this.category;
        }

        public ChipTitleData getTitle() {
            return this.title == null ? new ChipTitleData() : this.title;
        }

        public void setCategory(ArrayList<ChipCategoryData> category) {
            this.category = category;
        }

        public void setTitle(ChipTitleData title) {
            this.title = title;
        }
    }

    public static class ChipDrawerResult extends Entry {
        @EntryField(type = ChipDrawerData.class) public ChipDrawerData drawer;
        /**
         * This is a primitive long, so it reads 0 when never set.
         */
        public long requestId;

        public ChipDrawerData getDrawer() {
            return this.drawer == null ? new ChipDrawerData() : this.drawer;
        }

        public long getRequestId() {
            return this.requestId;
        }

        public void setDrawer(ChipDrawerData drawer) {
            this.drawer = drawer;
        }

        public void setRequestId(long reqId) {
            this.requestId = reqId;
        }
    }

    public ChipDrawerResult getResult() {
        return this.result == null ? new ChipDrawerResult() : this.result;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public String getResultMsg() {
        return this.resultMsg;
    }

    public void setResult(ChipDrawerResult result) {
        this.result = result;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
