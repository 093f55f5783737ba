package unnamed;

import com.lansabex.common.entry.messaging.NcustomInputActionJsonEntry;

import java.util.ArrayList;

public class InputActionMenu {
    public String title;
    public String subtitle;
    public boolean visible;
    /**
     * Starts empty rather than null. setSections can still replace it with null.
     */
    public ArrayList<InputActionSection> sections = new ArrayList<InputActionSection>();

    public ArrayList<InputActionSection> getSections() {
        return sections;
    }

    public void setSections(ArrayList<InputActionSection> sections) {
        this.sections = sections;
    }

/**
 * A class representing the actions and attributes of an action section.
 */
    public static class InputActionSection {
        public String header;
        public boolean collapsible;
        /**
         * No default value, so items stays null until assigned.
         */
        public ArrayList<InputActionItem> items;

    }

/**
 * A class representing the action attributes of an item inside the InputActionSection.
 */
    public static class InputActionItem {
        public String id;
        public String label;
        public String value;
        public NcustomInputActionJsonEntry action;

    }
}
