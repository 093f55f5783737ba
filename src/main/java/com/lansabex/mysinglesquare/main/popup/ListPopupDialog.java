/*
 * Builds a list popup as a dialog fragment from public fields the caller fills in before it is
 * shown: title, up to three buttons, up to three checkbox rows, an adapter and a popup type.
 * onCreateDialog binds those fields into the inflated layout and then posts layoutRunnable, so the
 * list height is worked out after the views are attached. That height comes from measuring every
 * adapter row and adding header and footer heights for some types, capped by a dimension chosen
 * from orientation and multi-window mode. Scroll state and the last touch Y are static and shared
 * by all instances. Together the scroll and touch listeners show the top or bottom edge line while
 * a drag scrolls the list. A configuration change reposts the same sizing for the new orientation.
 */
package com.lansabex.mysinglesquare.main.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;

import unnamed.BaseDialog;
import unnamed.CommonUtils;
import unnamed.ColorUtil;
import unnamed.FragmentUtils;
import unnamed.Logger2;
import unnamed.UiUtils;

public class ListPopupDialog extends BaseDialog {
	/**
	 * Raw screen Y of the previous touch event, or -1 before any touch. It is static, so every
	 * instance of the popup reads and writes the same value.
	 */
	public static float lastTouchY = -1;
	/**
	 * Set true by any non-idle scroll state and false on SCROLL_STATE_IDLE. The touch listener
	 * only toggles the edge lines while this is true.
	 */
	public static boolean scrolling = false;

	/**
	 * These texts are read when onCreateDialog binds the views. Setting them afterwards has no
	 * effect until a bind or update method runs again.
	 */
	public String title;
	public String leftText;
	public String middleText;
	public String rightText;
	/**
	 * An empty or null checkbox text hides that whole row (see setupCheckbox1 to setupCheckbox3).
	 * The sub text is only applied when the main text is present.
	 */
	public String checkbox1Text;
	public String checkbox1SubText;
	public String checkbox2Text;
	public String checkbox2SubText;
	public String checkbox3Text;
	public String checkbox3SubText;
	public TextView titleView;
	public TextView checkboxTitle;
	public TextView leftButton;
	public TextView middleButton;
	public TextView rightButton;
	public LinearLayout buttonArea;

	/**
	 * A false flag does not hide a button whose text is non-empty: it is shown disabled in the
	 * disabled colour. The button area is hidden only when all three flags are false.
	 */
	public boolean showLeftButton = false;
	public boolean showMiddleButton = false;
	public boolean showRightButton = false;

	public ScrollView checkboxContainer;
	public LinearLayout checkboxLayout1;
	public LinearLayout checkboxLayout2;
	public LinearLayout checkboxLayout3;
	public CheckBox checkBox1;
	public TextView checkText1;
	public TextView checkSubText1;
	public CheckBox checkBox2;
	public TextView checkText2;
	public TextView checkSubText2;
	public CheckBox checkBox3;
	public TextView checkText3;
	public TextView checkSubText3;
	public CompoundButton.OnCheckedChangeListener checkListener1;
	public View.OnClickListener clickListener1;
	public CompoundButton.OnCheckedChangeListener checkListener2;
	public View.OnClickListener clickListener2;
	public CompoundButton.OnCheckedChangeListener checkListener3;
	public View.OnClickListener clickListener3;
	/**
	 * Pushed into the CheckBox widgets and their text colours by updateCheckbox1 to
	 * updateCheckbox3. Changing a flag after creation needs the matching update call.
	 */
	public boolean checked1 = false;
	public boolean checked2 = false;
	public boolean checked3 = false;
	/**
	 * When false, setupCheckbox3 disables the third row and greys its texts.
	 */
	public boolean thirdEnabled;

	/**
	 * When true, onCreateDialog installs a click listener on the dim layout that dismisses the
	 * dialog.
	 */
	public boolean dimDismissable = false;

	public ListAdapter adapter;
	public ListView listView;
	public LinearLayout footerLayout; // NOTI PANEL, NOTI POPUP
	public TextView footerText; // NOTI PANEL, NOTI POPUP
	public View footerLine; // NOTI PANEL, NOTI POPUP
	public LinearLayout headerLayout; // THEME
	/**
	 * Applied with setItemChecked only when singleChoice is true.
	 */
	public int checkedPosition;
	public LinearLayout dialogLayout;
	public LinearLayout dimLayout;

	// multi-line layout popup shrink
	public int textLines = 0;

	/**
	 * Used for dimension and dp lookups while sizing. The two argument constructors cast it to
	 * Activity; the no-argument constructor leaves it null.
	 */
	public Context context;
	/**
	 * Resolved in onCreateDialog before setupButton and setupCheckboxes read it, so those run with
	 * the real colour rather than 0.
	 */
	public int accentColor;

	public boolean singleChoice;
	public DialogInterface.OnDismissListener dismissListener = null;
	public DialogInterface.OnCancelListener cancelListener = null;
	public DialogInterface.OnKeyListener keyListener = null;
	public AdapterView.OnItemClickListener itemClickListener;
	public View.OnClickListener leftClickListener;
	public View.OnClickListener middleClickListener;
	public View.OnClickListener rightClickListener;
	public View topLine;
	public View bottomLine;

	/**
	 * Selects which header or footer setupListHeaderFooter adds to the list, and how
	 * computeListParams adds their heights into the list height.
	 */
	public enum PopupType {
		DEFAULT,
		FONT,
		THEME,
		NOTI_PANEL,
		THEME_NIGHT_SET,
		VC_LAYOUT_SET,
		NOTI_POPUP // 알림 내용 설정 팝업
	}

