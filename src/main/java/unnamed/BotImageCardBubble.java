/*
 * Shows a received chat bubble whose body is a set of image cards, one card per action menu in a
 * bot message. inflateLayout caches the card containers that updateItems later fills, and
 * getContentLayout hands the outer card container to the base bubble. updateItems picks either a
 * horizontal scrolling strip or a vertical list from the column count and clears both. It then
 * inflates one card per menu and passes each section item to addCellView, which either loads the
 * card's image or adds a text row to the left or right column.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class BotImageCardBubble extends ReceivedBubbleView {
	public static final String logTag = BotImageCardBubble.class.getSimpleName();
	/**
	 * Outer container returned by getContentLayout, and the parent whose context and layout params
	 * are used when cards and rows are inflated.
	 */
	public LinearLayout imageCardLayout;
	public LinearLayout verticalImageCard;
	public LinearLayout horizontalImageCard;
	/**
	 * Scroll view around horizontalImageCard; it is shown, hidden and reset together with that
	 * strip.
	 */
	public HorizontalScrollView horizontalImageCardLayout;
	public BotImageCardBubble(Context context) {
		super(context);
	}

	@Override
	public void inflateLayout() {
		super.inflateLayout();
		imageCardLayout = (LinearLayout)findViewById(R.id.image_card);
		imageCardLayout.setVisibility(View.VISIBLE);

		verticalImageCard = (LinearLayout)findViewById(R.id.vertical_image_card);
		horizontalImageCard = (LinearLayout)findViewById(R.id.horizontal_image_card);
		horizontalImageCard.setLongClickable(true);
		horizontalImageCardLayout = (HorizontalScrollView)findViewById(R.id.horizontal_image_card_layout);
	}

	// even sections go to the left column, odd ones to the right; the first item with a url becomes the image
	public final void addCellView(
			LinearLayout leftLayout,
			LinearLayout rightLayout,
			ImageView leftImage,
			ImageView rightImage,
			int sectionIndex,
			View childView,
			int rownum,
			TextView label,
			String thumbnailUrl,
			CharSequence text
	) {
		if (sectionIndex % 2 == 0) {
			if (rownum == 0 && !TextUtils.isEmpty(thumbnailUrl)) {
				// Disk caching is turned off for these thumbnails, and a failed load shows the
				// error thumbnail instead.
				ImageLoader.getRequestManager(getContext()).load(thumbnailUrl).error(com.lansabex.docviewer.R.drawable.chat_image_thum_error).diskCacheStrategy(DiskCacheStrategy.NONE).into(leftImage);
			} else {
				// The label is set only for text rows; when an item becomes the image, its
				// inflated child view is never attached.
				label.setText(text, TextView.BufferType.SPANNABLE);
				// The caller has already shifted rownum so that rownum - 1 is the row position.
				// With an image in item 0, item 1 arrives as 1 and lands at position 0. Without an
				// image, item 0 arrives as 0 and index -1 appends it, and item 1 arrives as 2 and
				// lands at 1.
				leftLayout.addView(childView, rownum - 1);
			}
		} else {
			if (rownum == 0 && !TextUtils.isEmpty(thumbnailUrl)) {
				ImageLoader.getRequestManager(getContext()).load(thumbnailUrl).error(com.lansabex.docviewer.R.drawable.chat_image_thum_error).diskCacheStrategy(DiskCacheStrategy.NONE).into(rightImage);
			} else {
				label.setText(text, TextView.BufferType.SPANNABLE);
				rightLayout.addView(childView, rownum - 1);
			}
		}
	}

	@Override
	public ViewGroup getContentLayout() {
		return this.imageCardLayout;
	}

	@Override
	public void updateItems(ArrayList<InputActionMenu> list, int index, int columnCount) {
		Logger2.logError("setTableLayout() " + columnCount, logTag);
		// Any positive column count selects the horizontal strip; zero or a negative count selects
		// the vertical list.
		if (columnCount > 0) {
			this.horizontalImageCardLayout.setVisibility(View.VISIBLE);
			this.horizontalImageCard.setVisibility(View.VISIBLE);
			// The scroll position is reset so that a rebound bubble starts at the first card.
			this.horizontalImageCardLayout.scrollTo(0, 0);
			this.verticalImageCard.setVisibility(View.GONE);
		} else {
			this.horizontalImageCardLayout.setVisibility(View.GONE);
			this.horizontalImageCard.setVisibility(View.GONE);
			this.verticalImageCard.setVisibility(View.VISIBLE);
		}
		// Both containers are emptied on every call, so rebinding replaces the earlier cards
		// instead of appending to them.
		this.verticalImageCard.removeAllViews();
		this.horizontalImageCard.removeAllViews();
		try {
			// A null or empty list only logs and leaves both containers empty.
			if (list == null || list.size() <= 0) {
				Logger2.logError("item is null", logTag);
			} else {
				// index2 counts cards from 1, so index2 == list.size() marks the last card.
				int index2 = 0;
				View dividor = null;
				for (InputActionMenu actionMenu : list) {
					index2 += 1;
					View v = null;
					if (columnCount > 0) {
						v = LayoutInflater.from(this.imageCardLayout.getContext()).inflate(R.layout.layout_chatroom_bot_msg_top_imgcard_horizontal, this.imageCardLayout, false);
						v.setBackgroundResource(R.drawable.bot_common_shape);
						// Every horizontal card except the last gets a 10dp right margin as the
						// gap to the next card.
						if (index2 != list.size()) {
							LinearLayout.LayoutParams layoutparam = (LinearLayout.LayoutParams) v.getLayoutParams();
							layoutparam.setMargins(0, 0, (int)DeviceUtils.dpToPx(10f), 0);
							v.setLayoutParams(layoutparam);
						}
					} else {
						v = LayoutInflater.from(this.imageCardLayout.getContext()).inflate(R.layout.layout_chatroom_bot_msg_top_imgcard_vertical, this.imageCardLayout, false);
						// Holds the divider of the vertical card being built; only the last card's
						// divider is hidden further down.
						dividor = v.findViewById(R.id.vertical_list_divider);
					}
					ArrayList<InputActionMenu.InputActionSection> sectionList = actionMenu.sections;
					LinearLayout leftLayout = (LinearLayout) v.findViewById(R.id.left_dynamicLayout);
					LinearLayout rightLayout = (LinearLayout) v.findViewById(R.id.right_dynamicLayout);
					ImageView leftImage = (ImageView) v.findViewById(R.id.left_image);
					ImageView rightImage = (ImageView) v.findViewById(R.id.right_image);
					if (sectionList != null && sectionList.size() > 0) {
						for (int ii = 0; ii < sectionList.size(); ii++) {
							InputActionMenu.InputActionSection section = sectionList.get(ii);
							// A null section ends the whole update. The current card is never
							// attached and later menus are skipped, but earlier cards stay shown.
							if (section == null) {
								return;
							}
							ArrayList<InputActionMenu.InputActionItem> itemList = section.items;

							if (itemList != null && itemList.size() > 0) {
								Logger2.logWarning("set column info", logTag);
								for (int itemIndex = 0; itemIndex < itemList.size(); itemIndex++) {
									View childView = LayoutInflater.from(this.imageCardLayout.getContext()).inflate(R.layout.layout_chatroom_bot_msg_top_imgcard_child, this.imageCardLayout, false);
									TextView textView = (TextView) childView.findViewById(R.id.data);
									InputActionMenu.InputActionItem item = itemList.get(itemIndex);
									// A null item also ends the whole update, with the same effect
									// as a null section.
									if (item == null) {
										return;
									}
									String label = item.label;

									String thumbnailUrl = item.value;

									CharSequence labelText;
									if (TextUtils.isEmpty(label)) {
										labelText = "";
									} else {
										labelText = ChatTextUtil.applyBoldAndColorTags(label);
									}
									// The section index ii picks the column. The row value is
									// itemIndex for item 0, and also when item 0 holds a url,
									// because that item became the image. Otherwise it is
									// itemIndex + 1, so that addCellView's rownum - 1 gives back
									// itemIndex.
									addCellView(leftLayout, rightLayout, leftImage, rightImage, ii, childView, itemIndex == 0 || !TextUtils.isEmpty(itemList.get(0).value) ? itemIndex : itemIndex + 1, textView, thumbnailUrl, labelText);
								}
							}
							// In vertical mode the last card hides its divider; the check runs
							// after each section of that card.
							if (columnCount < 1) {
								if (index2 == list.size()) {
									if (dividor != null) {
										dividor.setVisibility(View.GONE);
									}
								}
							}
						}
					}
					// A card is attached only after all of its sections have been filled in.
					if (columnCount > 0) {
						this.horizontalImageCard.addView(v);
					} else {
						this.verticalImageCard.addView(v);
					}
				}
			}
		} catch (Exception e) {
			// Any failure while building is logged and reported to the base bubble through
			// notifyErrorOccured.
			Logger2.logException(e, logTag);
			notifyErrorOccured();
		}
	}

	@Override
	public boolean supportsSpeech() {
		return true;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.list_item_bubble_ncustom_cm4_received;
	}
}
