/*
 * Shows a paged onboarding walkthrough. onCreateView rebuilds the page list from feature checks,
 * then bindViews wires a ViewPager2 of page images to a TabLayout of untitled tabs and updates the
 * header, description and buttons whenever a page is selected. Skip and start close the fragment
 * by popping the parent back stack, while next advances one page. Skip and next also log the
 * current position. showIfNeeded and show create the fragment through the two factory methods and
 * hand it to a ListActionCallback.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.HtmlTextFormatter.PageItem;

public class OnBoardingMainFragment extends BaseFragment2 {

    public TextView headerView;
    public TextView descView;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public TextView skipButton;
    public TextView nextButton;
    public TextView startButton;
    public View divider;
    public TextView viewAgainText;

    /**
     * Shared by the adapter, the page-change callback and updateButtons; it must be filled before
     * bindViews reads its size.
     */
    public List<PageItem> pages = new ArrayList<PageItem>();

    public static OnBoardingMainFragment newInstance() {
        OnBoardingMainFragment fragment = new OnBoardingMainFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Stores the two button labels under the keys bindViews reads. newInstance() leaves them
     * absent, so the resource defaults apply.
     */
    public static OnBoardingMainFragment newInstance(String navBtnNegativeText, String navBtnPositiveText) {
        OnBoardingMainFragment fragment = new OnBoardingMainFragment();
        Bundle args = new Bundle();
        args.putString("nav_btn_negative_text", navBtnNegativeText);
        args.putString("nav_btn_start_text", navBtnPositiveText);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Shows the fragment only when HtmlTextFormatter.isTracked reports true for this fragment's
     * key, and marks that key shown before handing over the new instance.
     */
    public static void showIfNeeded(ListActionCallback callback) {
        HtmlTextFormatter.init();
        if (HtmlTextFormatter.isTracked("OnBoardingMainFragment") == true) {
            HtmlTextFormatter.markShown("OnBoardingMainFragment");
            callback.onItemMoved(newInstance());
        }
    }

    /**
     * Unlike showIfNeeded, this always marks the key shown and shows the fragment, with button
     * labels chosen by the caller.
     */
    public static void show(ListActionCallback callback, String negativeButtonText, String positiveButtonText) {
        HtmlTextFormatter.init();
        HtmlTextFormatter.markShown("OnBoardingMainFragment");
        callback.onItemMoved(newInstance(negativeButtonText, positiveButtonText));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_on_boarding_main_fragment, container, false);
        // Cleared first because pages is a fragment field: recreating the view would otherwise
        // append a second set of pages.
        pages.clear();
        addPages();
        // Binds after addPages so the adapter count and the initial updateButtons(0) see the final
        // page list.
        bindViews(view);
        return view;
    }

    /**
     * Builds two to four pages. The first and last are always added, the second only when the
     * workspace tab is shown, and the third only when CommonUtils.isInternalMember and
     * FeatureGate.supportsPtService both hold. Example: with neither condition, there are two
     * pages, and the fourth header sits at index 1.
     */
    public final void addPages() {
        pages.add(new PageItem(
                R.string.on_boarding_main_header_1, R.string.on_boarding_main_desc_1, R.drawable.on_boarding_main_1
        ));

        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            pages.add(new PageItem(
                    R.string.on_boarding_main_header_2, R.string.on_boarding_main_desc_2, R.drawable.on_boarding_main_2
            ));
        }
        if (CommonUtils.isInternalMember() && FeatureGate.supportsPtService()) {
            pages.add(new PageItem(
                    R.string.on_boarding_main_header_3, R.string.on_boarding_main_desc_3, R.drawable.on_boarding_main_3
            ));
        }
        pages.add(new PageItem(
                R.string.on_boarding_main_header_4, R.string.on_boarding_main_desc_4, R.drawable.on_boarding_main_4
        ));
    }
    /**
     * On the last page, hides the skip and next buttons and shows the start button and divider;
     * on every other page, shows skip and next only.
     */
    public final void updateButtons(int index) {
        // Example: with three pages, index 2 is the last, so only start, the divider and possibly
        // viewAgainText show; index 1 shows skip and next.
        if (index == pages.size() - 1) { // last
            // INVISIBLE, not GONE, keeps the skip and next slots in the layout while start takes
            // over.
            skipButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            startButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // viewAgainText appears only on the last page and only for internal users.
            if (FeatureGate.isInternalUser()) {
                viewAgainText.setVisibility(View.VISIBLE);
            } else {
                viewAgainText.setVisibility(View.GONE);
            }
        } else {
            skipButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            viewAgainText.setVisibility(View.GONE);
        }
    }

    public final void trackNextClick(int index) {
        // Logs by position, not by page content, since pages are conditional: with two pages,
        // position 1 holds the fourth page yet logs the position-1 event. Positions above 3 log
        // nothing.
        switch (index) {
            case 0:
                MigratoryUtils.uploadAnalyticsLog("Vc","3Onbdngnxt1");   // NEXT page 1
                break;
            case 1:
                MigratoryUtils.uploadAnalyticsLog("Vc","3Onbdngnxt2");   // NEXT page 2
                break;
            case 2:
                MigratoryUtils.uploadAnalyticsLog("Vc","3Onbdngnxt3");   // NEXT page 3
                break;
            case 3:
                MigratoryUtils.uploadAnalyticsLog("Vc","Onbdngnxt4");   // NEXT page 4
                break;
        }
    }

    public final void trackSkipClick(int index) {
        // Only positions 0 to 2 are logged; skip from any other position closes without logging.
        switch (index) {
            case 0:
                MigratoryUtils.uploadAnalyticsLog("Vc","3Onbdngskp1");
                break;
            case 1:
                MigratoryUtils.uploadAnalyticsLog("Vc","3Onbdngskp2");
                break;
            case 2:
                MigratoryUtils.uploadAnalyticsLog("Vc","3Onbdngskp3");
                break;
        }
    }

    public final void bindViews(View view) {
        // Resource defaults, replaced by the arguments when they are present.
        String negativeBtnText = getString(R.string.skip);
        String postiveBtnText = getString(R.string.get_started);

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getString with a default also falls back when the stored value is null, so
            // newInstance(null, null) keeps the resource labels.
            negativeBtnText = args.getString("nav_btn_negative_text", getString(R.string.skip));
            postiveBtnText = args.getString("nav_btn_start_text", getString(R.string.get_started));
        }

        headerView = (TextView) view.findViewById(R.id.on_boarding_main_header);
        descView = (TextView) view.findViewById(R.id.on_boarding_main_desc);
        tabLayout = (TabLayout) view.findViewById(R.id.on_boarding_main_tab_layout);
        viewPager = (ViewPager2) view.findViewById(R.id.on_boarding_main_view_pager);
        skipButton = (TextView) view.findViewById(R.id.on_boarding_main_skip);
        skipButton.setText(negativeBtnText);
        nextButton = (TextView) view.findViewById(R.id.on_boarding_main_next);
        startButton = (TextView) view.findViewById(R.id.on_boarding_main_start);
        startButton.setText(postiveBtnText);
        viewAgainText = (TextView) view.findViewById(R.id.on_boarding_view_again_tv);
        // There are always at least two pages, so updateButtons(0) at the end of this method hides
        // it again until the last page.
        if (FeatureGate.isInternalUser()) {
            viewAgainText.setVisibility(View.VISIBLE);
        } else {
            viewAgainText.setVisibility(View.GONE);
        }
        divider = view.findViewById(R.id.on_boarding_div);

        PageAdapter adapter = new PageAdapter(viewPager.getContext());
        viewPager.setAdapter(adapter);
        // The strategy sets no text or icon, so the tabs serve only as position markers, which
        // attach keeps in step with the pager.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
            }
        }).attach();


        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Header and description come from the selected page's string resources, formatted
                // by HtmlTextFormatter with each view's current text color.
                updateButtons(position);
                headerView.setText(HtmlTextFormatter.format(
                        headerView.getContext().getResources().getString(pages.get(position).getHeaderRes()),
                        headerView.getCurrentTextColor()));
                descView.setText(HtmlTextFormatter.format(
                        headerView.getContext().getResources().getString(pages.get(position).getDescRes()),
                        descView.getCurrentTextColor()));
                super.onPageSelected(position);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected tab position is used as the current page index, which attach keeps
                // equal to the pager position.
                trackSkipClick(tabLayout.getSelectedTabPosition());
                getParentFragmentManager().popBackStack();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackNextClick(tabLayout.getSelectedTabPosition());
                // Moves to the next page. The button is invisible on the last page and takes no
                // clicks there, so the target index stays within pages.
                viewPager.setCurrentItem(tabLayout.getSelectedTabPosition() + 1);
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without logging, unlike skip.
                getParentFragmentManager().popBackStack();
            }
        });

        // Sets the buttons for the first page before any page-selected event arrives.
        updateButtons(0); // set initial state
    }

    /**
     * An inner class, so it reads the fragment's pages list directly and its item count follows
     * that list.
     */
    public class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageViewHolder> {

        public LayoutInflater inflater;

        public PageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }

        @Override
        public void onBindViewHolder(PageViewHolder holder, int position) {
            // Resolves through the fragment's getResources, so binding needs the fragment to be
            // attached; no theme is applied.
            Drawable imageDrawable = ResourcesCompat.getDrawable(getResources(), pages.get(position).getImageRes(), null);
            holder.getImageView().setImageDrawable(imageDrawable);
        }

        @NonNull
        @Override
        public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_on_boarding_main_view_pager_item, parent, false);
            return new PageViewHolder(view);
        }

        public class PageViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            /**
             * Caches the page image view once per holder.
             */
            public PageViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.on_boarding_main_img);
            }

            public ImageView getImageView() {
                return imageView;
            }
        }
    }
}