	/**
	 * DEFAULT, like FONT and VC_LAYOUT_SET, gets no header or footer view.
	 */
	public PopupType type = PopupType.DEFAULT;

	public static final String TAG = ListPopupDialog.class.getSimpleName();

	/**
	 * Leaves context, title and the other fields at their defaults; callers must assign them
	 * before the dialog is created.
	 */
	public ListPopupDialog() {
	}

	/**
	 * The context must be an Activity; any other Context makes the cast below throw
	 * ClassCastException.
	 */
	public ListPopupDialog(Context context, String title,
			boolean singleChoice, int checkedPosition, boolean dimDismissable) {
		this.title = title;
		this.context = context;
		this.singleChoice = singleChoice;
		this.checkedPosition = checkedPosition;
		this.dimDismissable = dimDismissable;
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
	}

	// NOTI PANEL / NOTI POPUP Dialog 구분 변수 설정을 위한 생성자
	public ListPopupDialog(Context context, String title,
			boolean singleChoice, int checkedPosition, boolean dimDismissable, PopupType type) {
		this.title = title;
		this.context = context;
		this.singleChoice = singleChoice;
		this.checkedPosition = checkedPosition;
		this.dimDismissable = dimDismissable;
		this.type = type;
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
	}

	/**
	 * Copies checked1 into the widget, colours both texts with the accent when checked or with the
	 * theme colours when unchecked, then reapplies listeners, texts and visibility through
	 * setupCheckbox1. It needs checkBox1 to have been looked up in onCreateDialog first.
	 */
	public final void updateCheckbox1() {
		checkBox1.setChecked(checked1);
		if (checked1) {
			if (null != checkText1) {
				checkText1.setTextColor(accentColor);
			}

			if (null != checkSubText1) {
				checkSubText1.setTextColor(accentColor);
				checkSubText1.setAlpha(0.8f);
			}
		} else {
			if (null != checkText1) {
				checkText1.setTextColor(ColorUtil.getColor(checkText1.getContext(),
						com.lansabex.docviewer.R.color.color_cc000000_ffffff));
			}

			if (null != checkSubText1) {
				checkSubText1.setTextColor(ColorUtil.getColor(
						checkSubText1.getContext(),
						com.lansabex.docviewer.R.color.color_999999_7c838a));
			}
		}
		setupCheckbox1();
	}

	/**
	 * Same steps as updateCheckbox1, applied to the second row with checked2.
	 */
	public final void updateCheckbox2() {
		checkBox2.setChecked(checked2);
		if (checked2) {
			if (null != checkText2) {
				checkText2.setTextColor(accentColor);
			}

			if (null != checkSubText2) {
				checkSubText2.setTextColor(accentColor);
				checkSubText2.setAlpha(0.8f);
			}
		} else {
			if (null != checkText2) {
				checkText2.setTextColor(ColorUtil.getColor(checkText2.getContext(),
						com.lansabex.docviewer.R.color.color_cc000000_ffffff));
			}

			if (null != checkSubText2) {
				checkSubText2.setTextColor(ColorUtil.getColor(
						checkSubText2.getContext(),
						com.lansabex.docviewer.R.color.color_999999_7c838a));
			}
		}
		setupCheckbox2();
	}

	/**
	 * Same steps as updateCheckbox1 for the third row. Then setupCheckbox3 may override the
	 * colours when thirdEnabled is false.
	 */
	public final void updateCheckbox3() {
		checkBox3.setChecked(checked3);

		if (checked3) {
			if (null != checkText3) {
				checkText3.setTextColor(accentColor);
			}

			if (null != checkSubText3) {
				checkSubText3.setTextColor(accentColor);
				checkSubText3.setAlpha(0.8f);
			}
		} else {
			if (null != checkText3) {
				checkText3.setTextColor(ColorUtil.getColor(checkText3.getContext(),
						com.lansabex.docviewer.R.color.color_cc000000_ffffff));
			}

			if (null != checkSubText3) {
				checkSubText3.setTextColor(ColorUtil.getColor(
						checkSubText3.getContext(),
						com.lansabex.docviewer.R.color.color_999999_7c838a));
			}
		}
		setupCheckbox3();
	}

