/*
 * List row view for the chat's load-more progress indicator: it supplies its layout resource and
 * inflates it through the base class. Its flag, list-size and speech callbacks only write log
 * lines, and it reports that it has no speech support.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.lansabex.squaremessenger.R;

public class LoadMoreProgressView extends BaseItemView implements FlagListener{
	
	/**
	 * Derived from the class's simple name and used as the tag for every log line written here.
	 */
	public static final String TAG = LoadMoreProgressView.class.getSimpleName();

	public LoadMoreProgressView(Context context) {
		super(context);
	}
	@Override
	public void onStateChanged(boolean state) {
		Log.e(TAG, "showProgress " + state);
	}
	@Override
	public int getLayoutResourceId() {
		return R.layout.chat_load_more_progress;
	}

	@Override
	public void inflateLayout() {
		Logger2.logWarning("init() :: " + hashCode(), TAG);
		super.inflateLayout();
		LinearLayout ll = (LinearLayout) findViewById(R.id.loadMoreProgress_Layout);
	}

	@Override
	public void setUpdateSpeakStatus(boolean speakEnd) {
		Logger2.logWarning("setUpdateSpeakStatus() " + speakEnd, TAG);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
				
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
	}

	@Override
	public void onStateChanged(int beforeSize, int chatSize) {
		Logger2.logWarning("onChangedListViewSize()", TAG);
	}

	@Override
	public boolean supportsSpeech() {
		// Returning false declares that this row has no speech behaviour, so callers asking about
		// speech support are told no.
		return false;
	}
	
}
