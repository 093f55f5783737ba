/*
 * Shows one FAQ detail page: it reads the "title" extra from the launching intent, puts it into
 * the action bar title through a format string resource, and returns a new FaqDetailFragment as
 * the single pane.
 */
package com.lansabex.mysinglesquare.main.settings.faq;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;
import com.lansabex.squaremessenger.R;

import unnamed.FaqDetailFragment;

public class DetailFaqListActivity extends AppCompatBaseSinglePaneActivity {
    @Override
    public Fragment createFragment() {
        Intent intent = new Intent(getIntent());
        // getExtras returns null when the intent carries no extras, so this activity must be
        // started with a "title" extra.
        Bundle data = intent.getExtras();

        String title = data.getString("title");
        setActionBarTitle(String.format(getResources().getString(R.string.settings_detail_announcement_title), title));

        return new FaqDetailFragment();
    }
}
