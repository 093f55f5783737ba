/*
 * Callbacks for user actions on a notice board item, each receiving the item; some also carry a
 * long value or a visibility flag.
 */
package unnamed;

import com.lansabex.teams.main.channel.info.noticeboard.model.NoticeBoardItem;

public interface NoticeBoardListener {
  void onItemEdited(NoticeBoardItem item, long value);

  void onItemOpened(NoticeBoardItem item);

  void onItemPinned(NoticeBoardItem item);

  void onItemRead(NoticeBoardItem item, long value);

  void onItemRemoved(NoticeBoardItem item);

  void onItemReplied(NoticeBoardItem item, long value);

  void onItemScheduled(NoticeBoardItem item, long value);

  void onItemVisibilityChanged(NoticeBoardItem item, boolean visible);
}
