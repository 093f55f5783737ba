/*
 * Hosts one file-browsing fragment and relays events to it through the FileExplorerCallbacks
 * interface. On first creation it builds the fragment, copies the launching intent's extras into
 * its arguments and adds it under TAG. On recreation it finds that fragment again by TAG instead.
 * While resumed it listens for media mount and unmount broadcasts and forwards each one to the
 * callback. The back key is forwarded the same way rather than finishing the activity directly.
 */
package com.lansabex.mysinglesquare.main.media.fileexplorer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.docviewer.R;
import com.lansabex.teams.main.TeamsBaseActivity;

import unnamed.Logger;
import unnamed.MessengerStorage;
import unnamed.ToastUtil;

public class FileExplorerActivity extends TeamsBaseActivity
{
    public static final String TAG = "FileExplorerActivity";

    public View.OnClickListener backClickListener;

    public BroadcastReceiver mediaReceiver;

    public FileExplorerCallbacks callback;

    public Fragment fragment;

    /**
     * Builds a click listener that only finishes this activity; onDestroy drops the reference.
     */
    public FileExplorerActivity()
    {
        backClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FileExplorerActivity.this.finish();
            }
        };
    }

    public Fragment findExistingFragment()
    {
        return getSupportFragmentManager().findFragmentByTag(TAG);
    }

    public final void checkSdCardAvailable() {
        if(!MessengerStorage.isStorageAvailable()) {
            ToastUtil.showResToastDedup(this, R.string.sdcard_not_found);
            finish();
        }
    }

    /**
     * Copies every intent extra into a fresh bundle so the fragment reads the same keys as its
     * arguments. A null intent, or an intent without extras, yields an empty bundle, never null.
     */
    public Bundle buildFragmentArguments(Intent intent)
    {
        Bundle args = new Bundle();

        if(intent == null) {
            return args;
        }

        Bundle extras = intent.getExtras();
        if(extras != null) {
            args.putAll(extras);
        }

        return args;
    }

    /**
     * Stores the new fragment as the callback at once, so media broadcasts and back presses reach
     * it even before the fragment manager attaches it.
     */
    public Fragment createFragment()
    {
        FileExplorerFragment newFrag = new FileExplorerFragment();
        callback = newFrag;
        return newFrag;
    }

    /**
     * Builds a new receiver on each call, and onPause unregisters it. The file data scheme is
     * required because media mount broadcasts carry a file URI, and a filter with no scheme would
     * not match intents that have data.
     */
    public final void registerMediaReceiver()
    {
        mediaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Logger.logWarning("onReceive : " + intent.getAction(), TAG);
                callback.onMediaStateChanged(intent);
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");

        registerReceiver(mediaReceiver, filter);

        // Checked after registering, so missing storage shows a toast and finishes the activity,
        // while the normal onPause still unregisters the receiver.
        checkSdCardAvailable();
    }

    public final void unregisterMediaReceiver()
    {
        unregisterReceiver(mediaReceiver);
    }

    @Override
    public void onBackPressed()
    {
        // Back is fully delegated: without a callback the key does nothing, and the fragment
        // decides whether to go up one level or finish.
        if(callback != null) {
            callback.onBackRequested();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.lansabex.squaremessenger.R.layout.activity_file_explorer);

        if(savedInstanceState == null) {
            fragment = createFragment();

            // If setting the arguments or committing the transaction throws, only a log entry
            // results, and callback still points at the fragment that was not added.
            try {
                fragment.setArguments(buildFragmentArguments(getIntent()));
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(com.lansabex.squaremessenger.R.id.file_explorer_container, fragment, TAG).commit();
            }
            catch (Exception ex) {
                if(Logger.isErrorEnabled()) {
                    Logger.logError("Add Fragment Exception", "Pane");
                }
            }
        }

        // After recreation the fragment manager has restored the fragment under TAG, so it is
        // looked up rather than created. The cast assumes that fragment implements
        // FileExplorerCallbacks.
        if(savedInstanceState != null) {
            fragment = findExistingFragment();
            callback = (FileExplorerCallbacks) fragment;
        }
    }

    @Override
    public void onDestroy()
    {
        if(backClickListener != null) {
            backClickListener = null;
        }

        if(fragment != null) {
            fragment = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        unregisterMediaReceiver();
    }

    @Override
    public void onResume()
    {
        // Registered before super.onResume and removed in onPause, so the receiver exists only
        // while the activity is in the foreground.
        registerMediaReceiver();

        super.onResume();
    }

    public interface FileExplorerCallbacks
    {
        void onMediaStateChanged(Intent intent);
        void onBackRequested();
    }
}
