/*
 * Builds list rows for audio items in a file picker. getView recycles row views through a
 * ViewHolder stored as the view tag, fills in the file name and a summary line, and applies a
 * fixed icon, background and colors. The summary joins formatDate, which reads the modification
 * time as seconds since the epoch, with formatDuration, which turns milliseconds into hours,
 * minutes and seconds. The list handed to the constructor becomes the adapter's backing list, so
 * its owner must fill it before the list view draws.
 */
package com.lansabex.mysinglesquare.main.media.audioexplorer;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import unnamed.ImageLoader2;

public class AudioAdapter extends ArrayAdapter<AudioBrowserFragment.AudioItem>{

	public LayoutInflater inflater;

	public Context context;

	public int layoutResId;

    public AudioAdapter(Context context, int layoutResId, ArrayList<AudioBrowserFragment.AudioItem> audioItems, ImageLoader2 fileLoader){

		// Passes 0 as the row resource because getView inflates layoutResId itself and never uses
		// ArrayAdapter's default row.
		super(context, 0, audioItems);

		this.context = context;

		this.layoutResId = layoutResId;

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AudioAdapter.ViewHolder holder;

		View fileView;

		// A fresh row is inflated and its child views are looked up once. A recycled row reuses
		// the holder from its tag, which is why the tag must be set in this branch.
		if (convertView == null) {

			fileView = this.inflater.inflate(this.layoutResId, null);

			// init holder

			holder = new AudioAdapter.ViewHolder();

			holder.nameView = (TextView) fileView.findViewById(R.id.voiceName);
			holder.summaryView = (TextView) fileView.findViewById(R.id.summary);
			holder.backgroundLayout = (LinearLayout) fileView.findViewById(R.id.layout_smi_audio_item_bg);

			holder.iconView = (ImageView) fileView.findViewById(R.id.audioImage);

			fileView.setTag(holder);

		} else {
			fileView = convertView;

			holder = (AudioAdapter.ViewHolder) fileView.getTag();
		}

		AudioBrowserFragment.AudioItem audioItem = getItem(position);

		holder.nameView.setText(audioItem.title);

		String summaryText = formatDate(audioItem.dateModified) + "   " + formatDuration(audioItem.duration);

		holder.summaryView.setText(summaryText);

		holder.iconView.setImageResource(com.lansabex.docviewer.R.drawable.ic_file_audio_36);

		// Background and colors are set on every bind, so a recycled row never keeps styling from
		// an earlier position.
		holder.backgroundLayout.setBackgroundResource(com.lansabex.docviewer.R.drawable.setting_listview_selector);
		holder.nameView.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_111111_ffffff));
		holder.summaryView.setTextColor(context.getResources().getColor(com.lansabex.docviewer.R.color.color_767676_797979));

		return fileView;
	}

	public static class ViewHolder {

		public TextView nameView;
		public TextView summaryView;
		public LinearLayout backgroundLayout;
		public ImageView iconView;
	}

	public final String formatDuration(long duration){
		String s;
		try {
			int n = (int)duration;
			// Hours are taken modulo 24. For example, 3,723,000 ms gives 1 hour, 62 % 60 = 2
			// minutes and 3723 % 60 = 3 seconds, so "01:02:03".
			s = String.format("%02d:%02d:%02d",(n/3600000%24),(n/60000%60),(n/1000%60));
		} catch (NumberFormatException e) {
			s = String.valueOf(duration);
		}
    	return s;
	}

	public final String formatDate(long date){

		Context ctx = CommonApplication.getAppContext();

		Locale loc = ctx.getResources().getConfiguration().locale;

		java.text.DateFormat df = DateFormat.getDateFormat(ctx);
		// Korean locales get a fixed pattern; every other locale uses the device's short date
		// format for the application context.
		if("ko".equals(loc.getLanguage())){
			df = new SimpleDateFormat("yyyy\ub144 MM\uc6d4 dd\uc77c");
		}

		Calendar d = Calendar.getInstance();

		// date is in seconds
		d.setTimeInMillis(date * 1000l);

		return df.format(d.getTime());
	}

}
