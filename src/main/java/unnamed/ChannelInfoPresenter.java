/*
 * Drives a channel info screen: remove, leave and favorite requests run on the inherited executor,
 * and their outcome updates the view or posts a ChannelEvent on the message event bus. Between
 * registerBus and unregisterBus the presenter also listens on that bus, and reacts to channel,
 * member, ownership, invitation and workspace events by editing the ChannelInfoModel owned by the
 * view and queueing view changes onto the UI thread. Each view call first checks getView() for
 * null, so work that finishes after the view is gone skips its view steps.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;

import java.util.List;

import unnamed.MessageEvents.AuthorityDelegatedEvent;
import unnamed.MessageEvents.ChannelEvent;
import unnamed.MessageEvents.ChannelMemberEvent;
import unnamed.MessageEvents.InvitationEvent;
import unnamed.MessageEvents.WorkspaceEvent;

public class ChannelInfoPresenter extends ChannelMemberPresenter {

	public ChannelInfoPresenter(MemberSelectionView view, ChannelInfoModel model) {
		super(view, model);
	}

	// ===========================================================
	// boolean & checks
	// ===========================================================

	public final boolean isExpelledOrDestructed(ChannelEntity channelEntity) {
		// True only for the three blocking states EXPELLED, DESTRUCTED and EXPELLED_BY_SYSTEM; a
		// null status or any other state gives false.
		return channelEntity.getChannelStatus() != null &&
				(channelEntity.getChannelStatus() == MemberState.EXPELLED || channelEntity.getChannelStatus() == MemberState.DESTRUCTED || channelEntity.getChannelStatus() == MemberState.EXPELLED_BY_SYSTEM);
	}

	// ===========================================================
	// delete event
	// ===========================================================

	public void removeChannelAsync(long clientChannelId, String channelName, boolean isConfirm) {
		// Returns at once; the request, the view update and the event post all happen later on the
		// executor thread.
		getExecutor().execute(createRemoveTask(clientChannelId, channelName, isConfirm));
	}

	public final Runnable createRemoveTask(long clientChannelId, String channelName, boolean isConfirm) {
		return () -> removeChannel(clientChannelId, isConfirm, channelName);
	}

	private void removeChannel(long clientChannelId, boolean isConfirm, String subGroupName) {
		// The presenter's own channel and workspace ids come from fields, while the parameter
		// clientChannelId shadows the field and is passed as the last id, next to isConfirm.
		boolean result = isSuccess(repository.requestUpdateMember(this.clientChannelId, this.serverChannelId, serverWorkspaceId, clientChannelId, isConfirm));

		if (getView() != null) {
			if (result) {
				getView().setChannelName(subGroupName);
				// Listeners of UPDATE_DB_DELETE_CHANNEL get a one-item list holding only this
				// channel's client id, server id and chat type, enough to find the channel by id.
				List<ChannelEntity> entities = ChannelEntity.listOf(ChannelEntity.createWithClientId(this.clientChannelId).setServerChannelId(this.serverChannelId).setChatType(this.channelTypeCode));
				MessageEvents.getEventBus().post(new ChannelEvent(ChannelEvent.ChannelEventType.UPDATE_DB_DELETE_CHANNEL, entities));
			} else {
				// On failure no event is posted; only the loading indicator is hidden so the
				// screen can be used again.
				getView().hideLoading();
			}
		}
	}

	// ===========================================================
	// leave event
	// ===========================================================

	/**
	 * The leave request names the signed-in user itself (WorkspaceRepositoryImpl.leaveChannel), the
	 * given user id is that user.
	 */
	public void leaveChannel(Long userId) {
		getExecutor().execute(this::leave);
	}

	private void leave() {
		// Success closes the screen with an OK result; failure only hides the loading indicator.
		boolean result = isSuccess(WorkspaceRepositoryImpl.getInstance().leaveChannel(serverWorkspaceId, serverChannelId, clientChannelId));
		if (getView() != null) {
			if (result) {
				getView().finishWithResultOk();
			} else {
				getView().hideLoading();
			}
		}
	}

	@Override
	public ChannelDrawerView getView() {
		// The view kept by the superclass must be a ChannelDrawerView, or each call here throws
		// ClassCastException.
		return (ChannelDrawerView) super.getView();
	}

	/**
	 * The model belongs to the view, so this returns null once the view is gone; every caller
	 * below checks for that.
	 */
	public final ChannelInfoModel getChannelInfo() {
		if (getView() != null) {
			return getView().getChannelInfo();
		}

		return null;
	}

	@Override
	public boolean checkNetworkAndView() {
		// With a network this returns true without touching the view; without one it shows the
		// error only if a view is still attached.
		if (DeviceUtils.isNetworkAvailable()) {
			return true;
		}

		if (getView() != null) {
			getView().showNetworkError();
		}

		return false;
	}

	// ===========================================================
	// star event
	// ===========================================================

	public void setFavorite(boolean value) {
		getExecutor().execute(createFavoriteTask(value));
	}

	public final Runnable createFavoriteTask(boolean value) {
		return () -> toggleFavorite(value);
	}

	private void toggleFavorite(boolean value) {
		// Here the FavoriteStore entry changes only after the server call succeeds and a view is
		// present; the FAVORITE_CHANNEL event that follows carries no channel list.
		if (isSuccess(repository.requestUpdateFlag(serverChannelId, value)) && getView() != null) {
			FavoriteStore.getInstance().setFavorite(clientChannelId, value);

			getView().setLoading(value);
			MessageEvents.getEventBus().post(new ChannelEvent(ChannelEvent.ChannelEventType.FAVORITE_CHANNEL));
		}
	}

	// ===========================================================
	// Event bus
	// ===========================================================

	public void registerBus() {
		// Pair each call with unregisterBus so the bus stops delivering to this presenter once the
		// screen ends.
		MessageEvents.getEventBus().register(this);
	}

	public void unregisterBus() {
		MessageEvents.getEventBus().unregister(this);
	}

	@MethodMarker
	public void onChannelChanged(ChannelEvent event) {
		// The event is ignored when the view is gone or when its channels do not include this
		// presenter's client channel id.
		ChannelInfoModel channelInfo = getChannelInfo();
		ChannelEntity channelEntity = event.findChannel(clientChannelId);
		if (channelInfo == null || channelEntity == null) {
			return;
		}

		switch (event.getType()) {
			case CHANNEL_NAME_CHANGED:
			case UPDATE_DB_TITLE:
			case CHANNEL_INTRODUCTION_UPDATE:
				// An empty title keeps the old one, but the introduction is overwritten even with
				// an empty or null status message.
				if (!TextUtils.isEmpty(channelEntity.getTitle())) {
					channelInfo.setChannelTitleName(channelEntity.getTitle());
				}
				channelInfo.setChannelIntroduction(channelEntity.getStatusMessage());

				// The events come on the poster's (worker) thread: the views change on the main thread.
				RunOnUiThread.runOnUiThread(() -> {
					if (getView() != null) {
						getView().clearSelection();
						getView().hideEmptyView();
					}
				});
				break;

			case DELETE_DB_BY_EXPELLED:
			case DELETE_DB_BY_DESTRUCTION:
				RunOnUiThread.runOnUiThread(() -> {
					if (getView() != null) {
						getView().hideKeyboard();
					}
				});
				break;

			case UPDATE_DB_CHANNEL_STATUS:
				// Only a change into a blocking state reacts; other status updates just break.
				if (isExpelledOrDestructed(channelEntity)) {
					int resId;
					// The default channel shows the workspace-wide blocked text, any other channel
					// the channel-level one.
					if (channelInfo.isIs_default()) {
						resId = R.string.workspace_access_blocked_message;
					} else {
						resId = R.string.channel_access_blocked_message_v2;
					}
					RunOnUiThread.runOnUiThread(() -> {
						if (getView() != null) {
							getView().setMemberCount(resId);
						}
					});

					// Runs on the event thread right away, without waiting for the queued view
					// update.
					ChannelUtil.removeShortcut(channelInfo);
				}
				break;

			default:
				break;
		}

	}

	@MethodMarker
	public void onChannelMemberChanged(ChannelMemberEvent event) {
		// Member events for other channels are dropped by comparing with the client channel id.
		if (event.getChannelId() != clientChannelId) {
			return;
		}

		switch (event.getType()) {

			case INSERT_DB:
			case MARK_AS_DELETE:
				refreshView();
				break;

			case UPDATE_DB_OWNER_CHANGED:
				// Each member overwrites the owner id in turn, so with members [A, B] the model
				// ends with B as owner.
				List<ChannelMemberEntity> members = event.getMembers();
				for (ChannelMemberEntity member : members) {
					if (getChannelInfo() != null) {
						getChannelInfo().setChannelOwnerId(member.getUserId());
					}
				}

				refreshView();
				break;

			default:
				break;
		}
	}

	@MethodMarker
	public void onChannelOwnerIDChanged(AuthorityDelegatedEvent event) {
		// No channel check here: every delegation event sets its user id as owner and refreshes.
		ChannelInfoModel channelInfo = getChannelInfo();
		if (channelInfo == null) {
			return;
		}

		channelInfo.setChannelOwnerId(event.getUserId());
		refreshView();
	}

	@MethodMarker
	public void onExternalUserStatus(InvitationEvent event) {
		// Every invitation event refreshes, without reading the event.
		refreshView();
	}

	public final void refreshView() {
		// A refresh dismisses the view; the call is queued to the UI thread so handlers running on
		// any thread can use it.
		RunOnUiThread.runOnUiThread(() -> {
			if (getView() != null) {
				getView().dismiss();
			}
		});
	}

	@MethodMarker
	public void onWorkspaceUpdate(WorkspaceEvent event) {
		ChannelInfoModel channelInfo = getChannelInfo();
		// Events for other workspaces, compared by server workspace id, are ignored, as are events
		// arriving after the view is gone.
		if (channelInfo == null || serverWorkspaceId != event.getWorkspaceId()) {
			return;
		}

		switch (event.getType()) {
			case UPDATE_DB:
				// Colour from the description and the name change only when non-empty, while the
				// icon and the abbreviation taken from the introduction are overwritten even with
				// empty or null values.
				if (!TextUtils.isEmpty(event.getDescription())) {
					channelInfo.setChannelWorkspaceColor(event.getDescription());
				}
				if (!TextUtils.isEmpty(event.getName())) {
					channelInfo.setWorkspaceName(event.getName());
				}
				channelInfo.setWorkspaceIcon(event.getIconUrl());
				channelInfo.setWorkspaceAbbreviation(event.getIntroduction());

				RunOnUiThread.runOnUiThread(() -> {
					if (getView() != null) {
						getView().updateWorkspaceInfo();
					}
				});
				break;

			case WORKSPACE_INTRODUCTION_UPDATE:
				// The owner name is stored as the workspace introduction and, like the name, only
				// when non-empty; the view then shows its progress bar.
				if (!TextUtils.isEmpty(event.getName())) {
					channelInfo.setWorkspaceName(event.getName());
				}
				if (!TextUtils.isEmpty(event.getOwnerName())) {
					channelInfo.setWorkspaceIntroduction(event.getOwnerName());
				}

				RunOnUiThread.runOnUiThread(() -> {
					if (getView() != null) {
						getView().showProgressBar();
					}
				});
				break;

			default:
				break;
		}

	}
}
