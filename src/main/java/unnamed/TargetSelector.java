/*
 * Chooses a size from a list of FocusCandidate values by delegating to a PreviewSizeSelector, a
 * PreviewScaleStrategy unless replaced through setSelector. select passes the stored target, or
 * its alternate for center focus, and getBounds asks the same selector for a framing rect.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

/**
 * Picks a {@link FocusCandidate} from a list relative to a target, using a {@link PreviewSizeSelector}.
 */
public class TargetSelector {
	public PreviewSizeSelector selector;
	public int position;
	public FocusCandidate target;

	public TargetSelector(int position, FocusCandidate target) {
		selector = new PreviewScaleStrategy();
		this.position = position;
		this.target = target;
	}

	public FocusCandidate select(List<FocusCandidate> rawSupportedSizes, boolean isCenterFocus) {
		FocusCandidate targetSize = getTarget(isCenterFocus);
		return this.selector.getBestSize(rawSupportedSizes, targetSize);
	}

	public FocusCandidate getTarget(boolean isCenterFocus) {
		// A null target gives null, which select still hands to getBestSize.
		if (target == null) return null;
		return isCenterFocus ? target.getAlternate() : target;
	}

	public int getPosition() {
		return position;
	}

	public Rect getBounds(FocusCandidate previewSize) {
		// Uses the stored target itself, never its alternate, even after a center-focus select.
		return this.selector.getFramingRect(previewSize, target);
	}

	public void setSelector(PreviewSizeSelector selector) {
		this.selector = selector;
	}
}
