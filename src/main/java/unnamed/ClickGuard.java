package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ClickGuard {
	public static boolean busy = false;
	public static long delayMillis = 500;

	/**
	 * Runs on the main looper, so busy is always cleared on the main thread.
	 */
	public final static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			setBusy(false);
		}
	};

	public static boolean setBusy(boolean busy) {
		return ClickGuard.busy = busy;
	}

	/**
	 * 아래와 같이 사용합니다
	 * <pre>
	 *     v.setOnClickListener(v -> {
	 *     	if (ClickGuard.tryPost()) return;
	 *
	 *         ...
	 *     });
	 * </pre>
	 * @return true이면 연속 클릭임
	 */
	public static boolean tryPost() {
		return tryPostDelayed(delayMillis);
	}
	/**
	 * Returns true while an earlier call's window is still open. Otherwise it sets busy and
	 * schedules its reset after delayMillis.
	 */
	public static boolean tryPostDelayed(long delayMillis) {
		if (busy) return true;
		busy = true;
		handler.sendEmptyMessageDelayed(0, delayMillis);
		return false;
	}

	/**
	 * Same as tryPost: true for a repeated click inside the window, which the caller drops.
	 */
	public static boolean isClickBlocked() {
		return tryPost();
	}

}
