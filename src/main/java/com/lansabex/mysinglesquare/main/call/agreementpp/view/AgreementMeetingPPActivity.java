/*
 * Shows a privacy agreement screen for meetings inside a single-pane activity. createFragment
 * builds the agreement fragment from three intent extras: the inviting flag, the agreement URL and
 * the video chat start item. The activity keeps that fragment in a field so back presses reach it
 * first. It also drops focus from the focused view when the user starts dragging a list.
 */
package com.lansabex.mysinglesquare.main.call.agreementpp.view;

import android.view.View;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;
import com.lansabex.mysinglesquare.main.navigation.vchat.model.ChatVChatStartItem;

import unnamed.PrivacyAgreementFragment;
import unnamed.TestLog;

public class AgreementMeetingPPActivity extends AppCompatBaseSinglePaneActivity
                                        implements AbsListView.OnScrollListener{

    // 개인정보 수집·이용 동의 Fragment
    public PrivacyAgreementFragment agreementFragment;

    @Override
    public Fragment createFragment() {
        boolean isInvitingVC = getIntent().getBooleanExtra("isInvitingVC", false);
        String url = getIntent().getStringExtra("privacyAgreementUrl");
        ChatVChatStartItem vChatStartEntity = getIntent().getParcelableExtra("vChatStartEntity");

        // The fragment is built only once and then reused. Any later call returns the same
        // instance and does not read the intent extras again.
        if( agreementFragment == null ) {
            agreementFragment = PrivacyAgreementFragment.newInstance(isInvitingVC, url, vChatStartEntity);
        }

        return agreementFragment;
    }

    @Override
    public void onBackPressed() {
        if( agreementFragment != null ) {
            // handleBackPress returns true when the fragment has handled the press itself. Only a
            // false result lets the default back behaviour run.
            if( false == agreementFragment.handleBackPress() ) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if( agreementFragment != null ) {
            // The reference is cleared after destruction so the field no longer points at this
            // fragment.
            agreementFragment = null;
        }
    }

    @Override
    public void onPause() {
        TestLog.logDebug("onPause()", tag);
        super.onPause();
    }

    @Override
    public void onResume() {
        TestLog.logDebug("onResume()", tag);
        super.onResume();
    }

    // 스크롤 시 포커싱 해제
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Only the touch-scroll state clears focus. The idle and fling states fall through and do
        // nothing.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                View view = AgreementMeetingPPActivity.this.getCurrentFocus();
                if (view != null) {
                    view.clearFocus();
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
