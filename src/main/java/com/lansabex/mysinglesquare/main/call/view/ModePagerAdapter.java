package com.lansabex.mysinglesquare.main.call.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.MyScreenShareTool;
import com.lansabex.sdk.DrawManager;

import unnamed.MyArShareFragment;
import unnamed.ParticipantScreenShareFragment;
import unnamed.ScreenShareFragment;
import unnamed.TestLog;
import unnamed.UnauthVideoFragment;

/**
 * Pages of the meeting screen. Page 0 is the video (or, outside a running conference, the empty
 * tap area); page 1 exists only while something is shared and shows that share. updateMode reads
 * the conference state, and a change of mode is reported to the listener and rebuilds the pages.
 */
public class ModePagerAdapter extends FragmentStatePagerAdapter {
    public static final String TAG = "ModePagerAdapter";

    public enum MainMode {
        MAIN_MODE_INACTIVE,
        MAIN_MODE_VIDEO,
        MAIN_MODE_PARTICIPANT_SCREEN_SHARE,
        MAIN_MODE_MY_SCREEN_SHARE,
        MAIN_MODE_MY_AR_SHARING,
        MAIN_MODE_PARTICIPANT_AR_SHARING
    }

    public interface ModeChangeListener {
        void onModeChanged(MainMode oldMode, MainMode newMode);
    }

    /**
     * The mode of the meeting screen shown last; VideoFragment reads it to pause its remote views
     * while a share covers them.
     */
    public static MainMode currentMode = MainMode.MAIN_MODE_INACTIVE;

    /** The participant drawing type that CallEventListener sets when a participant starts AR sharing. */
    public static final int PARTICIPANT_AR_DRAW_TYPE = 22;

    public final Context context;
    public ModeChangeListener modeListener;

    public ModePagerAdapter(FragmentManager fm, Context context) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        currentMode = readMode();
    }

    public void setModeListener(ModeChangeListener modeListener) {
        this.modeListener = modeListener;
    }

    /**
     * Recomputes the mode. Only a change rebuilds the pages and reaches the listener.
     */
    public void updateMode() {
        MainMode oldMode = currentMode;
        MainMode newMode = readMode();
        if (oldMode == newMode) {
            return;
        }
        TestLog.logDebug("updateMode() " + oldMode + " -> " + newMode, TAG);
        currentMode = newMode;
        notifyDataSetChanged();
        if (modeListener != null) {
            modeListener.onModeChanged(oldMode, newMode);
        }
    }

    /**
     * A local share is my screen share while its floating tool is up, and my AR share otherwise.
     * A remote share is AR when the participant drawing type is the AR one.
     */
    public static MainMode readMode() {
        CallEventListener callManager = CallEventListener.getInstance();
        if (!callManager.isInMeeting2()) {
            return MainMode.MAIN_MODE_INACTIVE;
        }
        if (callManager.isLocalScreenSharing()) {
            if (MyScreenShareTool.currentTool != null && MyScreenShareTool.currentTool.get() != null) {
                return MainMode.MAIN_MODE_MY_SCREEN_SHARE;
            }
            return MainMode.MAIN_MODE_MY_AR_SHARING;
        }
        if (callManager.isRemoteScreenSharing()) {
            if (DrawManager.getInstance().getParticipantDrawType() == PARTICIPANT_AR_DRAW_TYPE) {
                return MainMode.MAIN_MODE_PARTICIPANT_AR_SHARING;
            }
            return MainMode.MAIN_MODE_PARTICIPANT_SCREEN_SHARE;
        }
        return MainMode.MAIN_MODE_VIDEO;
    }

    public static boolean isSharingMode(MainMode mode) {
        return mode != MainMode.MAIN_MODE_INACTIVE && mode != MainMode.MAIN_MODE_VIDEO;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            if (currentMode == MainMode.MAIN_MODE_INACTIVE) {
                return new UnauthVideoFragment();
            }
            return new VideoFragment();
        }
        switch (currentMode) {
            case MAIN_MODE_MY_SCREEN_SHARE:
                return new ScreenShareFragment();
            case MAIN_MODE_MY_AR_SHARING:
                return new MyArShareFragment();
            default:
                return new ParticipantScreenShareFragment();
        }
    }

    @Override
    public int getCount() {
        return isSharingMode(currentMode) ? 2 : 1;
    }

    /**
     * Pages are rebuilt whenever the mode changes, so a page whose fragment no longer fits the
     * mode is replaced.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
