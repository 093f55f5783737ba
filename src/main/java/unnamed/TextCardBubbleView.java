/*
 * Renders a received chat bubble as a row or list of text cards, one card per InputActionMenu.
 * inflateLayout must run before updateItems, because it finds the card layout, the two containers
 * and the scroll view. updateItems resets the containers for the requested direction, where a
 * positive value means horizontal. It then inflates one card per menu, writes each of the first
 * four sections' first two item labels into that card's title and data views, and appends the card
 * to the matching container. An exception while building is logged and reported through
 * notifyErrorOccured.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class TextCardBubbleView extends ReceivedBubbleView {

	public final static String TAG36 = TextCardBubbleView.class.getSimpleName();

	public TextCardBubbleView(Context context) {
		super(context);
	}

	public LinearLayout textCardLayout;
	public LinearLayout verticalContainer;
	public LinearLayout horizontalContainer;
	public HorizontalScrollView horizontalScrollView;

	@Override
	public int getLayoutResourceId() {
		return R.layout.list_item_bubble_ncustom_cm5_received;
	}

	@Override
	public ViewGroup getContentLayout() {
		// Given to the base class as the content area; it is null until inflateLayout has run.
		return textCardLayout;
	}

	@Override
	public boolean supportsSpeech() {
		return true;
	}

	@Override
	public void inflateLayout() {

		//  Inflate.
		super.inflateLayout();

		// Each lookup relies on the inflated layout holding that id; a missing one leaves a null
		// result, and the call that follows throws.
		textCardLayout = (LinearLayout) findViewById(R.id.text_card);
		textCardLayout.setVisibility(View.VISIBLE);


		verticalContainer = (LinearLayout) findViewById(R.id.vertical_text_card);

		horizontalContainer = (LinearLayout) findViewById(R.id.horizontal_text_card);
		horizontalContainer.setLongClickable(true);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_text_card_layout);
	}

	private void setLayoutStatusByDirection(int direction) {

		// 0 is vertical , 1 is horizontal
		if (direction > 0) {
			// A positive direction shows the scroll view and its container and hides the vertical
			// list; zero or a negative value does the reverse.
			horizontalScrollView.setVisibility(View.VISIBLE);
			horizontalContainer.setVisibility(View.VISIBLE);

			// 스크롤 초기화
			horizontalScrollView.scrollTo(0, 0);

			verticalContainer.setVisibility(View.GONE);
		} else {
			horizontalScrollView.setVisibility(View.GONE);
			horizontalContainer.setVisibility(View.GONE);

			verticalContainer.setVisibility(View.VISIBLE);
		}

		// 한번 클리어
		verticalContainer.removeAllViews();
		// Both containers are emptied whatever the direction, so cards from an earlier call stay
		// in neither of them.
		horizontalContainer.removeAllViews();
	}

	@Override
	public void updateItems(ArrayList<InputActionMenu> items, int position, int direction) {
		Logger2.logError("setTableLayout() " + direction, TAG36);
		// 이전에 들어왔던게 하면 지워줌
		setLayoutStatusByDirection(direction);
		try {
			if (items != null && items.size() > 0) {
				// One-based card index, so createCardView can spot the last card by comparing it
				// with items.size().
				int j = 0;

				for (InputActionMenu subWrapper : items) {
					// 아이템별로 인덱스부터 올려주고
					j++;

					// 컨테이너 아이템(즉, 카드형태)
					View container = createCardView(items, direction, j);

					// 즉, 서브 아이템이 있고
					if (subWrapper.sections != null && subWrapper.sections.size() > 0) {
						// 서브 레이아웃의 크기
						for (int l = 0; l < subWrapper.sections.size(); l++) {
							Logger2.logWarning("set bwrapper info size " + subWrapper.sections.size(), TAG36);

							// 실제 아이템(엘리먼트)
							InputActionMenu.InputActionSection bWrapper = subWrapper.sections.get(l);

							// A null section ends updateItems at once. The current card and all
							// later ones are never added, while cards already added stay.
							if (bWrapper == null)
								return;

							// 서브 아이템의 크기(row 크기)가 존재하면
							if (bWrapper.items != null && bWrapper.items.size() > 0) {
								// row size
								Logger2.logWarning("set column info size " + bWrapper.items.size(), TAG36);

								// Section l fills card slot l + 1, and the views are looked up
								// again for each item. Only items 0 and 1 write text, as
								// setColumnText shows.
								for (int k = 0; k < bWrapper.items.size(); k++) {

									TextView textView1 = (TextView) container.findViewById(R.id.title1);
									TextView textView1_sub = (TextView) container.findViewById(R.id.subtitle1);
									TextView textView1_sub_content = (TextView) container.findViewById(R.id.data1);

									TextView textView2 = (TextView) container.findViewById(R.id.title2);
									TextView textView2_sub_content = (TextView) container.findViewById(R.id.data2);

									TextView textView3 = (TextView) container.findViewById(R.id.title3);
									TextView textView3_sub_content = (TextView) container.findViewById(R.id.data3);

									TextView textView4 = (TextView) container.findViewById(R.id.title4);
									TextView textView4_sub_content = (TextView) container.findViewById(R.id.data4);

									if (direction > 0) {
										// 수평일 때는 sub가 안보임
										textView1_sub.setVisibility(View.GONE);
									} else {
										textView1_sub.setVisibility(View.VISIBLE);
									}

									// 컬럼 아이템(엘리먼트)
									InputActionMenu.InputActionItem ncustomButtonItem = bWrapper.items.get(k);

									// Like a null section, a null item ends updateItems before
									// this card is added.
									if (ncustomButtonItem == null)
										return;

									setColumnText(l, k, textView1, textView1_sub_content, textView2, textView2_sub_content, textView3, textView3_sub_content, textView4, textView4_sub_content, ncustomButtonItem);
								}
							}
						}
					}


					if (container != null) {
						addCardView(direction, container);
					}
				}
			} else {
				Logger2.logError("item is null", TAG36);
			}
		} catch (Exception e) {
			Logger2.logException(e, TAG36);
			// Cards added before the failure stay visible.
			notifyErrorOccured();

		}
	}

	/**
	 * Inflates against textCardLayout only to get its layout params, without attaching, so
	 * addCardView can place the card. The LinearLayout.LayoutParams cast holds because that parent
	 * is a LinearLayout. Every card but the last gets a 5 dp gap, to its right when horizontal and
	 * below it when vertical; with 3 menus, cards 1 and 2 get it.
	 */
	public final View createCardView(ArrayList<InputActionMenu> wrappers, int direction, int index) {
		View container;

		if (direction > 0) {
			// horizontal view
			container = LayoutInflater.from(textCardLayout.getContext())
					.inflate(R.layout.layout_chatroom_bot_msg_textcard_horizontal, textCardLayout, false);

			if (index != wrappers.size()) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();

				// The float from dpToPx is truncated to whole pixels by the int cast.
				float px = DeviceUtils.dpToPx(5);
				layoutParams.setMargins(0, 0, (int) px, 0);
				container.setLayoutParams(layoutParams);
			}

		} else {
			// vertical view
			container = LayoutInflater.from(textCardLayout.getContext())
					.inflate(R.layout.layout_chatroom_bot_msg_textcard_vertical, textCardLayout, false);

			if (index != wrappers.size()) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();

				float px = DeviceUtils.dpToPx(5);
				layoutParams.setMargins(0, 0, 0, (int) px);
				container.setLayoutParams(layoutParams);
			}
		}

		return container;
	}

	/**
	 * Uses the same direction test as setLayoutStatusByDirection, so the card lands in the
	 * container that was made visible.
	 */
	public final void addCardView(int direction, View container) {

		// horizontal이면 수평 컨테이너에 넣음
		if (direction > 0) {
			horizontalContainer.addView(container);
		} else {
			verticalContainer.addView(container);
		}
	}

	public final void setColumnText(
			int index,
			int k,
			TextView view1,
			TextView view1_sub_content,
			TextView view2,
			TextView view2_sub_content,
			TextView view3,
			TextView view3_sub_content,
			TextView view4,
			TextView view4_sub_content,
			InputActionMenu.InputActionItem ncustomButtonItem) {
		String contents = ncustomButtonItem.label;

		Logger2.logWarning("set column info content" + contents, TAG36);
		CharSequence charSequence = ChatTextUtil.applyBoldAndColorTags(contents);

		// index picks the card slot and k the row: k 0 sets the title and k 1 the data line. An
		// index above 3 or a k above 1 writes nothing, and for slot 0 the text goes to data1, not
		// subtitle1.
		if (index == 0) {
			if (k == 0) {
				view1.setText(charSequence, TextView.BufferType.SPANNABLE);
			} else if (k == 1) {
				view1_sub_content.setText(charSequence, TextView.BufferType.SPANNABLE);
			}
		} else if (index == 1) {
			if (k == 0) {
				view2.setText(charSequence, TextView.BufferType.SPANNABLE);
			} else if (k == 1) {
				view2_sub_content.setText(charSequence, TextView.BufferType.SPANNABLE);
			}
		} else if (index == 2) {
			if (k == 0) {
				view3.setText(charSequence, TextView.BufferType.SPANNABLE);
			} else if (k == 1) {
				view3_sub_content.setText(charSequence, TextView.BufferType.SPANNABLE);
			}
		} else if (index == 3) {
			if (k == 0) {
				view4.setText(charSequence, TextView.BufferType.SPANNABLE);
			} else if (k == 1) {
				view4_sub_content.setText(charSequence, TextView.BufferType.SPANNABLE);
			}
		}
	}
}
