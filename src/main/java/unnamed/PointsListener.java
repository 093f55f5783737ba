/*
 * Callback for scan points found and scan status changes.
 */
package unnamed;

import com.google.zxing.ResultPoint;

import java.util.List;

public interface PointsListener {
	void onPointsFound(List<ResultPoint> points);

	void onStatusChanged(ScanResult result);
}
