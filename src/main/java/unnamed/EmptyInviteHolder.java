/*
 * Recycler item holder for the empty-invite row. Binding attaches a click listener to the invite
 * list view that hides the progress indicator of the list view it was bound with.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lansabex.squaremessenger.R;

public class EmptyInviteHolder extends RecyclerItemHolder {
    public LinearLayout inviteList;

    public EmptyInviteHolder(Context context, View itemView) {
        super(itemView);
        inviteList = itemView.findViewById(R.id.empty_contact_invite_list);
    }

    public void bind(MessageListView3 baseView) {
        setOnInviteClick(baseView);
    }

    public final void setOnInviteClick(final MessageListView3 baseView) {
        if (inviteList != null) {
            inviteList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast means a click throws ClassCastException unless baseView is really a
                    // ChatView.
                    if (baseView != null) {
                        ((ChatView)baseView).hideProgress();
                    }
                }
            });
        }
    }
}
