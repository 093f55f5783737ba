/*
 * Helpers for extracting a file extension, looking up resource ids and arrays by reflection in the
 * application's generated R class from a dotted name, testing membership in a varargs list, and
 * releasing drawables and child views from a view tree. DVCommon uses getResource to turn an error
 * code into a string id.
 */
package com.lansabex.docviewer.apis.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lansabex.docviewer.util.LogUtil;
import com.lansabex.docviewer.util.ViewUtil;

import java.lang.reflect.Field;

public class DVUtils {

	private static final String TAG = "DVUtils";

	/**
	 * 주어진 파일명에서 파일 확장명을 추출해 반환한다.
	 * @param fileName 파일 확장명을 추출할 파일명
	 * @return 추출된 확장명
	 */
	public static String extractFileExt(String fileName) {
		String extension = "";
		// The dot counts only if it comes after the last slash or backslash. "docs/file.pdf" gives
		// "pdf", "v1.2/readme" gives "", and a name with no dot gives "" because -1 is not greater
		// than -1. Case is kept.
		int index = fileName.lastIndexOf('.');
		int lastSlash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		if( index > lastSlash ) {
			extension = fileName.substring( index + 1 );
		}
		return extension;
	}

	public static int getResource(String resWord, Context context) {
		// resWord needs three dot-separated parts, like "R.string.name". The first part is
		// resolved under the application package name, the second is matched to a nested class and
		// the third to a field. The result is 0 when nothing matches or reflection fails, and the
		// error is logged.
		String[] resArr = resWord.split("\\.");
		String rPackage = context.getApplicationInfo().packageName;
		String classCanonicalName = rPackage + "." + resArr[0];
		int resId = 0;
		Class<?> clal;
		try {
			clal = Class.forName(classCanonicalName);
			Class<?>[] classes = clal.getDeclaredClasses();

			for (Class<?> element : classes) {
				if(element.getSimpleName().equals(resArr[1])) {
					Field fd[] = element.getDeclaredFields();
					for (Field f : fd) {
						if(f.getName().equals(resArr[2])) {
							// R fields are static, so the context passed to getInt is ignored.
							resId = f.getInt(context);
							break;
						}
					}
					break;
				}
			}

		} catch (Exception e) {
			LogUtil.loge(TAG, e.getMessage(), e);
		}
		return resId;
	}

	public static int[] getResourceArray(String resWord, Context context) {
		String[] resArr = resWord.split("\\.");
		String rPackage = context.getApplicationInfo().packageName;
		String classCanonicalName = rPackage + "." + resArr[0];
		Class<?> clal;
		try {
			clal = Class.forName(classCanonicalName);
			Class<?>[] classes = clal.getDeclaredClasses();

			for (Class<?> element : classes) {
				if(element.getSimpleName().equals(resArr[1])) {
					Field fd[] = element.getDeclaredFields();
					for (Field f : fd) {
						if(f.getName().equals(resArr[2])) {
							// Only the three listed exceptions are caught here, so a resWord with
							// fewer than three parts, or a field that is not an int[], throws to
							// the caller. The method returns null when no field matches.
							return (int[]) f.get(context);
						}
					}
					break;
				}
			}
		} catch (ClassNotFoundException e) {
			LogUtil.loge(TAG, e.getMessage(), e);
		} catch (IllegalAccessException e) {
			LogUtil.loge(TAG, e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			LogUtil.loge(TAG, e.getMessage(), e);
		}
		return null;
	}

	public static boolean isIncluded(String destination, String ...values ) {
		for(String str : values) {
			// destination must not be null whenever values is non-empty; null entries inside
			// values are fine.
			if(destination.equals(str)) {
				return true;
			}
		}

		return false;
	}


	/**
	 * View에 포함된 자원을 해제하는 메소드<br>
	 * @param view 자원을 해제할 View
	 */
	public static void recursiveRecycle(View view) {
		if (view == null) {
			return;
		}

		ViewUtil.setBackground(view, null);

		if (view instanceof ViewGroup) {
			ViewGroup gr = (ViewGroup)view;
			// Children are recycled before removeAllViews, because afterwards they can no longer
			// be reached through gr.
			int count = gr.getChildCount();

			for (int i = 0; i < count; i++) {
				recursiveRecycle(gr.getChildAt(i));
			}

			// AdapterView throws UnsupportedOperationException from removeAllViews, so its
			// children are left to its adapter.
			if (!(view instanceof AdapterView)) {
				gr.removeAllViews();	// Adapter は Adapter解放に任せる
			}
		}

		if (view instanceof ImageView) {	// 直接のImageViewだけ解放する
			((ImageView)view).setImageDrawable(null);
		}
	}
}
