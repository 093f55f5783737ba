/*
 * Wraps a progress bar and its text label found inside a given view. It shows the initial message
 * and fixes the bar's maximum at 100.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class ProgressBarHelper {

    public ProgressBar progressBar;
    public TextView progressText;
    public String message;

    public ProgressBarHelper(Context context, View view, String message) {
        // Stored before init because initViews reads it to set the label.
        this.message = message;
        init(view);
    }

    public final void init(View view) {
        initViews(view);
    }

    public final void initViews(View view) {
        progressBar = view.findViewById(R.id.progress_bar);
        progressText = view.findViewById(R.id.text_view_progress_bar);
        progressText.setText(message);
        // With a maximum of 100, setProgress values act as percentages. For example, 45 fills 45
        // of 100.
        progressBar.setMax(100);
    }

    public void setProgress(int value) {
        progressBar.setProgress(value);
    }

    public void setProgressText(String progress) {
        progressText.setText(progress);
    }
}
