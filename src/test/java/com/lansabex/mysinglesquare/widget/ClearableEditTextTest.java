/*
 * Checks that the clear button follows the field's text: hidden while it is empty, shown once text
 * is set, and clicking it empties the text, hides the button again and calls the listener.
 */
package com.lansabex.mysinglesquare.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearableEditTextTest {

	@Test
	public void clearButtonShowsWithTextAndClearsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ClearableEditText view = new ClearableEditText(activity, null);
		final View[] clicked = new View[1];
		view.setClearButtonClickListener(v -> clicked[0] = v);

		assertEquals(View.GONE, view.clearButton.getVisibility());
		view.getEditText().setText("hello");
		assertEquals(View.VISIBLE, view.clearButton.getVisibility());

		view.clearButton.performClick();
		assertEquals("", view.getText().toString());
		assertEquals(View.GONE, view.clearButton.getVisibility());
		// The listener receives the whole ClearableEditText as its view, not the button that was
		// clicked.
		assertSame(view, clicked[0]);
	}
}
