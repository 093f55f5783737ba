package com.lansabex.mysinglesquare.main.call.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.squaremessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The meeting screen: without the call permissions it closes at once; outside a running
 * conference it shows only the inactive page, and the window reports no fold on this host.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {

    @Test
    public void withoutCameraPermissionTheMeetingScreenCloses() {
        Application app = ApplicationProvider.getApplicationContext();
        // A device finishes the activity right after onCreate, so only onCreate runs here.
        MeetingActivity activity = Robolectric.buildActivity(MeetingActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.voice_recognizer_error_insufficient_permissions), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outsideAConferenceTheMeetingScreenShowsOnlyTheInactivePage() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MeetingActivity activity = Robolectric.buildActivity(MeetingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertEquals(ModePagerAdapter.MainMode.MAIN_MODE_INACTIVE, ModePagerAdapter.currentMode);
        assertEquals(1, activity.pagerAdapter.getCount());
        // The host has no fold: the window layout arrives without one.
        assertEquals(null, activity.foldingFeature);
    }
}
