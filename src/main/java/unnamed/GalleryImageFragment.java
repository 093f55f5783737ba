package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

// Fragment that displays an image gallery used for attaching multiple images to messages.
// It shows a grid of available images, allows selecting multiple images, previewing them,
// and sending the selected items back to the presenting fragment.
public class GalleryImageFragment extends Fragment implements ResultListener2, MessageBus2.MessageReceiver, View.OnClickListener {

	// Log tag
	public static final String TAG = GalleryImageFragment.class.getSimpleName();

	// UI components
	public RecyclerView mGalleryMainRecycler;          // Main gallery grid
	public GridLayoutManager mGridLayoutManager;       // Grid layout for mainRecycler
	public GalleryAdapter mGalleryAdapter;             // Adapter for the main grid
	public RelativeLayout mEmptyView;                  // Empty state view
	public BottomSheetBehavior<View> bottomSheetBehavior; // Controls the bottom sheet
	public ViewGroup mBottomSheetContainer;            // Parent container for the sheet
	public TextView mTvCurrentAlbumName;               // Collapsed title showing the selection count
	public TextView mTvAlbumName;                      // Expanded title showing "view all" and the selection count
	public TextView mTvAlbumType;                      // Album selector label
	public ImageView mSelectTypeView;                  // Icon to select album
	public ImageButton mBtnSend;                       // Send button

	public RecyclerView mSelectedRecycler;             // RecyclerView that shows currently selected images
	public PreviewGalleryAdapter mSelectedAdapter;     // Adapter for selected image thumbnails

	public LinearLayout mRootLayout;                   // Root layout for layout changes

	// Quality option button
	public ImageView mQualityPreview;
	// Edit/preview button for the selected images
	public ImageView mPreviewIcon;
	// Expands the bottom sheet
	public View mViewAllBtn;
	// Bottom controls container
	public View mBottomControls;

	public GalleryLoader mPresenter;                 // Presenter that loads the active gallery group

	public long tenantId;                              // Tenant id passed from host
	public MediaPreviewViewModel viewModel;            // Shared ViewModel between preview fragments
	public List<MediaPreviewGroup> categories = new ArrayList<>(); // Loaded gallery categories
	public final ArrayList<PreviewData> selectedItems = new ArrayList<>(); // Currently selected items

	// Message codes of interest to this fragment
	public final MessageBus2.MessageCodes msgs = new MessageBus2.MessageCodes(
		Arrays.asList(
			60010
		)
	);

	/**
	 * Adds to whatever categories already holds. onResult clears the list, so groups delivered
	 * here survive only if they arrive after the default group.
	 */
	@Override
	public void onResults(Map<String, MediaPreviewGroup> results) {
		// Presenter returned category -> preview group mapping
		categories.addAll(results.values());
	}

