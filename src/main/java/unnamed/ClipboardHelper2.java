package unnamed;

import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.data.list.ClipboardDataText;
import android.util.Log;

/**
 * 클립보드 헬퍼 클래스.
 *
 * Samsung Clipboard EX API를 사용하여 클립보드 데이터를 관리합니다.
 * Singleton 패턴으로 구현되어 있습니다.
 */
public class ClipboardHelper2 implements ValueCallback {

    /** 단일 인스턴스 */
    public static ClipboardHelper2 instance = null;

    /**
     * 싱글톤 인스턴스 반환
     *
     * @return ClipboardHelper2 인스턴스
     */
    public static ClipboardHelper2 getInstance() {
        if (instance == null) {
            instance = new ClipboardHelper2();
        }
        return instance;
    }

    /**
     * 클립보드 초기화
     *
     * 클립보드에 텍스트 데이터가 없으면 공백 데이터를 추가합니다.
     * API 클립보드가 null이면 로그를 남깁니다.
     */
    @Override
    public void release() {
        // If this service lookup returns null, nothing is written to the clipboard and only a log
        // line is recorded.
        ClipboardExManager clipboardManager = (ClipboardExManager) AppContextHolder.getAppContext().getSystemService("clipboardEx");
        if (clipboardManager != null) {
            // A one-space text entry is added only when no data of type 2 is present, so repeated
            // calls add nothing more.
            if (!clipboardManager.hasDataOf(2)) {
                Log.d("SdlClipboard", "Create SdlClipboard ClipboardDataText()");
                ClipboardDataText textData = new ClipboardDataText();
                textData.SetText(" ");
                clipboardManager.setData(AppContextHolder.getAppContext(), textData);
            }
            return;
        }

        Log.d("SdlClipboard", "null");
    }

    /**
     * @param views 확인할 값
     * @return 항상 false 반환
     */
    @Override
    public boolean contains(String views) {
        // Always reports false, whatever the argument.
        return false;
    }
}
