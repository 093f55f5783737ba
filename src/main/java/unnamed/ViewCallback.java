package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Screen-side callbacks for drawing images and icons and for showing dialogs, progress, labels and
 * messages. getContext supplies the Context they run in.
 */
public interface ViewCallback {
    /**
     * 화면에 이미지를 그린다.
     */
    void setImage(String userKey, Bitmap bitmap);

    /**
     * 화면에 아이콘 drawable을 그린다.
     * @param key 아이콘의 key
     * @param drawable 그릴 아이콘
     */
    void setIconDrawable(String key, Drawable drawable);

    /**
     * alertDialog 생성
     * @param message 메시지
     * @param isCancelable 외부 영역 터치 시 닫힘 여부
     * @param isCancelButton cancel button 포함 여부
     */
    void showDialog(String message, boolean isCancelable, boolean isCancelButton);

    /**
     * 프로그레스 바 생성
     * @param message 메시지
     * @param title 타이틀
     * @param close_timeout 자동 닫힘 시간
     */
    void showProgress(String message, String title, int close_timeout);

    /**
     * 하단에 짧은 메시지를 띄운다.
     * @param label 띄울 메시지
     */
    void showLabel(String label);


    /**
     * 메시지 대화상자 생성
     */
    void showMessage(String okLabel, String message, String okText);

    /**
     * @return 동작중인 Context
     */
    Context getContext();
}
