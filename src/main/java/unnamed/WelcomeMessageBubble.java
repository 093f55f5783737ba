/*
 * List item view that shows a welcome message, its time text and an optional date header.
 * inflateLayout adds a WelcomeMessageView to the welcome layout and caches the time text and the
 * date stub, so it must run before onEvent, getMessageDate or setDate use those fields. setDate
 * inflates the date header on first use and hides it for empty dates, while the attach, detach and
 * state callbacks add only a warning log.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.squaremessenger.R;

public class WelcomeMessageBubble extends BaseItemView implements DateSettable, ChatroomEventListener4 {

    public static final String TAG = WelcomeMessageBubble.class.getSimpleName();
    public ViewStub dateStub;
    public View dateLayout;
    public WelcomeMessageView welcomeView;
    public TextView welcomeTimeText;

    public WelcomeMessageBubble(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_welcome_msg_bubble;
    }

    @Override
    public void inflateLayout() {
        Logger2.logWarning("init() :: " + this.hashCode(), TAG);
        super.inflateLayout();
        LinearLayout mLayout = (LinearLayout) this.findViewById(R.id.welcome_msg_layout);
        welcomeView = new WelcomeMessageView(getContext());
        mLayout.addView(welcomeView);

        welcomeView.setOnPaWelcomeMessageClickListener(new ChatItemClickListener() {

        });
        welcomeTimeText = (TextView) this.findViewById(R.id.welcome_msg_time_text);
        this.dateStub = (ViewStub) this.findViewById(R.id.dateLayout);

    }

    @Override
    public boolean supportsSpeech() {
        return false;
    }

    @Override
    public void setUpdateSpeakStatus(boolean setUpdate) {

    }

    @Override
    public void onEvent(int EVENT_TYPE, RecallState recallStatus, CharSequence message) {
        // The event type and recall state are ignored; only the message text is shown in the time
        // view.
        welcomeTimeText.setText(message);
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
        Logger2.logWarning("onChangedListViewSize()", TAG);
    }

    /**
     * 시각 텍스트뷰에 표시된 문자열을 반환합니다.
     */
    public CharSequence getMessageDate() {
        // toString takes a snapshot, so later text changes do not alter the returned value.
        return welcomeTimeText.getText().toString();
    }


    @Override
    public void onAttachedToWindow() {
        Logger2.logWarning("onAttachedToWindow()", TAG);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        Logger2.logWarning("onDetachedFromWindow()", TAG);
        super.onDetachedFromWindow();

    }

    @Override
    public void setDate(CharSequence date) {
        Logger2.logWarning("setWelcomeMessageData() :: setDate()", TAG);
        // A null or empty date hides an already inflated header and otherwise leaves the stub
        // uninflated.
        if (TextUtils.isEmpty(date)) {
            if (this.dateLayout != null) {
                this.dateLayout.setVisibility(View.GONE);
            }
            return;
        }

        // A ViewStub can be inflated only once, because it leaves its parent after inflating, so
        // the inflated layout is cached here and reused.
        if (this.dateLayout == null) {
            this.dateLayout = this.dateStub.inflate();
        }
        this.dateLayout.setVisibility(View.VISIBLE);

        TextView dateTextView = (TextView) ViewTagCache.findCachedView(this.dateLayout, R.id.dateTextView);
        dateTextView.setText(date);

        ImageView infoLineView = (ImageView) ViewTagCache.findCachedView(this.dateLayout, R.id.chatInfoLine);
    }

}
