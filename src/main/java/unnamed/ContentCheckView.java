package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.mysinglesquare.main.popup.CustomParticipantItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a confirm dialog about a set of participants: the message, the participants' names one
 * a line, and an optional check box whose state the dialog reads when it is confirmed.
 */
public class ContentCheckView extends LinearLayout {
    private final TextView contentsView;
    private final TextView participantsView;
    private final CheckBox checkBox;

    public ContentCheckView(Context context, List<CustomParticipantItem> participants) {
        super(context);
        setOrientation(VERTICAL);

        contentsView = new TextView(context);
        addView(contentsView);

        participantsView = new TextView(context);
        List<String> names = new ArrayList<>();
        if (participants != null) {
            for (CustomParticipantItem participant : participants) {
                names.add(participant.getName());
            }
        }
        participantsView.setText(TextUtils.join("\n", names));
        participantsView.setVisibility(names.isEmpty() ? GONE : VISIBLE);
        addView(participantsView);

        checkBox = new CheckBox(context);
        addView(checkBox);
    }

    public void setContents(String contents) {
        contentsView.setText(contents);
    }

    public void setCheckBoxVisibility(boolean visible) {
        checkBox.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isChecked() {
        return checkBox.getVisibility() == VISIBLE && checkBox.isChecked();
    }
}
