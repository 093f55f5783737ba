/*
 * View holder for the footer of a saved-message details view. inflate attaches the footer layout
 * to a container. bind looks up five buttons and shows or hides them from the message type and an
 * alarm-count policy. setClickListener then routes every button's clicks through one listener.
 * bind must run before setClickListener, because the button fields stay null until bind assigns
 * them.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.messaging.important.model.ImportantMsgItem;
import com.lansabex.squaremessenger.R;

public class SavedMsgFooterHolder {
    public View rootView;
    public TextView viewInChatButton;
    public TextView setNotificationButton;
    public TextView editNotificationButton;
    public TextView cancelNotificationButton;
    public TextView deleteSavedButton;

    public SavedMsgFooterHolder(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Because attachToParent is true, LayoutInflater returns the container itself rather than the
     * footer root. rootView is therefore the container, and later lookups search all of its
     * descendants.
     */
    public static SavedMsgFooterHolder inflate(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.layout_saved_msg_details_footer_v2, container, true);
        return new SavedMsgFooterHolder(view);
    }

    /**
     * Button lookups happen here, not in the constructor, so repeated calls re-find the views and
     * re-apply visibility for the new item.
     */
    public SavedMsgFooterHolder bind(ImportantMsgItem item) {
        
        viewInChatButton = rootView.findViewById(R.id.msg_detail_view_in_chat);
        // Shown only for media messages whose media type is not STICON. Every other message hides
        // it with GONE.
        viewInChatButton.setVisibility(item.getMsgType() == MessageType.MEDIA &&
                                       item.getMediaType() != ChatMessageType.STICON ? View.VISIBLE : View.GONE);

        setNotificationButton = rootView.findViewById(R.id.msg_detail_set_notification);
        editNotificationButton = rootView.findViewById(R.id.msg_detail_edit_notification);
        cancelNotificationButton = rootView.findViewById(R.id.msg_detail_cancel_notification);
        deleteSavedButton = rootView.findViewById(R.id.msg_detail_delete_saved_msg);

        // The policy value is stored as a String and parsed, so a non-numeric value throws
        // NumberFormatException.
        int alarmCount = Integer.parseInt((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_IMPORTANT_MESSAGE_ALARM_COUNT));
        // An alarm count of 0 hides all three notification buttons, leaving only delete.
        // Otherwise, a positive message time offers edit and cancel, and a time of 0 or less
        // offers set. Delete is visible in all three branches.
        if (alarmCount == 0) { 
            setNotificationButton.setVisibility(View.GONE);
            editNotificationButton.setVisibility(View.GONE);
            cancelNotificationButton.setVisibility(View.GONE);
            deleteSavedButton.setVisibility(View.VISIBLE);
        } else if (item.getMessageTime() > 0) { 
            setNotificationButton.setVisibility(View.GONE);
            editNotificationButton.setVisibility(View.VISIBLE);
            cancelNotificationButton.setVisibility(View.VISIBLE);
            deleteSavedButton.setVisibility(View.VISIBLE);
        } else { 
            setNotificationButton.setVisibility(View.VISIBLE);
            editNotificationButton.setVisibility(View.GONE);
            cancelNotificationButton.setVisibility(View.GONE);
            deleteSavedButton.setVisibility(View.VISIBLE);
        }
        // Returns this so calls can be chained, as in
        // inflate(container).bind(item).setClickListener(listener).
        return this;
    }

    /**
     * Every button forwards to the same listener, so the listener must tell them apart by the
     * clicked view. A click is dropped whenever ClickGuard.tryPost returns true.
     */
    public SavedMsgFooterHolder setClickListener(final View.OnClickListener listener) {
        viewInChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.tryPost()) {
                    return;
                }
                listener.onClick(view);
            }
        });

        setNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.tryPost()) {
                    return;
                }
                listener.onClick(view);
            }
        });

        editNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.tryPost()) {
                    return;
                }
                listener.onClick(view);
            }
        });

        cancelNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.tryPost()) {
                    return;
                }
                listener.onClick(view);
            }
        });

        deleteSavedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.tryPost()) {
                    return;
                }
                listener.onClick(view);
            }
        });
        // Returns this for chaining. Calling it again replaces the wrappers on all five buttons.
        return this;
    }
}
