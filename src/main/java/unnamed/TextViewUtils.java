package unnamed;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.TextView;

public class TextViewUtils {

    public static String getText(TextView textview) {
        return textview.getText().toString();
    }

    /**
     * True when exactly one side is null, the lengths differ, or any char differs. Two nulls count
     * as equal. Only characters are compared, not spans.
     */
    public static boolean isTextDifferent(CharSequence oldText, CharSequence newText) {
        if ((oldText == null) != (newText == null)) {
            return true;
        }

        if (oldText == null) {
            return false;
        }

        int length = oldText.length();
        if (length != newText.length()) {
            return true;
        }

        for (int i = 0; i < length; i++) {
            if (oldText.charAt(i) != newText.charAt(i)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 기존 내용과 다른 경우에만 새로운 텍스트를 기록한다.
     */
    public static void setTextIfChanged(TextView textView, CharSequence newText) {
        CharSequence oldText = textView.getText();
        // Same instance, or null new text while the current text is empty, needs no update.
        if (newText == oldText || (newText == null && oldText.length() == 0)) {
            return;
        }

        // Spanned text is compared with equals, so a span-only change can still update. Plain text
        // is compared character by character.
        if (newText instanceof Spanned) {
            if (newText.equals(oldText)) {
                return;
            }
        } else if (!isTextDifferent(newText, oldText)) {
            return;
        }

        textView.setText(newText);
    }

    /**
     * 텍스트뷰에 {@link TextWatcher}를 설정한다. 콜백 중 하나라도 있으면 하나의 TextWatcher로 설정된다.
     * preCallback, doCallback, postCallback은 TextWatcher의 콜백에 대해 위임하도록 한다.
     * 이미 TextWatcher가 설정되어 있으면 기존의 TextWatcher는 제거된다.
     * 콜백이 모두 null이면 TextWatcher를 제거한다.
     * 마지막에 설정한 콜백이 TextView의 tag에 설정되며 다음번 호출에 찾아서 TextView에 설정된 TextWatcher를 제거할 수 있도록 한다.
     */
    public static void bindTextWatcher(
            TextView tv,
            BeforeTextChangedListener preCallback,
            OnTextChangedListener doCallback,
            AfterTextChangedListener postCallback,
            SimpleCallback simpleCallback
    ) {
        TextWatcher textWatcher = null;
        if (preCallback != null || postCallback != null || doCallback != null || simpleCallback != null) {
            // simpleCallback runs in onTextChanged, after doCallback.
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (preCallback != null) {
                        preCallback.beforeTextChanged(s, start, count, after);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (doCallback != null) {
                        doCallback.onTextChanged(s, start, before, count);
                    }

                    if (simpleCallback != null) {
                        simpleCallback.onChange();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (postCallback != null) {
                        postCallback.afterTextChanged(s);
                    }
                }
            };
        }

        TextWatcher swapWatch = ViewTagHelper.swapTag(tv, textWatcher, IdRes.textWatcher);
        if (swapWatch != null) {
            tv.removeTextChangedListener(swapWatch);
        }
        if (textWatcher != null) {
            tv.addTextChangedListener(textWatcher);
        }
    }

    /**
     * 텍스트뷰의 변경 이전 호출에 사용될 리스너
     */
    public interface BeforeTextChangedListener {
        /**
         * 텍스트뷰가 변경되기 전 호출된다.
         */
        void beforeTextChanged(CharSequence s, int start, int count, int after);
    }

    /**
     * 텍스트뷰의 변경 시점 호출에 사용될 리스너
     */
    public interface OnTextChangedListener {
        /**
         * 텍스트뷰가 변경된 후 호출된다.
         */
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    /**
     * 텍스트뷰 변경 이후 호출에 사용될 리스너
     */
    public interface AfterTextChangedListener {
        /**
         * 텍스트뷰가 변경된 후 호출된다.
         */
        void afterTextChanged(Editable s);
    }
}
