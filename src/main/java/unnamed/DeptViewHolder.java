/*
 * RecyclerView holder for a department row. It finds the name, icon and arrow views inside the
 * root RelativeLayout and fills the name with the localized department name. The arrow is shown
 * only when the item is flagged as having sub-departments. bindWithKeyword also colours every
 * case-insensitive match of a search keyword in the name. Click handlers go to a
 * ContactActionListener.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class DeptViewHolder extends RecyclerItemHolder {

    public static final String TAG = "q86";
    public ImageView iconView;
    public ImageView arrowView;
    public TextView nameView;
    public RelativeLayout rootLayout;

    public DeptViewHolder(View view) {
        super(view);
        // The item view must itself be a RelativeLayout or this cast throws ClassCastException.
        nameView = (TextView) (rootLayout = (RelativeLayout) view).findViewById(R.id.tv_dept_name);
        iconView = (ImageView) rootLayout.findViewById(R.id.iv_dept_image_icon);
        arrowView = (ImageView) rootLayout.findViewById(R.id.iv_sub_dept_arrow);
    }

    public void highlightKeyword(TextView textView, String keyword) {
        try {
            // Matches are found in a lowercased copy, and the resulting offsets are applied as
            // spans to the original text.
            String fullText = textView.getText().toString().toLowerCase();
            String lowerKeyword = keyword.toLowerCase();
            SpannableStringBuilder spannable = new SpannableStringBuilder(textView.getText());

            int index = TextUtils.indexOf(fullText, lowerKeyword);
            int color = ColorUtil.getColor(textView.getContext(), com.lansabex.docviewer.R.color.color_fd5d22_e89045);

            // The length check stops an empty keyword from looping forever, because indexOf of ""
            // keeps returning the same index. Example: "Sales Ops" with keyword "s" gives matches
            // at 0, 4 and 8, so three spans.
            while (index >= 0 && lowerKeyword.length() > 0) {
                spannable.setSpan(
                        new ForegroundColorSpan(color),
                        index,
                        index + lowerKeyword.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                // The search resumes at the end of the last match, so matches never overlap;
                // "aaaa" with "aa" colours 0–2 and 2–4.
                index = TextUtils.indexOf(fullText, lowerKeyword, index + lowerKeyword.length());
            }

            textView.setText(spannable);
        } catch (Exception e) {
            Logger2.logError("applyKeywordHighlight: " + e, TAG);
        }
    }

    public void bind(final DeptItem item, final ContactActionListener listener) {
        String name = ChatStarterHelper.selectLocalizedName(item.getDeptName(), item.getDeptNameEn());
        nameView.setText(name);
        // The flag is compared with "Y" ignoring case; null or any other value removes the arrow
        // with GONE.
        if (item.getHasSubDept() != null && item.getHasSubDept().equalsIgnoreCase("Y")) {
            arrowView.setVisibility(View.VISIBLE);
        }
        else {
            arrowView.setVisibility(View.GONE);
        }
        setClickListeners(item, listener);
    }

    public void bindWithKeyword(final DeptItem item, final ContactActionListener listener, String keyword) {
        String name = ChatStarterHelper.selectLocalizedName(item.getDeptName(), item.getDeptNameEn());
        nameView.setText(name, TextView.BufferType.SPANNABLE);
        highlightKeyword(nameView, keyword);
        if (item.getHasSubDept() != null && item.getHasSubDept().equalsIgnoreCase("Y")) {
            arrowView.setVisibility(View.VISIBLE);
        }
        else {
            arrowView.setVisibility(View.GONE);
        }
        setClickListeners(item, listener);
    }

    /**
     * A true result from ClickGuard.tryPostDelayed(800L) drops the click. The root and arrow both
     * lead to onShare, and the icon leads to onUnpin.
     */
    public final void setClickListeners(final DeptItem item, final ContactActionListener listener) {
        // findViewById returns null when the layout has no such id, so each listener is attached
        // only if its view exists.
        if (iconView != null) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickGuard.tryPostDelayed(800L)) {
                        return;
                    }
                    listener.onUnpin(item);
                }
            });
        }

        if (rootLayout != null) {
            rootLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (ClickGuard.tryPostDelayed(800L)) {
                        return;
                    }
                    listener.onShare(item);
                }
            });
            rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    // The long press is not filtered by ClickGuard.
                    listener.onCopyText(item.getDeptId(), item.getDeptName());
                    // Returning false reports the long press as unhandled, so Android can still
                    // deliver the click to onShare on release.
                    return false;
                }
            });
        }

        if (arrowView != null) {
            arrowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (ClickGuard.tryPostDelayed(800L)) {
                        return;
                    }
                    listener.onShare(item);
                }
            });
        }
    }

}
