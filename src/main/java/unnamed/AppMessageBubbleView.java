/*
 * Shows an application message view inside a sent chat bubble. onMessageAction moves the supplied
 * view into mainLayout and registers this bubble as its click listener. Each click callback
 * forwards to the chat item click listener only while that view is set and not terminated.
 * resetState empties the layout and drops the view, and onDismiss marks it terminated, so later
 * clicks are ignored.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.mysinglesquare.appmessage.component.ActionDialog;
import com.lansabex.mysinglesquare.appmessage.view.AppMessageView;
import com.lansabex.mysinglesquare.appmessage.view.AppMessageViewAdapter;
import com.lansabex.mysinglesquare.appmessage.view.AppMessageViewOnclickListener;
import com.lansabex.squaremessenger.R;

/** Application Message Bubble */
public class AppMessageBubbleView extends BaseSentBubbleView implements AppMessageListener, AppMessageViewOnclickListener {
	public static final String TAG = "["+AppMessageBubbleView.class.getSimpleName()+"]";

	public LinearLayout mainLayout;
	public AppMessageView appMessageView;

	public AppMessageBubbleView(Context context) {
		super(context);
	}

	@Override
	public void inflateLayout() {
		super.inflateLayout();
		setOnClickListener(this);

		// mainLayout must be found here before onStateChanged, resetState or onMessageAction run,
		// since all three use it without a null check.
		mainLayout = (LinearLayout) ViewTagCache.findCachedView(this, R.id.appMessageMainLayout);
		mainLayout.setOnLongClickListener(this);
	}

	@Override
	public void onStateChanged(final int oldState, final int newState) {
		// The old and new state are not used. The width is 300 dp in portrait and 450 dp in any
		// other orientation, converted to pixels and applied to mainLayout.
		boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		float widthDp = 450.0F;
		if (isPortrait) {
			widthDp = 300.0F;
		}
		int customWidth = UiUtils.dpToPxRounded(getContext(), widthDp);

		ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
		layoutParams.width = customWidth;
		mainLayout.setLayoutParams(layoutParams);
		mainLayout.requestLayout();

	}

	@Override
	public void resetState() {
		super.resetState();

		mainLayout.removeAllViews();
		appMessageView = null;
	}

	@Override
	public boolean supportsSpeech() {
		return false;
	}

	//setAppMessageView
	@Override
	public void onMessageAction(AppMessageView appMessageView, String message) {

		// An Android view can have only one parent, so the view is detached from any previous
		// container before addView below, which would otherwise throw.
		if (appMessageView.getParent() != null) {
			ViewGroup parentView = (ViewGroup) appMessageView.getParent();
			parentView.removeView(appMessageView);
		}

		this.appMessageView = appMessageView;

		AppMessageViewAdapter adapter = (AppMessageViewAdapter)appMessageView.getAppMessageRecyclerView().getAdapter();
		// Registering this bubble on the adapter is what routes the message's clicks to the
		// onClick methods below.
		adapter.setAppMessageViewOnclickListener(this);

		mainLayout.removeAllViews();
		mainLayout.addView(appMessageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		if (message != null) {
			int clientTypeKind = ChatTextUtil.getSenderType(message);
			Logger2.logError("setAppMessageView() msg = " + StringUtils.toLogText(message) + ", clientTypeKind = " + clientTypeKind, TAG);

		} else{
			Logger2.logError("setAppMessageView() message = null", TAG);
		}

		if (this.appMessageView != null){
			TextView txtView = this.appMessageView.getMessageTextView();
			txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
		}
	}

	@Override
	public void onAppMessageLongClick() {
		onLongClick(this);
	}

	@Override
	public int getContentLayoutResourceId() {
		return R.layout.list_item_bubble_appmessage_sent;
	}

	@Override
	public void onClickBodyImage(String url, int imageResTypeKind) {
		if (getOnChatItemClickListener() != null) {
			if (url != null) {
				getOnChatItemClickListener().onImageBodyClick(getContext(), url, imageResTypeKind);
			}
		}
	}

	@Override
	public void onClickLinkUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The new-task flag allows an activity to be started from a context that may not be an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(url));
		try {
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If no installed app can open the URL, the exception is only printed and the click
			// has no other effect.
			e.printStackTrace();
		}
	}

	@Override
	public void onClickRichMessage(String url) {
		if (getOnChatItemClickListener() != null) {
			if (appMessageView != null && !appMessageView.isTerminated()) {

			}
		}
	}

	@Override
	public void onClickChatMessage(String message) {
		if (getOnChatItemClickListener() != null) {
			if (appMessageView != null && !appMessageView.isTerminated()) {

				MessagingEvents.TitleHolder titleHolder = new MessagingEvents.TitleHolder(message);
				// The clicked text is posted as a title event on the shared MessagingEvents
				// helper; the chat item listener is only checked for non-null, not called.
				MessagingEvents.getSharedHelper().post(titleHolder);
			}
		}
	}

	@Override
	public void onClickDirectActionButton(String url) {
		if (getOnChatItemClickListener() != null) {
			if (appMessageView != null && !appMessageView.isTerminated()) {
				getOnChatItemClickListener().onAppMessageClick(url);
			}
		}
	}

	@Override
	public void onClickFunctionButton(String clientType) {
		if (getOnChatItemClickListener() != null) {
			if (appMessageView != null && !appMessageView.isTerminated()) {
				getOnChatItemClickListener().onClickFunctionButton(clientType);
			}
		}
	}

	@Override
	public void onClickActionButton(ActionDialog actionDialog, int position) {
		if (getOnChatItemClickListener() != null) {
			if (actionDialog != null) {
				if (appMessageView != null && !appMessageView.isTerminated()) {
					// Action button clicks go through the onImageBodyClick overload that takes the
					// dialog and the selected position; a null dialog is ignored.
					getOnChatItemClickListener().onImageBodyClick(getContext(), actionDialog, position);
				}
			}
		}
	}

	@Override
	public void onDismiss() {
		if (appMessageView != null) {
			// From here on, every click handler that checks isTerminated stops forwarding, even
			// though the view stays in mainLayout until resetState.
			appMessageView.setTerminated();
		}
	}
}
