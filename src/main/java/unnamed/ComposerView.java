package unnamed;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * View contract for the message composer: text input, send button, attachment loading and
 * progress, and the selected message items.
 */
public interface ComposerView {
	void attachInput(EditText input, View container);

	void clearInput();

	/**
	 * 메시지 전송 버튼의 활성화, 비활성화를 설정한다.
	 * @param enabled 전송 버튼 활성화 여부
	 */
	void setSendEnabled(boolean enabled);

	/**
	 * 메시지 첨부 프로그레스의 활성화, 비활성화를 설정한다.
	 * @param loading 첨부 로딩 여부
	 */
	void setLoading(boolean loading);

	/**
	 * 첨부파일 전송 진행률을 이미지 오버레이로 표시한다.
	 * @param progress 전송 진행률 표시 여부
	 * @param pos 파일 byte[] 크기
	 * @param pos1 전송 진행된 byte[] 크기
	 * @param fileName 첨부파일 원본 이름
	 */
	void showProgress(boolean progress, long pos, long pos1, String fileName);

	MessageItem getSelectedItem();

	ArrayList<MessageItem> getSelectedItems();

	boolean containsItem(String fileName);

	boolean hasSelection();

	/**
	 * 텍스트 입력창의 hint값을 설정한다.
	 * @param hint 입력창 hint
	 */
	void setHint(CharSequence hint);
}
