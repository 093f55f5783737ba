/*
 * Reacts, for a chatroom view, to app events that arrive two ways: MessageBus2 messages filtered
 * to code 20010, and typed MessagingEvents objects taken by the @MethodMarker methods. attach
 * subscribes to both sources and detach undoes both, so the two calls must be paired. Each handler
 * reads the view from BasePresenter and stops quietly when it is gone. Otherwise it refreshes the
 * chat list, queues a popup on the view, reports an emoticon change or passes the host activity to
 * TokenManager.
 */
package unnamed;

import android.os.Message;
import android.util.Log;

import com.lansabex.mysinglesquare.main.lifecycle.TokenManager;

import java.util.Arrays;

public class ExtraEventPresenter extends BasePresenter implements SyncStore, MessageBus2.MessageReceiver {

	/**
	 * Only code 20010 reaches onMessage; adding a code here also needs a matching case in the
	 * switch below.
	 */
	public final MessageBus2.MessageCodes eventFilter = new MessageBus2.MessageCodes(Arrays.asList(20010));

	public ExtraEventPresenter(ChatroomView chatroomView) {
		super(chatroomView);
	}

	@Override
	public void attach() {
		Log.e("ExtraEventPresenter", "attach");
		MessagingEvents.getSharedHelper().register(this);
		MessageBus2.subscribe(this, eventFilter);
	}

	@Override
	public void detach() {
		Log.e("ExtraEventPresenter", "detach");
		MessagingEvents.getSharedHelper().unregister(this);
		MessageBus2.unsubscribe(this);
	}

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
			case 20010:
				Log.e("ExtraEventPresenter", "handleUiEvent UI_EVENT_EMM_TRIGGER_GATE");
				// Either can be null once the view is gone, and the message is then dropped.
				if (getView() == null || getView().getChatInteractor() == null) {
					return;
				}
				getView().getChatInteractor().notifyDataSetChanged();
				break;
		}
	}

	@MethodMarker
	public void onEmoticonOrderChangeEvent(MessagingEvents.EmoticonEvent emoticonEvent) {
		// Only deletions are forwarded, with the event's count turned into a string; other
		// emoticon actions are ignored.
		if (emoticonEvent.getType() == MessagingEvents.EmoticonEvent.EmoticonAction.EMOTICON_DELETE) {
			EmoticonUtils2.notifyEmoticonChanged(String.valueOf(emoticonEvent.getCount()));
		}
	}

	@MethodMarker
	public void onAnnouncementDurationEvent(MessagingEvents.AnnouncementEvent announcementEvent) {
		Log.e("MSGTF", "ChatFragment AnnouncementDurationEvent : " + announcementEvent.type);
		ChatroomView chatroomView = getView();
		if (chatroomView == null) {
			return;
		}
		// Other announcement types are only logged above.
		if (announcementEvent.type == MessagingEvents.AnnouncementEvent.AnnouncementType.URGENT_NOTIFICATION) {
			chatroomView.onAttachmentAdded(PopupType.URGENT_NOTICE_POPUP);
		}
	}

	@MethodMarker
	public void onImportantMsgChanged(MessagingEvents.RefreshEvent refreshEvent) {
		ChatroomView chatroomView = getView();
		if (chatroomView == null) {
			return;
		}
		if (refreshEvent.getState() ==  MessagingEvents.RefreshEvent.RefreshType.EXCEED_IMPORTANT_MSG_CNT) {
			chatroomView.onAttachmentAdded(PopupType.EXCEED_IMPORTANT_MSG_CNT);
		}
	}

	@MethodMarker
	public void onUserUnauthorized(MessagingEvents.EmptyMarkerEvent emptyMarkerEvent) {
		Log.d("MSGTF", "onUserUnauthorized");
		ChatroomView chatroomView = getView();
		if (chatroomView == null) {
			return;
		}
		// Without a host activity there is nothing to hand to TokenManager, so the event is
		// dropped.
		if (chatroomView.getHostActivity() != null) {
			TokenManager.getInstance().onEventBusAuth(chatroomView.getHostActivity());
		}
	}

	@MethodMarker
	public void onRichRichSendMessage(MessagingEvents.NameHolder nameHolder) {
		nameHolder.getName();
	}

	@MethodMarker
	public void onRichChatSendMessage(MessagingEvents.TitleHolder titleHolder) {
		titleHolder.getTitle();
	}

	@MethodMarker
	public void onStartIncomingView(MessagingEvents.SpacerEvent spacerEvent) {
	}
}
