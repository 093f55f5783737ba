/*
 * Opens a two-pane memo screen with the memo list on the left. When it is launched with text, a
 * prefilled memo-add fragment also opens on the right. The three static starters put zero, one or
 * two string extras on the intent and play a bottom-to-top slide. onCreate reads the same
 * "memo_title" and "memo_body" keys back, so the keys must match on both sides.
 */
package com.lansabex.mysinglesquare.main.memo.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lansabex.common.main.view.AbstractSplitActivity;
import com.lansabex.squaremessenger.R;

import unnamed.BaseFragment2;

public class MemoActivity extends AbstractSplitActivity {

	/**
	 * No extras are set, so onCreate opens nothing in the right pane.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, MemoActivity.class);
		activity.startActivity(intent);
		// This must follow startActivity so the slide applies to this launch.
		activity.overridePendingTransition(R.anim.slide_bottom_to_top,
				R.anim.nothing);
	}

	/**
	 * 내용만 지정해서 메모 작성
	 */
	public static void startWithBody(Activity activity, String body) {
		Intent intent = new Intent(activity, MemoActivity.class);
		intent.putExtra("memo_body", body);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_bottom_to_top,
				R.anim.nothing);
	}
	/**
	 * 제목도 내용도 지정해서 메모 작성
	 */
	public static void startWithTitleAndBody(Activity activity, String title, String body){
		Intent intent = new Intent(activity, MemoActivity.class);
		intent.putExtra("memo_title", title);
		intent.putExtra("memo_body", body);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_bottom_to_top,
				R.anim.nothing);
	}

	@Override
	public BaseFragment2 createLeftFragment() {
		// Returns a new list fragment on every call.
		return MemoListFragment.newInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent == null)
			return;
		// The case with both keys is tested first because the body-only branch would also match
		// it. A title without "memo_body" matches neither branch and is ignored.
		if(intent.hasExtra("memo_title") && intent.hasExtra("memo_body")){ //제목과 내용을 모두 세팅해서 넘어옴
			String title = intent.getStringExtra("memo_title");
			String body = intent.getStringExtra("memo_body");
			replaceFragmentInRightContainer(MemoAddFragmentV2.newInstance(title, body));
		}else if(intent.hasExtra("memo_body")){ //내용만 넘어온 경우
			String body = intent.getStringExtra("memo_body");
			replaceFragmentInRightContainer(MemoAddFragmentV2.newInstanceWithBody(body));
		}
	}

	/**
	 * These three getters supply the image and strings for the empty state.
	 */
	@Override public int getEmptyImageRes() {
		return R.drawable.ic_img_light_empty_general;
	}

	@Override public int getEmptyTitleRes() {
		return R.string.empty_memo_message_description;
	}

	@Override public int getEmptySubtitleRes() {
		return R.string.empty_memo_sub_description;
	}
}
