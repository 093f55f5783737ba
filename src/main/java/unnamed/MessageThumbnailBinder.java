/*
 * Sets the thumbnail for a message row whose image view comes from a ReactionListener. When a
 * constraint marks the thumbnail office-only and AgentWrapper reports not gated in, a centered
 * secret image or video icon is shown instead. Otherwise a placeholder drawable is set and
 * ThumbnailCache loads the thumbnail into the view. Views that are not ThumbnailImageView are only
 * logged.
 */
package unnamed;

import android.widget.ImageView;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.resmanager.ThumbnailImageView;
import com.lansabex.squaremessenger.R;

public class MessageThumbnailBinder {
	public final String tag = MessageThumbnailBinder.class.getSimpleName();

	public void bindThumbnail(ReactionListener listener, ChatMessageType messageMediaType, long channelIdx, long messageIdx,
			String memberId, ChatroomType chatroomType, ConstraintEntry constraint) {

		ImageView imageContentView = listener.getImageContentView();
		if (imageContentView instanceof ThumbnailImageView) {

			// Office-only thumbnails show a placeholder icon when outside the office
			if (constraint != null && constraint.isOnlyVisibleInOfficeThumbnail()
					&& !AgentWrapper.getInstance().isGateIn()) {

				listener.getImageContentView().setScaleType(ImageView.ScaleType.CENTER);
				// Only IMAGE gets the secret image icon; every other type, null included, gets the
				// secret video icon.
				if (messageMediaType != null && (messageMediaType == ChatMessageType.IMAGE)) {
					listener.getImageContentView().setImageResource(R.drawable.ic_icn_talk_secretimage_36);
				} else {
					listener.getImageContentView().setImageResource(R.drawable.ic_icn_talk_secretvideo_36);
				}

			} else {

				ThumbnailImageView thumbnailImageView = (ThumbnailImageView) imageContentView;
				// Only VIDEO gets the video placeholder; any other type, null included, gets the
				// default message placeholder.
				if (messageMediaType != null && messageMediaType == ChatMessageType.VIDEO) {
					thumbnailImageView.setImageResource(R.drawable.i_message_video_send);
				} else {
					thumbnailImageView.setImageResource(R.drawable.ic_messege_default);
				}
				// The placeholder is set first, then the same view is passed on with the channel,
				// member, room type, message index and media type.
				ThumbnailCache.loadThumbnailImage(thumbnailImageView, channelIdx, memberId, chatroomType, messageIdx,
						messageMediaType);
			}

		} else {
			Logger2.logError("view is not ThumbnailImageView", tag);
		}

	}
}
