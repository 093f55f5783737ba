/*
 * Renders a bot's list-card message inside a received chat bubble. inflateLayout finds a vertical
 * container and a horizontally scrolling one. updateItems empties both, shows the one chosen by
 * listDirection and builds one card per menu entry with one row per section, binding each item
 * through bindColumnCell. addCustomEntries records whether this bubble is the latest message, and
 * the click listeners consult that flag before forwarding an item's action. Exceptions while
 * building are logged and reported through notifyErrorOccured, leaving any cards already added in
 * place.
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
import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.common.entry.messaging.NcustomInputActionJsonEntry;
import com.lansabex.squaremessenger.R;

import unnamed.InputActionMenu.InputActionItem;
import unnamed.InputActionMenu.InputActionSection;

import java.util.ArrayList;

public class BotListCardBubble extends ReceivedBubbleView {
	public final static String TAG = BotListCardBubble.class.getSimpleName();

	public LinearLayout listCardLayout; //Original List Card Layout with vertical layout
	public HorizontalScrollView horizontalScrollView;
	public LinearLayout horizontalListLayout; //Horizontal list card layout
	public LinearLayout verticalListLayout; //VerticalList card layout

	/**
	 * Read by every click listener set in bindColumnCell at the moment of the click. It stays
	 * false until addCustomEntries runs.
	 */
	public boolean isLastMessage = false;

	public BotListCardBubble(Context context) {
		super(context);
	}

	/**
	 * Any value above zero selects the horizontal layout, and zero or below selects the vertical
	 * one. Both containers are emptied in either case, so a rebind never keeps cards from an
	 * earlier call.
	 */
	private void setLayoutStatusByDirection(int listDirection) {
		if (listDirection > 0) {
			horizontalScrollView.setVisibility(View.VISIBLE);
			horizontalListLayout.setVisibility(View.VISIBLE);
			// Returns the scroll position to the left edge so a rebound bubble starts at its first
			// card.
			horizontalScrollView.scrollTo(0,0);
			verticalListLayout.setVisibility(View.GONE);
		} else {
			horizontalScrollView.setVisibility(View.GONE);
			horizontalListLayout.setVisibility(View.GONE);
			verticalListLayout.setVisibility(View.VISIBLE);
		}
		verticalListLayout.removeAllViews();
		horizontalListLayout.removeAllViews();
	}

	@Override
	public void inflateLayout() {
		super.inflateLayout();

		// These lookups must run before updateItems, createChildView or getContentLayout, which
		// all dereference these fields.
		listCardLayout = (LinearLayout)findViewById(R.id.list_card);
		listCardLayout.setVisibility(VISIBLE);
		verticalListLayout = (LinearLayout)findViewById(R.id.vertical_list_card);
		horizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontal_list_card_layout);
		horizontalListLayout = (LinearLayout)findViewById(R.id.horizontal_list_card);
		horizontalListLayout.setLongClickable(true);
	}

	@Override
	public ViewGroup getContentLayout() {
		return listCardLayout;
	}


	@Override
	public void addCustomEntries(ArrayList<NcustomDataEntry> dataList,
			long replyToUserId, long secondId, String botName) {
		super.addCustomEntries(dataList, replyToUserId, secondId, botName);

		// The flag is true only when the id passed in equals getLastMessageId(). For example, 42
		// and 42 enable clicks, while 42 and 41 disable them.
		if(getLastMessageId() == replyToUserId){
			isLastMessage = true;
		}else{
			isLastMessage = false;
		}
	}

	/**
	 * The list card is passed as parent with attach set to false, so layout params are built for
	 * it but the row is not added. The caller places the row.
	 */
	public final View createChildView(int listDirection) {
		View childView;
		if (listDirection > 0){
			childView = LayoutInflater.from(listCardLayout.getContext()).inflate(R.layout.layout_chatroom_bot_msg_listcard_horizontal_child, listCardLayout, false);
		} else {
			childView = LayoutInflater.from(listCardLayout.getContext()).inflate(R.layout.layout_chatroom_bot_msg_listcard_vertical_child, listCardLayout, false);
		}
		return childView;
	}

	public final void addChildView(int listDirection, View childView) {
		if (listDirection > 0) {
			horizontalListLayout.addView(childView);
		} else {
			verticalListLayout.addView(childView);
		}
	}

	/**
	 * ColumnNum is the item's index within a section. Index 0 loads CellData as an image into the
	 * card-wide listImage, and 1 and 2 fill the row's two text views. Higher indexes bind nothing.
	 * A listener is attached only for a non-null action. The image sends the card position as a
	 * string, and the texts send firstPhotoURI's entry for that card, read when clicked.
	 */
	public final void bindColumnCell(ArrayList<String> firstPhotoURI, final int column, ImageView listImage, TextView firstText, TextView secondText, int ColumnNum, String CellData, final CharSequence data, final NcustomInputActionJsonEntry action) {
		if (ColumnNum == 0) { //display Image column
			if (!TextUtils.isEmpty(CellData)){
				// Disk caching is off, and a fallback drawable is shown if the load fails. An
				// empty CellData leaves the image untouched and attaches no listener.
				ImageLoader.getRequestManager(getContext()).load(CellData)
						.error(com.lansabex.docviewer.R.drawable.ic_file_img_36).diskCacheStrategy(DiskCacheStrategy.NONE).into(listImage);

				if (null != action) {
					listImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Checking isLastMessage here, not at bind time, lets a later
							// addCustomEntries call switch clicks off without rebinding.
							if (onChatItemClickListener != null && null != action && isLastMessage) {
								onChatItemClickListener.onNcustomInputClick(bubbleItem.getNumericId(),
										"", String.valueOf(column), true, action, getReplyToBotSenderId());
							}
						}
					});
				}
			}
		} else if (ColumnNum == 1) { //display First Text Column
			firstText.setText(data, TextView.BufferType.SPANNABLE);

			if (null != action) {
				firstText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onChatItemClickListener != null && null != action && isLastMessage) {
							onChatItemClickListener.onNcustomInputClick(bubbleItem.getNumericId(),
									"", firstPhotoURI.get(column), true, action, getReplyToBotSenderId());
						}
					}
				});
			}
		} else if (ColumnNum == 2) {//display Second Text Column
			secondText.setText(data, TextView.BufferType.SPANNABLE);

			if (null != action) {
				secondText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onChatItemClickListener != null && null != action && isLastMessage) {
							onChatItemClickListener.onNcustomInputClick(bubbleItem.getNumericId(),
									"", firstPhotoURI.get(column), true, action, getReplyToBotSenderId());
						}
					}
				});
			}
		}
	}

	@Override
	public void updateItems(ArrayList<InputActionMenu> listMenu, int columnNum, int listDirection) {
		/**
		 *ListDirection  0 = Vertical Listcard
		 *ListDirection  1 = horizontal Listcard
		 * */

		Logger2.logError("setTableLayout() " + listDirection, TAG);

		// Clearing happens before the null or empty check, so an empty menu still leaves an empty,
		// correctly oriented layout.
		setLayoutStatusByDirection(listDirection);

		try {
			if (listMenu != null && listMenu.size() > 0) {

				View dividerView = null;
				// Holds one slot per card, indexed by column minus 1. Each slot starts empty and
				// may be filled during the item loop.
				ArrayList<String> firstPhotoURI = new ArrayList<String>();
				View firstInflated = null;
				int column = 0;

				for (InputActionMenu inputActionMenu : listMenu) {
					// The 1-based card counter is compared with listMenu.size() to detect the last
					// card.
					column++;
					firstPhotoURI.add("");
					if (listDirection > 0) {
						firstInflated = LayoutInflater.from(listCardLayout.getContext()).inflate(R.layout.layout_chatroom_bot_msg_listcard_horizontal, listCardLayout, false);
						firstInflated.setBackgroundResource(R.drawable.bot_common_shape);
						// Every horizontal card except the last gets a 10dp right margin. With
						// three cards, only the first two get the gap.
						if (column != listMenu.size()) {
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)firstInflated.getLayoutParams();
							params.setMargins(0, 0, (int)DeviceUtils.dpToPx(10f), 0);
							firstInflated.setLayoutParams(params);
						}
					} else {
						firstInflated = LayoutInflater.from(listCardLayout.getContext()).inflate(R.layout.layout_chatroom_bot_msg_listcard_vertical, listCardLayout, false);
						// Kept so the last vertical card can hide its divider further down.
						dividerView = firstInflated.findViewById(R.id.vertical_list_divider);
					}

					TextView firstText = null;
					TextView secondText = null;
					ImageView listImage = null;

					ArrayList<InputActionSection> sections = inputActionMenu.sections;
					LinearLayout dynamicLayout = (LinearLayout)firstInflated.findViewById(R.id.dynamicLayout);
					// The card has a single image view, so every section row binds its index-0
					// item into the same image.
					listImage = (ImageView)firstInflated.findViewById(io.adaptivecards.R.id.image);

					if (sections != null && sections.size() > 0) {

						int view_column = 0;
						for (int index = 0; index < sections.size(); index++) {
							View secondlayout = createChildView(listDirection);

							firstText = (TextView)secondlayout.findViewById(io.adaptivecards.R.id.title);
							secondText = (TextView)secondlayout.findViewById(R.id.data);

							InputActionSection section = sections.get(index);
							if (null == section) {
								// A null section ends the whole update. The current card is not
								// added, and later cards are skipped.
								return;
							}

							ArrayList<InputActionItem> items = section.items;
							if (items != null && items.size() > 0) {
								Logger2.logWarning("set column info", TAG);

								for (int subIndex = 0; subIndex < items.size(); ++subIndex) {
									InputActionItem item = items.get(subIndex);
									if (null == item) {
										return;
									}

									String label = item.label;
									String cellData = item.value;

									// Only the third item of the first section supplies the value
									// that this card's text clicks send.
									if (index == 0 && subIndex == 2) {
										firstPhotoURI.set(column - 1, label);
									}

									// Tags in the label are turned into styled text before
									// binding. The raw value goes separately as cellData.
									CharSequence text = ChatTextUtil.applyBoldAndColorTags(label);
									bindColumnCell(firstPhotoURI, column-1, listImage, firstText, secondText, subIndex, cellData, text, item.action);
								}
							}

							dynamicLayout.addView(secondlayout, view_column);
							view_column++;
							// This runs only in vertical mode on the final card, so no divider
							// follows the last entry.
							if (listDirection < 1 && column == listMenu.size()) {
								if (dividerView != null) {
									dividerView.setVisibility(View.GONE);
								}
							}
						}
					}
					// A card is added even if it has no sections, in which case it shows an empty
					// dynamic area.
					addChildView(listDirection, firstInflated);
				}
			} else {
				Logger2.logError("item is null", TAG);
			}
		} catch (Exception e) {
			// Runtime failures such as a cast or index error are logged and reported. Cards
			// already added stay on screen.
			Logger2.logException(e, TAG);
			notifyErrorOccured();
		}
	}

	@Override
	public boolean supportsSpeech() {
		return true;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.list_item_bubble_ncustom_cm3_received;
	}
}
