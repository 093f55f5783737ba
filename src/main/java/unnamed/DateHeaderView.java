/*
 * Shows the date text of a divider row, hiding the text when there is no date. Speech and state
 * callbacks do nothing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

/**
 * Day divider row (view type 74): a line with the date of the messages that follow. The binder
 * hands it the date through DateSettable.
 */
public class DateHeaderView extends BaseItemView implements DateSettable {

    public TextView dateTextView;

    public DateHeaderView(Context context) {
        super(context);
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
        // The lookup comes after super.inflateLayout() so the layout is in place. Until this runs
        // dateTextView is null, so setDate must not be called before it.
        dateTextView = (TextView) findViewById(R.id.dateTextView);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.chat_date_divider;
    }

    @Override
    public void setDate(CharSequence date) {
        // A null or empty date hides the text with GONE, so the row takes no space for it.
        if (TextUtils.isEmpty(date)) {
            dateTextView.setVisibility(View.GONE);
        } else {
            dateTextView.setVisibility(View.VISIBLE);
            dateTextView.setText(date);
        }
    }

    @Override
    public void setUpdateSpeakStatus(boolean speaking) {
    }

    @Override
    public boolean supportsSpeech() {
        // Divider rows are never read aloud, so setUpdateSpeakStatus has nothing to do.
        return false;
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
    }
}
