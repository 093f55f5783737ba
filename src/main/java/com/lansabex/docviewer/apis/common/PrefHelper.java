package com.lansabex.docviewer.apis.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 를 통한 사용자 설정을 제어하기 위한 class
 */
public class PrefHelper {

    public static final String PREF_SHOW_MINIMAP = "minimap";

    /**
     * Every instance reads and writes this one private preferences file.
     */
    private final String mName = "com.lansabex.docviewer";
    private final SharedPreferences mPref;

    public PrefHelper(Context context) {
        mPref = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    /**
     * 주어진 키에 대한 boolean 값을 읽어들인다
     * @param key - 설정 정보에 대한 key
     * @return 설정 정보값
     */
    public boolean getBoolean(String key) {
        // A missing key reads as false, and getString below gives "".
        return mPref.getBoolean(key, false);
    }

    /**
     * 주어진 키에 대한 String 값을 읽어들인다
     * @param key - 설정 정보에 대한 key
     * @return 설정 정보값
     */
    public String getString(String key) {
        return mPref.getString(key, "");
    }

    /**
     * 키값에 대한 설정 정보를 boolean형으로 저장한다.
     * @param key - 설정 정보에 대한 key
     * @param value - 저장될 설정 정보값
     * @return true 값 저장 성공, false 값 저장 실패
     */
    public boolean putBoolean(String key, boolean value) {

        SharedPreferences.Editor edit = mPref.edit();

        edit.putBoolean(key, value);

        // commit writes synchronously and returns whether it succeeded, so it blocks the calling
        // thread.
        return edit.commit();
    }

    /**
     * 키값에 대한 설정 정보를 String형으로 저장한다.
     * @param key - 설정 정보에 대한 key
     * @param value - 저장될 설정 정보값
     * @return true 값 저장 성공, false 값 저장 실패
     */
    public boolean putString(String key, String value) {

        SharedPreferences.Editor edit = mPref.edit();

        edit.putString(key, value);

        return edit.commit();
    }

    /**
     * SharedPreferences 를 삭제한다.
     */
    @SuppressLint("ApplySharedPref")
    public void reset() {
        // This removes every key in this file, the minimap flag included, and the commit result is
        // ignored.
        SharedPreferences.Editor edit = mPref.edit();
        edit.clear();
        edit.commit();
    }
}
