/*
 * A removable chip that shows one entry with a remove icon. The view's tag holds a Boolean
 * validity flag: it is true at creation, and markValid or markInvalid set it and apply the
 * matching text colour. The duplicate, invalid and blocked flags are plain state for callers and
 * never change the styling. Clicking the icon detaches the chip from its parent and reports the
 * shown text and the icon's tag to the listener.
 */
package com.lansabex.teams.main.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class UserChips extends LinearLayout {

	public TextView emailView;
	public ImageView subtitleView;
	public String chipTitle;
	/**
	 * These are boxed Booleans that start at false, and the getters unbox them.
	 */
	public Boolean duplicate = false;
	public Boolean invalid = false;
	public Boolean isBlocked = false;
	public ViewGroup chipLayout;
	public OnChipItemChangeListener onChipItemChangeListener;

	public UserChips(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * A listener must be set before the icon is clicked, because it is called without a null
	 * check. The icon's tag must be a String or null for the cast to succeed. Nothing happens if
	 * the parent is not a ViewGroup.
	 */
	private void onRemoveClicked(View v) {
		if (this.getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
			// If setChipTitle was never called, this reports the placeholder text set in initView.
			onChipItemChangeListener.onChipRemoved(emailView.getText().toString(), (String) subtitleView.getTag());
		}
	}

	public final void initView(Context context) {

		// With attachToRoot set to true, the inflated views become children of this layout, so the
		// lookups below search this.
		LayoutInflater.from(context).inflate(R.layout.layout_user_chip, this, true);
		emailView = (TextView) this.findViewById(R.id.textViewChipUserEmail);
		subtitleView = (ImageView) this.findViewById(R.id.imageViewRemove);
		chipLayout = (ViewGroup) this.findViewById(R.id.chipLayout);
		// This placeholder is shown until setChipTitle replaces it.
		emailView.setText(context.getResources().getString(R.string.e_mail));
		subtitleView.setOnClickListener(this::onRemoveClicked);
		// A tag of true means valid, so every chip starts out valid.
		this.setTag(true);
	}

	public void markValid() {
		this.setTag(true);
		applyValidStyle();
	}

	/**
	 * The valid email chipLayout style
	 */
	public final void applyValidStyle() {
		emailView.setTextColor(getResources().getColor(com.lansabex.docviewer.R.color.color_111111_EAEAEA));
		subtitleView.setImageResource(R.drawable.ic_profile_search_select_nor);
		chipLayout.setBackground(getResources().getDrawable(R.drawable.chip_background));
	}

	public void hideRemoveButton() {
		// GONE rather than INVISIBLE, so the icon takes no space in the chip.
		subtitleView.setVisibility(View.GONE);
	}

	public void markInvalid() {
		this.setTag(false);
		applyInvalidStyle();
	}

	public boolean getDuplicate() {
		return duplicate;
	}

	public boolean getInvalid() {
		return invalid;
	}

	/**
	 * Get if the email is from blocked user list or not
	 *
	 * @return boolean
	 */
	public boolean getIsBlocked() {
		return isBlocked;
	}

	public OnChipItemChangeListener getOnChipItemChangeListener() {
		return onChipItemChangeListener;
	}


	public ImageView getSubtitleView() {
		return subtitleView;
	}

	/**
	 * The invalid email chipLayout style
	 */
	public final void applyInvalidStyle() {
		// This colour is the only difference from applyValidStyle; the icon and background are the
		// same.
		emailView.setTextColor(getResources().getColor(com.lansabex.docviewer.R.color.color_e82b2b_F18475));
		subtitleView.setImageResource(R.drawable.ic_profile_search_select_nor);
		chipLayout.setBackground(getResources().getDrawable(R.drawable.chip_background));
	}

	/**
	 * Both the visible text and the title returned by toString change together.
	 */
	public void setChipTitle(String chipTitle) {
		emailView.setText(chipTitle);
		this.chipTitle = chipTitle;
	}

	public void setDuplicate(boolean p_duplicate) {
		duplicate = p_duplicate;
	}

	public void setIsBlocked(boolean p_isBlocked) {
		isBlocked = p_isBlocked;
	}

	public void setIsInvalid(boolean p_invalid) {
		invalid = p_invalid;
	}

	public void setOnChipItemChangeListener(OnChipItemChangeListener p_onChipItemChangeListener) {
		onChipItemChangeListener = p_onChipItemChangeListener;
	}

	@Override
	public String toString() {
		// This is null until setChipTitle is called, even though the view shows placeholder text.
		return chipTitle;
	}

	public interface OnChipItemChangeListener {
		/**
		 * The action argument receives the remove icon's tag.
		 */
		void onChipRemoved(String title, String action);
	}

}
