package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lansabex.squaremessenger.R;

import java.util.Calendar;
import java.util.Locale;

public class ProgressDialogFragment extends BaseBottomSheetDialogFragment {
    public TextView titleView;
    public String message;
    public View rootView;
    public TextView copyrightView;

    /**
     * The values go into the argument Bundle so they survive fragment recreation. The keys must
     * match the ones read in onCreateView and initTitle.
     */
    public static ProgressDialogFragment newInstance(String message, boolean isVisible) {
        ProgressDialogFragment f = new ProgressDialogFragment();
        Bundle b = new Bundle();

        b.putString("MESSAGE", message);
        b.putBoolean("KEY_ISVISIBLE", isVisible);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default bottom-sheet look with a full-screen black theme that has no title
        // bar. The style has to be set before the dialog is built, which is why it runs in
        // onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.progress_dialog_fragment_layout, container, false);

        boolean isVisible = false;
        if(getArguments() != null && getArguments().containsKey("KEY_ISVISIBLE")) {
            isVisible = getArguments().getBoolean("KEY_ISVISIBLE");
        }

        // Back presses and outside taps do not dismiss the dialog, so the caller must dismiss the
        // fragment itself.
        setCancelable(false);
        // rootView must already be assigned here, because updateCopyright and loadTeamworkImage
        // read the field instead of taking the view as a parameter.
        updateCopyright(isVisible);

        initTitle(rootView);
        loadTeamworkImage();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public final void loadTeamworkImage() {
        try{
            ImageView imageView = rootView.findViewById(R.id.teamwork_image);
            // Loads the raw GIF resource as an animation with disk caching turned off. Any
            // exception is only printed, so the dialog still appears without the image.
            ImageLoader.getRequestManager(getHostContext()).load(R.raw.load).asGif().diskCacheStrategy(DiskCacheStrategy.NONE).into(new AnimatedDrawableTarget(imageView) {
                @Override
                public void onResourceReady(AnimatedDrawableBase resource, ResourceReadyListener<? super AnimatedDrawableBase> listener) {
                    super.onResourceReady(resource, listener);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public final void initTitle(View rootView) {
        titleView = rootView.findViewById(R.id.create_title);

        if(getArguments() != null && getArguments().containsKey("MESSAGE")) {
            message = getArguments().getString("MESSAGE");
        }

        applyBoldTitle(message.trim());
    }

    public void updateCopyright(boolean isVisible) {
        copyrightView = rootView.findViewById(R.id.splash_copyright);
        // The year comes from the calendar at the moment the view is created and fills the
        // placeholder in the string resource.
        copyrightView.setText(getString(R.string.samsung_company, Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR)));
        if (copyrightView != null) {
            if(isVisible) {
                copyrightView.setVisibility(View.VISIBLE);
            } else {
                copyrightView.setVisibility(View.GONE);
            }
        }
    }

    public final void applyBoldTitle(String title){
        try{
            // No spans are added. The whole title is made bold through the typeface, and if that
            // fails the plain text is set instead.
            SpannableString spannable = new SpannableString(title);

            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setText(spannable, TextView.BufferType.SPANNABLE);
        }catch(Exception e){
            e.printStackTrace();
            titleView.setText(title);
        }
    }
}