	// Content resolver used for observing media changes
	public ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
	/**
	 * The Handler uses the looper of the thread that constructs the fragment, so onChange runs on
	 * that thread. The observer is registered in onCreate and unregistered in onDestroy, so it
	 * spans the fragment, not just its view.
	 */
	public ContentObserver mediaObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// When media changes, requery the current group
			mPresenter.onUpdated(fromTeams, false, tenantId);
		}
	};

	public boolean fromTeams = false;                  // Flag provided via arguments
	public int peekHeightOffset = 0;                   // Provided offset for peek height

	@Override
	public void onMessage(Message msg) {
		// sendSelectedImages posts this same code, so sending from this fragment also hides its
		// own sheet.
		if(msg.what == 60010){
			// Same message is posted after sending images; hide this bottom sheet
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
		}
	}

	// Create instance with offset for peek height
	public static GalleryImageFragment newInstance(boolean isFromTeams, long wsTenantId, int peekHeightOffset) {
		// peekHeightOffset is kept only in the field, not in the arguments bundle. A fragment
		// recreated from its arguments therefore starts with an offset of 0.
		GalleryImageFragment fragment = new GalleryImageFragment();
		Bundle b = new Bundle();
		b.putBoolean("NAVIGATION_FROM_TEAMS", isFromTeams);
		b.putLong("wsTenantId", wsTenantId);
		fragment.setArguments(b);
		fragment.setPeekHeightOffset(peekHeightOffset);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Must be hosted as a child fragment, because the ViewModel scope and observeVisible both
		// use getParentFragment().
		super.onCreate(savedInstanceState);

		// Use parent fragment scope so the ViewModel is shared with other related fragments
		viewModel = new ViewModelProvider(getParentFragment()).get(MediaPreviewViewModel.class);

		// Subscribe to relevant message bus events
		MessageBus2.subscribe(this, msgs);

		// Read arguments provided by the caller
		if (getArguments() != null) {
			fromTeams = getArguments().getBoolean("NAVIGATION_FROM_TEAMS", false);
			tenantId = getArguments().getLong("wsTenantId");
		}

		// Register content observer for image media changes
		Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Observes the whole images collection including descendants, so any image insert or
		// delete reloads the current group.
		resolver.registerContentObserver(contentUri, true, mediaObserver);
	}

	/**
	 * container becomes the bottom sheet. It must be a child of a CoordinatorLayout whose layout
	 * params carry a BottomSheetBehavior, or BottomSheetBehavior.from throws.
	 */
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Container that will host this bottom sheet
		mBottomSheetContainer = container;

		// Initialize BottomSheetBehavior from the container's LayoutParams
		bottomSheetBehavior = BottomSheetBehavior.from(container);
		bottomSheetBehavior.setUpdateImportantForAccessibilityOnSiblings(true);
		// Fit-to-contents must be off for the half-expanded ratio to take effect. The ratio must
		// lie strictly between 0 and 1, so 0.9999 makes half-expanded almost as tall as expanded.
		bottomSheetBehavior.setFitToContents(false);
		// Use a nearly full-screen half-expanded ratio
		bottomSheetBehavior.setHalfExpandedRatio(0.9999f);
		// Initial peek height is half of parent
		bottomSheetBehavior.setPeekHeight(mBottomSheetContainer.getHeight() / 2);

		// Handle slide and state callbacks to update buttons visibility/position
		bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onSlide(@NonNull View bottomSheet, float slideOffset) {
				// This is the distance from the peek line to the bottom of the sheet. Example: a
				// 2000 px sheet with an 800 px peek gives 1200, so the controls sit at -1200 when
				// collapsed, -600 at slideOffset 0.5 and 0 when fully expanded.
				int targetOffset = bottomSheet.getHeight() - bottomSheetBehavior.getPeekHeight();
				// Offsets are negative between hidden and collapsed. Clamping keeps the controls
				// at the collapsed position instead of extrapolating past it.
				if (slideOffset <= 0f) {
					// At or below peek height: keep the controls at the full offset
					viewModel.setProgress(-targetOffset);
					mBottomControls.setTranslationY(-targetOffset);
				} else {
					// Interpolated position based on slideOffset
					viewModel.setProgress(-targetOffset + targetOffset * slideOffset);
					mBottomControls.setTranslationY(-targetOffset + targetOffset * slideOffset);
				}
			}

			@Override
			public void onStateChanged(@NonNull View bottomSheet, int newState) {
				// When hidden, clear local viewModel preview list
				Log.e(TAG, "onStateChanged newState "+newState);
				// The preview list is emptied whenever the sheet hides, whether from the close
				// button, a send or a drag.
				if(newState == BottomSheetBehavior.STATE_HIDDEN){
					viewModel.clearPreviewList();
				}
				// Half-expanded is treated like expanded because the ratio makes the two nearly
				// the same height.
				if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
					mTvAlbumName.setVisibility(View.VISIBLE);
					mTvCurrentAlbumName.setVisibility(View.GONE);
					mViewAllBtn.setVisibility(View.GONE);
				} else {
					mTvAlbumName.setVisibility(View.GONE);
					mTvCurrentAlbumName.setVisibility(View.VISIBLE);
					mViewAllBtn.setVisibility(View.VISIBLE);
				}
			}
		});

		// Inflate the gallery layout
		mRootLayout = (LinearLayout) inflater.inflate(R.layout.layout_gallery_image2, container, false);
		// Observe layout changes to adjust peek height when keyboard visibility changes
		mRootLayout.addOnLayoutChangeListener(this::onLayoutChanged);

		// Initialize presenter which loads media
		mPresenter = new GalleryLoader(this);

		// Initialize main grid and empty view
		mGalleryMainRecycler = mRootLayout.findViewById(R.id.grid_view_gallery_image);
		mEmptyView = mRootLayout.findViewById(R.id.GalleryEmptyView);

		// Create adapter for the main grid with click callbacks
		mGalleryAdapter = new GalleryAdapter(
			getActivity(),
			new ImageLoader2(),
			selectedItems,
			false,
			new GalleryAdapter.OnItemActionListener() {
				@Override
				public void onFullViewClick(PreviewData previewData) {
					openFullPreview(previewData);
				}

				@Override
				public void onThumbnailClick(PreviewData previewData) {
					toggleSelection(previewData);
				}
			}
		);

		// Setup grid layout manager
		mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
		mGalleryMainRecycler.setLayoutManager(mGridLayoutManager);
		mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		mGalleryMainRecycler.setAdapter(mGalleryAdapter);

		// Listen for layout changes of the main recycler to adjust columns when width changes
		mGalleryMainRecycler.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				int width = right - left;
				int oldWidth = oldRight - oldLeft;
				Logger.w("onLayoutChange : " + oldWidth + "->" + width, TAG);
				// Only width changes trigger a new span count. Height-only layout passes, such as
				// keyboard changes, are ignored.
				if (width != oldWidth) {
					// Post to ensure dimension calculation happens after view layout
					view.getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							int itemWidth = UiUtils.getDimensionPixelSize(mGalleryMainRecycler.getContext(), R.dimen.trunk_list_item_width);
							// The span count is width divided by item width, never below 3.
							// Example: 1080 px with 300 px items gives 3, 1800 px gives 6, and 600
							// px gives 2, which is raised to 3.
							int count = Math.max(width / itemWidth, 3);
							mGridLayoutManager.setSpanCount(count);
						}
					}, 100L);
				}
			}
		});

		// Pass the selected list to the adapter
		mGalleryAdapter.replaceSelectedItems(selectedItems);
		// Load initial gallery content (from teams flag and tenant id)
		mPresenter.onUpdated(fromTeams, false, tenantId);

		// Setup top bar and action buttons
		mRootLayout.findViewById(R.id.close_btn).setOnClickListener(this::onCloseClicked);
		mTvCurrentAlbumName = (TextView) mRootLayout.findViewById(R.id.collapse_title);
		mTvAlbumName = (TextView) mRootLayout.findViewById(R.id.expand_title);
		mTvAlbumType = (TextView) mRootLayout.findViewById(R.id.sort_type_btn);
		mSelectTypeView = (ImageView) mRootLayout.findViewById(R.id.gallery_select_type_imageview);
		mTvAlbumType.setOnClickListener(this);
		mSelectTypeView.setOnClickListener(this);
		mBtnSend = (ImageButton) mRootLayout.findViewById(R.id.send_btn);
		mBtnSend.setOnClickListener(this::onSendClicked);

		// Setup the horizontally scrolling selected-images recycler
		mSelectedRecycler = mRootLayout.findViewById(R.id.rl_selected_gallery_list);
		mSelectedAdapter = new PreviewGalleryAdapter(getActivity(), selectedItems, new ImageLoader2(), this::onRemoveSelected);
		mSelectedRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		mSelectedRecycler.setAdapter(mSelectedAdapter);

		// Bottom controls container; consume clicks to avoid passing to underlying layout
		mBottomControls = mRootLayout.findViewById(R.id.gallery_bottom_container);
		mBottomControls.setOnClickListener(GalleryImageFragment::consumeClick);

		mPreviewIcon = (ImageView) mRootLayout.findViewById(R.id.ib_apply_image_effect_btn);
		mPreviewIcon.setOnClickListener(this::onApplyEffectClicked);
		mQualityPreview = (ImageView) mRootLayout.findViewById(R.id.image_quality_view_btn);
		mQualityPreview.setOnClickListener(this::onQualityClicked);

		mViewAllBtn = mRootLayout.findViewById(R.id.view_all_btn);
		mViewAllBtn.setOnClickListener(this::onViewAllClicked);

		// Initialize UI state according to selection and ViewModel progress
		updatePreviewAndBadges();
		if(viewModel.getProgress().getValue() != null) {
			mBottomControls.setTranslationY(viewModel.getProgress().getValue());
		}
		enableSendButton();
		observeVisible();
		observePreviewList();

		return mRootLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister content observer to avoid leaks
		resolver.unregisterContentObserver(mediaObserver);
		// Unsubscribe from message bus
		MessageBus2.unsubscribe(this);
		// Clean up ViewModel observers
		if (viewModel != null && viewModel.getPreviewList().hasObservers()) {
			viewModel.getPreviewList().removeObservers(this);
		}
	}

	// Handler for layout changes of the root layout - adjust peek height
	private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only height changes matter here, since showing or hiding the keyboard resizes the root
		// vertically.
		if (bottom - top != oldBottom - oldTop) {
			int softKeyHeight = 0;
			// Use saved keyboard height depending on orientation
			if (mBottomSheetContainer.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// The stored preference must be an Integer. The cast fails for any other type, and
				// unboxing fails on null.
				softKeyHeight = (Integer) PolicyManager.getInstance().get(PreferenceKey.SOFT_KEYBOARD_VERTICAL_HEIGHT);
			} else {
				softKeyHeight = (Integer) PolicyManager.getInstance().get(PreferenceKey.SOFT_KEYBOARD_HORIZONTAL_HEIGHT);
			}
			// If a keyboard height is known, add the offset; otherwise use half of the container
			int peekHeight = softKeyHeight > 0 ? softKeyHeight + peekHeightOffset : 0;
			peekHeight = peekHeight > 0 ? peekHeight : (mBottomSheetContainer.getHeight() / 2);
			if (bottomSheetBehavior.getPeekHeight() != peekHeight) {
				bottomSheetBehavior.setPeekHeight(peekHeight);
			}
		}
	}

	// Close button handler -> hide the sheet
	private void onCloseClicked(View v) {
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
	}

	// Send button pressed -> deliver selected items
	private void onSendClicked(View v) {
		sendSelectedImages();
	}

	// Handler to remove an item from the selected list
	private void onRemoveSelected(PreviewData d) {
		// Removal relies on PreviewData equality, as toggleSelection does.
		selectedItems.remove(d);
		ImageEditor.releasePreviewData(d);
		updateAdaptersAndPreview();
	}

	// Confirm the selection and notify the parent
	private void onApplyEffectClicked(View v) {
		// Debounce to avoid double clicks
		if (ClickGuard.tryPostDelayed(500L))
			return;
		confirmSelection();
	}

	// Show quality options popup when quality button clicked
	private void onQualityClicked(View v) {
		showQualityPopup();
	}

	// Expand bottom sheet
	private void onViewAllClicked(View v) {
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
	}

	// ViewModel callback when preview list changes
	private void onSelectedImagesUpdated(List<PreviewData> data) {
		if (data != null) {
			// Defensive copy to avoid aliasing with the ViewModel's list
			ArrayList<PreviewData> items = new ArrayList<>(data);
			selectedItems.clear();
			selectedItems.addAll(items);
			mGalleryAdapter.replaceSelectedItems(selectedItems);
			updateAdaptersAndPreview();
		}
	}

	// ViewModel callback when visibility flag changes
	private void onClearRequested(Boolean visible) {
		// Acts as a one-shot signal: after clearing, the flag is reset to false so the clear does
		// not repeat.
		if (visible) {
			selectedItems.clear();
			mGalleryAdapter.replaceSelectedItems(selectedItems);
			updateAdaptersAndPreview();
			viewModel.setVisible(false);
		}
	}

	// ViewModel callback when preview list replaced
	private void onListRefreshed(List<PreviewData> items) {
		updateAdaptersAndPreview();
	}

	// Quality selection dialog callback
	public static void onQualityOptionSelected(MessageBottomSheetDialog dialog, RecyclerView rv, int pos, View v) {
		dialog.dismiss();
		// Persist user choice for image quality
		switch (pos) {
		case 0:
			PolicyManager.getInstance().put(PreferenceKey.LAST_IMAGE_QUALITY_SETTING, "normal");
			break;
		case 1:
			PolicyManager.getInstance().put(PreferenceKey.LAST_IMAGE_QUALITY_SETTING, "high");
			break;
		case 2:
			PolicyManager.getInstance().put(PreferenceKey.LAST_IMAGE_QUALITY_SETTING, "original");
			break;
		}
	}

	// Album / category selection dialog callback
	private void onCategoryChosen(MessageBottomSheetDialog dialog, RecyclerView rv, int pos, View v) {
		dialog.dismiss();
		onCategoryIndexSelected(pos);
	}

	// Hand a fragment to the host activity if it supports it
	public void dispatchToParent(BaseFragment2 fragment) {
		// Does nothing unless getActivity() is a ListActionCallback, in which case the fragment is not
		// shown.
		if (getActivity() instanceof ListActionCallback) {
			((ListActionCallback) getActivity()).onItemMoved(fragment);
		}
	}

	// Open the full preview fragment with selected items and write back changes when finished
	public final void openFullPreview(PreviewData previewData) {
		// The ViewModel list is set before opening, so the full preview starts from the current
		// selection. Its result comes back through onPreviewListResult.
		viewModel.setPreviewList(selectedItems);
		Intent intent = new Intent();
		intent.putExtra("full_preview_data", previewData);

		GalleryFullPreviewFragment fullPreviewFragment = GalleryFullPreviewFragment.newInstance(intent.getExtras());
		fullPreviewFragment.setSelectedItems(selectedItems, this::onPreviewListResult);
		dispatchToParent(fullPreviewFragment);
	}

	// Callback from full preview fragment containing final selection & edits
	private void onPreviewListResult(List<PreviewData> data) {
		viewModel.setPreviewList(data);
		updateAdaptersAndPreview();
	}

	// Handle clicks on the album selector
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_select_type_imageview:
		case R.id.sort_type_btn:
			// Both the icon and the label open the same popup. Clicks the debouncer rejects are
			// dropped.
			if (ClickGuard.tryPost()) {
				break;
			}
			// Show list of category/album options
			showCategoryPopup();
			break;
		}
	}

	// Update the edit button, the selected list and the titles depending on selection state
	public final void updatePreviewAndBadges() {
		// Produces a label like "(3/10)". The 10 matches the limit in toggleSelection but is
		// written separately, so both must change together.
		String previewTitle = "(" + selectedItems.size() + "/10)";
		if (selectedItems.size() > 0) {
			mPreviewIcon.setEnabled(true);
			mPreviewIcon.setImageResource(R.drawable.ic_pic_check_edit_sel);
			// Expand selected recycler to show thumbnails
			mSelectedRecycler.clearAnimation();
			SelectedListAnimation anim = new SelectedListAnimation(true);
			mSelectedRecycler.startAnimation(anim);
			mSelectedAdapter.notifyDataSetChanged();
		} else {
			mPreviewIcon.setEnabled(false);
			mPreviewIcon.setImageResource(R.drawable.ic_pic_check_edit_default);
			// Collapse the selected recycler when empty
			SelectedListAnimation anim = new SelectedListAnimation(false);
			mSelectedRecycler.startAnimation(anim);
		}
		mTvAlbumName.setText(mTvAlbumName.getContext().getString(R.string.view_all) + " " + previewTitle);
		mTvCurrentAlbumName.setText(previewTitle);
	}

	// Animation to expand/collapse the selected images recycler by changing its layout height
	public class SelectedListAnimation extends Animation {

		public boolean done = false;
		/**
		 * Captured when the animation is constructed, so it starts from whatever height the
		 * recycler has at that moment, even mid-animation.
		 */
		public final int startHeight = mSelectedRecycler.getHeight();
		public final int baseHeight;

		public SelectedListAnimation(boolean canExpand) {
			// Target height depends on whether thumbnails are expanding or collapsing
			this.baseHeight = canExpand ? UiUtils.dpToPxRounded(mSelectedRecycler.getContext(), 80.0f) : 0;
			setDuration(250L);
		}

		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			if (interpolatedTime >= 1) {
				// done makes the final height apply only once, even if this is called again at
				// time 1.
				if (done) {
					return;
				} else {
					done = true;
					ViewGroup.LayoutParams p = mSelectedRecycler.getLayoutParams();
					p.height = baseHeight;
					mRootLayout.updateViewLayout(mSelectedRecycler, p);
					return;
				}
			}
			// Interpolate height between the start height and baseHeight
			ViewGroup.LayoutParams p = mSelectedRecycler.getLayoutParams();
			// Example: animating from 0 to 80 dp, the height at interpolatedTime 0.5 is 40 dp in
			// pixels.
			p.height = (int) (startHeight + interpolatedTime * (baseHeight - startHeight));
			mRootLayout.updateViewLayout(mSelectedRecycler, p);
		}
	}

	// Confirm current selection and notify ViewModel / continue preview flow
	public final void confirmSelection() {
		// Unlike sendSelectedImages, this keeps the selection and the sheet as they are.
		viewModel.setPreviewList(selectedItems);
		sendSelectionResult();
	}

	// Notify listeners (parent) that a preview list selection was made
	public void sendSelectionResult() {
		getParentFragmentManager().setFragmentResult("image_preview_list", new Bundle());
	}

	// Update adapters and bottom controls based on selection state
	public final void updateAdaptersAndPreview() {
		mGalleryAdapter.notifyDataSetChanged();
		mSelectedAdapter.notifyDataSetChanged();
		enableSendButton();
		updatePreviewAndBadges();
	}

	// Enable/disable send button depending on number of selected items
	public final void enableSendButton() {
		mBtnSend.setVisibility(View.VISIBLE);
		// With nothing selected, the button stays visible but is disabled rather than hidden.
		mBtnSend.setEnabled(selectedItems.size() > 0);
	}

	// Send currently selected images back to the host fragment via the ViewModel
	public final void sendSelectedImages() {
		Log.e(TAG, "sendSelectedImage" + selectedItems.size());
		// Order matters: the list is stored before the message hides the sheet and before
		// setVisible(true) makes onClearRequested empty the local selection.
		viewModel.setPreviewList(selectedItems);
		MessageBus2.sendEmpty(60010);
		viewModel.setVisible(true);

	}

	// Start observing the ViewModel's preview list to react to changes
	public final void observePreviewList() {
		if (viewModel.getPreviewList().hasObservers()) {
			viewModel.getPreviewList().removeObservers(this);
		}
		viewModel.getPreviewList().observe(getViewLifecycleOwner(), this::onSelectedImagesUpdated);
	}

	/**
	 * Shows the loaded default group in the grid, or the empty view when it has no previews
	 */
	@Override
	public void onResult(MediaPreviewGroup result) {
		// When new gallery categories are loaded, replace local categories
		categories.clear();
		// Clears everything first, including groups added by onResults, so only this group remains
		// at index 0.
		categories.add(0, result); //the first one is the default
		if (result.getPreviews().isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
			// Visibility switches only on an actual change, so repeated results in the same state
			// leave the view untouched.
			if (mGalleryMainRecycler.getVisibility() != View.GONE) {
				androidx.transition.TransitionManager.beginDelayedTransition(mBottomSheetContainer);
				mGalleryMainRecycler.setVisibility(View.GONE);
			}

		} else {
			mEmptyView.setVisibility(View.GONE);
			if (mGalleryMainRecycler.getVisibility() != View.VISIBLE) {
				androidx.transition.TransitionManager.beginDelayedTransition(mBottomSheetContainer);
				mGalleryMainRecycler.setVisibility(View.VISIBLE);
			}
		}
		mGalleryAdapter.replaceItems(result.getPreviews());
		mGalleryAdapter.notifyDataSetChanged();
	}

	/**
	 * Clear selected items and refresh preview
	 */
	public void clearSelection() {
		selectedItems.clear();
		updateAdaptersAndPreview();
	}

	// Set the offset added to the keyboard height when computing the peek height
	public final void setPeekHeightOffset(int peekHeightOffset) {
		this.peekHeightOffset = peekHeightOffset;
	}

	// When a category index is selected, update UI and load the corresponding group
	public void onCategoryIndexSelected(int position) {
		// position indexes categories in the order showCategoryPopup listed them. The list must
		// not change between showing the popup and the choice.
		MediaPreviewGroup gp = categories.get(position);
		mTvAlbumType.setText(gp.getBody());
		mGalleryAdapter.replaceItems(gp.getPreviews());
		mGalleryAdapter.notifyDataSetChanged();
	}

	/**
	 * Observe the attachment visibility of the bottom sheet
	 * When visible == true, clear the selection from viewModel and this fragment
	 */
	public final void observeVisible() {
		viewModel.getVisible().observe(getViewLifecycleOwner(), this::onClearRequested);
		viewModel.getPreviewList().observe(getViewLifecycleOwner(), this::onListRefreshed);
	}

	public final void showCategoryPopup() {
		// Nothing can be chosen before any group has loaded, so the popup is not shown.
		if (categories.isEmpty()) {
			Logger.w("showCategorySelectPopup()_mCategoryList is empty!", TAG);
			return;
		}
		ArrayList<String> items = new ArrayList<>();
		for (MediaPreviewGroup c : categories) {
			items.add(c.getBody());
		}
		MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
		dialog.setAdapter(new ChatFilterAdapter(items));
		dialog.setTitleResId(R.string.mypage_opt_album);
		dialog.setContentItem((rv, pos, v) -> onCategoryChosen(dialog, rv, pos, v));
		dialog.show(getChildFragmentManager(), "showCategorySelectPopup");
	}

	/**
	 * Show the quality selection popup dialog and apply the change to preference
	 */
	public final void showQualityPopup() {
		ArrayList<String> items = new ArrayList<>();
		items.add(getString(R.string.image_quality_option_normal));
		items.add(getString(R.string.image_quality_option_high));
		items.add(getString(R.string.image_quality_option_original));
		// Determine currently stored position and set it as selected in the adapter
		String value = (String) PolicyManager.getInstance().get(PreferenceKey.LAST_IMAGE_QUALITY_SETTING);
		int selected = 0;
		// A missing or unrecognised setting is shown as the third option.
		if ("normal".equals(value)) {
			selected = 0;
		} else if ("high".equals(value)) {
			selected = 1;
		} else {
			selected = 2;
		}
		MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER,
			MessageBottomSheetDialog.FooterType.NONE);
		ChatFilterAdapter adapter = new ChatFilterAdapter(items);
		adapter.setSelectedPosition(selected);
		dialog.setAdapter(adapter);
		dialog.setTitleResId(R.string.image_quality_title);
		dialog.setContentItem((rv, pos, v) -> onQualityOptionSelected(dialog, rv, pos, v));
		dialog.show(getChildFragmentManager(), "clickQualityOption");
	}

	/**
	 * Toggle selection when the user clicks an image in the grid.
	 * Enforces max selection count and max upload size.
	 */
	public final void toggleSelection(PreviewData previews) {
		int maxMultipleFileCount = 10;
		String value = (String) PolicyManager.getInstance().get(PreferenceKey.LAST_IMAGE_QUALITY_SETTING);
		// Works on a copy, so contains and remove depend on PreviewData equality matching the
		// stored entry, not on identity.
		PreviewData item = new PreviewData(previews);
		if (selectedItems.contains(item)) {
			// If already selected, unselect and release editor data
			ImageEditor.releasePreviewData(item);
			selectedItems.remove(item);
		} else {
			long maxAttachFileSize = AttachmentUtils.getMaxAttachSize();
			// At most 10 items are allowed. Further items are refused with a toast.
			if (selectedItems.size() >= maxMultipleFileCount) {
				if (getActivity() != null) {
					Logger.e("OVER MULTIPLE IMAGE MAX COUNT", TAG);
					ToastUtil.showToastSafely(getContext(), String.format(getActivity().getString(R.string.select_images_up_to), maxMultipleFileCount));
				}
			} else if (item.getImageSize() >= maxAttachFileSize
					&& ((getActivity() != null && "original".equals(value)) || item.getImageData().endsWith(".gif"))) {
				Logger.e("OVER FILE UPLOAD MAX SIZE", TAG);
				ToastUtil.showToastSafely(getContext(), String.format(CommonApplication.getAppContext().getString(R.string.maximum_upload_file_size_exceeded),
					maxAttachFileSize / 1024 / 1024));
			} else {
				// Add the item to the selection
				selectedItems.add(item);
			}
		}
		// Refresh adapters/UI after selection change
		updateAdaptersAndPreview();
	}

	// Empty click consumer used to prevent click-through to layers below
	public static void consumeClick(View v) {
	}
}
