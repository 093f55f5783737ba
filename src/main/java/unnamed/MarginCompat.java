/*
 * Reads and writes start and end margins. On API 17 (JELLY_BEAN_MR1) and above it uses the
 * layout-direction-aware methods; below that it falls back to the raw fields, treating start as
 * left and end as right.
 */
package unnamed;

import android.os.Build;
import android.view.ViewGroup;

public final class MarginCompat
{
	public static int getMarginEnd(ViewGroup.MarginLayoutParams layoutParams)
	{
		// Before API 17 the platform has no right-to-left layout support, so end always means
		// right.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			return layoutParams.getMarginEnd();
		}
		else
		{
			return layoutParams.rightMargin;
		}
	}

	public static void setMarginEnd(ViewGroup.MarginLayoutParams layoutParams, int marginEnd)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			layoutParams.setMarginEnd(marginEnd);
		}
		else
		{
			layoutParams.rightMargin = marginEnd;
		}
	}

	public static int getMarginStart(ViewGroup.MarginLayoutParams layoutParams)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			return layoutParams.getMarginStart();
		}
		else
		{
			return layoutParams.leftMargin;
		}
	}

	public static void setMarginStart(ViewGroup.MarginLayoutParams layoutParams, int marginStart)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			layoutParams.setMarginStart(marginStart);
		}
		else
		{
			layoutParams.leftMargin = marginStart;
		}
	}
}
