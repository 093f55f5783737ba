/*
 * Lets the user preview and choose the chat font size with a 0 to 100 seek bar that settles on
 * seven evenly spaced positions, or follow the system size through a checkbox. Dragging rescales
 * two sample texts in pixels by linear interpolation between FontSizeUtil's minimum and maximum,
 * and releasing snaps to the nearest step. Only the confirm button writes a FontSizeType back
 * through FontSizeUtil, then pops the fragment. getCurrentProgress and the confirm bands are
 * inverses over the steps 0, 17, 33, 50, 67, 83 and 100, so a saved type reopens at the same
 * position.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.global.TeamsApplication;

public class FontSizeDialogFragment extends BaseFragment2 implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Current preview size in pixels, updated on every progress change; it starts at the default
	 * font size.
	 */
	public float textScale = FontSizeUtil.getDefaultFontSize();

	public TextView demoContentText;
	public TextView demoContent2Text;
	public SeekBar fontSizeSeekBar;
	public ProgressDotsDrawable fontSizeDrawable;
	public ImageButton backButton;
	public TextView confirmButton;

	public LinearLayout systemFontSizeContainer;
	public CheckBox systemFontCheckBox;

	public static FontSizeDialogFragment newInstance() {
		return new FontSizeDialogFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View contentView = inflater.inflate(R.layout.dialog_setting_font_size, container, false);
		demoContentText = (TextView) contentView.findViewById(R.id.demo_content_text);
		demoContent2Text = (TextView) contentView.findViewById(R.id.demo_content2_text);
		demoContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
		demoContent2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);

		fontSizeSeekBar = (SeekBar) contentView.findViewById(R.id.seekbar_font_size);
		// The step arithmetic below assumes this range of 100: each of the six gaps is 100/6,
		// about 16.67, and half a gap, about 8.33, is the snapping threshold.
		fontSizeSeekBar.setMax(100); // 0~100
		int initialSeekbarProgress = getCurrentProgress();
		// Set before the listener is attached, so onProgressChanged does not run yet; it would
		// otherwise touch fontSizeDrawable, which is still null here.
		fontSizeSeekBar.setProgress(initialSeekbarProgress);
		fontSizeSeekBar.setOnSeekBarChangeListener(this);

		// Created before applyUseSystemFontSize, which enables or disables it, and kept in step
		// with the bar's progress from here on.
		fontSizeDrawable = new ProgressDotsDrawable();
		fontSizeDrawable.setProgress(initialSeekbarProgress);
		fontSizeSeekBar.setProgressDrawable(fontSizeDrawable);

		systemFontSizeContainer = (LinearLayout) contentView.findViewById(R.id.system_font_size_container);
		systemFontSizeContainer.setOnClickListener(this);

		TextView systemFontSizeCheckboxText = (TextView) contentView.findViewById(R.id.system_font_checkbox_text);

		systemFontCheckBox = (CheckBox) contentView.findViewById(R.id.system_font_radio);
		// Applied before the checkbox listener is attached, so the initial state does not go
		// through onCheckedChanged.
		applyUseSystemFontSize(FontSizeUtil.getFontSizeType().equals(FontSizeUtil.FontSizeType.System));
		systemFontCheckBox.setOnCheckedChangeListener(this);

		backButton = (ImageButton) contentView.findViewById(R.id.toolbar_back);
		backButton.setOnClickListener(this);
		confirmButton = (TextView) contentView.findViewById(R.id.toolbar_confirm);
		confirmButton.setOnClickListener(this);

		return contentView;
	}

	@Override
	public void onProgressChanged(
			SeekBar seekBar, int progress, boolean fromUser
	) {

		// Example: progress 25 gives a ratio of 0.25, so the size is the minimum plus a quarter of
		// the min-to-max range. Progress 0 and 100 give exactly the minimum and the maximum.
		float positionRatio = progress / 100.0F;
		float newFontSize = FontSizeUtil.getMinFontSize() + (FontSizeUtil.getMaxFontSize() - FontSizeUtil.getMinFontSize()) * positionRatio;
		textScale = newFontSize;
		demoContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize);
		demoContent2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
		fontSizeDrawable.setProgress(progress);
	}

	@Override
	public void onResume() {
		// Resets the bar to the saved setting on every resume, so an unconfirmed drag is lost;
		// when the value differs, the change also goes through onProgressChanged.
		int currentProgress = getCurrentProgress();
		setFontSizeProgress(currentProgress);
		super.onResume();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Snapping happens only when the user lets go, not during the drag.
		float progress = seekBar.getProgress();

		// Positions up to half a step snap to 0.
		if (progress <= 8.333333F) {
			setFontSizeProgress(0);
			return;
		}

		// snap to the nearest of the seven steps
		int index = 1;
		// Each later step covers half a step on either side. Example: 40 fails index 1's threshold
		// of 25, passes index 2's threshold of 41.67 and snaps to round(33.33) = 33. Anything
		// above 91.67 reaches index 6 and snaps to 100.
		while (index <= 6) {
			float step = index * 16.666666F;
			if (progress < 8.333333F + step) {
				setFontSizeProgress(Math.round(step));
				break;
			}
			index++;
		}
	}

	public final void setFontSizeProgress(int progressValue) {

		// The animated setProgress overload exists only from API 24, so older devices jump without
		// animation; either way the listener sees the change.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			fontSizeSeekBar.setProgress(progressValue, true);
		} else {
			fontSizeSeekBar.setProgress(progressValue);
		}
	}

	/**
	 * Checked means the system size is followed, so the bar and its dots are disabled; unchecking
	 * enables both again. Calling setChecked with the value already shown raises no new check
	 * callback, which keeps onCheckedChanged from looping back here.
	 */
	public final void applyUseSystemFontSize(boolean isSystemFontSize) {
		systemFontCheckBox.setChecked(isSystemFontSize);
		fontSizeSeekBar.setEnabled(!isSystemFontSize);
		fontSizeDrawable.setEnabled(!isSystemFontSize);
	}

	/**
	 * Turns the saved FontSizeType into a bar position. System first becomes the type matching the
	 * system default text size in pixels, and Custom becomes the type matching the default font
	 * size. Each of the seven named types then maps to its step. Any other type falls back to
	 * where the default size sits between min and max; for example, halfway gives 50.
	 */
	public int getCurrentProgress() {
		FontSizeUtil.FontSizeType currentFontTpye = FontSizeUtil.getFontSizeType();
		if (FontSizeUtil.FontSizeType.System.equals(currentFontTpye)) {
			currentFontTpye = FontSizeUtil.toFontSizeType(ChatUtils.getDefaultTextSizePx(TeamsApplication.getAppContext(), FontSizeUtil.getDefaultFontSize()));
		} else if (FontSizeUtil.FontSizeType.Custom.equals(currentFontTpye)) {
			currentFontTpye = FontSizeUtil.toFontSizeType(FontSizeUtil.getDefaultFontSize());
		}

		if (FontSizeUtil.FontSizeType.UltraTiny.equals(currentFontTpye)) {
			return 0;
		} else if (FontSizeUtil.FontSizeType.Tiny.equals(currentFontTpye)) {
			// Rounding gives the same integers as the snapping in onStopTrackingTouch: 17, 33, 50,
			// 67 and 83.
			return Math.round(16.666666F);
		} else if (FontSizeUtil.FontSizeType.Small.equals(currentFontTpye)) {
			return Math.round(33.333332F);
		} else if (FontSizeUtil.FontSizeType.Normal.equals(currentFontTpye)) {
			return Math.round(50.0F);
		} else if (FontSizeUtil.FontSizeType.Large.equals(currentFontTpye)) {
			return Math.round(66.666664F);
		} else if (FontSizeUtil.FontSizeType.Huge.equals(currentFontTpye)) {
			return Math.round(83.33333F);
		} else if (FontSizeUtil.FontSizeType.UltraHuge.equals(currentFontTpye)) {
			return 100;
		} else {
			return Math.round(((FontSizeUtil.getDefaultFontSize() - FontSizeUtil.getMinFontSize()) / (FontSizeUtil.getMaxFontSize() - FontSizeUtil.getMinFontSize())) * 100);
		}
	}

	@Override
	public void onCheckedChanged(
			CompoundButton buttonView, boolean isChecked
	) {
		applyUseSystemFontSize(isChecked);
	}

	@Override
	public void onClick(View v) {
		if (v == systemFontSizeContainer) {
			// Toggling the box fires onCheckedChanged, which enables or disables the bar.
			systemFontCheckBox.setChecked(!systemFontCheckBox.isChecked());
		} else if (v == confirmButton) {
			// With the box checked, the bar position is ignored and System is stored.
			if (systemFontCheckBox.isChecked()) {
				FontSizeUtil.setFontSizeType(FontSizeUtil.FontSizeType.System);
			} else {
				// UI 상태 확인 - 현재 적용된 상태를 저장한다.
				float currentFontSizeProgress = fontSizeSeekBar.getProgress();
				// Bands split halfway between neighbouring steps, so each snapped value 0, 17, 33,
				// 50, 67, 83 and 100 falls into its own type. An unsnapped value is still accepted
				// and goes to the type of its nearest step.
				if (currentFontSizeProgress < 8.333333F) {
					FontSizeUtil.setFontSizeType(FontSizeUtil.FontSizeType.UltraTiny);
				} else if (currentFontSizeProgress < 25.0F) {
					FontSizeUtil.setFontSizeType(FontSizeUtil.FontSizeType.Tiny);
				} else if (currentFontSizeProgress < 41.666664F) {
					FontSizeUtil.setFontSizeType(FontSizeUtil.FontSizeType.Small);
				} else if (currentFontSizeProgress < 58.333332F) {
					FontSizeUtil.setFontSizeType(FontSizeUtil.FontSizeType.Normal);
				} else if (currentFontSizeProgress < 75.0F) {
					FontSizeUtil.setFontSizeType(FontSizeUtil.FontSizeType.Large);
				} else if (currentFontSizeProgress < 91.666664F) {
					FontSizeUtil.setFontSizeType(FontSizeUtil.FontSizeType.Huge);
				} else {
					FontSizeUtil.setFontSizeType(FontSizeUtil.FontSizeType.UltraHuge);
				}
			}
			// Leaves by popping the parent back stack, only after the type has been stored.
			getParentFragmentManager().popBackStack();
		} else if (v == backButton) {
			// Back leaves without storing anything, so the previously saved type stays in effect.
			getParentFragmentManager().popBackStack();
		}
	}
}
