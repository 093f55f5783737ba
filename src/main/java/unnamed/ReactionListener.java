package unnamed;

import android.widget.ImageView;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

/**
 * A chat bubble that shows an image, a sticker or an animated GIF: ImageDrawer and the thumbnail
 * binders draw into its views and tell it which media it shows and in what state.
 */
public interface ReactionListener {
    ImageView getImageContentView();

    ImageView getAgifLayout();

    void setMediaInfo(long messageId, String mediaMessage, ChatMessageType mediaType, ChatroomType chatroomType);

    void setFileExist(boolean fileExist);

    void setAgifState(boolean playing, String fileUri);

    void clear();
}
