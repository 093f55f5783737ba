/*
 * Shows the device's audio files and returns the one the user taps as the activity's result.
 * onCreateView builds the header, creates the adapter over the items list, has the hosting
 * AudioBrowerActivity fill that list from MediaStore, and then shows either the list or an empty
 * message. A tap checks the reported size and that the file exists, then sets RESULT_OK with the
 * file URI and its duration and finishes. onDestroyView and onDestroy detach the list, shut down
 * the loader and clear the shared list.
 */
package com.lansabex.mysinglesquare.main.media.audioexplorer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.ColorUtil;
import unnamed.ImageFileUtils;
import unnamed.ImageLoader2;
import unnamed.Logger2;
import unnamed.ToastUtil;

public class AudioBrowserFragment extends Fragment implements
		AudioBrowerActivity.BackPressHandler {

	public ListView listView;
	/**
	 * Shared with the adapter as its backing list and filled in place by queryAudioFiles.
	 */
	public ArrayList<AudioItem> items;
    public AudioAdapter adapter;
	public ImageLoader2 fileLoader;
	public TextView emptyView;
	
	public static ArrayList<AudioItem> getItems(AudioBrowserFragment fragment) {
		return fragment.items;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.layout_multimedia_file_explorer, container, false);
		if(getActivity() == null){
			return view;
		}
		
		// Without read access to external storage, the bare layout is returned with no list,
		// adapter or listeners.
		if (Build.VERSION.SDK_INT >= 23) {
	        
			Context ctx = CommonApplication.getAppContext();
			
			if (ctx != null&& ColorUtil.checkPermission(ctx,Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
				
				if (Logger2.isDebugEnabled2()) {
					Logger2.logDebug("READ_EXTERNAL_STORAGE false",AudioBrowserFragment.class.getSimpleName());
				}
				return view;
			}
		}
		
		ImageView goBack = (ImageView)view.findViewById(R.id.back_icon);
		TextView fileExplorerTxt = (TextView)view.findViewById(R.id.file_path);
		
		fileExplorerTxt.setVisibility(View.GONE);
		TextView title = (TextView)view.findViewById(io.adaptivecards.R.id.title);
		title.setText(getActivity().getResources().getString(com.lansabex.docviewer.R.string.media_audio));
		
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		
		items = new ArrayList<AudioItem>();
		fileLoader = new ImageLoader2();
        adapter = new AudioAdapter(getActivity(), R.layout.layout_audiobrower_list_item, items, fileLoader);
		
		listView = (ListView)view.findViewById(R.id.file_list);
		emptyView = (TextView)view.findViewById(R.id.emptylist);
		emptyView.setText(R.string.mypage_no_voices_are_available);
				
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Indexes items by the clicked position, which lines up because the adapter is
				// backed by this same list.
				String filePath = 		AudioBrowserFragment.getItems(AudioBrowserFragment.this).get(position).filePath;
				long duration =         AudioBrowserFragment.getItems(AudioBrowserFragment.this).get(position).duration;

				String fSize =          AudioBrowserFragment.getItems(AudioBrowserFragment.this).get(position).size;

				// Size arrives as the MediaStore column read as a string. A null value stays 0 and
				// is reported as an empty file.
				long size = 0;
				if(fSize != null){
					size = Long.parseLong(fSize);
				}

				Logger2.logWarning("send file: "+filePath+", size: "+size, AudioBrowserFragment.class.getSimpleName());

				if(size <= 0){

					ToastUtil.showResToastDedup(getContext(),R.string.toast_empty_file);

				}else{

					if (TextUtils.isEmpty(filePath) == false){

						if (ImageFileUtils.isExistingFile(new File(filePath)) == false) {

							ToastUtil.showResToastDedup(getContext(),R.string.no_file_are_available);

						}else{

							Intent intent = new Intent();
							intent.setData(Uri.fromFile(new File(filePath)));
							// The duration in milliseconds goes out under "runningTime", next to
							// the file URI.
							intent.putExtra("runningTime", duration);
							getActivity().setResult(Activity.RESULT_OK, intent);
							getActivity().finish();
						}
					}
				}
			}
		}) ;
		
		((AudioBrowerActivity)getActivity()).queryAudioFiles(items);
		
		// The host activity has just filled items through queryAudioFiles, which requires the host
		// to be AudioBrowerActivity. An empty result shows only the no-voices message, and the
		// adapter is attached after this toggle.
		if(items.isEmpty()){
			
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		
		listView.setAdapter(adapter);
		
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	public void onDestroy() {
		Logger2.logWarning("AudioBrowerView.onDestroy()",
				AudioBrowserFragment.class.getSimpleName());

		if (items != null && !items.isEmpty()) {
			items.clear();
		}

		if (adapter != null) {
			// ArrayAdapter works on the same list, so this clear acts on items again. Both null
			// guards cover an onCreateView that returned early.
			adapter.clear();
		}

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		if (listView != null) {
			listView.setOnItemClickListener(null);
			listView.setAdapter(null);
		}

		// fileLoader is null if onCreateView returned before creating it.
		if (fileLoader != null) {

			fileLoader.shutdownAndClear();
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId())
		{
		  
			case android.R.id.home:
			{
				// Consumes the home item without taking any action.
				return true;
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public boolean handleBackPress() {


		if(getActivity() != null){
			getActivity().finish();
		}
		// Returns false after finishing, so the activity's onBackPressed adds no further step.
		return false;
	}
	
	public static class AudioItem {
		public String filePath;
		public long duration;
		public String title;
		public long dateModified;
		/**
		 * Kept as the string read from the cursor and parsed only when its row is tapped.
		 */
		public String size;

		public AudioItem(String path, String id, long duration, String displayName, String title, long modified, String size) {
			this.filePath = path;
			this.duration = duration;
			// the list shows the display name
			this.title = displayName;
			this.dateModified = modified;
			this.size = size;
		}
	}
}
