package com.lansabex.mysinglesquare.main.settings.display.wallpaper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.squaremessenger.R;

/**
 * Hosts the chat room wallpaper gallery (WallpaperGalleryImageFragment); the intent's extras are
 * the fragment's arguments. Back goes to the fragment first.
 */
public class RoomWallpaperGalleryImageActivity extends AppCompatBaseActivity {

	/**
	 * A screen of this activity that handles the back key itself.
	 */
	public interface GalleryImageBackHandler {
		boolean handleBackPress();
	}

	public static final String FRAGMENT_TAG = "wallpaper_gallery_image";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_auth_login);

		if (savedInstanceState == null) {
			WallpaperGalleryImageFragment galleryFragment = new WallpaperGalleryImageFragment();
			galleryFragment.setArguments(getIntent().getExtras());

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.fragment_controller, galleryFragment, FRAGMENT_TAG);
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		if (fragment instanceof GalleryImageBackHandler && ((GalleryImageBackHandler) fragment).handleBackPress()) {
			return;
		}
		super.onBackPressed();
	}
}
