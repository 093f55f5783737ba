/*
 * Hosts the audio picker. It puts a single AudioBrowserFragment into the container under TAG,
 * passes the launching intent's extras to it as arguments and forwards back presses to it through
 * BackPressHandler. While resumed, it listens for storage mount and unmount broadcasts and closes
 * itself, with a one-time toast, when MessengerStorage reports no storage. It also supplies the
 * fragment's data: queryAudioFiles reads every external audio row from MediaStore and keeps only
 * rows whose extension AttachmentUtils accepts for audio messages.
 */
package com.lansabex.mysinglesquare.main.media.audioexplorer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;

import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.teams.main.TeamsBaseActivity;

import java.util.ArrayList;
import java.util.StringTokenizer;

import unnamed.AttachmentUtils;
import unnamed.ColorUtil;
import unnamed.Logger2;
import unnamed.MessengerStorage;
import unnamed.ToastUtil;

public class AudioBrowerActivity extends TeamsBaseActivity {

	public static final String TAG = "AudioBrowerActivity";

	/**
	 * Set by createFragment on a fresh start and again from the restored fragment in onCreate; it
	 * stays null until then.
	 */
	public AudioBrowerActivity.BackPressHandler backPressHandler;
	public Fragment contentFragment;
	
	/**
	 * Limits the missing-storage toast to once per activity instance, even though the check runs
	 * on every resume and every broadcast.
	 */
	public boolean sdcardWarningShown;
	public BroadcastReceiver mediaReceiver;

	public AudioBrowserFragment audioFragment;

	public interface BackPressHandler {
		
		/**
		 * Handles a back press forwarded by the activity.
		 */
		boolean handleBackPress();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(com.lansabex.squaremessenger.R.layout.activity_file_explorer);

		// Only a fresh start adds the fragment. After recreation the fragment manager restores it,
		// and adding it again would stack a second copy under the same tag.
		if (savedInstanceState == null) {
			contentFragment = createFragment();
			
			try{
				contentFragment.setArguments(getArgumentsFromIntent(getIntent()));
	            getSupportFragmentManager().beginTransaction().add(com.lansabex.squaremessenger.R.id.file_explorer_container, contentFragment, TAG).commit();
			}catch(Exception e){
				if(Logger2.isErrorEnabled()){
					Logger2.logError("Add Fragment Exception", "Pane");
				}
			}
		} else {
			contentFragment = getContentFragment();
			audioFragment = (AudioBrowserFragment) contentFragment;
		}

