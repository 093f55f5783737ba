/*
 * Shows the string carried under the excel data key by passing it to
 * ExcelWebViewFragment.newInstance. The fragment is rebuilt on every createFragment call rather
 * than reused. Touch action 211 is always swallowed, and an IndexOutOfBoundsException raised
 * during dispatch is logged and reported as unhandled.
 */
package com.lansabex.mysinglesquare.main.messaging.view;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;

import unnamed.ExcelWebViewFragment;
import unnamed.Logger2;

public class ExcelViewActivity extends AppCompatBaseSinglePaneActivity
{
    /*---- < Data > ----*/
    private static final String KEY_EXCEL_DATA = "key_excel_data";

    public final String logPurpose = ExcelViewActivity.class.getSimpleName();

    /*---- < Fragment > ----*/
    public ExcelWebViewFragment excelFragment;

    /*---- < override & interface > ----*/
    @Override
    public Fragment createFragment()
    {
        Bundle bundle = new Bundle();
        // getExtras is dereferenced directly, so the intent must carry extras. The value is copied
        // into a local Bundle and read back, which leaves the fragment with the same string that
        // was in the intent.
        Bundle intentBundle = this.getIntent().getExtras();
        String dataString = intentBundle.getString(KEY_EXCEL_DATA);
        bundle.putString(KEY_EXCEL_DATA, dataString);
        this.excelFragment = ExcelWebViewFragment.newInstance(bundle.getString(KEY_EXCEL_DATA));
        return this.excelFragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        try
        {
            // Unlike ChatActivity, no remote flag is checked here, so this action is consumed in
            // every case.
            if (ev.getAction() == 211)
            { return true; }
            return super.dispatchTouchEvent(ev);
        }
        catch (IndexOutOfBoundsException ex)
        { Logger2.logException(ex,logPurpose); return false; }
    }
}
