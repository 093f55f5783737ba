/*
 * Relative layout that inflates the media controller layout into itself and exposes its three
 * buttons, seek bar and two time labels as public fields.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class MediaControllerView extends RelativeLayout{

    public ImageButton backwardButton;
    public ImageButton playButton;
    public ImageButton forwardButton;
    public Context context;
    public SeekBar seekBar;
    public TextView currentTimeView;
    public TextView wholeTimeView;

    public MediaControllerView(Context context) {
        super(context);
        this.context = context;
        // Runs inside the constructor, so every field is set once construction returns.
        initViews();
    }

    public final void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // With attachToRoot true the inflated children are added to this view and root is this
        // view, so the lookups below search those children.
        View root = inflater.inflate(R.layout.custom_media_controller, this, true);

        backwardButton = root.findViewById(R.id.button_backward);
        playButton = root.findViewById(R.id.button_play);
        forwardButton = root.findViewById(R.id.button_forward);
        seekBar = root.findViewById(R.id.seekBar);
        currentTimeView = root.findViewById(R.id.text_current_time);
        wholeTimeView = root.findViewById(R.id.text_whole_time);
    }
}