		// On recreation only, finishes on API 23 and up when read access to external storage is
		// not granted, instead of showing a list it cannot read.
		if (savedInstanceState != null) {
			// when rotation!!
			this.backPressHandler = (BackPressHandler) getContentFragment();
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        
				Context ctx = CommonApplication.getAppContext();
				
				if (ctx != null&& ColorUtil.checkPermission(ctx,Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
					
					if (Logger2.isDebugEnabled2()) {
						Logger2.logDebug("READ_EXTERNAL_STORAGE false",TAG);
					}
					
					finish();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is handled only through the handler; if the handler is null or returns false,
		// nothing more happens here. AudioBrowserFragment finishes the activity itself before
		// returning false.
		if (backPressHandler != null && backPressHandler.handleBackPress()) {
			return;
		}
	}

	public Fragment createFragment() {
		
		AudioBrowserFragment pane = new AudioBrowserFragment();
		
		audioFragment = pane;
		backPressHandler = (BackPressHandler) pane;
		
		return pane;
	}
	

	public Bundle getArgumentsFromIntent(Intent intent) {
		Bundle arguments = new Bundle();
		if (intent == null) {
			return arguments;
		}
		Bundle extras = intent.getExtras();
		if (extras != null) {
			arguments.putAll(extras);
		}

		return arguments;
	}
	

	@Override
	public void onResume() {
		// A new receiver is created and registered on each resume and unregistered in onPause, so
		// registrations stay paired.
		registerMediaReceiver();
		super.onResume();
	}
	
	public Fragment getContentFragment() {
        return getSupportFragmentManager().findFragmentByTag(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterMediaReceiver();
	}
	
	public final void registerMediaReceiver() {
		mediaReceiver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
				Logger2.logWarning( "onReceive : " + intent.getAction(), getLogTag());
				handleStorageChange(AudioBrowerActivity.this);
			}
		};

		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Mount broadcasts carry a file URI as data, and a filter with no data scheme does not
		// match intents that carry data, so the scheme is needed for either action to arrive.
		mediaFilter.addDataScheme("file");

		registerReceiver(mediaReceiver, mediaFilter);
		// Checks once right away, because a change that happened while paused sent no broadcast to
		// this receiver.
		checkStorageMounted();
	}
	
	public static void handleStorageChange(AudioBrowerActivity activity) {
		activity.checkStorageMounted();
	}
	
	public final void unregisterMediaReceiver() {
		unregisterReceiver(mediaReceiver);
	}
	
	public static String getLogTag() {
		return TAG;
	}

	public final void checkStorageMounted() {
		
		boolean storageAvailable = MessengerStorage.isStorageAvailable();
		
		if (!storageAvailable) {
			
			if(sdcardWarningShown == false){
				ToastUtil.showResToastDedup(this,R.string.sdcard_not_found);
				sdcardWarningShown = true;
			}
			finish();
		}
	}
	
	/**
	 * Clears and refills the caller's list in place and returns that same list, so the fragment's
	 * adapter sees the result without getting a new list. The cursor is closed in finally even if
	 * reading a row throws; a null cursor or no rows leaves the list empty.
	 */
	public ArrayList<AudioBrowserFragment.AudioItem> queryAudioFiles(ArrayList<AudioBrowserFragment.AudioItem> audioItems){
		
		String fields[] = {
				Audio.Media._ID,
				Audio.Media.TITLE,
				Audio.Media.DURATION,
				Audio.Media.DISPLAY_NAME,
				Audio.Media.DATA,
				Audio.Media.DATE_MODIFIED,
				Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.SIZE
		};

		Cursor c = null;
		
		audioItems.clear();
		
		try {

			c = this.getContentResolver().query(
					Audio.Media.EXTERNAL_CONTENT_URI, fields,
					null, null,null);

			String filePath, title, displayName, id, size;
			long duration, modified;
			
			if (c != null && c.moveToFirst())
			{
				do
				{
					filePath = c.getString(c.getColumnIndex(Media.DATA));
					id = c.getString(c.getColumnIndex(Media._ID));
					duration = c.getLong(c.getColumnIndex(Media.DURATION));
					displayName = c.getString(c.getColumnIndex(Media.DISPLAY_NAME));
					title = c.getString(c.getColumnIndex(Media.TITLE));
					modified = c.getLong(c.getColumnIndex(Media.DATE_MODIFIED));
					size = c.getString(c.getColumnIndex(MediaStore.Audio.Media.SIZE));
					
					if (isSupportedAudioFile(filePath) == true){
						
						audioItems.add(new AudioBrowserFragment.AudioItem(filePath, id, duration, displayName, title, modified, size));
					}
					
				} while (c.moveToNext());
			}
		} finally{
			
			if(c != null){
				c.close();
			}
		}
		
		return audioItems;
	}
	
	public final boolean isSupportedAudioFile(String dataPath) {
		
		String extension = null;
		
		
		// For "/music/song.mp3" the tokens are "/music/song" and "mp3", so "mp3" is checked; a
		// path with no dot yields the whole path as one token.
		StringTokenizer st = new StringTokenizer(dataPath, ".");
		
		// the last dot-separated token is the file extension
		while (st.hasMoreTokens()) {
			
			extension = st.nextToken();
		}
		
		return AttachmentUtils.isSupportedInType(ChatMessageType.AUDIO, extension);
	}
}
