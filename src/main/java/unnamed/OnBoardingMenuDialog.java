/*
 * Shows a bottom-sheet onboarding dialog whose pages come from one OnBoardingData. showIfNeeded
 * consults HtmlTextFormatter.shouldShow. show marks the key through markShown and keeps the new
 * dialog in a static soft reference so that dismissInstance can close it later. onCreateView
 * inflates the layout, and setupViews fills a ViewPager, sized to half the screen height, with one
 * OnBoardingPageFragment per subTexts entry. Each page reads its title, text and image from the
 * data arrays at its own position.
 */
package unnamed;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lansabex.squaremessenger.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class OnBoardingMenuDialog extends BaseBottomSheetDialogFragment {
    /**
     * A soft reference, so this static field alone does not keep a dialog alive; get may return
     * null once the dialog has been collected.
     */
    public static SoftReference<OnBoardingMenuDialog> instance;

    public static void showIfNeeded(FragmentManager fragmentManager, HtmlTextFormatter.OnBoardingData data) {
        if (!HtmlTextFormatter.shouldShow(data.key)) {
            return;
        }

        show(fragmentManager, data);
    }

    public static void dismissInstance() {
        // The reference is cleared only while it still points at a dialog; a collected referent
        // leaves the reference in place.
        if (instance != null && instance.get() != null) {
            instance.get().dismiss();
            instance = null;
        }
    }

    public static OnBoardingMenuDialog newInstance(HtmlTextFormatter.OnBoardingData data) {
        OnBoardingMenuDialog instance = new OnBoardingMenuDialog();
        // The data is passed through setData on the instance, not through the arguments bundle,
        // which stays empty.
        instance.setArguments(new Bundle());
        instance.setData(data);
        return instance;
    }

    public HtmlTextFormatter.OnBoardingData data;

    public ViewPager viewPager;

    private void onCloseClicked(View v) {
        dismiss();
    }

    public final void setData(HtmlTextFormatter.OnBoardingData data) {
        this.data = data;
    }

    public static void show(FragmentManager fragmentManager, HtmlTextFormatter.OnBoardingData data) {
        // The key is marked before the dialog is shown, so it counts as shown even if the sheet is
        // closed at once.
        HtmlTextFormatter.markShown(data.key);
        instance = new SoftReference<>(OnBoardingMenuDialog.newInstance(data));
        instance.get().show(fragmentManager, "OnBoardingMenuDialogs");
    }

    public final void setupViews(View rootView) {
        ImageView closeButton = rootView.findViewById(R.id.close_obg_bs);
        viewPager = rootView.findViewById(R.id.view_pager_2_id);

        // Half the screen height as reported by DeviceUtils. onConfigurationChanged repeats this
        // so the pager follows rotation.
        int viewPHeight = (DeviceUtils.getScreenHeight() * 1) / 2;
        viewPager.getLayoutParams().height = viewPHeight;
        viewPager.requestLayout();

        TabLayout stepsTabLayout = rootView.findViewById(R.id.tab_layout);
        OnBoardingPagerAdapter adapter = new OnBoardingPagerAdapter(getChildFragmentManager(), data);

        viewPager.setAdapter(adapter);
        // The step tabs are attached only for two or more pages; a single page shows none.
        if (adapter.getCount() > 1) {
            stepsTabLayout.setupWithViewPager(viewPager, true);
        }

        // Closing dismisses the whole sheet.
        closeButton.setOnClickListener(v -> onCloseClicked(v));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Uses the viewPager found in setupViews, so this code depends on onCreateView having run
        // first.
        int viewPHeight = (DeviceUtils.getScreenHeight() * 1) / 2;
        viewPager.getLayoutParams().height = viewPHeight;
        viewPager.requestLayout();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Sets the window's open animation through its attributes, and the transparent background
        // removes the window's default fill behind the layout.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DilaogOpenAnimation;
        dialog.getWindow().setBackgroundDrawableResource(com.lansabex.docviewer.R.color.transparent);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_on_boarding_menu_fragment_v2, container, false);

        setupViews(rootView);

        return rootView;
    }

    public static class OnBoardingPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public ArrayList<Fragment> fragments = new ArrayList<>();
        public HtmlTextFormatter.OnBoardingData data;

        public OnBoardingPagerAdapter(FragmentManager fm, HtmlTextFormatter.OnBoardingData data) {
            super(fm);
            this.data = data;

            // One page per subTexts entry. Each page indexes titleIds and imageIds with the same
            // position, so those arrays need at least as many entries.
            for (int i = 0; i < this.data.subTexts.length; i++) {
                fragments.add(OnBoardingPageFragment.newInstance(data, i));
            }
        }

        @Override
        public Fragment getItem(int position) {
            // All pages are built up front in the constructor, so getItem returns the same
            // fragment for a given position every time.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    public static class OnBoardingPageFragment extends Fragment {
        public static OnBoardingPageFragment newInstance(HtmlTextFormatter.OnBoardingData data, int position) {
            OnBoardingPageFragment pageFragment = new OnBoardingPageFragment();
            pageFragment.setData(data);
            pageFragment.setPosition(position);
            return pageFragment;
        }

        public HtmlTextFormatter.OnBoardingData data;
        public int position;

        public TextView headerView;
        public TextView subTextView;
        public ImageView imageView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.layout_on_boarding_bottom_sheet_view_pager_item_v2, container, false);

            headerView = rootView.findViewById(R.id.obg_header);
            subTextView = rootView.findViewById(R.id.obg_sub_text);
            imageView = rootView.findViewById(R.id.obg_img);

            // Depends on newInstance having set data and position before the view is created.
            bindPage();

            return rootView;
        }

        public void bindPage() {
            // Only the title goes through HtmlTextFormatter.formatHtml, using the view's current
            // text color; the sub text is set as it is.
            headerView.setText(HtmlTextFormatter.formatHtml(headerView.getContext().getResources().getString(data.titleIds[position]), headerView.getCurrentTextColor()));
            subTextView.setText(data.subTexts[position]);
            imageView.setBackgroundResource(data.imageIds[position]);
        }

        public void setData(HtmlTextFormatter.OnBoardingData data) {
            this.data = data;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
