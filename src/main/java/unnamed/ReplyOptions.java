/*
 * A fixed static array of four reply-option list items, each a BaseListItem built from a string
 * resource. Two use R.string.unknown and two use R.string.wearable_reply. The items are created
 * once, when the class is loaded, and are shared by every user of the array.
 */
package unnamed;

import com.lansabex.squaremessenger.R;

public class ReplyOptions {
    public static final BaseListItem[] options = {
            new UnknownReplyFirst(),
            new UnknownReplySecond(),
            new WearableReplyFirst(),
            new WearableReplySecond()
    };

    public static class UnknownReplyFirst extends BaseListItem {
        public UnknownReplyFirst() {
            super(R.string.unknown);
        }
    }

    public static class UnknownReplySecond extends BaseListItem {
        public UnknownReplySecond() {
            super(R.string.unknown);
        }
    }

    public static class WearableReplyFirst extends BaseListItem {
        public WearableReplyFirst() {
            super(R.string.wearable_reply);
        }
    }

    public static class WearableReplySecond extends BaseListItem {
        public WearableReplySecond() {
            super(R.string.wearable_reply);
        }
    }
}
