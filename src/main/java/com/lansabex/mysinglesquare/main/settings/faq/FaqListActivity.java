/*
 * Hosts the FAQ list as a single pane, titled with the fixed text "FAQ" and filled by a
 * FaqListFragment.
 */
package com.lansabex.mysinglesquare.main.settings.faq;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;

import unnamed.FaqListFragment;

public class FaqListActivity extends AppCompatBaseSinglePaneActivity {
    public FaqListFragment faqListFragment;

    @Override
    public Fragment createFragment() {
        setTitle("FAQ");

        // Creates the fragment lazily, so later createFragment calls on the same activity instance
        // return the same fragment.
        if(faqListFragment == null) {
            faqListFragment = new FaqListFragment();
        }

        return faqListFragment;
    }
}
