package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A message view that shows a sticon: the image view it is drawn in, the text shown in its place
 * and the text shown to external users.
 */
public interface ChatMessageView {
    ImageView getSticonView();

    TextView getSticonTextView();

    TextView getSticonTextForExternalUserView();
}
