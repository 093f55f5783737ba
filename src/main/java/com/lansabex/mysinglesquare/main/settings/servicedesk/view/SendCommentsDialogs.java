/*
 * Builds the bottom-sheet dialogs used when sending comments to the service desk: a single-choice
 * list of SendCommentsType entries, and a one-button result dialog. SendCommentsType holds string
 * resource ids. The six list entries set only a title, while EMAIL_SENT and SERVER_ERROR also
 * carry a message and a button label. showDeviceSelectionSheet binds each entry into a
 * DeviceViewHolder row and highlights the row at selectedIndex. On a tap it dismisses, tags the
 * tapped view with the chosen type and passes that view to the caller's listener. showResultDialog
 * uses createClosePollView to build its message body.
 */
package com.lansabex.mysinglesquare.main.settings.servicedesk.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import unnamed.ColorUtil;
import unnamed.DelegatingAdapter;
import unnamed.MessageBottomSheetDialog;
import unnamed.RecyclerViewClickHelper;

public class SendCommentsDialogs
{

	public enum SendCommentsType
	{
		MOBILE                     (R.string.setting_send_comments_device_mobile),
		PC                         (R.string.setting_send_comments_device_pc),
		GENERAL                    (R.string.setting_send_comments_general),
		ERROR                      (R.string.setting_send_comments_error),
		ENHANCEMENT                (R.string.setting_send_comments_enhancement),
		ETC                        (R.string.setting_send_comments_etc),

		EMAIL_SENT                 (R.string.setting_send_comments_complete, R.string.setting_send_comments_complete_msg, R.string.OK),
		SERVER_ERROR               (R.string.settings_no_network_title, R.string.settings_no_network_message, R.string.OK),
		UNKNOWN                    (-1);

		public int titleRes;
		/**
		 * Resolves titleRes through the application context, so it works without a caller-supplied
		 * context.
		 */
		public String getTitle()
		{
			return CommonApplication.getAppContext().getString(titleRes);
		}

		/**
		 * messageRes and buttonRes stay 0 for every constant built with the one-argument
		 * constructor.
		 */
		public int messageRes;
		public int buttonRes;

		SendCommentsType(int titleRes) {

			this.titleRes = titleRes;

		}

		SendCommentsType(int titleRes, int messageRes, int buttonRes) {

			this.titleRes = titleRes;
			this.messageRes = messageRes;
			this.buttonRes = buttonRes;

		}
	}

	/**
	 * Rows follow the order of list. A selectedIndex that matches no position, such as -1, leaves
	 * every row unhighlighted. The title also serves as the fragment tag for show.
	 */
	public static MessageBottomSheetDialog  showDeviceSelectionSheet(final Context context, FragmentManager fragmentManager, String title, final SendCommentsType[] list, final int selectedIndex, final View.OnClickListener listener) {
		final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
		// The adapter is sized by list.length, and the delegate casts every holder to
		// DeviceViewHolder, so createViewHolder must keep returning that type.
		DelegatingAdapter<SendCommentsType> adapter = new DelegatingAdapter<>(list.length, new DelegatingAdapter.ViewHolderDelegate() {
			@Override
			public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {

				return DeviceViewHolder.create(parent, viewType);
			}
			@Override
			public void bindViewHolder(RecyclerView.ViewHolder holder, final int position) {

				// The else branch clears the background because RecyclerView reuses holders;
				// without it, a recycled row could keep the highlight of the selected position.
				if(selectedIndex == position){

					DeviceViewHolder.getSelectedLayout((DeviceViewHolder) holder).setBackground(ColorUtil.getDrawable(context,R.drawable.filter_selected_drawable));
				}
				else {
					DeviceViewHolder.getSelectedLayout((DeviceViewHolder) holder).setBackground(null);
				}

				// The type is stored on the text view here, while the click handler below sets it
				// on the tapped view.
				DeviceViewHolder.getStatusView((DeviceViewHolder) holder).setTag(list[position]);
				DeviceViewHolder.getStatusView((DeviceViewHolder) holder).setText(CommonApplication.getAppContext().getString(list[position].titleRes));
			}
		});

		dialog.setAdapter(adapter);

		dialog.setTitle(title);
		dialog.setContentItem(new RecyclerViewClickHelper.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView parent, int position, View v) {
				dialog.dismiss();
				// The clicked row view gets list[position] as its tag before the callback, so the
				// listener reads the chosen type with getTag.
				v.setTag(list[position]);
				listener.onClick(v);
			}
		});

		dialog.show(fragmentManager, title);
		return dialog;
	}

	/**
	 * Inflates with no parent and sets the text from a resource id, so textResId must be a valid
	 * string id.
	 */
	public static View createClosePollView(Context context,int textResId){

		View view = View.inflate(context, R.layout.layout_close_poll_bottom_sheet, null);
		((TextView)view.findViewById(R.id.popup_layout_close_text)).setText(textResId);
		return view;
	}



	public static MessageBottomSheetDialog  showResultDialog(Context context, FragmentManager fragmentManager, SendCommentsType sendCommentsType, final View.OnClickListener listener){

			final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
			View view = null;
			// Only EMAIL_SENT and SERVER_ERROR set a title and body. Any other type shows with no
			// title and a null custom view.
			switch (sendCommentsType){

				case SERVER_ERROR:
				case EMAIL_SENT:
					dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
					dialog.setTitle(sendCommentsType.getTitle());
					view = createClosePollView(context, sendCommentsType.messageRes);
					break;

			}

			dialog.setLockScreenFlag(false);
			// The button label comes from buttonRes, which is 0 for types outside the
			// three-argument constructor. Pressing it dismisses the dialog, then hands the
			// listener the dialog's content view, not the pressed button.
			dialog.setCheckButtonRes(sendCommentsType.buttonRes,new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					listener.onClick(dialog.getContentView());
				}
			});

			dialog.setCustomView(view);
			dialog.show(fragmentManager, sendCommentsType.getTitle());

			return dialog;

	}


	/**
	 * Every row hides its mobile icon. presenceStatus shows the type's title, and selectedLayout
	 * carries the highlight drawable.
	 */
	public static class DeviceViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView mobileIcon;
		public TextView presenceStatus;
		public ConstraintLayout selectedLayout;


		public DeviceViewHolder(View itemView) {
			super(itemView);
			mobileIcon = itemView.findViewById(R.id.mobile_icon);
			mobileIcon.setVisibility(View.GONE);
			presenceStatus = itemView.findViewById(R.id.presence_status_mobile);
			selectedLayout = itemView.findViewById(R.id.rl_selected);

		}
		public static ConstraintLayout getSelectedLayout(DeviceViewHolder holder){

			return holder.selectedLayout;
		}
		public static TextView getStatusView(DeviceViewHolder holder){

			return holder.presenceStatus;
		}

		public static DeviceViewHolder create(ViewGroup parent, int viewType)
		{
			// Passing false lets the parent supply layout params while RecyclerView attaches the
			// view itself.
			View mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_support_device_item, parent, false);
			return new DeviceViewHolder(mainView);
		}
	}

}