	// dim 영역 클릭 시 dialog 닫기
	public final View.OnClickListener createDimClickListener(final Dialog dialog) {
		// The id check means only clicks whose view is the dim layout dismiss the dialog, even if
		// this listener is attached elsewhere.
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == com.lansabex.squaremessenger.R.id.alert_dim_layout) {
					dialog.dismiss();
				}
			}
		};
	}

	// multi-line layout popup shrink
	public final ViewGroup.LayoutParams getCheckboxContainerParams(int orientation) {
		// Starts from the portrait popup height, lets landscape or multi-window mode replace it,
		// then subtracts the measured list height. For example, a 400 px popup height with rows
		// that measure 250 px leaves 150 px for the checkbox scroll area.
		int height = (int) CommonUtils.getDimensionOrZero(context,
				com.lansabex.squaremessenger.R.dimen.setting_popup_height_port);

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (textLines > 6) {
				// The title is compared with the localized edit-message string. Only that popup
				// switches to the taller height when its text spans more than 6 lines.
				if (title.equals(CommonUtils.getStringSafe(getActivity(), com.lansabex.squaremessenger.R.string.edit_message))) {
					height = (int) getResources().getDimension(com.lansabex.squaremessenger.R.dimen.setting_font_popup_height_port);
				}
			}
		} else {
			height = (int) CommonUtils.getDimensionOrZero(context,
					com.lansabex.squaremessenger.R.dimen.setting_popup_height_land);
		}

		// 멀티 윈도우 모드에서는 화면 높이에 따라 팝업 높이를 정함
		try {
			// In multi-window mode on API 24 and up, a window at most the minimum height gets the
			// portrait list height, and a taller one gets the landscape list height. This replaces
			// the orientation-based value.
			if ((Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && getActivity()
					.isInMultiWindowMode())) {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(displayMetrics);

				height = (displayMetrics.heightPixels <= (int) CommonUtils
						.getDimensionOrZero(context,
								com.lansabex.squaremessenger.R.dimen.multi_window_min_height)) ?
						(int) getResources().getDimension(
								com.lansabex.squaremessenger.R.dimen.multi_window_popup_list_height_port) :

						(int) getResources().getDimension(
								com.lansabex.squaremessenger.R.dimen.multi_window_popup_list_height_land);
			}
		} catch (Exception e) {
			// Any exception here keeps the height chosen from orientation.
			Logger2.logError("MultiWindowMode Config Exception", TAG);
		}
		ViewGroup.LayoutParams params = checkboxContainer.getLayoutParams();
		// measureListHeight is called with the same orientation, so the textLines extra applies to
		// both values.
		params.height = height - measureListHeight(orientation);

		return params;
	}

	/**
	 * Computes the list view's height. The cap is chosen from orientation, FONT type, textLines
	 * and multi-window mode. The list keeps its natural height when rows plus header and footer
	 * fit under the cap, and shrinks to the cap when they don't.
	 */
	public final ViewGroup.LayoutParams computeListParams(int orientation) {
		int height = (int) CommonUtils.getDimensionOrZero(context,
				com.lansabex.squaremessenger.R.dimen.setting_popup_height_port);

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// FONT always gets the taller portrait height, whatever textLines is.
			if (type == PopupType.FONT) {
				height = (int) getResources().getDimension(com.lansabex.squaremessenger.R.dimen.setting_font_popup_height_port);
			} else if (textLines > 6) {
				if (title.equals(CommonUtils.getStringSafe(getActivity(), com.lansabex.squaremessenger.R.string.edit_message))) {
					height = (int) getResources().getDimension(com.lansabex.squaremessenger.R.dimen.setting_font_popup_height_port);
				}
			}
		} else {
			height = (int) CommonUtils.getDimensionOrZero(context,
					com.lansabex.squaremessenger.R.dimen.setting_popup_height_land);
		}

		// 멀티 윈도우 모드에서는 화면 높이에 따라 팝업 높이를 정함
		try {
			if ((Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && getActivity()
					.isInMultiWindowMode())) {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(displayMetrics);

				height = (displayMetrics.heightPixels <= (int) CommonUtils
						.getDimensionOrZero(context,
								com.lansabex.squaremessenger.R.dimen.multi_window_min_height)) ?
						(int) getResources().getDimension(
								com.lansabex.squaremessenger.R.dimen.multi_window_popup_list_height_port) :
						(int) getResources().getDimension(
								com.lansabex.squaremessenger.R.dimen.multi_window_popup_list_height_land);
			}
		} catch (Exception e) {
			Logger2.logError("MultiWindowMode Config Exception", TAG);
		}

		// 최대 높이 = Dialog Height - Header Footer Height(THEME / NOTI PANEL)
		int headerFooterHeight = 0;

		// THEME and THEME_NIGHT_SET add both footer and header heights, and NOTI_PANEL adds only
		// the footer (which it places as a list header). All other types add nothing; their
		// footerLayout and headerLayout can stay null, and are never measured here.
		if(type != PopupType.THEME && type != PopupType.THEME_NIGHT_SET) {
			if(type == PopupType.NOTI_PANEL) {
				headerFooterHeight += measureViewHeight(footerLayout); // NOTI PANEL - Footer: Text
			} // DEFAULT - No footer/header
		} else {
			headerFooterHeight += measureViewHeight(footerLayout); 	// THEME - Footer: Text
			headerFooterHeight += measureViewHeight(headerLayout); 	// THEME - Header: Img
		}

		ViewGroup.LayoutParams listParams = listView.getLayoutParams();
		// The overflow case: the list takes the cap, less the height of the visible checkbox area.
		// NOTI_POPUP subtracts the whole checkbox container, other types subtract only the first
		// checkbox row.
		if (measureListHeight(orientation) + headerFooterHeight > height) {
			// checkbox 같이 표시 시 adjust size
			if (checkboxLayout1.getVisibility() == View.VISIBLE) {
				if (type == PopupType.NOTI_POPUP) {
					height = height - measureViewHeight(checkboxContainer);
				} else {
					height = height - (measureViewHeight(checkboxLayout1));
				}
			}
			listParams.height = height;
		} else {
			// The fit case with checkboxes visible: the list takes exactly the height of its rows.
			if (checkboxLayout1.getVisibility() == View.VISIBLE) {
				if (type == PopupType.NOTI_POPUP) {
					listParams.height = measureListHeight(orientation);
				} else {
					listParams.height = measureListHeight(orientation);
				}
			} else {
				// Footer 있을 시 고려
				if(footerLayout != null) {
					if(footerLayout.getVisibility() == View.VISIBLE) {
						if(headerLayout != null) {
							if(headerLayout.getVisibility() == View.VISIBLE) {
								listParams.height = measureListHeight(orientation) + headerFooterHeight
										+ (int) CommonUtils.dpToPixel(14, context)
										+ (int) CommonUtils.dpToPixel(16, context);
								return listParams;
							}
						}
					}
				}

				// Example: rows of 300 px, a 60 px footer and a 500 px cap give 360 px, which
				// fits, so a NOTI_PANEL list becomes 360 px tall.
				if (type == PopupType.NOTI_PANEL) {
					listParams.height = measureListHeight(orientation) + headerFooterHeight;
				} else {
					listParams.height = measureListHeight(orientation);
				}
			}
		}

		return listParams;
	}

	/**
	 * Uses the laid-out height when there is one. Before layout it returns 0, so the view is
	 * measured with unspecified specs and that measured height is used instead. A view that throws
	 * while measuring yields 0. Every result is logged.
	 */
	public final int measureViewHeight(View view) {
		int height = view.getHeight();

		if (height <= 0) {
			try {
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				height = view.getMeasuredHeight();
			} catch (Exception e) {
				Logger2.logError("Dialog Height Exception", TAG);
			}
		}

		Logger2.logError("Dialog Height : " + height, TAG);
		return height;
	}

	// 가로크기와 세로크기가 같으면 SQUARE(1:1)로 판단한다.
	public int getScreenOrientation() {
		if (getActivity() != null) {
			Display display = getActivity().getWindowManager().getDefaultDisplay();

			// Compares the default display's width and height; equal sides give
			// ORIENTATION_SQUARE, which also falls into the callers' non-portrait branch.
			if (display.getWidth() == display.getHeight()) {
				return Configuration.ORIENTATION_SQUARE;
			} else {
				if (display.getWidth() < display.getHeight()) {
					return Configuration.ORIENTATION_PORTRAIT;
				} else {
					return Configuration.ORIENTATION_LANDSCAPE;
				}
			}
		} else {
			Logger2.logError("Screen Orientation : Activity is null", TAG);
			return 0;
		}
	}

	/**
	 * Posted from onCreateDialog so it runs after the list is attached. It sets the computed
	 * height and attaches the scroll and touch listeners that drive the edge lines.
	 */
	public Runnable layoutRunnable = new Runnable() {
		@Override
		public void run() {
			ViewGroup.LayoutParams params = computeListParams(getScreenOrientation());
			listView.setLayoutParams(params);

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// When scrolling stops, both edge lines are hidden and the shared scrolling
					// flag is cleared.
					if (scrollState == SCROLL_STATE_IDLE) {
						setScrolling(false);
						topLine.setVisibility(View.INVISIBLE);
						bottomLine.setVisibility(View.INVISIBLE);
					} else {
						setScrolling(true);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
				}
			});

			listView.setOnTouchListener(touchListener);
		}
	};

	/**
	 * Inflates every adapter row with no recycled view and measures it unconstrained, so the cost
	 * grows with the item count. Header and footer views are not counted because only the raw
	 * adapter's rows are measured. When listView is set, adapter must be too.
	 */
	public final int measureListHeight(int orientation) {
		if (listView == null) {
			return 0;
		}

		int height = 0;
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int desiredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(desiredWidth, desiredHeight);
			height += listItem.getMeasuredHeight();
		}

		if (textLines == 1
				&& orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Compound assignment narrows the float dimension back to int, dropping any fraction.
			height += getResources().getDimension(
					com.lansabex.squaremessenger.R.dimen.setting_text_1_popup_height);
		} else if (textLines == 2
				&& orientation == Configuration.ORIENTATION_PORTRAIT) {
			height += getResources().getDimension(
					com.lansabex.squaremessenger.R.dimen.setting_text_2_popup_height);
		}

		return height;
	}

	/**
	 * Consumes every back key event, down and up, by returning true, so back never cancels the
	 * dialog while this is installed. keyListener is notified, but what it returns is ignored.
	 * onCreateDialog installs this only when keyListener is non-null.
	 */
	public DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			try {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (keyListener != null) {
						keyListener.onKey(dialog, keyCode, event);
					}
					return true;
				}
			} catch (Exception e) {
				Logger2.logError("KeyCode - Exception", TAG);
			}
			return false;
		}
	};

	/**
	 * While scrolling, a finger moving down the screen (raw Y increasing) shows the bottom line,
	 * and moving up shows the top line. Returning false lets the list still handle the touch and
	 * scroll.
	 */
	public View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setLastTouchY(event.getRawY());
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (isScrolling()) {
					if (getLastTouchY() < event.getRawY()) {
						topLine.setVisibility(View.INVISIBLE);
						bottomLine.setVisibility(View.VISIBLE);
					} else if (getLastTouchY() > event.getRawY()) {
						topLine.setVisibility(View.VISIBLE);
						bottomLine.setVisibility(View.INVISIBLE);
					}
				}
				// Updated on every move, so the direction compares each event with the previous
				// move, not with the initial press.
				setLastTouchY(event.getRawY());
			}
			return false; // View Event 전파를 위해 false 처리
		}
	};

	public static float getLastTouchY() {
		return lastTouchY;
	}

	/**
	 * Writes the static field shared by all instances and returns the stored value.
	 */
	public static float setLastTouchY(float lastTouchY) {
		ListPopupDialog.lastTouchY = lastTouchY;
		return ListPopupDialog.lastTouchY;
	}

	public static boolean isScrolling() {
		return scrolling;
	}

	/**
	 * Returns the argument, which equals the value just stored in the static field.
	 */
	public static boolean setScrolling(boolean scrolling) {
		ListPopupDialog.scrolling = scrolling;
		return scrolling;
	}

	/**
	 * Builds and shows the dialog, binds all configured fields into its views, and posts
	 * layoutRunnable for sizing. It returns null when the fragment is not attached to an Activity.
	 */
	@Override
	@SuppressLint("NewApi")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (getActivity() == null) {
			return null;
		}

		accentColor = ColorUtil.getColor(getActivity(), com.lansabex.squaremessenger.R.color.color_2a82f0_559bf3);
		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(com.lansabex.squaremessenger.R.layout.layout_alert_list_dialog);

		// The dialog is shown before the views are bound; a finishing Activity skips the show but
		// still gets the views bound.
		if (!getActivity().isFinishing()) {
			dialog.show();
		}

		applyWindowFlags(dialog);

		listView = dialog.findViewById(com.lansabex.squaremessenger.R.id.alert_list);
		titleView = dialog.findViewById(com.lansabex.squaremessenger.R.id.alert_title);
		checkboxTitle = dialog.findViewById(com.lansabex.squaremessenger.R.id.alert_title_checkbox);

		// 체크박스 3개 설정값 적용
		checkboxContainer = dialog.findViewById(com.lansabex.squaremessenger.R.id.popup_checkbox_container);
		checkboxLayout1 = dialog.findViewById(com.lansabex.squaremessenger.R.id.popup_checkbox_layout);
		checkBox1 = dialog.findViewById(com.lansabex.squaremessenger.R.id.popup_checkbox);
		checkText1 = dialog.findViewById(com.lansabex.squaremessenger.R.id.popup_checkbox_text);
		checkSubText1 = dialog.findViewById(com.lansabex.squaremessenger.R.id.popup_checkbox_sub_text);
		checkBox1.setButtonDrawable(ColorUtil.getDrawable(getContext(), com.lansabex.squaremessenger.R.drawable.check_selector));

		checkboxLayout2 = dialog.findViewById(com.lansabex.squaremessenger.R.id.popup_checkbox_layout_second);
		checkBox2 = dialog.findViewById(com.lansabex.squaremessenger.R.id.popup_checkbox_second);
		checkText2 = dialog.findViewById(com.lansabex.squaremessenger.R.id.popup_checkbox_text_second);
		checkSubText2 = dialog.findViewById(com.lansabex.squaremessenger.R.id.popup_checkbox_sub_text_second);
		checkBox2.setButtonDrawable(ColorUtil.getDrawable(getContext(), com.lansabex.squaremessenger.R.drawable.check_selector));

		checkboxLayout3 = dialog.findViewById(com.lansabex.squaremessenger.R.id.popup_checkbox_layout_third);
		checkBox3 = dialog.findViewById(com.lansabex.squaremessenger.R.id.popup_checkbox_third);
		checkText3 = dialog.findViewById(com.lansabex.squaremessenger.R.id.popup_checkbox_text_third);
		checkSubText3 = dialog.findViewById(com.lansabex.squaremessenger.R.id.popup_checkbox_sub_text_third);
		checkBox3.setButtonDrawable(ColorUtil.getDrawable(getContext(), com.lansabex.squaremessenger.R.drawable.check_selector));

		leftButton = dialog.findViewById(com.lansabex.squaremessenger.R.id.alert_left_btn);
		middleButton = dialog.findViewById(com.lansabex.squaremessenger.R.id.alert_middle_btn);
		rightButton = dialog.findViewById(com.lansabex.squaremessenger.R.id.alert_right_btn);

		buttonArea = dialog.findViewById(com.lansabex.squaremessenger.R.id.alert_btn_area);
		dialogLayout = dialog.findViewById(com.lansabex.squaremessenger.R.id.alert_layout);
		dimLayout = dialog.findViewById(com.lansabex.squaremessenger.R.id.alert_dim_layout);

		// Title colours come from the application context, so they follow the app theme resources
		// rather than this dialog's theme.
		titleView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(),
				com.lansabex.docviewer.R.color.skin_popup_title_text_color));
		dialogLayout.setFocusable(false);
		dimLayout.setFocusable(false);

		checkboxTitle.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(),
				com.lansabex.docviewer.R.color.skin_popup_title_text_color));
		// Only NOTI_POPUP gives the checkbox title a text. For other types the title view keeps
		// whatever the layout declares.
		if(type == PopupType.NOTI_POPUP){
			bindText(checkboxTitle, CommonUtils.getStringSafe(getActivity(), com.lansabex.squaremessenger.R.string.popup_content_setting_display_content_title), false);
		}

		// Passing false makes an empty title GONE, so it takes no space.
		bindText(titleView, title, false);
		setupButton(leftButton, leftText, showLeftButton);
		setupButton(middleButton, middleText, showMiddleButton);
		setupButton(rightButton, rightText, showRightButton);

		// Adapter set 하기 전에 수행
		setupListHeaderFooter(listView);
		setupCheckboxes();

		listView.setSelector(android.R.color.transparent);
		if (singleChoice) {
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// The position counts header views, so with a THEME, THEME_NIGHT_SET or NOTI_PANEL
			// header, position 0 is that header rather than the first adapter row.
			listView.setItemChecked(checkedPosition, true);
		} else {
			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		}

		// The listeners attached later by layoutRunnable and onConfigurationChanged use these two
		// lines, so they must be looked up before that runnable is posted.
		topLine = dialog.findViewById(com.lansabex.squaremessenger.R.id.alert_top_line);
		bottomLine = dialog.findViewById(com.lansabex.squaremessenger.R.id.alert_bottom_line);

		if (showLeftButton || showMiddleButton || showRightButton) {
			buttonArea.setVisibility(View.VISIBLE);
		} else {
			buttonArea.setVisibility(View.GONE);
		}

		if (dimDismissable) {
			dialog.findViewById(com.lansabex.squaremessenger.R.id.alert_dim_layout).setOnClickListener(
					createDimClickListener(dialog));

			// In Android, setOnClickListener marks the view clickable even with a null listener,
			// so taps on the dialog body are consumed there.
			dialogLayout.setOnClickListener(null);
		}

		if (keyListener != null) {
			dialog.setOnKeyListener(dialogKeyListener);
		}

		// The 9.5 dp value is applied as the title's bottom margin, not a top margin.
		int topMargin = (int) CommonUtils.dpToPixel(9.5f, context);
		int leftMargin = (int) CommonUtils.dpToPixel(24, context);
		int rightMargin = (int) CommonUtils.dpToPixel(8, context);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = topMargin;
		titleView.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.topMargin = 0;
		buttonLayoutParams.leftMargin = leftMargin;
		buttonLayoutParams.rightMargin = rightMargin;

		buttonArea.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		buttonArea.setLayoutParams(buttonLayoutParams);
		// Only NOTI_POPUP resizes its checkbox container; that resize is posted, as the list
		// sizing is.
		updateCheckboxContainerHeight();

		// Posting defers sizing until the list is attached, when measureViewHeight can read real
		// heights for header and footer views.
		listView.post(layoutRunnable);

		return dialog;
	}

	/**
	 * Must be called before the dialog is created: setupListHeaderFooter hands the adapter and
	 * click listener to the list once, and measureListHeight reads the adapter.
	 */
	public void setListAdapter(ListAdapter adapter,
			AdapterView.OnItemClickListener itemClickListener) {
		this.adapter = adapter;
		this.itemClickListener = itemClickListener;
	}

	/**
	 * On API 21 and up it asks the window to draw the system bar backgrounds, which
	 * setStatusBarColor needs to take effect. A failure setting the flag is only logged, and the
	 * colour is still applied.
	 */
	public final void applyWindowFlags(Dialog dialog) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				WindowManager.LayoutParams myWin = dialog.getWindow()
						.getAttributes();
				myWin.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
				dialog.getWindow().setAttributes(myWin);
			} catch (Exception e) {
				if (Logger2.isErrorEnabled()) {
					Logger2.logError("set flags error", "SSE");
				}
			}

			dialog.getWindow()
					.setStatusBarColor(
							ColorUtil.getColor(CommonApplication.getAppContext(),
									com.lansabex.docviewer.R.color.skin_statusbar_color));
		}

	}

	/**
	 * THEME adds a footer and a header. THEME_NIGHT_SET adds only the header, with its footer
	 * inflated for measurement but not attached. NOTI_PANEL adds the footer layout as a list
	 * header with a summary text. NOTI_POPUP adds a footer whose text is hidden. Each added view
	 * is non-selectable. The adapter and item click listener are set last.
	 */
	public final void setupListHeaderFooter(ListView lv) {
		if(type == PopupType.THEME) {
			// Footer
			View footer = getActivity().getLayoutInflater().inflate(
					com.lansabex.squaremessenger.R.layout.layout_alert_list_dialog_footer,
					null, false);
			footerLayout = footer.findViewById(com.lansabex.squaremessenger.R.id.popup_bottom_text_layout);
			footerLine = footer.findViewById(com.lansabex.squaremessenger.R.id.popup_bottom_text_layout_bottom_line);
			footerLine.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(),
					com.lansabex.docviewer.R.color.skin_list_item_divider_color));
			footerText = footer.findViewById(com.lansabex.squaremessenger.R.id.popup_bottom_text_layout_text);
			footerText.setTextColor(UiUtils.loadColorStateList(com.lansabex.docviewer.R.drawable.setting_text_title_selector));

			// Header
			View header = getActivity().getLayoutInflater().inflate(
					com.lansabex.squaremessenger.R.layout.layout_alert_list_dialog_header,
					null, false);
			headerLayout = header.findViewById(com.lansabex.squaremessenger.R.id.popup_top_image_layout);
			ImageView headerImage = header.findViewById(
					com.lansabex.squaremessenger.R.id.popup_top_image_layout_image);

			lv.addFooterView(footer, null, false);
			lv.addHeaderView(header, null, false);
		} else if(type == PopupType.THEME_NIGHT_SET) {
			// Footer
			View footer = getActivity().getLayoutInflater().inflate(
					com.lansabex.squaremessenger.R.layout.layout_alert_list_dialog_footer,
					null, false);
			footerLayout = footer.findViewById(com.lansabex.squaremessenger.R.id.popup_bottom_text_layout);
			footerLine = footer.findViewById(com.lansabex.squaremessenger.R.id.popup_bottom_text_layout_bottom_line);
			footerLine.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(),
					com.lansabex.docviewer.R.color.skin_list_item_divider_color));
			footerText = footer.findViewById(com.lansabex.squaremessenger.R.id.popup_bottom_text_layout_text);
			footerText.setTextColor(UiUtils.loadColorStateList(com.lansabex.docviewer.R.drawable.setting_text_title_selector));
			footerText.setVisibility(View.GONE);

			// Header
			View header = getActivity().getLayoutInflater().inflate(
					com.lansabex.squaremessenger.R.layout.layout_alert_list_dialog_header,
					null, false);
			headerLayout = header.findViewById(com.lansabex.squaremessenger.R.id.popup_top_image_layout);
			ImageView headerImage = header.findViewById(
					com.lansabex.squaremessenger.R.id.popup_top_image_layout_image);

			lv.addHeaderView(header, null, false);
		} else if(type == PopupType.NOTI_PANEL) {
			View footer = getActivity().getLayoutInflater().inflate(
					com.lansabex.squaremessenger.R.layout.layout_alert_list_dialog_footer,
					null, false);
			footerLayout = footer.findViewById(com.lansabex.squaremessenger.R.id.popup_bottom_text_layout);
			footerLine = footer.findViewById(com.lansabex.squaremessenger.R.id.popup_bottom_text_layout_bottom_line);
			footerLine.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(),
					com.lansabex.docviewer.R.color.skin_list_item_divider_color));
			footerText = footer.findViewById(com.lansabex.squaremessenger.R.id.popup_bottom_text_layout_text);
			footerText.setTextColor(UiUtils.loadColorStateList(com.lansabex.docviewer.R.drawable.setting_text_title_selector));
			footerText.setText(com.lansabex.squaremessenger.R.string.setting_display_noti_panel_summary);

			// The footer layout goes in as a header, so the summary appears above the rows;
			// computeListParams still counts it through footerLayout.
			lv.addHeaderView(footer, null, false);
		} else if(type == PopupType.NOTI_POPUP) {
			// Footer
			View footer = getActivity().getLayoutInflater().inflate(
					com.lansabex.squaremessenger.R.layout.layout_alert_list_dialog_footer,
					null, false);
			footerLayout = footer.findViewById(com.lansabex.squaremessenger.R.id.popup_bottom_text_layout);
			footerLine = footer.findViewById(com.lansabex.squaremessenger.R.id.popup_bottom_text_layout_bottom_line);
			footerLine.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(),
					com.lansabex.docviewer.R.color.skin_list_item_divider_color));
			footerText = footer.findViewById(com.lansabex.squaremessenger.R.id.popup_bottom_text_layout_text);
			footerText.setVisibility(View.GONE);

			lv.addFooterView(footer, null, false);
		}

		lv.setEnabled(true);
		lv.setVisibility(View.VISIBLE);
		lv.setFocusable(true);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(itemClickListener);
	}

	/**
	 * An empty text makes the button INVISIBLE, keeping its space, and attaches no listener.
	 * Otherwise the button is visible, and enabled and accent-coloured only when showButton is
	 * true. A single listener routes clicks by view id to the left, middle or right listener, and
	 * ignores any that are null.
	 */
	public final void setupButton(TextView button, String text, boolean showButton) {
		boolean focusable = true;
		boolean success = bindText(button, text, focusable);

		if (success) {
			button.setEnabled(showButton);
			if (showButton) {
				button.setTextColor(accentColor);
			} else {
				button.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(),
						com.lansabex.docviewer.R.color.skin_popup_done_text_disable_color));
			}
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					int id = clickedView.getId();

					if (id == com.lansabex.squaremessenger.R.id.alert_left_btn) {
						if (leftClickListener != null) {
							leftClickListener.onClick(clickedView);
						}
					} else if (id == com.lansabex.squaremessenger.R.id.alert_middle_btn) {
						if (middleClickListener != null) {
							middleClickListener.onClick(clickedView);
						}
					} else if (id == com.lansabex.squaremessenger.R.id.alert_right_btn) {
						if (rightClickListener != null) {
							rightClickListener.onClick(clickedView);
						}
					}
				}
			});
		}
	}

	/**
	 * For empty or null text, the visible argument picks INVISIBLE (true) or GONE (false), and the
	 * view is made unfocusable. For non-empty text, the view is shown and its focusability follows
	 * the argument. Returns whether text was shown.
	 */
	public final boolean bindText(TextView view, String text, boolean visible) {
		boolean visibleText = true;
		if (TextUtils.isEmpty(text)) {
			visibleText = false;
			if (visible) {
				view.setVisibility(View.INVISIBLE);
				view.setFocusable(false);
			} else {
				view.setVisibility(View.GONE);
				view.setFocusable(false);
			}
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
			view.setFocusable(visible);
		}
		return visibleText;
	}

	/**
	 * Runs all three update methods, so each CheckBox gets its checked state, colours, listeners
	 * and visibility in one pass.
	 */
	public final void setupCheckboxes() {
		updateCheckbox1();
		updateCheckbox2();
		updateCheckbox3();
	}

	/**
	 * Listeners are only set when non-null, so a null field leaves any listener set earlier in
	 * place. Clicking the texts runs clickListener1; it does not toggle the box by itself.
	 */
	public final void setupCheckbox1() {
		if (null != checkListener1) {
			checkBox1.setOnCheckedChangeListener(checkListener1);
		}
		if (null != clickListener1) {
			if (null != checkText1) {
				checkText1.setOnClickListener(clickListener1);
			}
			if (null != checkSubText1) {
				checkSubText1.setOnClickListener(clickListener1);
			}
		}

		if (TextUtils.isEmpty(checkbox1Text)) {
			checkboxLayout1.setVisibility(View.GONE);
		} else {
			checkboxLayout1.setVisibility(View.VISIBLE);
			checkText1.setText(checkbox1Text);
			checkSubText1.setText(checkbox1SubText);
		}

		checkboxLayout1.setBackgroundResource(com.lansabex.docviewer.R.drawable.setting_listview_selector);
	}

	/**
	 * Same rules as setupCheckbox1 for the second row's listeners, texts and visibility.
	 */
	public final void setupCheckbox2() {
		if (null != checkListener2) {
			checkBox2.setOnCheckedChangeListener(checkListener2);
		}
		if (null != clickListener2) {
			if (null != checkText2) {
				checkText2.setOnClickListener(clickListener2);
			}
			if (null != checkSubText2) {
				checkSubText2.setOnClickListener(clickListener2);
			}
		}

		if (TextUtils.isEmpty(checkbox2Text)) {
			checkboxLayout2.setVisibility(View.GONE);
		} else {
			checkboxLayout2.setVisibility(View.VISIBLE);
			checkText2.setText(checkbox2Text);
			checkSubText2.setText(checkbox2SubText);
		}

		checkboxLayout2.setBackgroundResource(com.lansabex.docviewer.R.drawable.setting_listview_selector);
	}

	/**
	 * Same rules as setupCheckbox1 for the third row, plus the thirdEnabled handling at the end.
	 */
	public final void setupCheckbox3() {
		if (null != checkListener3) {
			checkBox3.setOnCheckedChangeListener(checkListener3);
		}
		if (null != clickListener3) {
			if (null != checkText3) {
				checkText3.setOnClickListener(clickListener3);
			}
			if (null != checkSubText3) {
				checkSubText3.setOnClickListener(clickListener3);
			}
		}

		if (TextUtils.isEmpty(checkbox3Text)) {
			checkboxLayout3.setVisibility(View.GONE);
		} else {
			checkboxLayout3.setVisibility(View.VISIBLE);
			checkText3.setText(checkbox3Text);
			checkSubText3.setText(checkbox3SubText);
		}

		checkboxLayout3.setBackgroundResource(com.lansabex.docviewer.R.drawable.setting_listview_selector);

		// Applied after the checked colouring in updateCheckbox3, so the grey colours replace the
		// accent colour even when the box is checked.
		if (!thirdEnabled) {
			checkboxLayout3.setEnabled(thirdEnabled);
			checkBox3.setEnabled(thirdEnabled);
			checkText3.setEnabled(thirdEnabled);
			checkSubText3.setEnabled(thirdEnabled);
			checkText3.setTextColor(ColorUtil.getColor(checkText3.getContext(),
					com.lansabex.docviewer.R.color.color_999999_7c838a));
			checkSubText3.setTextColor(ColorUtil.getColor(
					checkSubText3.getContext(),
					com.lansabex.docviewer.R.color.color_999999_7c838a));
			checkSubText3.setAlpha(0.8f);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		if (type == PopupType.NOTI_POPUP) {
			try {
				if (checkboxContainer != null) {
					checkboxContainer.post(new Runnable() {
						@Override
						public void run() {
							if (getActivity() == null) {
								Logger2.logError("Activity is null", TAG);
								return;
							}

							ViewGroup.LayoutParams params = getCheckboxContainerParams(newConfig.orientation);
							checkboxContainer.setLayoutParams(params);
						}
					});
				}
			} catch (Exception e) {
				Logger2.logError("<CALD> " + e, TAG);
			}
		}
		// listView Post
		try {
			if (listView != null) {
				listView.post(new Runnable() {
					@Override
					public void run() {

						if (getActivity() == null) {
							Logger2.logError("Activity is null", TAG);
							return;
						}

						// 화면 전환 시 listView 레이아웃 재설정
						ViewGroup.LayoutParams params = computeListParams(newConfig.orientation);

						listView.setLayoutParams(params);

						listView.setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScrollStateChanged(AbsListView view, int scrollState) {
								if (scrollState == SCROLL_STATE_IDLE) {
									setScrolling(false);
									topLine.setVisibility(View.INVISIBLE);
									bottomLine.setVisibility(View.INVISIBLE);
								} else {
									setScrolling(true);
								}
							}

							@Override
							public void onScroll(AbsListView view, int firstVisibleItem,
									int visibleItemCount, int totalItemCount) {

							}
						});

						// This anonymous listener does the same as touchListener, but it replaces
						// the one attached earlier.
						listView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									setLastTouchY(event.getRawY());
								} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
									if (isScrolling()) {
										if (getLastTouchY() < event.getRawY()) {
											topLine.setVisibility(View.INVISIBLE);
											bottomLine.setVisibility(View.VISIBLE);
										} else if (getLastTouchY() > event.getRawY()) {
											topLine.setVisibility(View.VISIBLE);
											bottomLine.setVisibility(View.INVISIBLE);
										}
									}
									setLastTouchY(event.getRawY());
								}
								return false; // View Event 전파를 위해 false 처리
							}
						});
					}
				});
			}
		} catch (Exception e) {
			Logger2.logError("<CALD> " + e, TAG);
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Clearing showsDialog before the base save makes the saved state record the fragment as
		// not showing a dialog.
		setShowsDialog(false);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void show(FragmentManager fm, String tag) {
		FragmentUtils.showFragment(fm, this, tag);
	}

	public void setCancelListener(DialogInterface.OnCancelListener listener) {
		this.cancelListener = listener;
	}

	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		this.dismissListener = listener;
	}

	/**
	 * Only stores the values; they reach the middle button when onCreateDialog calls setupButton.
	 */
	public void setMiddleButton(String middleText,
			View.OnClickListener middleClickListener, boolean showMiddle) {
		this.middleClickListener = middleClickListener;
		this.middleText = middleText;
		this.showMiddleButton = showMiddle;
	}

	/**
	 * Stores the text, listener and flag that setupButton applies to the right button when the
	 * dialog is built.
	 */
	public void setRightButton(String right,
			View.OnClickListener rightClickListener, boolean showRight) {
		this.rightClickListener = rightClickListener;
		this.rightText = right;
		this.showRightButton = showRight;
	}

	/**
	 * Only NOTI_POPUP has its checkbox container resized. The post defers the work until the
	 * container is attached, so the list and checkbox heights can be measured.
	 */
	public final void updateCheckboxContainerHeight() {
		if (type == PopupType.NOTI_POPUP) {
			try {
				if (checkboxContainer != null) {
					checkboxContainer.post(new Runnable() {
						@Override
						public void run() {
							ViewGroup.LayoutParams params = getCheckboxContainerParams(getScreenOrientation());
							checkboxContainer.setLayoutParams(params);
						}
					});
				}
			} catch (Exception e) {
				Logger2.logError("<CALD> " + e, TAG);
			}
		}
	}
}
