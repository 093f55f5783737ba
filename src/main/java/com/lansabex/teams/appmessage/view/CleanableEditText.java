/*
 * EditText that shows a clear icon in its left or right compound drawable slot while it has focus
 * and holds text. Tapping the icon empties the text and notifies a Listener. The view registers
 * itself as its own touch listener, focus listener and text watcher. The public touch and focus
 * setters only store outside listeners, which are called after the view's own handling. The icon
 * is shown and hidden by swapping the slot's drawable, and the touch hit test treats any non-null
 * drawable in that slot as the icon.
 */
package com.lansabex.teams.appmessage.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.lansabex.mysinglesquare.appmessage.R;

/**
 * 텍스트를 입력할 수 있고, 텍스트를 클리어할 수 있는 EditText 로 왼쪽 혹은 오른쪽에 삭제 아이콘이 나타난다.
 */
public class CleanableEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcherListener {
    public enum Location {
        /**
         * idx is the position in the left, top, right, bottom array returned by
         * getCompoundDrawables.
         */
        LEFT(0), RIGHT(2);

        public final int idx;

        Location(int idx) {
            this.idx = idx;
        }
    }

    private OnFocusChangeListener focusChangeListener;
    private OnTouchListener touchListener;
    private Listener listener;

    private Location loc = Location.RIGHT;
    private Drawable clearIcon;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 텍스트 이벤트를 수신하기 위한 TextWatcher 인터페이스를 구현한 클래스
     */
    public static class TextWatcherAdapter implements TextWatcher {
        private final EditText view;
        private final TextWatcherListener listener;

        /**
         * 생성자
         *
         * @param view     텍스트 변경 이벤트가 발생하는 EditText
         * @param listener 텍스트 변경 이벤트가 발생할 때 호출되는 콜백 인터페이스
         */
        public TextWatcherAdapter(EditText view, TextWatcherListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only onTextChanged is forwarded, with the text converted to a String.
            listener.onTextChanged(view, s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * EditText 에서 삭제 아이콘을 터치하여 텍스트를 삭제했을 때 호출되는 콜백 인터페이스
     */
    public interface Listener {
        void didClearText();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getDisplayedDrawable() != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The hit box spans the icon plus the padding on its side. With width 400, right
            // padding 16 and a 48 px icon, RIGHT gives x from 336 to 400. LEFT gives 0 up to the
            // left padding plus the icon width.
            int left = (loc == Location.LEFT) ? 0 : getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth();
            int right = (loc == Location.LEFT) ? getPaddingLeft() + clearIcon.getIntrinsicWidth() : getWidth();
            boolean tappedX = (x >= left) && (x <= right) && (y >= 0) && (y <= (getBottom() - getTop()));
            if (tappedX) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                    if (this.listener != null) {
                        this.listener.didClearText();
                    }
                }
                // Every event inside the box is consumed, including ACTION_DOWN, so the later
                // ACTION_UP arrives here. The text is cleared only on ACTION_UP.
                return true;
            }
        }

        if (this.touchListener != null) {
            return this.touchListener.onTouch(v, event);
        } else {
            return false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus shows the icon only if text is present, and losing focus always hides
            // it.
            this.setClearIconVisible(isNotEmpty(getText().toString()));
        } else {
            this.setClearIconVisible(false);
        }
        if (this.focusChangeListener != null) {
            this.focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    private boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    @Override
    public void onTextChanged(EditText view, String text) {
        // Text changes made without focus never show the icon, so a setText call on an unfocused
        // field leaves it hidden.
        if (this.isFocused()) {
            this.setClearIconVisible(isNotEmpty(text));
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Any new compound drawables cause the clear icon to be taken again from the current slot.
        // setClearIconVisible calls the super version so it does not trigger this.
        super.setCompoundDrawables(left, top, right, bottom);
        initIcon();
    }

    private void init() {
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcherAdapter(this, this));

        initIcon();
        setClearIconVisible(false);
    }

    private void initIcon() {
        clearIcon = null;
        // loc is null after setIconLocation(null). It is also null if the superclass constructor
        // calls setCompoundDrawables, because field initializers run only after that constructor
        // returns.
        if (loc != null) {
            clearIcon = getCompoundDrawables()[loc.idx];
        }
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.ic_input_delete);
        }
        // Bounds must be set here because setCompoundDrawables draws each drawable with the bounds
        // it already has.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        // Ensures the icon fits vertically: top and bottom padding of 8 with a 48 px icon raise
        // the minimum height to 64.
        int minHeight = getPaddingTop() + clearIcon.getIntrinsicHeight() + getPaddingBottom();
        if (getSuggestedMinimumHeight() < minHeight) {
            setMinimumHeight(minHeight);
        }
    }

    private Drawable getDisplayedDrawable() {
        return (loc != null) ? getCompoundDrawables()[loc.idx] : null;
    }

    public void setIconLocation(Location loc) {
        this.loc = loc;
        initIcon();
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawable = getCompoundDrawables();
        boolean wasVisible = (getDisplayedDrawable() != null);
        // Acts only when the visible state changes, and only for fields limited to one line or
        // fewer. Other slots keep their drawables, and with a null loc no slot changes.
        if (visible != wasVisible) {
            if (getMaxLines() <= 1) {
                Drawable drawStart = visible ? clearIcon : null;
                Drawable drawEnd = visible ? clearIcon : null;
                super.setCompoundDrawables(
                        (loc == Location.LEFT) ? drawStart : drawable[0],
                        drawable[1],
                        (loc == Location.RIGHT) ? drawEnd : drawable[2],
                        drawable[3]);
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
