package com.lansabex.mysinglesquare.main.settings.display.wallpaper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.squaremessenger.R;

/**
 * Hosts the preview of the gallery picture chosen as chat room wallpaper
 * (WallpaperGalleryImagePreviewFragment, which reads "preview_data" from this activity's intent and
 * sets its result). Back goes to the fragment first.
 */
public class RoomWallpaperGalleryImagePreviewActivity extends AppCompatBaseActivity {

	/**
	 * A screen of this activity that handles the back key itself.
	 */
	public interface GalleryImagePreviewBackHandler {
		boolean handleBackPress();
	}

	public static final String FRAGMENT_TAG = "wallpaper_gallery_image_preview";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_auth_login);

		if (savedInstanceState == null) {
			WallpaperGalleryImagePreviewFragment previewFragment = new WallpaperGalleryImagePreviewFragment();
			previewFragment.setArguments(getIntent().getExtras());

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.fragment_controller, previewFragment, FRAGMENT_TAG);
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		if (fragment instanceof GalleryImagePreviewBackHandler && ((GalleryImagePreviewBackHandler) fragment).handleBackPress()) {
			return;
		}
		super.onBackPressed();
	}
}
